/*
 * Tests the stop dialog shown when M is dropped on ADD: yes with the box checked, yes unchecked,
 * no, and no answer. The two state files are deleted in setUp, so their presence after a test
 * comes from that test.
 */
package com.calmenia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.calmenia.core.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OverlayStopDialogTest extends OverlayTestBase {
	private int m, add, startX;

	@Before
	@Override
	public void setUp() throws Exception {
		super.setUp();
		m = OverlayIconsTest.keyOf(service, "M");
		add = OverlayIconsTest.keyOf(service, "ADD");
		startX = service.icons.get(m).params.x;
		new File(AppConfig.externalDataDir + "mobarioInfo.txt").delete();
		new File(AppConfig.externalDataDir + "mobarioTimer.txt").delete();
	}

	/**
	 * Dragging M onto ADD opens the dialog and takes M off the grid.
	 */
	private void dropMOnAdd() {
		OverlayIconsTest.drag(service, m, add, null);
		assertTrue(shown(service.confirmDialog));
		assertFalse(service.icons.containsKey(m));
	}

	@Test
	public void checkedYesStopsForGoodAndUncheckedForSevenDays() {
		dropMOnAdd();
		View checkbox = service.confirmDialog.checkbox;
		// Checking the box swaps the background bitmap.
		android.graphics.Bitmap off = ((BitmapDrawable) checkbox.getBackground()).getBitmap();
		checkbox.performClick();
		assertTrue(service.confirmDialog.checkbox.getSelected());
		assertNotSame(off, ((BitmapDrawable) checkbox.getBackground()).getBitmap());
		// Yes with the box checked writes the info file and stops the service.
		service.confirmDialog.yesButton.performClick();
		assertFalse(shown(service.confirmDialog));
		assertTrue(new File(AppConfig.externalDataDir + "mobarioInfo.txt").exists());
		assertTrue(shadowOf(service).isStoppedBySelf());

		// A fresh service is needed because the first one stopped; unchecked yes writes only the
		// timer file.
		setUpAgain();
		dropMOnAdd();
		service.confirmDialog.yesButton.performClick();
		assertFalse(new File(AppConfig.externalDataDir + "mobarioInfo.txt").exists());
		assertTrue(new File(AppConfig.externalDataDir + "mobarioTimer.txt").exists());
	}

	/**
	 * Wraps setUp's checked exception so the test method needs no throws clause.
	 */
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
		// No puts M back at its starting x and ADD back to its normal image.
		service.confirmDialog.noButton.performClick();
		assertFalse(shown(service.confirmDialog));
		assertEquals(startX, service.icons.get(m).params.x);
		assertSame(service.addIconBitmaps.normalBitmap,
				((BitmapDrawable) service.icons.get(add).imageView.getDrawable()).getBitmap());

		dropMOnAdd();
		// With no answer the dialog closes by itself within 11 seconds, M comes back and the
		// service keeps running.
		shadowOf(Looper.getMainLooper()).idleFor(11, TimeUnit.SECONDS);
		assertFalse(shown(service.confirmDialog));
		assertTrue(service.icons.containsKey(m));
		assertFalse(shadowOf(service).isStoppedBySelf());
	}
}
