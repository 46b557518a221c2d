package com.calmenia.core;

import android.content.Context;
import android.os.Environment;

import com.calmenia.net.MobiUtils;


/**
 * Process-wide settings of the overlay: where its files live, its colours and names, and the
 * state of the image download. init keeps the application context for the helpers that take none.
 */
public final class AppConfig {
    public static Context context;
    /** Shared by every host app on the device, so it lies on external storage. Ends in a separator. */
    public static String externalDataDir;
    /** This app's own files. Ends in a separator. */
    public static String filesDir;
    /** Set while the image download is pending. */
    public static boolean sendingEvents;
    public static SessionState sessionState = SessionState.WAITING_TO_BEGIN;
    public static String analyticsTrackingId = "UA-MOBARIO-1";
    public static String facebookAppId = "mobario-facebook-app";
    public static String primaryColorHex = "#3B5998";
    public static String secondaryColorHex = "#61D2E2";
    public static String accentColorHex = "#F7941D";
    public static String themeColor = "#1E5AD6";
    public static String appName = "Floatly";
    public static String companyName = "Acme";
    /**
     * Milliseconds in one minute: 60 × 1000.
     */
    public static long millisPerMinute = 60000L;
    public static boolean sendingStatistics;
    public static boolean useStoreBilling;
    public static boolean useAnalytics;
    public static boolean retryEnabled;
    public static boolean showNotifications;
    public static boolean syncEnabled;
    public static boolean autoUpdate;
    public static boolean useDebugLog;
    public static boolean useTestServer;
    public static boolean useSandbox;

    /**
     * Must run before any helper reads context, externalDataDir or filesDir, which are null until
     * then.
     */
    public static void init(Context ctx) {
        // The application context is kept rather than ctx, so this static field never holds an
        // activity alive.
        context = ctx.getApplicationContext();
        // Every host app builds the same path, which is how they share the directory.
        externalDataDir = Environment.getExternalStorageDirectory().getPath() + "/.mobario/";
        filesDir = context.getFilesDir().getPath() + "/";
        // Images downloaded by an earlier run count as a finished download.
        if (MobiUtils.getBooleanPref(context, MobiUtils.IMAGES_DOWNLOADED)) {
            // Otherwise sessionState keeps WAITING_TO_BEGIN.
            sessionState = SessionState.Ended;
        }
    }
}
