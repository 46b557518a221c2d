package com.calmenia;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Test helper: the overlay keeps its state in statics, which a new test must start without. */
public class OverlayReset {
	static final String[][] FIELDS = {
			{"com.calmenia.MobarioService", "toggled", "serviceStarting", "appContext", "packageFile", "uidFile",
					"activeAppFile", "subIdFile", "uuid", "installedPackage", "serviceStarted", "otherAppUninstalled",
					"secondaryInstall", "tracker", "widgetDialog"},
			{"com.calmenia.InAppService", "instance", "started", "gaTracker", "offerWallItems"},
			{"com.calmenia.UpdateStatusActivity", "currentInstance", "isActive"},
			{"com.calmenia.database.IconDatabase", "instance"},
			{"com.calmenia.FB.FacebookManager", "instance", "facebook"},
			{"com.calmenia.Twitter.TwitterManager", "instance"},
			{"com.calmenia.core.SessionMonitor", "instance"},
			{"com.calmenia.core.AppConfig", "sendingEvents"},
			{"com.calmenia.state.AppState", "active", "suppressed"},
			{"com.google.analytics.tracking.android.GoogleAnalytics", "instance"}};

	public static void all() throws Exception {
		for (String[] spec : FIELDS) {
			Class<?> type = Class.forName(spec[0]);
			for (int i = 1; i < spec.length; i++) {
				Field f = type.getDeclaredField(spec[i]);
				f.setAccessible(true);
				Object value = f.getType() == boolean.class ? Boolean.FALSE : null;
				if (f.getName().equals("offerWallItems")) {
					value = new java.util.ArrayList<Object>();
				}
				f.set(null, value);
			}
		}
		com.calmenia.core.AppConfig.sessionState = com.calmenia.core.SessionState.WAITING_TO_BEGIN;
		for (int i = 0; i < MobarioService.readyFlags.length; i++) {
			MobarioService.readyFlags[i] = false;
		}
	}
}
