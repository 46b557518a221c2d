/*
 * Drives the caller-id feature end to end under Robolectric: phone-state and outgoing-call
 * broadcasts go in, and the tests check what the app shows (overlay windows, the post-call page,
 * started activities and notifications) and which request paths reach the stub API server. Each
 * test replays calls through state(), which broadcasts and then runs the main looper, and reads
 * results through window(), texts() and nextStarted(). idleFor() moves Robolectric's clock so that
 * timers fire without real waiting. setUp resets static state and starts a fresh server for each
 * test, and tearDown stops it.
 */
package com.daldevik.adrock.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.HS314.go.launcherex.theme.blueflame.Waits;
import com.daldevik.adrock.AdRock;
import com.daldevik.resolve.Analytics;
import com.daldevik.resolve.AppRegistry;
import com.daldevik.resolve.CallReceiver;
import com.daldevik.resolve.PhoneResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.AdRockApi;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CallerIdTest {
	/**
	 * The three numbers get different results in these tests; for instance, at call end PIZZA gets
	 * the in-app page, DENTIST a browser page and CAR_WASH an ad notification.
	 */
	static final String PIZZA = "15551230001", DENTIST = "15551230002", CAR_WASH = "15551230003";

	private StubServer server;
	/**
	 * Records the request paths the app sends; tests read them through api.requests.
	 */
	private AdRockApi api;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Static state of these classes is reset so that one test's leftovers are not seen by the
		// next; each class is passed to Waits.clearStatic with the field name instance.
		for (Class<?> type : new Class<?>[] {AdRock.class, AppRegistry.class, Analytics.class,
				PhoneResolver.class, CallerIdOverlay.class, PostCallDialogManager.class}) {
			Waits.clearStatic(type, "instance");
		}
		// LandingPage keeps its preloaded view in this static field, and the tests expect it to be
		// set only after an ad tap.
		LandingPage.landingView = null;
		// CallReceiver's static ringing flag is cleared through reflection, so no test starts as
		// if a call were already ringing.
		Field ringing = CallReceiver.class.getDeclaredField("ringing");
		ringing.setAccessible(true);
		ringing.setBoolean(null, false);
		api = new AdRockApi();
		server = new StubServer().serve(AdRockApi.HOST, api);
		app = RuntimeEnvironment.getApplication();
		// Registration and EULA acceptance are both set so that calls produce overlays; the
		// opt-out test turns each one off in turn.
		AppRegistry.getInstance(app).setRegistered(true);
		AppRegistry.getInstance(app).setEulaAccepted(true);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Idling the main looper after the broadcast runs the receiver, and whatever it posts, before
	 * the caller continues. number may be null, as it is for OFFHOOK and IDLE.
	 */
	private void state(String state, String number) {
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits for the overlay because it appears only after the number has been resolved through the
	 * stub server; returns the attached CallerIdLayout.
	 */
	private CallerIdLayout ring(String number) throws Exception {
		state(TelephonyManager.EXTRA_STATE_RINGING, number);
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return window(CallerIdLayout.class) != null;
			}
		});
		return window(CallerIdLayout.class);
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T window(Class<T> type) {
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (type.isInstance(view)) {
				return (T) view;
			}
		}
		return null;
	}

	/**
	 * Collects, depth first, the non-empty text of every visible TextView into into and returns
	 * that list; a view that is not VISIBLE hides its whole subtree.
	 */
	private static List<String> texts(View view, List<String> into) {
		if (view.getVisibility() != View.VISIBLE) {
			return into;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			into.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), into);
			}
		}
		return into;
	}

	/**
	 * Advances the main looper's clock and runs the tasks that fall due, so overlay and page
	 * timers fire.
	 */
	private static void idleFor(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
	}

	/**
	 * Pops the next activity start that Robolectric recorded, or returns null when none is left,
	 * which lets a test prove that nothing was started.
	 */
	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void knownCallerShowsOverlayClosedByButtonOrByItsTime() throws Exception {
		CallerIdLayout overlay = ring(PIZZA);
		List<String> shown = texts(overlay, new ArrayList<String>());
		assertTrue(shown.toString(), shown.contains("Blue Flame Pizza"));
		assertTrue(shown.contains(PIZZA));
		assertTrue(shown.contains("Offer from Blue Flame Pizza"));
		assertTrue(shown.contains("Caller ID for calls to businesses"));
		// The close button removes the overlay window at once.
		overlay.getBtnClose().performClick();
		assertNull(window(CallerIdLayout.class));

		state(TelephonyManager.EXTRA_STATE_IDLE, null);
		ring(CAR_WASH);
		// Left alone, the overlay closes itself between four and six seconds after it appears: it
		// is still shown after 4 seconds and gone after 6 in all.
		idleFor(4);
		assertNotNull(window(CallerIdLayout.class));
		idleFor(2);
		assertNull(window(CallerIdLayout.class));

		state(TelephonyManager.EXTRA_STATE_IDLE, null);
		// An outgoing call shows the same overlay for the dialed number.
		app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, DENTIST));
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return window(CallerIdLayout.class) != null;
			}
		});
		assertTrue(texts(window(CallerIdLayout.class), new ArrayList<String>()).contains("City Dental Care"));
	}

	@Test
	public void unknownNumberUnregisteredOrOptedOutDeviceGetsNoOverlay() throws Exception {
		// For a number the stub API does not know, the test waits until the resolve request
		// reaches the server, then gives the reply a second to be handled.
		state(TelephonyManager.EXTRA_STATE_RINGING, "15550000000");
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return api.requests.contains("/v1/phone/resolve");
			}
		});
		idleFor(1);
		assertNull(window(CallerIdLayout.class));
		state(TelephonyManager.EXTRA_STATE_IDLE, null);
		// Notification id 2 is the missed-call notification, as the missed-call test shows; an
		// unknown caller gets none.
		assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2));

		api.requests.clear();
		// With the EULA declined, and then with the device unregistered, ringing a known number
		// sends no request at all.
		AppRegistry.getInstance(app).setEulaAccepted(false);
		state(TelephonyManager.EXTRA_STATE_RINGING, PIZZA);
		AppRegistry.getInstance(app).setEulaAccepted(true);
		AppRegistry.getInstance(app).setRegistered(false);
		state(TelephonyManager.EXTRA_STATE_RINGING, PIZZA);
		// Real time lets any background request reach the server, and a second of looper time
		// follows, before the test checks that nothing was sent.
		Thread.sleep(300);
		idleFor(1);
		assertTrue(api.requests.isEmpty());
		assertNull(window(CallerIdLayout.class));
	}

	@Test
	public void callEndShowsPostCallPagePausedByTouchAndClosedByTimerOrPage() throws Exception {
		ring(PIZZA);
		// After answering and hanging up, the overlay is gone and the in-app post-call page is
		// added as a window.
		state(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		state(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertNull(window(CallerIdLayout.class));
		PostCallWebView page = window(PostCallWebView.class);
		WebView web = (WebView) page.getChildAt(0);
		assertEquals(AdRockApi.PAGES + "post_call?phone=" + PIZZA, shadowOf(web).getLastLoadedUrl());
		assertTrue(texts(page, new ArrayList<String>()).contains("ads via Blue Flame GO Launcher Theme"));

		// A touch pauses the page's countdown: twenty seconds later the page is still open.
		web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		idleFor(20);
		assertNotNull(window(PostCallWebView.class));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "adrock://continue_timer");
		idleFor(10);
		// The page counts from 15: ten seconds after resuming it reads 05, and it closes within
		// six more.
		assertTrue(texts(page, new ArrayList<String>()).toString(), texts(page, new ArrayList<String>()).contains("05"));
		idleFor(6);
		assertNull(window(PostCallWebView.class));

		ring(PIZZA);
		state(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		state(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertNotNull(window(PostCallWebView.class));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "adrock://close");
		assertNull(window(PostCallWebView.class));

		// The page of a later call keeps its own full time: the earlier page's timer closes nothing.
		ring(PIZZA);
		state(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		state(TelephonyManager.EXTRA_STATE_IDLE, null);
		// The second page appears ten seconds after the first. Once its event request is seen,
		// eight more seconds pass, which is past the first page's 15-second mark (10 + 8 = 18) but
		// short of the second's (10 + 15 = 25), so no further event request may follow.
		idleFor(10);
		ring(PIZZA);
		state(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		state(TelephonyManager.EXTRA_STATE_IDLE, null);
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return api.requests.contains("/v1/events");
			}
		});
		api.requests.clear();
		idleFor(8);
		Thread.sleep(300);
		assertFalse(api.requests.contains("/v1/events"));
	}

	@Test
	public void callEndOpensBrowserPageOrPostsAdNotifications() throws Exception {
		// DENTIST's call end opens the post-call page in the browser as a VIEW intent instead of
		// adding an overlay window.
		ring(DENTIST);
		state(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		state(TelephonyManager.EXTRA_STATE_IDLE, null);
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(AdRockApi.PAGES + "post_call?phone=" + DENTIST, browser.getDataString());
		assertNull(window(PostCallWebView.class));

		// CAR_WASH's call end posts ad notification id 1, whose intent opens LandingPage at the
		// landing URL tagged source=notification.
		ring(CAR_WASH);
		state(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		state(TelephonyManager.EXTRA_STATE_IDLE, null);
		Notification ad = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("Offer from Harbor Car Wash", shadowOf(ad).getContentTitle().toString());
		assertEquals("ads via Blue Flame GO Launcher Theme", shadowOf(ad).getContentText().toString());
		Intent open = shadowOf(ad.contentIntent).getSavedIntent();
		assertEquals(LandingPage.class.getName(), open.getComponent().getClassName());
		assertEquals(AdRockApi.PAGES + "landing?phone=" + CAR_WASH + "&source=notification", open.getDataString());
	}

	@Test
	public void tappedFooterOrAdRunsItsFollowUpAtCallEnd() throws Exception {
		String appPage = AdRockApi.PAGES + "app?package=com.HS314.go.launcherex.theme.blueflame&key=blueflame&v=1";
		// Tapping either footer item closes the overlay but starts nothing during the call; the
		// app page opens only once the call has gone idle.
		for (String tag : new String[] {"app_attr", "daldevik_attr"}) {
			CallerIdLayout overlay = ring(CAR_WASH);
			overlay.getAdsFooter().findViewWithTag(tag).performClick();
			assertNull(window(CallerIdLayout.class));
			assertNull(nextStarted());
			state(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
			state(TelephonyManager.EXTRA_STATE_IDLE, null);
			assertEquals(appPage, nextStarted().getDataString());
		}

		// Tapping the ad preloads LandingPage's static view during the call, and the activity
		// itself is started at call end.
		ring(CAR_WASH).getAdLayoutView().performClick();
		assertNotNull(LandingPage.landingView);
		state(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		state(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertEquals(LandingPage.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void missedCallNotificationOpensDialerOrInfoPage() throws Exception {
		// Ringing and then going idle without OFFHOOK is a missed call, which posts notification
		// id 2; for PIZZA, that notification dials back.
		ring(PIZZA);
		state(TelephonyManager.EXTRA_STATE_IDLE, null);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification missed = shadowOf(nm).getNotification(2);
		assertEquals("Blue Flame Pizza", shadowOf(missed).getContentTitle().toString());
		assertEquals(PIZZA + " - caller id via Blue Flame GO Launcher Theme", shadowOf(missed).getContentText().toString());
		Intent dial = shadowOf(missed.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + PIZZA, dial.getDataString());

		// For DENTIST the notification opens an info page instead; e164 carries the number with a
		// leading plus, URL-encoded as %2B.
		ring(DENTIST);
		state(TelephonyManager.EXTRA_STATE_IDLE, null);
		Intent info = shadowOf(shadowOf(nm).getNotification(2).contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, info.getAction());
		assertEquals(AdRockApi.PAGES + "missed_call?phone=" + DENTIST + "&e164=%2B" + DENTIST, info.getDataString());
	}

	@Test
	public void landingPageOpensHeldLinkWhenShown() throws Exception {
		// The ad tap preloads the landing page with source=callerid. Neither link caught by its
		// WebViewClient starts an activity during the call: at call end, the only start recorded
		// is LandingPage's.
		ring(CAR_WASH).getAdLayoutView().performClick();
		WebView preloaded = LandingPage.landingView.mWebView;
		assertEquals(AdRockApi.PAGES + "landing?phone=" + CAR_WASH + "&source=callerid", shadowOf(preloaded).getLastLoadedUrl());
		shadowOf(preloaded).getWebViewClient().shouldOverrideUrlLoading(preloaded, "market://details?id=com.example.offer");
		shadowOf(preloaded).getWebViewClient().shouldOverrideUrlLoading(preloaded, "tel:" + CAR_WASH);
		state(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		state(TelephonyManager.EXTRA_STATE_IDLE, null);
		Intent show = nextStarted();
		assertNull(nextStarted());
		// Showing the page opens the caught tel link as a dial intent and finishes the page.
		LandingPage page = Robolectric.buildActivity(LandingPage.class, show).setup().get();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + CAR_WASH, dial.getDataString());
		assertTrue(page.isFinishing());
	}

	@Test
	public void landingPageShowsHeaderCountdownAndOptions() throws Exception {
		ring(CAR_WASH);
		state(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		state(TelephonyManager.EXTRA_STATE_IDLE, null);
		Notification ad = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		// Built from the notification's intent, the page loads the landing URL and shows the
		// header; its countdown reads 07 two seconds in, so it starts from 9.
		LandingPage page = Robolectric.buildActivity(LandingPage.class, shadowOf(ad.contentIntent).getSavedIntent()).setup().get();
		AdBannerView view = LandingPage.landingView;
		assertEquals(AdRockApi.PAGES + "landing?phone=" + CAR_WASH + "&source=notification", shadowOf(view.mWebView).getLastLoadedUrl());
		idleFor(2);
		assertTrue(texts(view, new ArrayList<String>()).containsAll(java.util.Arrays.asList("ads via Blue Flame GO Launcher Theme", "07")));

		// showOptions carries its JSON in the URL-encoded data parameter; a two-entry list fills
		// the options box with two rows.
		String options = "{\"list\":[{\"title\":\"Call us\"},{\"title\":\"Get the app\"}]}";
		shadowOf(view.mWebView).getWebViewClient().shouldOverrideUrlLoading(view.mWebView,
				"adrock://showOptions?data=" + java.net.URLEncoder.encode(options, "UTF-8"));
		assertEquals(View.VISIBLE, view.mBoxList.getVisibility());
		assertEquals(2, view.mList.getAdapter().getCount());

		// As on the post-call page, a touch pauses the countdown and continue_timer resumes it;
		// the page then finishes and starts the home screen.
		view.mWebView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		idleFor(20);
		assertFalse(page.isFinishing());
		shadowOf(view.mWebView).getWebViewClient().shouldOverrideUrlLoading(view.mWebView, "adrock://continue_timer");
		// Seven seconds were left at the pause, so 11 seconds of idling covers the rest.
		idleFor(11);
		assertTrue(page.isFinishing());
		assertEquals(Intent.CATEGORY_HOME, shadowOf(page).getNextStartedActivity().getCategories().iterator().next());
	}
}
