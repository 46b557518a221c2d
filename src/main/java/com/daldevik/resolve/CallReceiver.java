package com.daldevik.resolve;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.daldevik.adrock.AdRock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts caller ID from the phone's call broadcasts, for a device that registered and did not
 * opt out: a ringing or outgoing call is resolved, the end of the call stops it, and a call
 * that rang and was never answered is reported as missed.
 */
public class CallReceiver extends BroadcastReceiver {
	// A receiver lives for one broadcast, so the state of the call is kept across them.
	private static boolean ringing;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Taken before any setup work, so interception_time includes that work.
		long start = System.currentTimeMillis();
		AdRock.getInstance(context);
		AppRegistry registry = AppRegistry.getInstance(context);
		// Unregistered or opted-out devices ignore every broadcast, so ringing is not updated for
		// them.
		if (!registry.isRegistered() || registry.hasOptedOut()) {
			return;
		}
		PhoneResolver resolver = PhoneResolver.getInstance(context);
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
			resolve(resolver, intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER), "outgoing", start);
		} else if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
			ringing = true;
			resolve(resolver, intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER), "incoming", start);
		} else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
			// Answered, so the call can no longer end as missed.
			ringing = false;
		} else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
			resolver.stop();
			// Only a call that rang and never went off-hook is reported. An outgoing call never
			// sets ringing.
			if (ringing && resolver.isResolved()) {
				resolver.reportResolution();
			}
			ringing = false;
		}
	}

	private static void resolve(PhoneResolver resolver, String number, String tag, long start) {
		JSONObject data = new JSONObject();
		try {
			// Milliseconds from the start of onReceive until the resolve starts.
			data.put("interception_time", System.currentTimeMillis() - start);
		} catch (JSONException ignore) {
		}
		resolver.resolve(number, tag, data);
	}
}
