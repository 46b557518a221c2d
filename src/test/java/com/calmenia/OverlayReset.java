/*
 * Returns the app's statics to a fresh state between tests and starts the overlay service ready to
 * show its grid. all() closes any open icon database, then sets every field listed in FIELDS
 * through reflection; startOverlay copies the images in, marks them downloaded and starts the
 * service; showWindows marks the views of added windows visible.
 */
package com.calmenia;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Test helper: the overlay keeps its state in statics, which a new test must start without. */
public class OverlayReset {
	/**
	 * Each row names a class, then the static fields to clear; the classes and fields must exist
	 * or all() fails.
	 */
	static final String[][] FIELDS = {
			{"com.calmenia.MobarioService", "toggled", "serviceStarting", "appContext", "packageFile", "uidFile",
					"activeAppFile", "subIdFile", "uuid", "installedPackage", "serviceStarted", "otherAppUninstalled",
					"secondaryInstall", "tracker", "widgetDialog", "appId", "subId"},
			{"com.calmenia.InAppService", "instance", "started", "gaTracker", "offerWallItems"},
			{"com.calmenia.UpdateStatusActivity", "currentInstance", "isActive"},
			{"com.calmenia.database.IconDatabase", "instance"},
			{"com.calmenia.FB.FacebookManager", "instance", "facebook"},
			{"com.calmenia.Twitter.TwitterManager", "instance"},
			{"com.calmenia.core.SessionMonitor", "instance"},
			{"com.calmenia.core.AppConfig", "sendingEvents"},
			{"com.calmenia.state.AppState", "active", "suppressed"},
			{"com.google.analytics.tracking.android.GoogleAnalytics", "instance"}};

	/** A running overlay whose images are already in, so it builds at once. */
	public static InAppService startOverlay(android.app.Application app) throws Exception {
		com.calmenia.core.AppConfig.init(app);
		// Images come from a directory relative to the working directory and replace any copies
		// already in filesDir.
		java.io.File images = new java.io.File("stubs/server/images");
		for (java.io.File image : images.listFiles()) {
			java.nio.file.Files.copy(image.toPath(), new java.io.File(com.calmenia.core.AppConfig.filesDir, image.getName()).toPath(),
					java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		// The flag tells the service its images are in.
		com.calmenia.net.MobiUtils.saveBooleanPref(app, com.calmenia.net.MobiUtils.IMAGES_DOWNLOADED, true);
		android.content.Intent start = new android.content.Intent(app, InAppService.class).putExtra("app_id", 100314);
		// On a device the start command comes before the tasks the service posts while it is created.
		InAppService.appId = 100314;
		InAppService service = org.robolectric.Robolectric.buildService(InAppService.class, start).create().startCommand(0, 1).get();
		// Idling runs the tasks the service posted while starting.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		return service;
	}

	/** Robolectric keeps added windows hidden; the window server would show them. */
	public static void showWindows(android.content.Context context) {
		// 100 ms of looper time pass first, so windows the service posts are added before they are
		// marked.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		android.view.WindowManager wm = (android.view.WindowManager) context.getSystemService(android.content.Context.WINDOW_SERVICE);
		for (android.view.View view : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
			try {
				// Each added view's attach info gets VISIBLE as its window visibility, by
				// reflection on framework fields.
				java.lang.reflect.Field attach = android.view.View.class.getDeclaredField("mAttachInfo");
				attach.setAccessible(true);
				Object info = attach.get(view);
				java.lang.reflect.Field visibility = info.getClass().getDeclaredField("mWindowVisibility");
				visibility.setAccessible(true);
				visibility.setInt(info, android.view.View.VISIBLE);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void all() throws Exception {
		Field db = com.calmenia.database.IconDatabase.class.getDeclaredField("instance");
		db.setAccessible(true);
		// The database is closed before its instance field is cleared below, so the next
		// getInstance opens a new one.
		if (db.get(null) != null) {
			((com.calmenia.database.IconDatabase) db.get(null)).close();
		}
		for (String[] spec : FIELDS) {
			Class<?> type = Class.forName(spec[0]);
			for (int i = 1; i < spec.length; i++) {
				Field f = type.getDeclaredField(spec[i]);
				f.setAccessible(true);
				// Booleans become false, ints 0 and anything else null; offerWallItems gets an
				// empty list so callers can size and clear it.
				Object value = f.getType() == boolean.class ? Boolean.FALSE : f.getType() == int.class ? (Object) 0 : null;
				if (f.getName().equals("offerWallItems")) {
					value = new java.util.ArrayList<Object>();
				}
				f.set(null, value);
			}
		}
		// The session state and ready flags are not in FIELDS and are reset by hand.
		com.calmenia.core.AppConfig.sessionState = com.calmenia.core.SessionState.WAITING_TO_BEGIN;
		for (int i = 0; i < MobarioService.readyFlags.length; i++) {
			MobarioService.readyFlags[i] = false;
		}
	}
}
