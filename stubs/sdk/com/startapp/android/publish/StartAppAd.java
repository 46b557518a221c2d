/* Stand-in for the ad SDK's com.startapp.android.publish.StartAppAd (no registry serves it). */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {
	public StartAppAd(Context context) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onBackPressed() {
	}
}
