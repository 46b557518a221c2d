/*
 * Shows a full-screen landing page over the lock screen, and closing it sends the user to the home
 * screen. The page view lives in a static field, so openUrl can build and load it before the
 * activity starts. onCreate then reuses that view, or builds one from the intent's data URI when
 * none exists. An optional timeout extra starts a LandingTimer, and the close button, back and
 * home keys, the close command and timer expiry all end in goHome.
 */
package com.daldevik.adrock.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.daldevik.adrock.AdRock;

public class LandingPage extends Activity implements ActionHandler {
	/**
	 * Shared by all instances and by LandingTimer; null means no page is prepared, and
	 * closeCurrent resets it to null.
	 */
	static AdBannerView landingView = null;
	private CountDownTimer timer;
	private int timeoutMillis;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Window w = getWindow();
		w.requestFeature(Window.FEATURE_PROGRESS);
		w.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		w.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		w.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (landingView == null) {
			landingView = new AdBannerView(this);
			landingView.loadPage(getIntent().getData().toString());
		}
		landingView.setActivity(this);

		landingView.addHandler(this);
		// Timeout in milliseconds from the launching intent; 0 or a missing extra means no timer,
		// while 30000 gives a 30-second countdown.
		timeoutMillis = getIntent().getIntExtra("timeout", 0);
		if (timeoutMillis > 0) {
			timer = new LandingTimer(this, timeoutMillis, 1000).start();
		}

		landingView.openPendingUrl(this.getBaseContext());

		try {
			// A view can have only one parent, so a reused view still attached to an earlier
			// activity must be detached before it is added here.
			if (landingView.getParent() != null)
				((ViewGroup) landingView.getParent()).removeView(landingView);

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			addContentView(landingView, params);
			setCloseListener();

		} catch (Exception ex) {
			finish();
		}

	}

	private void setCloseListener() {
		landingView.getBtnClose().setOnClickListener(
				new CloseListener(this));
	}

	public static void openUrl(String url) {
		closeCurrent();
		try {
			landingView = new AdBannerView(AdRock.getInstance()
					.getContext());
			landingView.loadPage("about:blank");
			landingView.loadPage(url);
		} catch (Exception ex) {
			Log.e("adrock", ex.getMessage());
		}

	}

	public static void closeCurrent() {
		if (landingView != null) {
			landingView.removeAllViews();
			landingView = null;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
				&& event.getRepeatCount() == 0) {
			// Back or home first dismisses an open dialog and returns false; the key leaves the
			// page only when no dialog is shown.
			if (landingView.isDialogShown()) {
				landingView.hideDialog();
			} else {
				goHome();
				return true;
			}
			return false;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	final void goHome() {
		finish();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	public static boolean isActivityRegistered() {
		Intent intent = new Intent();
		try {
			// Resolves this class in the host app's package; a null match or any exception means
			// the manifest does not declare it.
			intent.setClassName(AdRock.getInstance().getContext()
					.getPackageName(), "com.daldevik.adrock.ui.LandingPage");
			ResolveInfo ri = AdRock.getInstance().getContext()
					.getPackageManager()
					.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
			return ri != null;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public final void onDialogAction(String command) {
		if (command.equals("close")) {
			goHome();
		} else if (command.equals("pause_timer")) {
			if (timer != null)
				timer.cancel();
		} else if (command.equals("continue_timer")) {
			// CountDownTimer.start counts again from the full timeout, so resuming does not keep
			// the time that was left.
			if (timer != null)
				timer.start();
		}
	}
}
