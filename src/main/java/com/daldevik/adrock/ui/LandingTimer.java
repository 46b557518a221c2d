/*
 * Counts a LandingPage's timeout down in one-second steps, passing the time left to the shared
 * landing view on each tick and sending the user home when it runs out.
 */
package com.daldevik.adrock.ui;

import android.os.CountDownTimer;

import org.json.JSONException;
import org.json.JSONObject;

final class LandingTimer extends CountDownTimer {
	private LandingPage page;

	LandingTimer(LandingPage activity, long countdown, long tick) {
		super(countdown, 1000);
		page = activity;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		LandingPage.landingView.setCountdown(millisUntilFinished);
	}

	@Override
	public final void onFinish() {
		JSONObject options = new JSONObject();
		try {
			options.put("closed_by_timer", true);
			options.put("timer_timeout_milliseconds", 0);
		} catch (JSONException ignore) {
		}
		page.goHome();
	}

}
