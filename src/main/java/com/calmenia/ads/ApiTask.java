package com.calmenia.ads;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.calmenia.InAppService;
import com.calmenia.core.AppConfig;
import com.calmenia.core.EventType;
import com.calmenia.database.IconDatabase;
import com.calmenia.net.MobiUtils;
import com.calmenia.request.UrlBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Reports to the back end. An install report is answered with the device's uid, which is kept in
 * the shared data directory for every host app; an event report that cannot be sent waits in the
 * icon database for the next statistics sync.
 */
public final class ApiTask extends AsyncTask<Void, Void, Void> {
    private final Context context;
    private final String url;

    /** An install report: code tells the other host's state, or is the device UUID. */
    public ApiTask(Context context, EventType type, String code, int appId, int uid, int subId) {
        // The application context is kept rather than the caller's, so a pending report never
        // holds on to an activity.
        this.context = context.getApplicationContext();
        // The code is encoded because it may hold any text; package names contain only characters
        // that are valid in a URL.
        this.url = UrlBuilder.API + "addinstall?type=" + type + "&code=" + Uri.encode(code) + "&app_id=" + appId
                + "&device_id=" + uid + "&sub_id=" + subId + "&package=" + context.getPackageName();
    }

    @Override
    protected Void doInBackground(Void... params) {
        String answer = RequestSender.read(url);
        if (answer == null) {
            return null;
        }
        try {
            long uid = new JSONObject(answer).optLong("uid", -1);
            // Only a uid above 1 is stored. A missing uid reads as -1 and, like 0 or 1, leaves
            // both the file and the flag untouched.
            if (uid > 1) {
                MobiUtils.writeFile(context, new File(AppConfig.externalDataDir + "mobariouid.txt"), String.valueOf(uid));
                MobiUtils.saveBooleanPref(context, "AddInstall_isStarted_PostData", true);
            }
        } catch (JSONException ignore) {
        }
        return null;
    }

    /** A new install, reported with the device UUID; retry marks a report resent on reconnect. */
    public static void sendAddInstall(Context context, String uuid, int appId, int subId, boolean retry) {
        new ApiTask(context, EventType.TYPE_ADD_INSTALL, uuid, appId, -1, subId).execute();
    }

    public static void sendEventCode(Context context, int category, int code) {
        // Here buildUrl's output is appended whole, after the other parameters.
        send(context, UrlBuilder.API + "event?category=" + category + "&code=" + code
                + UrlBuilder.buildUrl(context, 0));
    }

    public static void sendEvent2(Context context, int code, String value) {
        send(context, UrlBuilder.API + "event?code=" + code + "&value=" + Uri.encode(value)
                + UrlBuilder.buildUrl(context, 0));
    }

    /**
     * A plain thread rather than an AsyncTask, so callers may be on any thread. A failed send is
     * stored by its full URL for the next sync, under the service's shared database lock.
     */
    private static void send(final Context context, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!RequestSender.get(url)) {
                    IconDatabase.getInstance(context, InAppService.dbLock).addStatistic(url);
                }
            }
        }).start();
    }
}
