package com.daldevik.app;

import android.util.Log;

/**
 * Error reporting of the vendor's own caller-ID app; in any other app errors are only logged.
 */
public class AppRock {
	/**
	 * This only logs, under the "adrock" tag; the exception is not rethrown.
	 */
	public static void handleException(Exception e) {
		Log.e("adrock", "caller id error", e);
	}
}
