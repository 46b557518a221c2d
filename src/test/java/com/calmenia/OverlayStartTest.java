/*
 * Runs the whole first start on Robolectric: the theme's splash activity leads through
 * UpdateStatusActivity screens and a tutorial to the start of the overlay service, which downloads
 * images, reports the install and then shows its small icon and grid. It resets the statics and
 * starts the server itself, with no service running yet. The server answers at the VendorApi host
 * and records each request for the checks.
 */
package com.calmenia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.HS314.go.launcherex.theme.blueflame.Waits;
import com.calmenia.core.AppConfig;
import com.calmenia.core.SessionState;
import com.calmenia.net.MobiUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.StubServer;
import stubs.VendorApi;

@RunWith(RobolectricTestRunner.class)
public class OverlayStartTest {
	private StubServer server;
	private VendorApi api;
	private Application app;

	@Before
	public void setUp() throws Exception {
		OverlayReset.all();
		api = new VendorApi();
		server = new StubServer().serve(VendorApi.HOST, api);
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Copies the window manager's current views, so each call shows the windows at that moment.
	 */
	private List<View> windows() {
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		return new ArrayList<View>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews());
	}

	@Test
	public void themeScreenStartsTheOverlayService() throws Exception {
		Robolectric.buildActivity(com.HS314.go.launcherex.theme.blueflame.SplashactivityAfterYes.class).setup();
		// Two UpdateStatusActivity screens are built in turn, each found by skipping other started
		// activities.
		for (int i = 0; i < 2; i++) {
			Intent next = shadowOf(app).getNextStartedActivity();
			while (next != null && !next.getComponent().getClassName().equals(UpdateStatusActivity.class.getName())) {
				next = shadowOf(app).getNextStartedActivity();
			}
			Robolectric.buildActivity(UpdateStatusActivity.class, next).setup();
		}
		// The next is the tutorial screen, and building it starts the service with app id 100314.
		Intent tutorial = shadowOf(app).getNextStartedActivity();
		assertTrue(tutorial.getBooleanExtra("is_tutorial", false));
		Robolectric.buildActivity(UpdateStatusActivity.class, tutorial).setup();
		final Intent start = shadowOf(app).getNextStartedService();
		assertEquals(InAppService.class.getName(), start.getComponent().getClassName());
		assertEquals(100314, start.getIntExtra("app_id", -1));
		// The service runs a session that first requests images and sets the downloaded flag when
		// done, leaving the session ended.
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return MobiUtils.getBooleanPref(app, MobiUtils.IMAGES_DOWNLOADED);
			}
		});
		assertEquals(SessionState.Ended, AppConfig.sessionState);
		assertTrue(api.requests.toString(), api.requests.get(0).startsWith("/api/app/images"));
		assertTrue(new java.io.File(AppConfig.externalDataDir + "mobarioPackage.txt").exists());
		// The uid file is waited for separately before the install report is checked in the
		// request log.
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return new java.io.File(AppConfig.externalDataDir + "mobariouid.txt").exists();
			}
		});
		assertTrue(api.requests.toString(), api.requests.toString().contains("/api/app/addinstall?type=TYPE_ADD_INSTALL"));

		// On a device the start command comes before the tasks the service posts while it is created.
		InAppService.appId = start.getIntExtra("app_id", -1);
		// A second service built from the captured intent is what the grid checks run on.
		InAppService service = Robolectric.buildService(InAppService.class, start).create().startCommand(0, 1).get();
		assertNotNull(shadowOf(service).getLastForegroundNotification());
		// Once started, the service runs in the foreground and shows its small icon window.
		assertTrue(windows().contains(service.smallIconView));
		List<String> names = new ArrayList<String>();
		for (IconViewHolder icon : service.icons.values()) {
			names.add(icon.name);
		}
		assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("M", "SEARCH", "ADD", "FACEBOOK", "TWITTER", "OFFERWALL",
				"WORLD", "SPORTS", "TECH", "FUN")));
		// Tapping the small icon swaps it for the grid, each icon in its own window with an image
		// and a background.
		service.smallIconView.performClick();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(service.overlayVisible);
		assertFalse(windows().contains(service.smallIconView));
		for (IconViewHolder icon : service.icons.values()) {
			assertTrue(icon.name, windows().contains(icon.imageView));
			assertNotNull(icon.name, icon.imageView.getDrawable());
			assertNotNull(icon.name, icon.imageView.getBackground());
		}
		// M hides the grid again and brings back the small icon.
		service.icons.get(OverlayIconsTest.keyOf(service, "M")).imageView.performClick();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(service.overlayVisible);
		assertTrue(windows().contains(service.smallIconView));
		assertFalse(windows().contains(service.icons.get(OverlayIconsTest.keyOf(service, "SEARCH")).imageView));
	}
}
