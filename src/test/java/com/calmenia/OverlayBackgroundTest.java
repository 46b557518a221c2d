/*
 * Exercises the overlay service's timed background work against a stub HTTP server. Each test
 * resets shared state and serves one VendorApi on a new StubServer. It then starts the overlay,
 * advances Robolectric's main-looper clock and polls until the expected paths appear in the
 * VendorApi's request log. Stopping and restarting the server mid-test makes requests fail. The
 * same VendorApi instance is served again afterwards, so request counts keep adding up across
 * restarts.
 */
package com.calmenia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.HS314.go.launcherex.theme.blueflame.Waits;
import com.calmenia.core.AppConfig;
import com.calmenia.core.SessionState;
import com.calmenia.database.IconDatabase;
import com.calmenia.net.MobiUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.StubServer;
import stubs.VendorApi;

@RunWith(RobolectricTestRunner.class)
public class OverlayBackgroundTest {
	private StubServer server;
	/**
	 * Kept apart from the server so its request log survives when a test swaps in a new server.
	 */
	private VendorApi api;
	private Application app;
	private InAppService service;

	@Before
	public void setUp() throws Exception {
		OverlayReset.all();
		api = new VendorApi();
		server = new StubServer().serve(VendorApi.HOST, api);
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Stops whichever server is current, since several tests replace the one made in setUp.
		server.stop();
	}

	/**
	 * Counts logged requests by prefix, so "/api/app/lifetime" also matches
	 * "/api/app/lifetime?days=3"; a log of two alive pings and one lookup gives 2 for
	 * "/api/app/alive".
	 */
	private int count(String path) {
		int n = 0;
		for (String request : api.requests) {
			if (request.startsWith(path)) {
				n++;
			}
		}
		return n;
	}

