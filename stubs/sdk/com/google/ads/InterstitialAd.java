/*
 * Stand-in for the ad SDK's com.google.ads.InterstitialAd (no registry serves it): loadAd reports
 * onReceiveAd to the listener on the main thread; show() opens a plain dialog naming the ad unit.
 */
package com.google.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private final Activity activity;
	private final String adUnitId;
	private AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId) {
		this.activity = activity;
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * In this stub every load succeeds, unlike the real SDK's loads, which can fail.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onReceiveAd(InterstitialAd.this);
				}
			}
		});
	}

	public void show() {
		new AlertDialog.Builder(activity).setMessage("Interstitial ad: " + adUnitId).show();
	}
}
