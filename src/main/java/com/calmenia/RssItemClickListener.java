/*
 * Opens an RSS item's link in whatever activity the system picks for a view intent, then reports
 * the click with the channel name and id. Nothing happens when the URL is null or its path is
 * exactly "0".
 */
package com.calmenia;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calmenia.ads.ApiTask;

import java.net.URL;

public final class RssItemClickListener implements View.OnClickListener {
    private int channelId;
    private String channelName;
    private InAppService service;
    private URL url;

    public RssItemClickListener(InAppService service, URL url, String channelName, int channelId) {
        this.service = service;
        this.url = url;
        this.channelName = channelName;
        this.channelId = channelId;
    }

    @Override
    public final void onClick(View view) {
        // Only the path is compared, so a URL whose path is "/0" still opens; only the exact
        // string "0" is skipped.
        if (url != null && !(url.getPath().equals("0"))) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
            // setFlags replaces any existing flags; NEW_TASK lets the activity start from the
            // service context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(intent);
            InAppService.gaTracker.sendEvent("RSS",
                    "Clicked content of channel : " + channelName,
                    "Clicked content of channel : " + channelName,
                    null);
            ApiTask.sendEvent2(service.getApplicationContext(), 28, String.valueOf(channelId));
        }
    }
}
