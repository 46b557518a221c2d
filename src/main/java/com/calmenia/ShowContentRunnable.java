/*
 * Switches the main flipper to the content page, child 4, and leaves the panel open. If the panel
 * is open on another page it is closed first, so the switch happens out of view. Content is then
 * reset; when the inner flipper is on child 2, any open drawer is hidden and the arrow is shown.
 * Last, the slide indicator is set from the newsfeed flipper's current page and page count.
 */
package com.calmenia;

import android.view.View;

public final class ShowContentRunnable implements Runnable {
    private InAppService service;

    public ShowContentRunnable(InAppService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        if (service.isPanelOpen()) {
            if (service.mainFlipper.getDisplayedChild() != 4) {
                service.getSlotHolder().toggle();
            }
        }
        service.resetContent();
        if (service.twitterFlipper.getDisplayedChild() == 2) {
            if (service.drawerOpen) {
                new DrawerTouchListener(service).hideDrawer();
                // drawerOpen is true inside this branch, so this sets it to false.
                service.drawerOpen = !service.drawerOpen;
            }
            service.arrowIcon.setVisibility(View.VISIBLE);
        }
        service.mainFlipper.setDisplayedChild(4);
        if (!service.isPanelOpen()) {
            service.getSlotHolder().toggle();
        }
        service.slideIndicator.setup("#61D2E2", service.newsfeedFlipper.getDisplayedChild(), service.newsfeedFlipper.getChildCount());
    }
}
