/*
 * Opens a row's link in an external viewer and logs the click. Facebook links get a page-specific
 * analytics event and code 1/9, and other links get a Twitter event and code 2/35.
 */
package com.calmenia;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calmenia.core.Analytics;
import com.calmenia.ads.ApiTask;

public final class UrlClickListener implements View.OnClickListener {
    private InAppService service;
    private boolean facebookLink;
    private String url;

    public UrlClickListener(InAppService owner, String url, boolean facebookLink) {
        this.service = owner;
        this.url = url;
        this.facebookLink = facebookLink;
    }

    public final void onClick(View v) {
        String category;
        String action;
        String label;
        int submitEvent;
        // The string "0" marks a row with no link; such taps do nothing, not even logging.
        if (!url.equals("0")) {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
            // NEW_TASK is required because the activity is started from a service context.
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(viewIntent);
            if (facebookLink) {
                // Only the news-feed page 0 and the notifications page 2 produce an analytics
                // event; page 1 and any other page still send event code 1/9.
                switch (service.facebookFlipper.getDisplayedChild()) {
                    case 0:
                        category = "Facebook";
                        action = "Click on FB Content " + "";
                        label = "NewsFeeds";
                        submitEvent = 1;
                        break;

                    case 2:
                        category = "Facebook";
                        action = "Click on FB Content " + "";
                        label = "Notifications";
                        submitEvent = 1;
                        break;
                    default:
                        category = null;
                        action = null;
                        submitEvent = 0;
                        label = null;
                }


                if (submitEvent != 0) {
                    InAppService.gaTracker.sendEvent(category, action, label, null);
                }
                ApiTask.sendEventCode(service.getApplicationContext(), 1, 9);
            } else {
                Analytics.sendEventWithLifeDays("Twitter", "Click on icon ");
                ApiTask.sendEventCode(service.getApplicationContext(), 2, 35);
            }
        }
    }
}
