package com.daldevik.adrock.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.daldevik.resolve.AdInfo;

/**
 * A tap on the overlay's ad: its landing page starts loading and opens when the call ends.
 */
final class AdLayoutClickListener implements View.OnClickListener {
	private final CallerIdOverlay overlay;
	private final AdLayoutView adLayout;
	private final AdInfo ad;

	AdLayoutClickListener(CallerIdOverlay overlay, AdLayoutView adLayout, AdInfo ad) {
		this.overlay = overlay;
		this.adLayout = adLayout;
		this.ad = ad;
	}

	@Override
	public void onClick(View v) {
		// Disabled at once so a second tap before the dismissal cannot build a second intent.
		adLayout.setEnabled(false);
		final Toast toast = Toast.makeText(v.getContext(), "the ad will open at the end of the call", Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
		toast.show();
		// With preload true the landing page starts loading now, so it is ready when the call
		// ends.
		overlay.pendingIntent = ad.createIntent("callerid", true);
		// 1 is the overlay's ACTION_OPEN_INTENT_LEGACY: launchPendingIntent runs at call end
		overlay.pendingAction = 1;
		overlay.dismissOverlay();
	}
}
