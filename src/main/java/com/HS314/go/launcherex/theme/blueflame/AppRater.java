/*
 * Keeps a launch counter and a never-again flag in the "apprater" preferences. app_launched has to
 * run on each launch: it stops at once if the flag is set, otherwise it increments and saves the
 * counter and, from the fifth launch on, shows a three-button dialog. The dialog's handlers write
 * back into the same preferences.
 */
package com.HS314.go.launcherex.theme.blueflame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts the launches and, at LAUNCHES_UNTIL_PROMPT, asks the user to rate the theme. "Later"
 * starts the count again; "Rate" and "No" end the prompts for good.
 */
public class AppRater {
	static final int LAUNCHES_UNTIL_PROMPT = 5;

	public static void app_launched(Context context) {
		// Mode 0 is MODE_PRIVATE, so the counter and the flag belong to this app alone.
		SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		// commit() writes synchronously, so the new count is stored before the dialog is shown,
		// even if the user never answers it.
		prefs.edit().putLong("launch_count", launchCount).commit();
		// Because the test is >= and not ==, a dialog closed without a button (for example with
		// the back key) comes back on launch six, seven and so on.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
			showRateDialog(context, prefs);
		}
	}

	static void showRateDialog(final Context context, final SharedPreferences prefs) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.ratetitle)
				.setMessage(R.string.ratedescription)
				.setPositiveButton(R.string.ratebutton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The flag is stored before the store page opens, so the prompt ends even
						// though the user leaves the app.
						prefs.edit().putBoolean("dontshowagain", true).commit();
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + context.getPackageName())));
					}
				})
				.setNeutralButton(R.string.buttonlater, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Resetting to 0 rather than removing the flag brings the dialog back
						// after five more launches.
						prefs.edit().putLong("launch_count", 0).commit();
					}
				})
				.setNegativeButton(R.string.buttonno, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean("dontshowagain", true).commit();
					}
				})
				.show();
	}
}
