/*
 * Switches the main flipper to the home page, child 1, closing the panel first when it is open on
 * another page and opening it at the end. The arrow is hidden when the inner flipper is on child
 * 3, and the slide indicator is set from the feed flipper's current page and page count.
 */
package com.calmenia;

import android.view.View;

public final class ShowHomeRunnable implements Runnable {
    private InAppService service;

    public ShowHomeRunnable(InAppService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        if (service.isPanelOpen()) {
            // A panel already open on child 1 is not toggled, so showing home twice leaves it as
            // it is.
            if (service.mainFlipper.getDisplayedChild() != 1) {
                service.getSlotHolder().toggle();
            }
        }
        if (service.facebookFlipper.getDisplayedChild() == 3) {
            service.arrowIcon.setVisibility(View.INVISIBLE);
        }
        service.mainFlipper.setDisplayedChild(1);
        if (!service.isPanelOpen()) {
            service.getSlotHolder().toggle();
        }
        service.slideIndicator.setup("#5A6DAA",
                service.fNewsFeedFlipper.getDisplayedChild(),
                service.fNewsFeedFlipper.getChildCount());
    }
}