	private void until(final Callable<Boolean> condition) throws Exception {
		Waits.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Each poll also moves the fake clock 100 ms, so delayed main-thread tasks such as
				// retries and chained refreshes come due while waiting; Waits.until alone runs
				// only what is already due.
				shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
				return condition.call();
			}
		});
	}

	private void requested(final String path, final int times) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				// At least, not exactly, so later repeats of the same request do not break the
				// wait.
				return count(path) >= times;
			}
		});
	}

	@Test
	public void alivePingRunsAtTheStoredTimeAndAsksWhenToCome() throws Exception {
		AppConfig.init(app);
		MobiUtils.saveLongPref(app, "ping_alive_time", System.currentTimeMillis() + 60000);
		service = OverlayReset.startOverlay(app);
		assertEquals(0, count("/api/app/alive"));
		// 61 seconds of fake time passes the stored ping time, set one minute ahead, by one
		// second.
		shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
		requested("/api/app/alive", 1);
		// App id 100314 asks for the next ping in 1 + 100314 % 12 = 7 hours.
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Six hours is a lower bound that allows for the real time spent since the ping.
				return MobiUtils.getLongPref(app, "ping_alive_time") > System.currentTimeMillis() + 6 * 3600000L;
			}
		});
		// With the server down, the ping due seven hours later fails.
		server.stop();
		shadowOf(Looper.getMainLooper()).idleFor(7, TimeUnit.HOURS);
		// A failed ping is tried again five minutes later.
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The retry shows up as pingTask posted again on the service's handler.
				return service.handler.hasCallbacks(service.pingTask);
			}
		});
		server = new StubServer().serve(VendorApi.HOST, api);
		shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.MINUTES);
		// Four minutes into the five-minute retry wait only the first ping is logged; the failed
		// one never reached the server.
		assertEquals(1, count("/api/app/alive"));
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MINUTES);
		// The fifth minute brings the retry, which reaches the restarted server.
		requested("/api/app/alive", 2);
	}

	@Test
	public void connectivityDrivesTheDailyCountryLookupAndTheRefreshChains() throws Exception {
		service = OverlayReset.startOverlay(app);
		// A plain connectivity broadcast starts the country lookup.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The looked-up code lands both in the static InAppService.emptyString and in the
				// country_code preference.
				return "US".equals(InAppService.emptyString);
			}
		});
		assertEquals("US", MobiUtils.getStringPref(app, "country_code"));
		shadowOf(Looper.getMainLooper()).idleFor(24, TimeUnit.HOURS);
		requested("/api/app/getclientcountry", 2);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The next phase starts only once the lookup task's running flag is clear.
				return !com.calmenia.ads.CountryCodeTask.running;
			}
		});

		// Sets state as if a session were sending events, so the offline broadcast has something
		// to reset.
		AppConfig.sendingEvents = true;
		AppConfig.sessionState = SessionState.IN_PROGRESS;
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SessionState.WAITING_TO_BEGIN, AppConfig.sessionState);
		int lookups = count("/api/app/getclientcountry");
		// While offline, 25 hours bring no new lookup: the daily chain does not run without a
		// connection.
		shadowOf(Looper.getMainLooper()).idleFor(25, TimeUnit.HOURS);
		assertEquals(lookups, count("/api/app/getclientcountry"));
		// Reconnecting fetches images and runs the lookup again.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		requested("/api/app/images", 1);
		requested("/api/app/getclientcountry", lookups + 1);
	}

	@Test
	public void lifetimeReportBringsTheConfigAndServiceCheckAndPackageListRun() throws Exception {
		// An install time three days back makes the lifetime report carry days=3.
		MobiUtils.saveLongPref(app, "date_installed", System.currentTimeMillis() - 3 * 86400000L);
		service = OverlayReset.startOverlay(app);
		requested("/api/app/lifetime?days=3", 1);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The report's response is kept as service.configJson, with the same day count.
				return service.configJson != null && service.configJson.optInt("days") == 3;
			}
		});
		requested("/api/app/servicecheck", 1);
		requested("/api/app/packagelist", 1);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The package list is also written to a file under AppConfig.externalDataDir.
				return new File(AppConfig.externalDataDir + "mobarioPackages.txt").exists();
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(21, TimeUnit.MINUTES);
		// 21 minutes later the service check has run again and the service has not stopped itself.
		requested("/api/app/servicecheck", 2);
		assertFalse(shadowOf(service).isStoppedBySelf());
		shadowOf(Looper.getMainLooper()).idleFor(24, TimeUnit.HOURS);
		requested("/api/app/lifetime", 2);
	}

	@Test
	public void unsentEventsWaitForTheDailyStatisticsSync() throws Exception {
		service = OverlayReset.startOverlay(app);
		// With the server down, the event from tapping the TWITTER icon cannot be sent and is kept
		// as one statistics row.
		server.stop();
		service.icons.get(OverlayIconsTest.keyOf(service, "TWITTER")).imageView.performClick();
		final IconDatabase db = IconDatabase.getInstance(app, InAppService.dbLock);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return db.countStatistics() == 1;
			}
		});
		server = new StubServer().serve(VendorApi.HOST, api);
		// Once the server is back, the daily sync a day later sends the stored event and deletes
		// its row.
		shadowOf(Looper.getMainLooper()).idleFor(24, TimeUnit.HOURS);
		requested("/api/app/event?category=2&code=29", 1);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return db.countStatistics() == 0;
			}
		});
	}

	@Test
	public void demographicsComeFromTheProfileAndTheInstalledApps() throws Exception {
		AppConfig.init(app);
		MobiUtils.saveStringPref(app, "USER_FB_GENDER", "female");
		MobiUtils.saveStringPref(app, "USER_FB_BIRTHDAY", "01/15/1990");
		MobiUtils.saveStringPref(app, "USER_STATUS", "single");
		PackageInfo dating = new PackageInfo();
		dating.packageName = "com.example.datingapp";
		dating.applicationInfo = new ApplicationInfo();
		dating.applicationInfo.packageName = dating.packageName;
		// Installs a package named com.example.datingapp; together with the status "single" it
		// yields the interests string checked below.
		shadowOf(app.getPackageManager()).installPackage(dating);
		service = OverlayReset.startOverlay(app);
		assertEquals("female", UserDemographics.getGender(app));
		Calendar today = Calendar.getInstance();
		int age = today.get(Calendar.YEAR) - 1990;
		// Before the 15th of January the birthday has not come yet this year, so the plain year
		// difference is one too high.
		if (today.get(Calendar.MONTH) == Calendar.JANUARY && today.get(Calendar.DAY_OF_MONTH) < 15) {
			age--;
		}
		assertEquals(age, UserDemographics.getAge(app));
		assertEquals("dating,single", UserDemographics.getInterests(app));
	}
}
