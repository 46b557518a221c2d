/*
 * Dismisses the caller-ID overlay when the panel's close button is tapped.
 */
package com.daldevik.adrock.ui;

import android.view.View;

/**
 * The overlay's close button.
 */
final class CloseClickListener implements View.OnClickListener {
	private final CallerIdOverlay overlay;

	CloseClickListener(CallerIdOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public void onClick(View v) {
		overlay.dismissOverlay();
	}
}
