/*
 * Robolectric tests of the overlay panel: opening and closing the drawer by swipes, dragging the
 * small icon after a long press, and the panel's tabs. Tests feed raw touch events or clicks, idle
 * the main looper so animations and posted work finish, then read the service's layout fields.
 * withText is also used by other test classes to find a labelled view.
 */
package com.calmenia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OverlayPanelTest extends OverlayTestBase {

	/**
	 * Depth-first search that returns the first TextView whose text equals the given string
	 * exactly, or null when none does.
	 */
	static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * ADD opens the drawer on main flipper page 3.
	 */
	private void openAddPage() {
		service.icons.get(OverlayIconsTest.keyOf(service, "ADD")).imageView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(service.drawerLayout));
		assertEquals(3, service.mainFlipper.getDisplayedChild());
	}

	/**
	 * A down and an up 50 ms apart at x 100 with no move between, then 600 ms for the drawer's
	 * animation to settle.
	 */
	private void swipe(View view, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, toY, 0));
		shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
	}

	@Test
	public void drawerOpensOnSwipeUpAndClosesOnSwipeDown() {
		openAddPage();
		int closed = service.contentParams.height;
		// Moving up from 400 to 300 opens the drawer and makes the content taller; moving back
		// down closes it to the inner height plus offset.
		swipe(service.drawerView, 400, 300);
		assertTrue(service.drawerOpen);
		assertTrue(service.contentParams.height > closed);
		swipe(service.drawerView, 300, 400);
		assertFalse(service.drawerOpen);
		assertEquals(service.screenMetrics.getInnerHeight() + service.screenMetrics.getInnerOffset(), service.contentParams.height);
	}

	@Test
	public void smallMFollowsTheFingerAfterALongPress() {
		service.smallIconView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		OverlayReset.showWindows(app);
		int x = service.iconParams.x;
		long t = SystemClock.uptimeMillis();
		service.smallIconView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// A move before the long press leaves the icon where it is.
		service.smallIconView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 130, 100, 0));
		assertEquals(x, service.iconParams.x);
		service.smallIconView.performLongClick();
		service.smallIconView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 160, 100, 0));
		service.smallIconView.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 160, 100, 0));
		// After the long press the icon follows the finger from its down point at 100 to 160, so x
		// grows by 60, and the up ends the drag.
		assertEquals(x + 60, service.iconParams.x);
		assertFalse(service.dragging);
	}

	@Test
	public void panelTabsOpenHelpAndAdAndGoHome() {
		openAddPage();
		withText(service.drawerLayout, "Help").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent help = shadowOf(app).getNextStartedActivity();
		assertTrue(help.getBooleanExtra("from_help", false));
		withText(service.drawerLayout, "Ad").performClick();
		assertEquals(YBrandtTestActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		withText(service.drawerLayout, "Coupons").performClick();
		assertEquals("Coupons", service.headerText.getText().toString());
		assertEquals(View.VISIBLE, service.searchBar.getVisibility());
		// Robolectric does not lay out overlay windows, so the drawer is measured against the
		// screen before heights are read.
		layOut(service.drawerLayout);
		// The search bar takes its place in the header, and the page stays below it.
		assertTrue(drawn((ImageView) service.searchBar));
		assertEquals(service.headerTab.getHeight(), service.headerLayout.getHeight());
		assertTrue(service.mainFlipper.getHeight() > 0);
		// Coupons hides the Jokes tab, and Home brings it back along with page 0.
		assertEquals(View.GONE, withText(service.drawerLayout, "Jokes").getVisibility());
		withText(service.drawerLayout, "Home").performClick();
		assertEquals(View.VISIBLE, withText(service.drawerLayout, "Jokes").getVisibility());
		assertEquals(View.GONE, service.headerText.getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, service.mainFlipper.getDisplayedChild());
	}
}
