/*
 * Covers first-run flows and the time before the overlay is ready. These are the EULA, shown
 * through the tutorial screen with its seven-day refusal wait, and the help tutorial. They also
 * include the widget prompt window with its timer file, and the floating icon. That icon drags,
 * opens the loading screen and gives way to the small icon once images download. Each test resets
 * shared state and serves a fresh VendorApi. windows() reads the views held by Robolectric's
 * WindowManager shadow, so tests can check which overlay windows are added or removed.
 */
package com.calmenia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.HS314.go.launcherex.theme.blueflame.Waits;
import com.calmenia.core.AppConfig;
import com.calmenia.net.ConfirmDialogView;
import com.calmenia.net.LoadingView;
import com.calmenia.net.MobiUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.StubServer;
import stubs.VendorApi;

@RunWith(RobolectricTestRunner.class)
public class OverlayFirstRunTest {
	private StubServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		OverlayReset.all();
		server = new StubServer().serve(VendorApi.HOST, new VendorApi());
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private List<View> windows() {
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		// Copied into a new list so later adds and removes do not change a result already taken.
		return new ArrayList<View>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent nextActivity() {
		return shadowOf(app).getNextStartedActivity();
	}

	private UpdateStatusActivity startTutorial(int appId) {
		// With true, start opens the tutorial screen, whose intent must carry show_mobario_eula.
		MobarioService.start(app, appId, true);
		Intent tutorial = nextActivity();
		assertTrue(tutorial.getBooleanExtra("show_mobario_eula", false));
		return Robolectric.buildActivity(UpdateStatusActivity.class, tutorial).setup().get();
	}

	@Test
	public void eulaAgreeStartsTheOverlayAndRefuseWaitsSevenDays() throws Exception {
		UpdateStatusActivity activity = startTutorial(100314);
		AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
		// Refusing finishes the screen, saves the refusal time and starts no service.
		eula.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
		assertTrue(MobiUtils.getLongPref(app, MobiUtils.LONG_EULA_REFUSED) > 0);
		assertNull(shadowOf(app).getNextStartedService());
		// Started again at once, nothing opens while the refusal is recent.
		MobarioService.start(app, 100314, true);
		assertNull(nextActivity());

		// A refusal eight days back, 8 × 86400000 = 691200000 ms, is past the seven-day wait, so
		// the EULA shows again.
		MobiUtils.saveLongPref(app, MobiUtils.LONG_EULA_REFUSED, System.currentTimeMillis() - 8 * 86400000L);
		startTutorial(100314);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Agreeing stores USER_AGREED_EULA and starts InAppService.
		assertTrue(MobiUtils.getBooleanPref(app, MobiUtils.USER_AGREED_EULA));
		assertEquals(InAppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void helpTutorialShowsFourPagesAndFinishCloses() {
		Intent help = new Intent(app, UpdateStatusActivity.class).putExtra("is_tutorial", true).putExtra("from_help", true)
				.putExtra("app_id", 100314);
		AppConfig.init(app);
		UpdateStatusActivity activity = Robolectric.buildActivity(UpdateStatusActivity.class, help).setup().get();
		ViewFlipper pages = find(activity.getWindow().getDecorView(), ViewFlipper.class);
		assertEquals(4, pages.getChildCount());
		// The first button found depth-first in the help tutorial is Skip, which closes the
		// screen.
		Button skip = find(activity.getWindow().getDecorView(), Button.class);
		assertEquals("Skip", skip.getText().toString());
		skip.performClick();
		assertTrue(activity.isFinishing());
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return (T) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void widgetPromptYesStartsTheServiceAndNoDismisses() throws Exception {
		AppConfig.init(app);
		// With the EULA agreed, this app named in mobarioPackage.txt and a timer that ran out a
		// second ago, start with false adds the widget prompt as a window.
		MobiUtils.saveBooleanPref(app, MobiUtils.USER_AGREED_EULA, true);
		MobiUtils.writeTextFile("mobarioPackage.txt", app.getPackageName());
		MobiUtils.writeTextFile("mobarioTimer.txt", String.valueOf(System.currentTimeMillis() - 1000));
		MobarioService.start(app, 500314, false);
		ConfirmDialogView prompt = MobarioService.widgetDialog;
		assertTrue(windows().contains(prompt));
		// Opened again while it shows, the prompt is not added a second time.
		MobarioService.start(app, 500314, false);
		assertSame(prompt, MobarioService.widgetDialog);
		assertEquals("Yes", prompt.noButton.getText().toString());
		// The yesButton removes the prompt and starts no service.
		prompt.yesButton.performClick();
		assertFalse(windows().contains(prompt));
		assertNull(shadowOf(app).getNextStartedService());

		OverlayReset.all();
		MobarioService.start(app, 500314, false);
		prompt = MobarioService.widgetDialog;
		// After a reset a fresh prompt shows; noButton removes it, deletes the timer file and
		// starts InAppService.
		prompt.noButton.performClick();
		assertFalse(windows().contains(prompt));
		assertFalse(new File(AppConfig.externalDataDir + "mobarioTimer.txt").exists());
		assertEquals(InAppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// A tutorial that a new process opens keeps the app id it was given, so the timer still holds.
		OverlayReset.all();
		// The timer now runs out a minute from now.
		MobiUtils.writeTextFile("mobarioTimer.txt", String.valueOf(System.currentTimeMillis() + 60000));
		Intent tutorial = new Intent(app, UpdateStatusActivity.class).putExtra("is_tutorial", true)
				.putExtra("show_mobario_eula", true).putExtra("app_id", 500314);
		Robolectric.buildActivity(UpdateStatusActivity.class, tutorial).setup();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Agreeing in that tutorial starts no service while the timer for app id 500314 has not
		// run out.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void smallMWaitsForImagesMovesAfterLongPressAndOpensTheLoadingScreen() throws Exception {
		// With the server down, images cannot download, so the service keeps the big floating icon
		// and no small icon.
		server.stop();
		AppConfig.init(app);
		Intent start = new Intent(app, InAppService.class).putExtra("app_id", 100314);
		InAppService service = Robolectric.buildService(InAppService.class, start).create().startCommand(0, 1).get();
		View m = service.floatingIcon;
		assertTrue(windows().contains(m));
		assertNull(service.smallIconView);

		// After the long press, a 40-pixel finger move shifts the window's x by 40.
		m.performLongClick();
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) m.getLayoutParams();
		int x = params.x;
		long t = SystemClock.uptimeMillis();
		m.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		m.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 140, 100, 0));
		m.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 140, 100, 0));
		assertEquals(x + 40, ((WindowManager.LayoutParams) m.getLayoutParams()).x);

		// A tap on the floating icon opens the loading screen, flagged show_loading and holding a
		// LoadingView.
		m.performClick();
		Intent loading = nextActivity();
		assertTrue(loading.getBooleanExtra("show_loading", false));
		UpdateStatusActivity screen = Robolectric.buildActivity(UpdateStatusActivity.class, loading).setup().get();
		assertNotNull(find(screen.getWindow().getDecorView(), LoadingView.class));

		server = new StubServer().serve(VendorApi.HOST, new VendorApi());
		// With the server back, downloading images replaces the floating icon's window with
		// smallIconView.
		MobarioService.downloadImages(app);
		final InAppService running = service;
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return running.smallIconView != null;
			}
		});
		assertFalse(windows().contains(m));
		assertTrue(windows().contains(service.smallIconView));
	}
}
