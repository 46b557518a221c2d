/*
 * Runs InAppBannerAdRequest against the stubbed request task, which builds the HTML ad from the
 * request itself. It checks that the banner's size and the offset passed in reach the HTML, and
 * that a zero-sized banner fails.
 */
package com.startapp.android.publish.request;

import static org.junit.Assert.*;

import com.HS314.go.launcherex.theme.blueflame.Waits;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.HtmlAd;
import com.startapp.android.publish.model.AdPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class InAppBannerAdRequestTest {
	@Test
	public void deliversHtmlForTheBannerSizeAndOffset() throws Exception {
		HtmlAd ad = new HtmlAd(320, 50);
		// The listener is handed back the same HtmlAd that the request was built with.
		assertSame(ad, request(ad));
		assertTrue(ad.getHtml().contains("width:320px;height:50px"));
		assertTrue(ad.getHtml().contains("INAPP_BANNER ad 2"));
		// A banner that no ad fits is reported as failed.
		assertEquals("failed", request(new HtmlAd(0, 0)));
	}

	/**
	 * Executes one request and waits for either listener callback, recording a failure as the
	 * string failed. The one-slot array lets the anonymous listener hand its result back to this
	 * method.
	 */
	private static Object request(HtmlAd ad) throws Exception {
		final Object[] received = new Object[1];
		new InAppBannerAdRequest(RuntimeEnvironment.getApplication(), ad, 2, new AdPreferences(),
				new AdEventListener() {
					public void onReceiveAd(Object a) {
						received[0] = a;
					}

					public void onFailedToReceiveAd(Object a) {
						received[0] = "failed";
					}
				}).execute();
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return received[0] != null;
			}
		});
		return received[0];
	}
}
