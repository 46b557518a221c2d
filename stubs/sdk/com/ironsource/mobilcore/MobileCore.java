/*
 * Stand-in for the offer-wall SDK com.ironsource.mobilcore.MobileCore (no registry serves it).
 * The slider sets the activity's content view; the offer wall is an ad service and shows nothing.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Log;

public class MobileCore {
	public enum LOG_TYPE {
		PRODUCTION
	}

	public static class Slider {
		public void setContentViewWithSlider(Activity activity, int layoutResId) {
			activity.setContentView(layoutResId);
		}
	}

	private static final Slider slider = new Slider();

	public static void init(Activity activity, String devHash, LOG_TYPE logType) {
		Log.d("MobileCore", "init " + devHash);
	}

	public static Slider getSlider() {
		return slider;
	}

	public static void showOfferWall(Activity activity, Runnable onClose) {
		Log.d("MobileCore", "offer wall for " + activity.getLocalClassName());
	}
}
