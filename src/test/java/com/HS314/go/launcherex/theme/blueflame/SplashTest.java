/*
 * Tests the splash's first-run opt-in, its theme button and its page buttons against a StubServer
 * that serves AdRockApi. Each test resets the AdRock, AppRegistry and Analytics singletons so that
 * no registration or queue carries over between tests. The splash's own preferences are the
 * "splashactivity" file, which the tests also write directly through the application.
 */
package com.HS314.go.launcherex.theme.blueflame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import com.daldevik.adrock.AdRock;
import com.daldevik.adrock.ui.OptInDialog;
import com.daldevik.resolve.Analytics;
import com.daldevik.resolve.AppRegistry;
import com.google.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubs.AdRockApi;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	private StubServer server;
	private AdRockApi api;
	private Application app;

	/**
	 * The static instances are cleared before the StubServer starts, so each test builds its
	 * singletons against a fresh AdRockApi whose requests list starts empty.
	 */
	@Before
	public void setUp() throws Exception {
		Waits.clearStatic(AdRock.class, "instance");
		Waits.clearStatic(AppRegistry.class, "instance");
		Waits.clearStatic(Analytics.class, "instance");
		api = new AdRockApi();
		server = new StubServer().serve(AdRockApi.HOST, api);
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Stopping the server here also covers any test that fails midway.
		// failedRegistrationKeepsEulaFalse stops it early on purpose.
		server.stop();
	}

	/**
	 * The splash's setup starts OptInDialog. This takes that Intent and builds the dialog activity
	 * from it, so the dialog sees the same extras.
	 */
	private OptInDialog openOptIn() {
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(OptInDialog.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(OptInDialog.class, next).setup().get();
	}

	/**
	 * Finds a button by its label text in the decor view, for example the text of
	 * android.R.string.ok, and assumes the first match is it.
	 */
	private static Button button(OptInDialog dialog, int text) {
		ArrayList<View> found = new ArrayList<View>();
		dialog.getWindow().getDecorView().findViewsWithText(found, dialog.getString(text),
				View.FIND_VIEWS_WITH_TEXT);
		return (Button) found.get(0);
	}

	@Test
	public void firstRunOptInAcceptRegistersAndOpensNextScreen() throws Exception {
		final splashactivity splash = Robolectric.buildActivity(splashactivity.class).setup().get();
		for (int id : new int[] {R.id.set_theme_go, R.id.more, R.id.description, R.id.site, R.id.pro}) {
			assertTrue(((Button) splash.findViewById(id)).getText().length() > 0);
		}
		LinearLayout main = (LinearLayout) splash.findViewById(R.id.mainLayout);
		// The last child of mainLayout must be the AdView, so the banner sits at the bottom.
		assertTrue(main.getChildAt(main.getChildCount() - 1) instanceof AdView);

		OptInDialog dialog = openOptIn();
		button(dialog, android.R.string.ok).performClick();
		assertTrue(dialog.isFinishing());
		// The splash finishes after the registration request has been answered, not at the click,
		// so the test polls until it does.
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return splash.isFinishing();
			}
		});
		assertEquals("/v1/device/register", api.requests.get(0));
		// getPreferences(0) on the activity is the "splashactivity" file, so this is the same
		// "eula" flag later launches read.
		assertTrue(splash.getPreferences(0).getBoolean("eula", false));
		assertTrue(AppRegistry.getInstance(app).isRegistered());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(splash.getPackageName() + ".SplashactivityAfterYes", next.getComponent().getClassName());
	}

	@Test
	public void cancelLeavesEulaFalseAndSplashOpen() throws Exception {
		splashactivity splash = Robolectric.buildActivity(splashactivity.class).setup().get();
		OptInDialog dialog = openOptIn();
		// Cancel sends nothing to the API. It stores both the splash's "eula" as false and
		// AppRegistry's decline, which is why hasOptedOut is true.
		button(dialog, android.R.string.cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.isFinishing());
		assertFalse(splash.isFinishing());
		// The default of true makes this check pass only if false was actually stored.
		assertFalse(splash.getPreferences(0).getBoolean("eula", true));
		assertTrue(AppRegistry.getInstance(app).hasOptedOut());
		assertTrue(api.requests.isEmpty());
	}

	@Test
	public void failedRegistrationKeepsEulaFalse() throws Exception {
		// With the server stopped before launch, the register request cannot succeed.
		server.stop();
		final splashactivity splash = Robolectric.buildActivity(splashactivity.class).setup().get();
		final OptInDialog dialog = openOptIn();
		// "eula" is set to true first, so the wait below can see it turn back to false once the
		// failed answer arrives.
		splash.getPreferences(0).edit().putBoolean("eula", true).commit();
		button(dialog, android.R.string.ok).performClick();
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return !splash.getPreferences(0).getBoolean("eula", true);
			}
		});
		assertFalse(splash.isFinishing());
		assertFalse(AppRegistry.getInstance(app).isRegistered());
	}

	@Test
	public void laterLaunchWithEulaSkipsOptIn() {
		app.getSharedPreferences("splashactivity", 0).edit().putBoolean("eula", true).commit();
		Robolectric.buildActivity(splashactivity.class).setup();
		// With "eula" already true, setup starts no activity, so the opt-in screen is skipped.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void setThemeWithGoLauncherSendsThemeBroadcastAndStartsIt() {
		PackageInfo go = new PackageInfo();
		go.packageName = "com.gau.go.launcherex";
		shadowOf(app.getPackageManager()).installPackage(go);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(go.packageName);
		// The package and its launcher activity are registered so a launch Intent for the
		// launcher's package can be resolved.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, resolveInfo(go.packageName));
		splashactivity splash = Robolectric.buildActivity(splashactivity.class).setup().get();
		// Clears the Intents started during setup, so the next started activity is the launcher.
		shadowOf(app).clearNextStartedActivities();

		splash.findViewById(R.id.set_theme_go).performClick();
		Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(splashactivity.ACTION_MYTHEME, broadcast.getAction());
		// The theme broadcast carries type 1 and the theme's own package name.
		assertEquals(1, broadcast.getIntExtra("type", 0));
		assertEquals(splash.getPackageName(), broadcast.getStringExtra("pkgname"));
		assertEquals(go.packageName, shadowOf(splash).getNextStartedActivity().getComponent().getPackageName());
		assertTrue(splash.isFinishing());
	}

	/**
	 * Builds the smallest ResolveInfo the package manager needs for the launch intent: an activity
	 * named "<pkg>.Launcher" inside the given package.
	 */
	private static android.content.pm.ResolveInfo resolveInfo(String pkg) {
		android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = pkg;
		info.activityInfo.name = pkg + ".Launcher";
		info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = pkg;
		return info;
	}

	@Test
	public void setThemeWithoutGoLauncherOffersTheMarket() {
		splashactivity splash = Robolectric.buildActivity(splashactivity.class).setup().get();
		shadowOf(app).clearNextStartedActivities();
		splash.findViewById(R.id.set_theme_go).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(splash.getString(R.string.dialogcontent), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(app).getNextStartedActivity();
		assertEquals("market://details?id=com.gau.go.launcherex", market.getDataString());
		// Without the launcher, the dialog's positive button opens the launcher's page in the
		// market app, and the splash stays open.
		assertEquals("com.android.vending", market.getPackage());
		assertFalse(splash.isFinishing());
	}

	@Test
	public void pageButtonsOpenTheirPagesAndShowTheReceivedInterstitial() throws Exception {
		app.getSharedPreferences("splashactivity", 0).edit().putBoolean("eula", true).commit();
		splashactivity splash = Robolectric.buildActivity(splashactivity.class).setup().get();
		int[] ids = {R.id.more, R.id.description, R.id.site, R.id.pro};
		String[] pages = {"market://search?q=pub:SampleThemeMaker",
				"market://details?id=com.HS314.go.launcherex.theme.blueflame",
				"http://www.themestudio.example/",
				"market://details?id=com.HS314.go.launcherex.theme.blueflamepro"};
		for (int i = 0; i < ids.length; i++) {
			// The dialog count is taken before each click, so an interstitial shows up as exactly
			// one extra dialog. The pro button must add none.
			int shown = ShadowDialog.getShownDialogs().size();
			splash.findViewById(ids[i]).performClick();
			assertEquals(pages[i], shadowOf(splash).getNextStartedActivity().getDataString());
			shadowOf(Looper.getMainLooper()).idle();
			if (ids[i] == R.id.pro) {
				assertEquals(shown, ShadowDialog.getShownDialogs().size());
			} else {
				AlertDialog ad = (AlertDialog) ShadowDialog.getLatestDialog();
				assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
				assertEquals("Interstitial ad: " + splash.getString(R.string.admob_interstitial_id),
						shadowOf(ad).getMessage().toString());
			}
		}
	}
}
