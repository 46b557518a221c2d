/*
 * Keeps one shared resolver that sends a phone-number lookup through a request tied to the
 * "phone/resolve" key in its own callback registry. When a valid result comes back, it hands that
 * result and the caller's JSON data to the caller-ID overlay. resolve stores the data and a start
 * time, clears the stopped flag and starts the request. The callback drops responses that arrive
 * after stop. The last result is kept so isResolved and reportResolution can use it later.
 */
package com.daldevik.resolve;

import android.content.Context;

import com.daldevik.adrock.net.CallData;
import com.daldevik.adrock.net.CallbackRegistry;
import com.daldevik.adrock.net.ResolveCallback;
import com.daldevik.adrock.net.ResolveRequest;
import com.daldevik.adrock.ui.CallerIdOverlay;

import org.json.JSONException;
import org.json.JSONObject;

public final class PhoneResolver {

	private static PhoneResolver instance = null;

	private CallbackRegistry registry;
	private CallerIdOverlay adController = CallerIdOverlay.getInstance();

	private JSONObject requestData;
	private long requestStartTime;

	private static int instanceCount = 0;

	private CallData lastResult;

	private static int nextId = 1;
	private boolean stopped = false;
	
	private PhoneResolver() {
		instance = this;
		registry = new CallbackRegistry();
		// The callback is registered once per instance, so every later resolve call reuses the
		// same registry entry.
		registry.register("phone/resolve", new ResolveCallback() {

			@Override
			public void onResponse(CallData data) {
				if (!isStopped())
					onResolved(data);
			}
		         
		});
	}
	
	public void resolve(final String phoneNumber, String tag, JSONObject data) {
		requestData = data;
		requestStartTime = System.currentTimeMillis();
    	
		stopped = false;
		if (!isStopped())
			new ResolveRequest(registry, "phone/resolve").execute(phoneNumber, tag);
	}

	public void stop() {
		// Responses that are still in flight are ignored from here on, until the next resolve call
		// clears the flag.
		stopped = true;
		adController.onCallEnded();
	}
	
	final boolean isStopped() {
		return stopped;
	}
	
	final void onResolved(CallData data) {
		lastResult = data;
		// An invalid result is still stored, so isResolved returns false for it while
		// reportResolution sees the same object.
		if (lastResult.isValid()) {
			// Time elapsed since the resolve request was started
			long duration = System.currentTimeMillis() - requestStartTime;
			try{
				// The elapsed milliseconds go into the same JSONObject the caller passed to
				// resolve; if put throws, the overlay is still shown without that field.
				requestData.put("resolution_time", duration);
		    }
		    catch(JSONException e){
		    }
			adController.show(lastResult, requestData);
		}
	}
	
	public boolean isResolved() {
		return lastResult != null && lastResult.isValid();
	}
	
	public static PhoneResolver getInstance(Context ctx) {
		// The Context argument is not used; the first call creates the instance and later calls
		// return it.
		if (instance == null) {
			instance = new PhoneResolver();
		}
		return instance;
	}

	public void reportResolution() {
		if (lastResult.isValid()) {
			adController.showMissedCallNotification(lastResult);
		}
	}
}
