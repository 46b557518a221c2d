/*
 * A lazily created singleton keeps only the application context and serves the app label, icon,
 * API key and version code to the rest of the SDK. register opens the OptInDialog activity, and
 * setOptedIn then passes the outcome to every registered listener. updateDeviceStatus fires a
 * status post through ApiRequest without waiting for its answer.
 */
package com.daldevik.adrock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.daldevik.adrock.api.ApiRequest;
import com.daldevik.adrock.ui.OptInDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's process-wide entry point. It keeps the application context, opens the opt-in
 * dialog on register() and tells the registration listeners how the opt-in ended.
 */
public class AdRock {
	private static AdRock instance;

	private final Context context;
	private final List<RegistrationListener> listeners = new ArrayList<RegistrationListener>();

	private AdRock(Context context) {
		this.context = context;
	}

	public static synchronized AdRock getInstance(Context context) {
		if (instance == null) {
			// The application context outlives any activity, so keeping it in a static field does
			// not hold on to the caller's activity.
			instance = new AdRock(context.getApplicationContext());
		}
		return instance;
	}

	// Callers reach this only after getInstance(Context) created the singleton.
	public static AdRock getInstance() {
		return instance;
	}

	public Context getContext() {
		return context;
	}

	public void addRegistrationEventListener(RegistrationListener listener) {
		listeners.add(listener);
	}

	public void register(Context caller) {
		Intent intent = new Intent(caller, OptInDialog.class);
		if (!(caller instanceof Activity)) {
			// Starting an activity from a non-activity context, such as a service or the
			// application, needs the new-task flag, or startActivity throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		caller.startActivity(intent);
	}

	public void setOptedIn(boolean optedIn) {
		// Iterating over a copy lets a listener add another listener during its callback without a
		// ConcurrentModificationException; a listener added that way is told only on the next
		// call.
		for (RegistrationListener listener : new ArrayList<RegistrationListener>(listeners)) {
			listener.onRegister(optedIn);
		}
	}

	public void updateDeviceStatus() {
		// No listener is given, so the answer is dropped.
		new ApiRequest().post("device/status", null).execute();
	}

	public void log(String msg) {
		Log.d("adrock", msg);
	}

	public String getAppName() {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public int getIconResId() {
		return context.getApplicationInfo().icon;
	}

	public String getApiKey() {
		try {
			// Missing meta-data leaves metaData null and makes the getString call throw; every
			// exception gives an empty key.
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("com.adrock.API_KEY");
		} catch (Exception e) {
			return "";
		}
	}

	public int getVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
