package com.calmenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.HS314.go.launcherex.theme.blueflame.Waits;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.StubServer;
import stubs.VendorApi;

/** Test helper: a running overlay, its grid open, with the back-end stand-in behind it. */
public abstract class OverlayTestBase {
	protected StubServer server;
	protected VendorApi api;
	protected Application app;
	protected InAppService service;

	@Before
	public void setUp() throws Exception {
		OverlayReset.all();
		api = new VendorApi();
		server = serve(new StubServer().serve(VendorApi.HOST, api));
		app = RuntimeEnvironment.getApplication();
		service = OverlayReset.startOverlay(app);
		ready();
		service.smallIconView.performClick();
		OverlayReset.showWindows(app);
	}

	/** The other stand-ins a test needs. */
	protected StubServer serve(StubServer server) {
		return server;
	}

	/** What has to be in before the grid opens. */
	protected void ready() throws Exception {
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * True when the view has been added as a window; its visibility is not checked.
	 */
	protected boolean shown(View view) {
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(view);
	}

	/** Lays a window out as the window server does: its own width and height against the screen. */
	protected static void layOut(View window) {
		DisplayMetrics screen = window.getResources().getDisplayMetrics();
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
		// A width or height of MATCH_PARENT (-1) is measured EXACTLY to the screen and anything
		// else AT_MOST, so on a 480 px screen a wrap-content window measures to 480 px or less.
		window.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, params.width == -1 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(screen.heightPixels, params.height == -1 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
		window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
	}

	/** The view has room on screen and an image to draw in it. */
	protected static boolean drawn(ImageView view) {
		return view.getHeight() > 0 && view.getDrawable() != null && view.getDrawable().getIntrinsicHeight() > 0;
	}

	/**
	 * Idles after the tap so posted tasks run before the test checks anything.
	 */
	protected void click(String icon) {
		service.icons.get(OverlayIconsTest.keyOf(service, icon)).imageView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the condition while the service's clock runs on. */
	protected static void until(final Callable<Boolean> condition) throws Exception {
		Waits.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Each poll runs 200 ms of looper time, so service tasks due in that time run
				// between checks.
				shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
				return condition.call();
			}
		});
	}
}
