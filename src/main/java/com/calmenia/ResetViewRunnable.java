/*
 * Starts the load of one screen. It reopens the panel on its first page, clears that screen's idle
 * flag, colours the progress text and the border and header for the screen kind, then posts the
 * first ProgressRunnable. Kinds 1 and 4 use fixed colours; kind 2 uses the colours of channel
 * channelIndex; kind 5 uses that channel's text colour with gradient index 2.
 */
package com.calmenia;

import android.graphics.Color;
import android.view.View;

import com.calmenia.net.MobiUtils;

public final class ResetViewRunnable implements Runnable {
    private int channelIndex;
    private int kind;
    private InAppService service;

    public ResetViewRunnable(InAppService service, int kind, int channelIndex) {
        this.service = service;
        this.kind = kind;
        this.channelIndex = channelIndex;
    }

    @Override
    public final void run() {
        // The panel is closed if open, switched to child 0 and then opened, so the page change
        // happens while the panel is closed.
        if (service.isPanelOpen()) {
            service.getSlotHolder().toggle();
        }
        service.mainFlipper.setDisplayedChild(0);
        service.arrowIcon.setVisibility(View.INVISIBLE);
        if (!service.isPanelOpen()) {
            service.getSlotHolder().toggle();
        }
        // Progress restarts from 0 only when no other load is running; otherwise the new load
        // shares the running counter.
        if (service.facebookIdle && service.contentIdle && service.rssIdle) {
            service.progress = 0;
        }
        // Any kind other than 1 or 4, including 2 and 5, marks the RSS loader busy.
        if (kind == 1) {
            service.facebookIdle = false;
        } else if (kind == 4) {
            service.contentIdle = false;
        } else {
            service.rssIdle = false;
        }
        if (kind == 1) {
            service.progressText.setTextColor(Color.parseColor("#3F5D9D"));
            service.borderLayout.setBackgroundDrawable(MobiUtils.createGradientBorder(service, 54));
            service.headerLayout.setBackgroundDrawable(MobiUtils.createCategoryGradient(service, 54));
        } else if (kind == 2) {
            // channelIndex must be a key in ChannelRegistry.channels whose color string
            // Color.parseColor accepts, or this throws.
            service.progressText.setTextColor(Color.parseColor(ChannelRegistry.channels
                    .get(channelIndex)
                    .color));
            service.headerLayout.setBackgroundDrawable(MobiUtils.createCategoryGradient(service,
                    channelIndex));
            service.borderLayout.setBackgroundDrawable(MobiUtils.createGradientBorder(service,
                    channelIndex));
        } else if (kind == 5) {
            service.progressText.setTextColor(Color.parseColor(ChannelRegistry.channels
                    .get(channelIndex)
                    .color));
            service.borderLayout.setBackgroundDrawable(MobiUtils.createGradientBorder(service, 2));
            service.headerLayout.setBackgroundDrawable(MobiUtils.createCategoryGradient(service, 2));
        } else if (kind == 4) {
            service.progressText.setTextColor(Color.parseColor("#61D2E2"));
            service.borderLayout.setBackgroundDrawable(MobiUtils.createGradientBorder(service, 55));
            service.headerLayout.setBackgroundDrawable(MobiUtils.createCategoryGradient(service, 55));
        }
        // channelIndex is passed on as the ProgressRunnable's subId.
        service.handler.post(new ProgressRunnable(service, kind, channelIndex));
        service.slideIndicator.setVisibility(View.GONE);
    }
}
