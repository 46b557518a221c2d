/* Stand-in for the search-box SDK's com.searchboxsdk.android.StartAppSearch (no registry serves it). */
package com.searchboxsdk.android;

import android.app.Activity;

public class StartAppSearch {
	public static void init(Activity activity, boolean showSplash) {
	}

	public static void showSearchBox(Activity activity, boolean showImmediately) {
	}
}
