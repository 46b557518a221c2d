/*
 * Shows an opt-in (EULA) screen and then forwards the user to a next activity named in this
 * activity's manifest metadata. Display options come from an intent extra, or from metadata keys
 * when that extra is absent. With the APP_PREROLL flag, registered users go straight on, and so do
 * opted-out users unless nag is on. Otherwise, accept tracks the event and posts a device
 * registration request, while reject tracks it and records the opt-out. Both choices then launch
 * the next activity with flags saying the dialog was shown.
 */
package com.daldevik.adrock.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.daldevik.adrock.AdRock;
import com.daldevik.adrock.api.ApiRequest;
import com.daldevik.resolve.Analytics;
import com.daldevik.resolve.AppRegistry;
import com.daldevik.resolve.PhoneNumbers;

import org.json.JSONException;
import org.json.JSONObject;

public class OptInDialog extends Activity {

	private OptInView eulaView;

	AdRock adRock;
	AppRegistry deviceSettings;
	private Analytics eventTracker;
	/**
	 * Metadata from this activity's manifest entry; it is non-null once onCreate has run its first
	 * steps, so later lookups need no null check.
	 */
	private Bundle metaData;
	private OptInDialogOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final ComponentName cn = new ComponentName(this, getClass());
		metaData = null;
		try {
			ActivityInfo info = getPackageManager().getActivityInfo(cn,
					PackageManager.GET_META_DATA);
			metaData = info.metaData;
		} catch (Exception e) {
		}

		// A missing activity entry or one without metadata leaves an empty Bundle, so every key
		// read below falls back to its default.
		if (metaData == null) {
			metaData = new Bundle();
		}

		adRock = AdRock.getInstance(this);
		deviceSettings = AppRegistry.getInstance(this);

		eventTracker = Analytics.getInstance(adRock);

		options = (OptInDialogOptions) getIntent().getSerializableExtra(
				"options");
		// Options passed by the caller win entirely; metadata is read only when the extra is
		// missing.
		if (options == null) {
			options = new OptInDialogOptions();
			String theme = metaData.getString("com.adrock.optInDialog.THEME");
			// Case-insensitive: "Dark" or "DARK" picks the dark theme, and a missing key or any
			// other value gives light.
			if (theme != null && theme.toLowerCase().equals("dark")) {
				options.setTheme(OptInDialogOptions.THEME_DARK);
			} else {
				options.setTheme(OptInDialogOptions.THEME_LIGHT);
			}
			options.setButtonColors(metaData.getBoolean(
					"com.adrock.optInDialog.CUSTOM_BUTTON_COLORS", false));
			options.setImageShown(metaData.getBoolean(
					"com.adrock.optInDialog.SHOW_IMAGE", false));
			options.setNag(metaData.getBoolean("com.adrock.optInDialog.NAG",
					false));

			// Integer.MIN_VALUE marks an absent key, so any real color passes the > check. That
			// includes negative ARGB ints: opaque black 0xFF000000 is -16777216, which is greater
			// than MIN_VALUE.
			int color = metaData.getInt(
					"com.adrock.optInDialog.OK_BUTTON_COLOR", Integer.MIN_VALUE);
			if (color > Integer.MIN_VALUE) {
				options.setAcceptButtonColor(color);
			}
			color = metaData.getInt(
					"com.adrock.optInDialog.CANCEL_BUTTON_COLOR",
					Integer.MIN_VALUE);
			if (color > Integer.MIN_VALUE) {
				options.setRejectButtonColor(color);
			}
		}

		final boolean applyPreroll = metaData.getBoolean(
				"com.adrock.optInDialog.APP_PREROLL", false);

		boolean skipDialog = false;

		if (applyPreroll) {
			if (!deviceSettings.isInitialized()) {
				// with app preroll the opt-in activity is the first one, so
				// first-time users get initialized here
				deviceSettings.setInitialized(true);
			}

			// Registered users are always skipped, opted-out users are skipped unless nag is set,
			// and device status is refreshed in both cases.
			if (deviceSettings.isRegistered()) {
				skipDialog = true;
				adRock.log("current user is registered, updating device status");
			} else if (deviceSettings.hasOptedOut() && !options.isNag()) {
				skipDialog = true;
				adRock.log("the user has opted-out \n"
						+ "set OptInDialogOptions.setNag(true) forcing opt-in dialog to apear");
			}

			adRock.updateDeviceStatus();

			if (skipDialog) {
				// Skipping passes (false, false): the dialog was not shown and no registration
				// happened here.
				launchNextActivity(false, false);
			}
		}

