package com.calmenia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.calmenia.core.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.concurrent.TimeUnit;

import stubs.StubServer;
import stubs.VendorApi;

@RunWith(RobolectricTestRunner.class)
public class OverlayStopDialogTest {
	private StubServer server;
	private Application app;
	private InAppService service;
	private int m, add, startX;

	@Before
	public void setUp() throws Exception {
		OverlayReset.all();
		server = new StubServer().serve(VendorApi.HOST, new VendorApi());
		app = RuntimeEnvironment.getApplication();
		service = OverlayReset.startOverlay(app);
		service.smallIconView.performClick();
		OverlayReset.showWindows(app);
		m = OverlayIconsTest.keyOf(service, "M");
		add = OverlayIconsTest.keyOf(service, "ADD");
		startX = service.icons.get(m).params.x;
		new File(AppConfig.externalDataDir + "mobarioInfo.txt").delete();
		new File(AppConfig.externalDataDir + "mobarioTimer.txt").delete();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private boolean shown(View view) {
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(view);
	}

	private void dropMOnAdd() {
		OverlayIconsTest.drag(service, m, add, null);
		assertTrue(shown(service.confirmDialog));
		assertFalse(service.icons.containsKey(m));
	}

	@Test
	public void checkedYesStopsForGoodAndUncheckedForSevenDays() {
		dropMOnAdd();
		View checkbox = service.confirmDialog.checkbox;
		android.graphics.Bitmap off = ((BitmapDrawable) checkbox.getBackground()).getBitmap();
		checkbox.performClick();
		assertTrue(service.confirmDialog.checkbox.getSelected());
		assertNotSame(off, ((BitmapDrawable) checkbox.getBackground()).getBitmap());
		service.confirmDialog.yesButton.performClick();
		assertFalse(shown(service.confirmDialog));
		assertTrue(new File(AppConfig.externalDataDir + "mobarioInfo.txt").exists());
		assertTrue(shadowOf(service).isStoppedBySelf());

		setUpAgain();
		dropMOnAdd();
		service.confirmDialog.yesButton.performClick();
		assertFalse(new File(AppConfig.externalDataDir + "mobarioInfo.txt").exists());
		assertTrue(new File(AppConfig.externalDataDir + "mobarioTimer.txt").exists());
	}

	private void setUpAgain() {
		try {
			new File(AppConfig.externalDataDir + "mobarioInfo.txt").delete();
			setUp();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void cancelAndTheCountdownPutTheIconBack() {
		dropMOnAdd();
		service.confirmDialog.noButton.performClick();
		assertFalse(shown(service.confirmDialog));
		assertEquals(startX, service.icons.get(m).params.x);
		assertSame(service.addIconBitmaps.normalBitmap,
				((BitmapDrawable) service.icons.get(add).imageView.getDrawable()).getBitmap());

		dropMOnAdd();
		shadowOf(Looper.getMainLooper()).idleFor(11, TimeUnit.SECONDS);
		assertFalse(shown(service.confirmDialog));
		assertTrue(service.icons.containsKey(m));
		assertFalse(shadowOf(service).isStoppedBySelf());
	}
}
