/* Stand-in for the StartApp SDK's logger (no registry serves the SDK). */
package com.startapp.android.publish.log;

import android.util.Log;

public class Logger {
	public static void log(int level, String msg) {
		Log.println(level, "StartApp", msg);
	}
}