		eulaView = new OptInView(this);
		eulaView.setDefaultText(adRock.getAppName());

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String title = getIntent().getStringExtra("eulaTitle");
		String description = getIntent().getStringExtra("eulaDescription");
		String dir = getIntent().getStringExtra("eulaLayoutDirection");
		eulaView.setTitleAndBody(title, description, dir);
		eulaView.applyOptions(options);
		setContentView(eulaView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Accept passes (true, true) and reject passes (true, false) to launchNextActivity, so a
		// proxied next activity learns that the dialog was shown and what the user chose.
		eulaView.getAccept().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				acceptEula();
				launchNextActivity(true, true);
			}
		});

		eulaView.getReject().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				rejectEula();
				launchNextActivity(true, false);
			}
		});
	}

	/**
	 * Runs the same preroll decision as onCreate: it marks first-time users initialized, skips
	 * registered users and non-nagged opted-out users, refreshes device status and moves on when
	 * skipping.
	 */
	private void applyPreroll() {
		boolean skipDialog = false;

		if (!deviceSettings.isInitialized()) {
			// with app preroll the opt-in activity is the first one, so
			// first-time users get initialized here
			deviceSettings.setInitialized(true);
		}

		if (deviceSettings.isRegistered()) {
			skipDialog = true;
			adRock.log("current user is registered, updating device status");
		} else if (deviceSettings.hasOptedOut() && !options.isNag()) {
			skipDialog = true;
			adRock.log("the user has opted-out \n"
					+ "set OptInDialogOptions.setNag(true) forcing opt-in dialog to apear");
		}

		adRock.updateDeviceStatus();

		if (skipDialog) {
			launchNextActivity(false, false);
		}
	}

	/**
	 * Starts the class named by NEXT_ACTIVITY when it is set, then finishes this activity in every
	 * case; with no next activity the dialog simply closes.
	 */
	protected final void launchNextActivity(boolean dialogShown,
			boolean userRegistered) {
		String nextActivity = metaData
				.getString("com.adrock.optInDialog.NEXT_ACTIVITY");
		if (PhoneNumbers.isNotEmpty(nextActivity)) {
			boolean proxyIntent = metaData.getBoolean(
					"com.adrock.optInDialog.PROXY_INTENT", false);
			Class<?> clazz = null;
			try {
				clazz = Class.forName(nextActivity);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

			Intent intent = new Intent(this, clazz);
			// With PROXY_INTENT set, the next activity receives all extras of the intent that
			// opened this dialog, plus the two outcome flags.
			if (proxyIntent) {
				intent.putExtras(this.getIntent());
				intent.putExtra("com.daldevik.OPT_IN_DIALOG_SHOWN", dialogShown);
				intent.putExtra("com.daldevik.USER_REGISTERED", userRegistered);
			}
			startActivity(intent);
		}
		finish();
	}

	/**
	 * Back is ignored, so the user must accept or reject.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * Sends a tracked rejection event with the device id and package name, then stores the EULA as
	 * not accepted and the user as opted out.
	 */
	private void rejectEula() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("kind", "activity");
			obj.put("did", deviceSettings.getDeviceId());
			obj.put("app", adRock.getContext().getPackageName());
			obj.put("eula_accepted", false);
		} catch (JSONException ignore) {
		}
		eventTracker.track("Eula Rejected", "eula_dialog", obj);
		deviceSettings.setEulaAccepted(false);
		adRock.setOptedIn(false);
	}

	/**
	 * Tracks acceptance with the same payload as rejectEula, but with eula_accepted set to true,
	 * then posts a device/register request handled by DeviceRegisterListener.
	 */
	private void acceptEula() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("kind", "activity");
			obj.put("did", deviceSettings.getDeviceId());
			obj.put("app", adRock.getContext().getPackageName());
			obj.put("eula_accepted", true);
		} catch (JSONException ignore) {
		}
		eventTracker.track("Eula Accepted", "eula_dialog", obj);
		ApiRequest request = new ApiRequest();
		request.post("device/register", new DeviceRegisterListener(this));
		request.execute();
	}
}
