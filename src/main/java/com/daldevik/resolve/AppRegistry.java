package com.daldevik.resolve;

import android.content.Context;
import android.content.SharedPreferences;

import com.daldevik.adrock.api.ApiRequest;

import java.util.UUID;

/**
 * The device's opt-in state, kept in preferences: its id, whether it was initialised and
 * registered, and whether the user accepted or declined the terms.
 */
public class AppRegistry {
	private static AppRegistry instance;

	private final SharedPreferences prefs;

	private AppRegistry(Context context) {
		prefs = context.getSharedPreferences("adrock", Context.MODE_PRIVATE);
	}

	public static synchronized AppRegistry getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context, because the singleton outlives the caller that first
			// asks for it.
			instance = new AppRegistry(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * This does the same as getInstance: it only makes sure the instance exists.
	 */
	public static AppRegistry initialize(Context context) {
		return getInstance(context);
	}

	public boolean isInitialized() {
		return prefs.getBoolean("initialized", false);
	}

	public void setInitialized(boolean initialized) {
		// commit writes synchronously, so a read right after it sees the new value.
		prefs.edit().putBoolean("initialized", initialized).commit();
	}

	public boolean isRegistered() {
		return prefs.getBoolean("registered", false);
	}

	public void setRegistered(boolean registered) {
		prefs.edit().putBoolean("registered", registered).commit();
	}

	// Only a decline that was stored counts; a user who was never asked has not opted out.
	public boolean hasOptedOut() {
		return !prefs.getBoolean("eula_accepted", true);
	}

	public void setEulaAccepted(boolean accepted) {
		prefs.edit().putBoolean("eula_accepted", accepted).commit();
	}

	/**
	 * synchronized so that two first calls cannot each create and store a different id.
	 */
	public synchronized String getDeviceId() {
		String id = prefs.getString("device_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// Stored once and reused, so the id stays the same across launches until the
			// preferences are cleared.
			prefs.edit().putString("device_id", id).commit();
		}
		return id;
	}

	public String getAppPageUrl() {
		return ApiRequest.API_URL + "page/app";
	}

	public String getMissedCallInfoUrl() {
		return ApiRequest.API_URL + "page/missed_call";
	}

	public String getLandingPageUrl() {
		return ApiRequest.API_URL + "page/landing";
	}
}
