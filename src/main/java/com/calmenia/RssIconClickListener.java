/*
 * Handles a tap on an RSS icon. It stores the icon name as the last filter, then shows the feed at
 * once if its cached data is loaded, or starts a load when no loader is busy. The click is
 * reported in every case, so a tap during another load on an unloaded feed only sends the events.
 */
package com.calmenia;

import android.view.View;

import com.calmenia.ads.ApiTask;
import com.calmenia.core.Analytics;

public final class RssIconClickListener implements View.OnClickListener {
    private int index;
    private InAppService service;

    public RssIconClickListener(InAppService service, int index) {
        this.service = service;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        service.onIconClick();
        // index is the icon's key in service.icons; the icon's id then keys the icon cache and the
        // channel list.
        boolean loaded = InAppService.iconCache.get(service.icons.get(index).id).loaded;
        String name = service.icons.get(index).name;
        InAppService.lastFilter = name;
        if (loaded) {
            service.handler.post(new ShowRssRunnable(service, service.icons
                    .get(index).id));
        } else if (service.facebookIdle && service.contentIdle && service.rssIdle) {
            service.handler.post(new ResetViewRunnable(service,
                    2,
                    service.icons.get(index).id));
            // The bitmap load and loadingChannel use the same icon id as the posted reset.
            service.loadIconBitmap(service.icons.get(index).id);
            service.loadingChannel = service.icons.get(index).id;
        }
        ApiTask.sendEvent2(service, 25, String.valueOf((service.icons
                .get(index)).id));
        Analytics.sendEventWithLifeDays("Content Icons", "Click on icon RSS :  " + name);
    }
}
