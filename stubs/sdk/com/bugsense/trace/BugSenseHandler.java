/* Stand-in for the crash reporter com.bugsense.trace.BugSenseHandler (no registry serves it): reports are logged. */
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class BugSenseHandler {
	public static void initAndStartSession(Context context, String apiKey) {
		Log.d("BugSense", "session for " + context.getPackageName());
	}

	public static void addCrashExtraMap(Map<String, String> extras) {
		Log.d("BugSense", "extras " + extras);
	}

	public static void sendException(Exception e) {
		Log.e("BugSense", "exception", e);
	}
}
