/*
 * Tests of the overlay's widget and search features and of a configuration change. Picking a
 * widget runs through UpdateStatusActivity in widget mode, which starts the system picker for a
 * result; the test answers that result itself and registers a bound widget so the service can read
 * its label. Search runs through the same activity in search mode and ends in a browser intent.
 */
package com.calmenia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OverlayWidgetSearchTest extends OverlayTestBase {

	/**
	 * ADD and then the Add widget tab start UpdateStatusActivity with activity_flag widget, which
	 * is built here.
	 */
	private UpdateStatusActivity openWidgetPicker() {
		service.icons.get(OverlayIconsTest.keyOf(service, "ADD")).imageView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		OverlayPanelTest.withText(service.drawerLayout, "Add widget").performClick();
		Intent widgetMode = shadowOf(app).getNextStartedActivity();
		assertEquals("widget", widgetMode.getStringExtra("activity_flag"));
		return Robolectric.buildActivity(UpdateStatusActivity.class, widgetMode).setup().get();
	}

	@Test
	public void pickedWidgetGetsAnIconThatShowsItAndACancelReleasesTheId() {
		UpdateStatusActivity picker = openWidgetPicker();
		// The picker intent carries the widget id already allocated for this pick.
		Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.getAction());
		int id = pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(app.getPackageName(), "com.example.ClockWidget");
		info.label = "Clock";
		// Binding a widget labelled Clock to that id lets the service name the new icon Clock.
		shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(id, info);
		shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(picker.isFinishing());
		// The new icon is found by its label and marked as a widget.
		int slot = OverlayIconsTest.keyOf(service, "Clock");
		assertTrue(slot >= 0);
		IconViewHolder widget = service.icons.get(slot);
		assertTrue(widget.isWidget);
		assertTrue(shown(widget.imageView));

		widget.imageView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(service.overlayVisible);
		// Tapping it hides the grid and opens the drawer on page 5 with a host view for the
		// widget.
		assertEquals(5, service.mainFlipper.getDisplayedChild());
		assertTrue(shown(service.drawerLayout));
		assertTrue(service.widgetContainer.getChildAt(0) instanceof AppWidgetHostView);

		// Moved to a free cell, the widget's icon still opens it.
		service.toggleOverlay();
		OverlayReset.showWindows(app);
		// Scans keys from 0 to the lowest one without an icon, the free cell to drag to.
		int free = 0;
		while (service.icons.containsKey(free)) {
			free++;
		}
		OverlayIconsTest.drag(service, slot, free, null);
		assertTrue(service.icons.get(free).isWidget);
		service.icons.get(free).imageView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(service.overlayVisible);

		service.toggleOverlay();
		UpdateStatusActivity second = openWidgetPicker();
		Intent again = shadowOf(second).getNextStartedActivityForResult().intent;
		int other = again.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		// A cancelled second pick finishes the activity, and its id is no longer among the host's
		// allocated ids.
		shadowOf(second).receiveResult(again, Activity.RESULT_CANCELED, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, other));
		assertTrue(second.isFinishing());
		for (int allocated : InAppService.widgetHost.getAppWidgetIds()) {
			assertNotEquals(other, allocated);
		}
	}

	@Test
	public void searchIconOpensTheBarAndGoSearchesInTheBrowser() {
		service.icons.get(OverlayIconsTest.keyOf(service, "SEARCH")).imageView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(service.overlayVisible);
		Intent bar = shadowOf(app).getNextStartedActivity();
		assertEquals("search", bar.getStringExtra("activity_flag"));
		UpdateStatusActivity search = Robolectric.buildActivity(UpdateStatusActivity.class, bar).setup().get();
		search.inputField.setText("blue flame");
		// GO on the input field searches, and the space in the query is encoded as %20 in the
		// browser link.
		search.inputField.onEditorAction(EditorInfo.IME_ACTION_GO);
		Intent browser = shadowOf(search).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString(), browser.getDataString().startsWith("http://api.vendor.example/api/app/search?q=blue%20flame"));
		assertTrue(search.isFinishing());
	}

	@Test
	public void configurationChangeRelaysTheIconsAndKeepsThePanelPages() {
		service.icons.get(OverlayIconsTest.keyOf(service, "ADD")).imageView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		android.widget.ViewFlipper before = service.mainFlipper;
		int search = OverlayIconsTest.keyOf(service, "SEARCH");
		// Switching to landscape and passing the new configuration rebuilds the main flipper but
		// keeps page 3, and places each icon at its landscape x.
		RuntimeEnvironment.setQualifiers("+land");
		service.onConfigurationChanged(app.getResources().getConfiguration());
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(before, service.mainFlipper);
		assertEquals(3, service.mainFlipper.getDisplayedChild());
		assertEquals(service.screenMetrics.getPositions().get(search).landscapeX, service.icons.get(search).params.x);
	}
}
