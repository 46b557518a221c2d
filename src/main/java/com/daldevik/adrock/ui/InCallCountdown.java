package com.daldevik.adrock.ui;

import android.os.CountDownTimer;

/**
 * Closes the caller-ID overlay once its in-call time has run out.
 */
final class InCallCountdown extends CountDownTimer {
	private final CallerIdOverlay overlay;

	/**
	 * millis is the whole in-call time; tick only paces onTick.
	 */
	InCallCountdown(CallerIdOverlay overlay, int millis, int tick) {
		super(millis, tick);
		this.overlay = overlay;
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		overlay.dismissOverlay();
	}
}
