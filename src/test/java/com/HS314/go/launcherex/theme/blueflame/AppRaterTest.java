/*
 * Drives the rating prompt through repeated splashactivity launches under Robolectric and checks
 * what each of its three buttons stores in the "apprater" preferences.
 */
package com.HS314.go.launcherex.theme.blueflame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;

import com.daldevik.adrock.AdRock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
	/**
	 * The AdRock singleton is reset and "eula" is set to true so the splash skips the opt-in
	 * screen. With LAUNCHES_UNTIL_PROMPT equal to N, the loop makes N-1 launches with no dialog,
	 * and launch N must show the dialog titled ratetitle.
	 */
	private AlertDialog launchUntilPrompt() throws Exception {
		Waits.clearStatic(AdRock.class, "instance");
		RuntimeEnvironment.getApplication().getSharedPreferences("splashactivity", 0).edit()
				.putBoolean("eula", true).commit();
		for (int i = 1; i < AppRater.LAUNCHES_UNTIL_PROMPT; i++) {
			Robolectric.buildActivity(splashactivity.class).setup();
			assertNull(ShadowDialog.getLatestDialog());
		}
		splashactivity splash = Robolectric.buildActivity(splashactivity.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(splash.getString(R.string.ratetitle), shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling the main looper runs the work the click posted before the test makes its
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void rateOpensTheMarketPageAndStopsPrompting() throws Exception {
		AlertDialog dialog = launchUntilPrompt();
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.HS314.go.launcherex.theme.blueflame",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		assertTrue(prefs().getBoolean("dontshowagain", false));
	}

	@Test
	public void laterStartsTheCountAgain() throws Exception {
		click(launchUntilPrompt(), AlertDialog.BUTTON_NEUTRAL);
		// "Later" resets launch_count to 0 and leaves dontshowagain false, so the prompt comes
		// back after another full count.
		assertEquals(0, prefs().getLong("launch_count", -1));
		assertFalse(prefs().getBoolean("dontshowagain", false));
	}

	@Test
	public void noStopsPrompting() throws Exception {
		click(launchUntilPrompt(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(prefs().getBoolean("dontshowagain", false));
		Robolectric.buildActivity(splashactivity.class).setup();
		// After "No", another launch leaves the count at N instead of raising it, which shows that
		// counting has stopped.
		assertEquals(AppRater.LAUNCHES_UNTIL_PROMPT, prefs().getLong("launch_count", 0));
	}
}
