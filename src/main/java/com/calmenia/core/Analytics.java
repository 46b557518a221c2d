package com.calmenia.core;

import com.calmenia.net.MobiUtils;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

/**
 * The overlay's analytics events, sent through the tracker of AppConfig.analyticsTrackingId.
 */
public final class Analytics {
    private static long installTime;

    private static Tracker tracker() {
        return GoogleAnalytics.getInstance(AppConfig.context).getTracker(AppConfig.analyticsTrackingId);
    }

    /** Reads when the host app installed the overlay, for the life-days label. */
    public static void loadInstallTime(android.content.Context context) {
        installTime = MobiUtils.getLongPref(context, "date_installed");
    }

    /** The label is the number of days since the install. */
    public static void sendEventWithLifeDays(String category, String action) {
        // Before loadInstallTime runs, or with no stored install time, installTime is 0 and the
        // label is "0".
        long days = installTime == 0 ? 0 : MobiUtils.daysBetween(System.currentTimeMillis(), installTime);
        tracker().sendEvent(category, action, String.valueOf(days), null);
    }

    public static void sendEventWithIdSuffix(String category, String action, int appId) {
        // The id is joined onto the action, so each app gets its own action name: "open" with 12
        // gives "open12".
        tracker().sendEvent(category, action + appId, null, null);
    }

    public static void sendEventForApp(String category, String action, int appId) {
        tracker().sendEvent(category, action, String.valueOf(appId), null);
    }

    public static void sendEventWithValue(String category, String action, int appId, long value) {
        // This is like sendEventWithIdSuffix, but it also carries a numeric event value.
        tracker().sendEvent(category, action + appId, null, value);
    }
}
