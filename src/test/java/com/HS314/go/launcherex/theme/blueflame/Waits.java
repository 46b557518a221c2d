/*
 * Polls a condition while draining the Robolectric main looper and fails after ten seconds of real
 * time; also resets static fields by reflection.
 */
package com.HS314.go.launcherex.theme.blueflame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Test helpers: wait for background work, and clear the process-wide singletons between tests. */
public class Waits {
	public static void until(Callable<Boolean> condition) throws Exception {
		// The deadline uses the real clock, not Robolectric's paused one, so worker threads get
		// actual time to finish.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first lets results that worker threads posted to the main thread run before
			// the condition reads them.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}

	public static void clearStatic(Class<?> type, String field) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		// A null receiver works only for a static field, and a primitive field rejects null with
		// IllegalArgumentException.
		f.set(null, null);
	}
}
