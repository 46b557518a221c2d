/*
 * Shows the RSS page, child 2, for one channel. The slide indicator takes the channel's colour and
 * is set to the first of the RSS pages. Content is reset, the preview is filled for channelIndex,
 * and the channel's border and header gradients are applied before the switch. The panel is closed
 * first when it is open on another page, and opened at the end.
 */
package com.calmenia;

import com.calmenia.net.MobiUtils;

public final class ShowRssRunnable implements Runnable {
    private int channelIndex;
    private InAppService service;

    public ShowRssRunnable(InAppService service, int channelIndex) {
        this.service = service;
        this.channelIndex = channelIndex;
    }

    @Override
    public final void run() {
        if (service.isPanelOpen()) {
            if (service.mainFlipper.getDisplayedChild() != 2) {
                service.getSlotHolder().toggle();
            }
        }
        // channelIndex must be a key in ChannelRegistry.channels; the callers pass an icon id or a
        // ProgressRunnable subId.
        service.slideIndicator.setup(ChannelRegistry.channels.get(channelIndex).color,
                        0,
                        service.rssPages.getChildCount());
        service.resetContent();
        service.showFeedPreview(channelIndex);
        service.borderLayout.setBackgroundDrawable(MobiUtils.createGradientBorder(service, channelIndex));
        service.headerLayout.setBackgroundDrawable(MobiUtils.createCategoryGradient(service, channelIndex));
        service.mainFlipper.setDisplayedChild(2);
        if (!service.isPanelOpen()) {
            service.getSlotHolder().toggle();
        }
    }
}
