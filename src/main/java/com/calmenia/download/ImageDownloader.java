package com.calmenia.download;

import android.content.Context;
import android.os.Handler;

import com.calmenia.ads.RequestSender;
import com.calmenia.core.AppConfig;
import com.calmenia.core.SessionState;
import com.calmenia.request.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Downloads the overlay's images into the files directory. The back end lists them in four
 * groups; the handler is told the index of each group once all of its images are in, and -1 when
 * the download failed.
 */
public final class ImageDownloader {
    public static void download(Context context, final Handler handler) {
        // This is set on the caller's thread, before the download thread starts.
        AppConfig.sessionState = SessionState.IN_PROGRESS;
        // densityDpi as text: 480 gives "480dpi".
        final String density = context.getResources().getDisplayMetrics().densityDpi + "dpi";
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String answer = RequestSender.read(UrlBuilder.API + "images?density=" + density);
                    // A failed call parses as an empty object. Its missing "groups" then throws,
                    // and -1 is reported.
                    JSONObject list = new JSONObject(answer == null ? "{}" : answer);
                    JSONArray groups = list.getJSONArray("groups");
                    for (int i = 0; i < groups.length(); i++) {
                        JSONArray names = groups.getJSONArray(i);
                        for (int j = 0; j < names.length(); j++) {
                            File file = new File(AppConfig.filesDir + names.getString(j));
                            // Each name is appended to "base" to form the address, and is also
                            // used as the local file name.
                            if (!RequestSender.download(list.getString("base") + names.getString(j), file)) {
                                // The first failed image ends the whole download. Groups already
                                // reported stay reported.
                                handler.sendEmptyMessage(-1);
                                return;
                            }
                        }
                        // Group i is reported only after all its images are in. An empty group is
                        // reported at once.
                        handler.sendEmptyMessage(i);
                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(-1);
                }
            }
        }).start();
    }
}
