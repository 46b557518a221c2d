/*
 * Drives the overlay's content panels against stub servers for feed sites and the Twitter API. It
 * covers channel icons that load articles, the FACEBOOK panel with sign-in, notifications and
 * posting, and the TWITTER timeline and posts. The serve() override adds both hosts, and ready()
 * waits for the SessionMonitor singleton. Tests click icons by name and wait on flipper children.
 * They lay out the drawer to check that rows are really drawn, and read the next started activity
 * to see which link or screen a tap opens. Some run the fill tasks directly to check that rows
 * follow the size of the data lists.
 */
package com.calmenia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.HS314.go.launcherex.theme.blueflame.Waits;
import com.calmenia.FB.FbLogin;
import com.calmenia.core.SessionMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.FeedSites;
import stubs.StubServer;
import stubs.TwitterApi;

@RunWith(RobolectricTestRunner.class)
public class OverlayFeedsTest extends OverlayTestBase {
	@Override
	protected StubServer serve(StubServer server) {
		// Both stubs are added to the server passed in, and that same server is returned.
		return server.serve(FeedSites.HOST, new FeedSites()).serve(TwitterApi.HOST, new TwitterApi());
	}

	@Override
	protected void ready() throws Exception {
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				// Tests set flags such as SessionMonitor.getInstance().connected, so the monitor
				// must exist before they run.
				return SessionMonitor.getInstance() != null;
			}
		});
	}

	@Test
	public void channelIconLoadsItsFeedThroughTheLoadingScreenAndOpensArticles() throws Exception {
		click("SPORTS");
		// Right after the click the flipper shows child 0, the loading screen, before the feed
		// arrives.
		assertEquals(0, service.mainFlipper.getDisplayedChild());
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Child 2 is the channel's article list, shown once the feed has loaded.
				return service.mainFlipper.getDisplayedChild() == 2;
			}
		});
		assertEquals("100%", service.progressText.getText().toString());
		// Slot titles read as article title, a slash, then the channel name.
		assertEquals("Home team wins the derby / Sports", service.iconSlots[0].title.getText().toString());
		assertEquals("Cycling tour enters the mountains / Sports", service.iconSlots[4].title.getText().toString());
		// Heights and drawn state mean something only after layout, so the drawer is laid out
		// first.
		layOut(service.drawerLayout);
		assertTrue(service.iconSlots[0].title.getHeight() > 0);
		assertTrue(drawn(service.iconSlots[0].image) && drawn(service.iconSlots[0].buttonView));
		service.iconSlots[1].title.performClick();
		// The second slot opens its own story's link, not the first one's.
		assertEquals("http://feeds.news.example/sports/story2.html", shadowOf(app).getNextStartedActivity().getDataString());

		// After closing, a second click on the same channel goes straight to the loaded list with
		// the panel open, with no loading screen.
		service.getSlotHolder().close();
		click("SPORTS");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, service.mainFlipper.getDisplayedChild());
		assertTrue(service.isPanelOpen());
	}

	@Test
	public void channelWithoutNetworkSaysSo() throws Exception {
		// Marks the session offline so the channel click shows the red error text instead of
		// loading.
		SessionMonitor.getInstance().connected = false;
		click("TECH");
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals("No Network Connectivity...", service.progressText.getText().toString());
		assertEquals(Color.RED, service.progressText.getCurrentTextColor());
	}

	@Test
	public void facebookSignsInFillsItsTabsAndPostsThroughTheService() throws Exception {
		click("FACEBOOK");
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(FbLogin.class.getName(), login.getComponent().getClassName());
		FbLogin screen = Robolectric.buildActivity(FbLogin.class, login).setup().get();
		// A second account publishes a notification first, so the sync after sign-in has one row
		// to show.
		mb.facebook.android.Facebook other = new mb.facebook.android.Facebook("friend");
		other.setAccessToken("token-friend");
		java.util.Map<String, String> note = new java.util.HashMap<String, String>();
		note.put("text", "Ann liked your photo");
		note.put("link", "http://facebook.example/photo/1");
		other.publish("me/notifications", note);
		((EditText) OverlayFirstRunTest.find(screen.getWindow().getDecorView(), EditText.class)).setText("ann@example.com");
		// Fills the first text field on the login screen and presses its first button.
		OverlayFirstRunTest.find(screen.getWindow().getDecorView(), android.widget.Button.class).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return service.fNotificationsFlipper.getChildCount() == 1;
			}
		});
		// The overlay is toggled before clicking FACEBOOK again; the signed-in panel is child 1 of
		// mainFlipper.
		service.toggleOverlay();
		click("FACEBOOK");
		assertEquals(1, service.mainFlipper.getDisplayedChild());
		assertTrue(service.isPanelOpen());
		service.imgNotificationsTab.performClick();
		// The notifications tab is child 2 of facebookFlipper.
		assertEquals(2, service.facebookFlipper.getDisplayedChild());
		assertTrue(service.fbNotifySlots[0].message.getText().toString().contains("Ann liked your photo"));
		service.fbNotifySlots[0].message.performClick();
		assertEquals("http://facebook.example/photo/1", shadowOf(app).getNextStartedActivity().getDataString());

		service.imgStatusTab.performClick();
		layOut(service.drawerLayout);
		assertTrue(drawn(service.likeIcon) && drawn(service.imgNewsFeedTab));
		// The status prompt opens UpdateStatusActivity with activity_flag set to "facebook".
		OverlayPanelTest.withText(service.drawerLayout, "What's on your mind?").performClick();
		Intent bar = shadowOf(app).getNextStartedActivity();
		assertEquals("facebook", bar.getStringExtra("activity_flag"));
		// Makes a bindService call for InAppService hand back the running service's own binder
		// from onBind.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, InAppService.class), service.onBind(null));
		UpdateStatusActivity post = Robolectric.buildActivity(UpdateStatusActivity.class, bar).setup().get();
		post.inputField.setText("Hello from the overlay");
		// The activity manager is made to list InAppService as running before the post is sent.
		shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
				.setServices(java.util.Collections.singletonList(running()));
		post.sendButton.performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The post appears as the first news-feed row once the feed reloads.
				return service.fNewsFeedFlipper.getChildCount() == 1;
			}
		});
		assertTrue(service.fbFeedSlots[0].message.getText().toString().contains("Hello from the overlay"));
		service.imgNewsFeedTab.performClick();
		layOut(service.drawerLayout);
		assertTrue(service.fbFeedSlots[0].message.getHeight() > 0);
		assertTrue(drawn(service.fbFeedSlots[0].image) && drawn(service.fbFeedSlots[0].actionView));
		// The session stays open after sign-in: posts carry the user's name, and later syncs fill on their own.
		assertTrue(service.fbFeedSlots[0].title.getText().toString().contains("ann@example.com"));
		note.put("text", "Bob commented on your post");
		other.publish("me/notifications", note);
		// Five minutes of fake time bring the periodic sync, which adds the new notification as a
		// second row.
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.MINUTES);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return service.fNotificationsFlipper.getChildCount() == 2;
			}
		});
		// A refresh with fewer notifications, then one with more, reuses the rows already there.
		java.util.Vector<com.calmenia.FB.FbNotification> notes = com.calmenia.FB.FacebookManager.getInstance().notifications;
		com.calmenia.FB.FbNotification bob = notes.remove(0);
		// With one entry removed, the fill task runs over a shorter list; adding the entry back
		// twice makes three, and the flipper follows with three rows.
		service.fillFbNotificationsTask.run();
		notes.add(bob);
		notes.add(bob);
		service.fillFbNotificationsTask.run();
		assertEquals(3, service.fNotificationsFlipper.getChildCount());
		service.imgStatusTab.performClick();

		// The like count is read from its text, so the check holds whatever count the stub
		// returns.
		int likes = Integer.parseInt(service.likeCount.getText().toString());
		service.likeIcon.performClick();
		assertEquals(String.valueOf(likes + 1), service.likeCount.getText().toString());
	}

	/**
	 * Builds a RunningServiceInfo naming InAppService in this app, for the activity manager's
	 * service list.
	 */
	private static android.app.ActivityManager.RunningServiceInfo running() {
		android.app.ActivityManager.RunningServiceInfo info = new android.app.ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(RuntimeEnvironment.getApplication(), InAppService.class);
		return info;
	}

	@Test
	public void twitterLoadsTheTimelineAndTweetsShowInThePosts() throws Exception {
		click("TWITTER");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return service.mainFlipper.getDisplayedChild() == 4 && service.isPanelOpen();
			}
		});
		// The stub timeline holds two tweets, one row each.
		assertEquals(2, service.newsfeedFlipper.getChildCount());
		assertTrue(service.twitterFeedSlots[0].message.getText().toString().contains("Traffic is light"));
		// Only checks that a time was shown, since its text depends on the clock.
		assertTrue(service.twitterFeedSlots[0].timeText.getText().toString().length() > 0);
		layOut(service.drawerLayout);
		assertTrue(drawn(service.imgTwitterTimelineTab) && drawn(service.imgTwitterPostsTab));
		assertTrue(service.twitterFeedSlots[0].message.getHeight() > 0);
		assertTrue(drawn(service.twitterFeedSlots[0].image) && drawn(service.twitterFeedSlots[0].actionView));
		// The sender's own picture (48 px), not the panel's icon (96 px).
		assertEquals(48, ((BitmapDrawable) service.twitterFeedSlots[0].image.getDrawable()).getBitmap().getWidth());
		service.twitterFeedSlots[0].message.performClick();
		assertEquals("http://t.example/traffic", shadowOf(app).getNextStartedActivity().getDataString());
		// A refresh with fewer tweets, then one with more, reuses the rows already there.
		java.util.Map<Long, com.calmenia.Twitter.Tweet> timeline = com.calmenia.Twitter.TwitterManager.getInstance().timeline;
		// The timeline map is keyed by Long; the first key is put back both as itself and negated,
		// which gives three distinct keys unless the key is 0.
		Long first = timeline.keySet().iterator().next();
		com.calmenia.Twitter.Tweet traffic = timeline.remove(first);
		service.fillTwitterFeedsTask.run();
		timeline.put(first, traffic);
		timeline.put(-first, traffic);
		service.fillTwitterFeedsTask.run();
		assertEquals(3, service.newsfeedFlipper.getChildCount());

		service.imgTwitterStatusTab.performClick();
		OverlayPanelTest.withText(service.drawerLayout, "What's happening?").performClick();
		Intent bar = shadowOf(app).getNextStartedActivity();
		// Each tweet() call builds a new post screen from the same intent, as if the bar were
		// opened again.
		tweet(bar, "Tweeting from Floatly");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return service.messagesFlipper.getChildCount() == 1;
			}
		});
		// The newest post sits in slot 0.
		assertTrue(service.twitterPostSlots[0].message.getText().toString().contains("Tweeting from Floatly"));
		// An empty tweet is refused and, like any failed post, reloads nothing; the next one shows.
		tweet(bar, "");
		tweet(bar, "Second tweet");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return service.messagesFlipper.getChildCount() == 2;
			}
		});
		// Again the newest post is in slot 0, with the empty one refused.
		assertTrue(service.twitterPostSlots[0].message.getText().toString().contains("Second tweet"));
		// The user has no picture, so the post shows the panel's icon.
		assertEquals(96, ((BitmapDrawable) service.twitterPostSlots[0].image.getDrawable()).getBitmap().getWidth());
	}

	/**
	 * Opens a post screen from the given intent, types the text and presses send.
	 */
	private static void tweet(Intent bar, String text) {
		UpdateStatusActivity tweet = Robolectric.buildActivity(UpdateStatusActivity.class, bar).setup().get();
		tweet.inputField.setText(text);
		tweet.sendButton.performClick();
	}

	@Test
	public void reconnectingStartsThePeriodicTwitterRefresh() throws Exception {
		// Starts offline so that the broadcast below is a change to connected.
		SessionMonitor.getInstance().connected = false;
		// A connected Wi-Fi NetworkInfo on the broadcast marks the session connected and sets
		// twitterReady.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return service.twitterReady;
			}
		});
		assertTrue(SessionMonitor.getInstance().connected);
	}
}
