/*
 * Checks dragging icons around the overlay grid. InAppService.icons maps a cell index to its
 * IconViewHolder, so moving an icon changes its key. keyOf finds an icon's cell by name, and drag
 * simulates a long press, a move and a release. stored reads IconDatabase, which tests poll
 * because the writes finish later. The test drops icons on free cells, taken cells and ADD, and
 * checks the layout survives closing the grid and restarting the service.
 */
package com.calmenia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.HS314.go.launcherex.theme.blueflame.Waits;
import com.calmenia.database.IconDatabase;
import com.calmenia.request.UrlBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class OverlayIconsTest extends OverlayTestBase {

	/**
	 * Linear scan of the map; returns -1 when no icon has the name, which tests use to check that
	 * an icon was deleted.
	 */
	static int keyOf(InAppService service, String name) {
		for (Map.Entry<Integer, IconViewHolder> e : service.icons.entrySet()) {
			if (e.getValue().name.equals(name)) {
				return e.getKey();
			}
		}
		return -1;
	}

	/** Long-presses the icon, drags it by the distance between the two cells and lets go. */
	static void drag(InAppService service, int from, int to, Runnable whileDragging) {
		View icon = service.icons.get(from).imageView;
		icon.performLongClick();
		// The finger moves by the pixel distance between the cells: cells at x 40 and 160 give dx
		// 120, so the move ends at x 420.
		int dx = service.screenMetrics.getX(to) - service.screenMetrics.getX(from);
		int dy = service.screenMetrics.getY(to) - service.screenMetrics.getY(from);
		long t = SystemClock.uptimeMillis();
		icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
		icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300 + dx, 300 + dy, 0));
		// Runs between move and release so a caller can check state mid-drag.
		if (whileDragging != null) {
			whileDragging.run();
		}
		icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
		// Lets main-thread work posted by the drop run before callers assert.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean stored(String type, int position) {
		for (UrlBuilder icon : IconDatabase.getInstance(app, InAppService.dbLock).getIcons()) {
			if (icon.getType().equals(type) && icon.getPosition() == position) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void dragMovesToAFreeCellReturnsFromATakenOneAndDeletesOnAdd() throws Exception {
		final int world = keyOf(service, "WORLD");
		drag(service, world, 0, null);
		assertEquals("WORLD", service.icons.get(0).name);
		assertFalse(service.icons.containsKey(world));
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return stored("WORLD", 0);
			}
		});

		int tech = keyOf(service, "TECH");
		int x = service.icons.get(tech).params.x;
		drag(service, tech, keyOf(service, "FACEBOOK"), null);
		// A drop on a taken cell puts the icon back at its old key and x.
		assertEquals("TECH", service.icons.get(tech).name);
		assertEquals(x, service.icons.get(tech).params.x);

		final int fun = keyOf(service, "FUN");
		final IconViewHolder add = service.icons.get(keyOf(service, "ADD"));
		drag(service, fun, keyOf(service, "ADD"), new Runnable() {
			public void run() {
				// While held over ADD, the ADD icon shows its delete bitmap.
				assertSame(service.addIconBitmaps.deleteBitmap, ((BitmapDrawable) add.imageView.getDrawable()).getBitmap());
			}
		});
		// Dropping on ADD deletes FUN, restores ADD's normal bitmap and removes FUN's database
		// row.
		assertEquals(-1, keyOf(service, "FUN"));
		assertSame(service.addIconBitmaps.normalBitmap, ((BitmapDrawable) add.imageView.getDrawable()).getBitmap());
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return !stored("FUN", fun);
			}
		});

		// The moved icon keeps working after the grid is closed and opened: a tap opens its
		// channel, and it can be dragged again.
		service.toggleOverlay();
		service.toggleOverlay();
		OverlayReset.showWindows(app);
		click("WORLD");
		assertTrue(shown(service.drawerLayout));
		// The tap starts loading the moved icon's channel, by its id.
		assertEquals(service.icons.get(0).id.intValue(), service.loadingChannel);
		drag(service, 0, fun, null);
		assertEquals("WORLD", service.icons.get(fun).name);
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return stored("WORLD", fun);
			}
		});

		OverlayReset.all();
		InAppService restarted = OverlayReset.startOverlay(app);
		// After a restart the stored layout comes back, with WORLD in FUN's old cell and FUN gone.
		assertEquals("WORLD", restarted.icons.get(fun).name);
		assertEquals(-1, keyOf(restarted, "FUN"));

		// Without an ADD icon, a drop on a free cell moves the icon and one on a taken cell, even
		// cell 0, puts it back.
		restarted.smallIconView.performClick();
		OverlayReset.showWindows(app);
		// Removes the ADD icon both from the map and from the window manager.
		restarted.windowManager.removeView(restarted.icons.remove(keyOf(restarted, "ADD")).imageView);
		drag(restarted, keyOf(restarted, "TECH"), 0, null);
		assertEquals("TECH", restarted.icons.get(0).name);
		int sports = keyOf(restarted, "SPORTS");
		// Cell 0 is now taken by TECH, so SPORTS goes back to its own cell.
		drag(restarted, sports, 0, null);
		assertEquals("SPORTS", restarted.icons.get(sports).name);
		assertEquals("TECH", restarted.icons.get(0).name);
	}
}
