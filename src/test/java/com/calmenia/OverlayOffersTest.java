/*
 * Robolectric tests of the overlay's offer features: the offer wall and its loading screen, the
 * switch icon, install conversions, the offer text and carousel, the ad page, and icons stored in
 * the icon database. The base setup starts the service and opens the grid, and ready() is
 * overridden so opening waits for six offers. Each test taps a view, idles the main looper so
 * posted work runs, and reads the next started activity to see where the tap led.
 */
package com.calmenia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.HS314.go.launcherex.theme.blueflame.Waits;
import com.calmenia.model.AdData;
import com.calmenia.net.AdCardView;
import com.calmenia.net.ImageStripView;
import com.calmenia.net.LoadingView;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OverlayOffersTest extends OverlayTestBase {
	/**
	 * Runs in the base setUp before the grid opens, so each test here starts with the offers
	 * loaded.
	 */
	@Override
	protected void ready() throws Exception {
		waitForOffers();
	}

	private void waitForOffers() throws Exception {
		// Exactly six offers: the count the adapter and carousel checks below expect.
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return InAppService.offerWallItems.size() == 6;
			}
		});
	}

	@Test
	public void offerWallShowsTheOffersAndOpensOneOnTap() {
		assertTrue(api.requests.toString(), api.requests.toString().contains("/api/app/getoffers?kind=2"));
		// The first offer's image URL is a file path, and the file being there shows the image was
		// fetched.
		assertTrue(new java.io.File(InAppService.offerWallItems.get(0).getImageUrl()).exists());
		// A tap on the offer strip while it has no rows opens nothing.
		OverlayFirstRunTest.find(service.getNotifier(), android.widget.ViewFlipper.class).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
		// With offers in, OFFERWALL hides the grid and starts UpdateStatusActivity with offerwall
		// set.
		click("OFFERWALL");
		assertFalse(service.overlayVisible);
		Intent wall = shadowOf(app).getNextStartedActivity();
		assertTrue(wall.getBooleanExtra("offerwall", false));
		UpdateStatusActivity activity = Robolectric.buildActivity(UpdateStatusActivity.class, wall).setup().get();
		View content = activity.getWindow().getDecorView();
		assertNotNull(OverlayFirstRunTest.find(content, ImageStripView.class));
		ListView list = activity.offerList;
		assertEquals(6, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertNotNull(OverlayFirstRunTest.find(row, AdCardView.class));
		// Row 0 opens the first offer's link and records its package as the current tag.
		list.performItemClick(row, 0, 0);
		Intent offer = shadowOf(activity).getNextStartedActivity();
		assertEquals(InAppService.offerWallItems.get(0).getUrl(), offer.getDataString());
		assertEquals("com.example.puzzlequest", InAppService.currentTag);
	}

	@Test
	public void loadingScreenClosesItselfWhenTheOffersArrive() throws Exception {
		// An empty offer list sends OFFERWALL down the loading path, with show_loading instead of
		// offerwall.
		InAppService.offerWallItems.clear();
		click("OFFERWALL");
		Intent loading = shadowOf(app).getNextStartedActivity();
		assertTrue(loading.getBooleanExtra("show_loading", false));
		UpdateStatusActivity screen = Robolectric.buildActivity(UpdateStatusActivity.class, loading).setup().get();
		assertNotNull(OverlayFirstRunTest.find(screen.getWindow().getDecorView(), LoadingView.class));
		shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
		// A refresh fetches the offers again; once six are in, the loading screen finishes itself
		// and starts the offer wall.
		service.refreshContent();
		waitForOffers();
		assertTrue(screen.isFinishing());
		assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("offerwall", false));
	}

	@Test
	public void switchAndSurpriseIconsOpenAnOfferAndTheGridCyclesOfferImages() {
		int switchKey = OverlayIconsTest.keyOf(service, "SWITCH_OFFERWALL");
		android.graphics.drawable.Drawable before = service.icons.get(switchKey).imageView.getDrawable();
		// Five seconds of looper time move the switch icon to another offer image; selectedRow
		// then indexes the offer shown.
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		assertNotSame(before, service.icons.get(switchKey).imageView.getDrawable());
		AdData shown = InAppService.offerWallItems.get(service.selectedRow);
		click("SWITCH_OFFERWALL");
		assertEquals(shown.getUrl(), shadowOf(app).getNextStartedActivity().getDataString());
		assertFalse(service.overlayVisible);
	}

	@Test
	public void installOfAClickedOfferSendsTheConversionOnce() {
		// A recorded click on offer 1 makes a later install of its package count as a conversion.
		com.calmenia.net.MobiUtils.recordImpressionClick(InAppService.offerWallItems.get(1), "test");
		Tracker tracker = GoogleAnalytics.getInstance(app).getTracker(com.calmenia.core.AppConfig.analyticsTrackingId);
		int before = tracker.events.size();
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.weathernow"));
		app.sendBroadcast(added);
		shadowOf(Looper.getMainLooper()).idle();
		// One install adds exactly three events, the first naming the offer; a repeated broadcast
		// adds none.
		assertEquals(before + 3, tracker.events.size());
		assertTrue(tracker.events.get(before).startsWith("Converssion Click on Weather Now"));
		app.sendBroadcast(added);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before + 3, tracker.events.size());
	}

	@Test
	public void offerTextPanelAndCarouselShowTheOffers() {
		java.util.List<String> titles = new java.util.ArrayList<String>();
		for (AdData offer : InAppService.offerWallItems) {
			titles.add(offer.getTitle());
		}
		assertTrue(titles.contains(service.offerTextTitle.getText().toString()));
		click("ADD");
		OverlayPanelTest.withText(service.drawerLayout, "Offers").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, service.mainFlipper.getDisplayedChild());
		android.widget.ViewFlipper pages = (android.widget.ViewFlipper) service.getNotifier().getChildAt(0);
		assertEquals(6, pages.getChildCount());
		// 3.1 seconds of looper time move the carousel, which has one page per offer, from page 0
		// to 1.
		shadowOf(Looper.getMainLooper()).idleFor(3100, TimeUnit.MILLISECONDS);
		assertEquals(1, pages.getDisplayedChild());
		pages.getCurrentView().performClick();
		assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("http://api.vendor.example/click/2"));
	}

	@Test
	public void adTabLoadsTheAdPageAsABanner() throws Exception {
		final YBrandtTestActivity ad = Robolectric.buildActivity(YBrandtTestActivity.class).setup().get();
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(ad.webView).getLastLoadedUrl() != null;
			}
		});
		assertEquals("http://api.vendor.example/ad/page?app_id=100314", shadowOf(ad.webView).getLastLoadedUrl());
		// Robolectric's web view runs no client callbacks itself, so the test reports the finish,
		// which makes the activity size its window as a 640-pixel banner.
		shadowOf(ad.webView).getWebViewClient().onPageFinished(ad.webView, shadowOf(ad.webView).getLastLoadedUrl());
		assertEquals(640, ad.getWindow().getAttributes().width);
		assertFalse(ad.compact);
	}

	@Test
	public void storedCategoryAndSurpriseIconsOpenTheirPages() throws Exception {
		// A category icon with id 20 and a surprise icon are stored, each followed by a count
		// update, before a fresh service is started to read them.
		com.calmenia.database.IconDatabase db = com.calmenia.database.IconDatabase.getInstance(app, InAppService.dbLock);
		db.insertIcon(0, 0, "cat_celebs", 20, "CELEBS", 0, -1);
		com.calmenia.database.IconDatabase.updateIconCount("add");
		db.insertIcon(0, 0, "red_surprise", -1, "SURPRISE1", 1, -1);
		com.calmenia.database.IconDatabase.updateIconCount("add");
		OverlayReset.all();
		service = OverlayReset.startOverlay(app);
		waitForOffers();
		service.smallIconView.performClick();
		OverlayReset.showWindows(app);
		click("CELEBS");
		// The 20 from the insert becomes id=20 in the link, beside app id 100314.
		assertEquals("http://api.vendor.example/api/app/category?id=20&app_id=100314&sub_id=-1&device_id=-1&kind=3",
				shadowOf(app).getNextStartedActivity().getDataString());
		assertFalse(service.overlayVisible);
		service.toggleOverlay();
		click("SURPRISE1");
		assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("http://api.vendor.example/click/"));
	}
}
