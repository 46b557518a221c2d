/*
 * Rotates the picture on the offer wall icon. When background display is on and both the offers
 * and the icon map exist, it draws random offers until one yields a live bitmap. It shows that
 * bitmap on the icon holder named SWITCH_OFFERWALL and then queues itself again on the service
 * handler. The chosen row, the current bitmap and the icon map are all fields of the service, so
 * other code sees what was picked.
 */
package com.calmenia;

import com.calmenia.model.AdData;
import com.calmenia.net.MobiUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * Changes the background image
 */
final class BackgroundImageCycler implements Runnable {

    private InAppService service;

    /**
     * Initialises the service this runnable works against
     */
    BackgroundImageCycler(InAppService service) {
        this.service = service;
    }

    /**
     * Shows the image of a random offer on the offer wall button, then schedules the next change
     */
    @Override
    public final void run() {

        if (this.service.backgroundEnabled == false) {
            return;
        }

        // Each early return also skips the reschedule at the end, so the rotation stops until
        // something posts boardTask again.
        if (InAppService.offerWallItems == null) {
            return;
        }

        if (this.service.icons == null) {
            return;
        }

        try {
            final int length = InAppService.offerWallItems.size();

            if (length == 0) {
                return;
            }

            // At most one draw per offer: with 3 offers there are at most 3 random draws, and
            // draws may repeat.
            int tries = 0;

            // pick random offers until one has a usable bitmap
            while (tries < length) {

                this.service.selectedRow = new Random().nextInt(length);
                final AdData offer = InAppService.offerWallItems.get(this.service.selectedRow);

                final String imagePath = offer.getImageUrl();

                // The result replaces the service's bitmap field even when it is null; the check
                // below decides whether to draw again.
                this.service.backgroundBitmap = MobiUtils.reloadBitmapFromFile(this.service, imagePath, this.service.backgroundBitmap);

                tries++;
                if ((this.service.backgroundBitmap != null) && (!this.service.backgroundBitmap.isRecycled())) {
                    break;
                }
            }

            final Iterator setIterator = this.service.icons.entrySet().iterator();
            while (setIterator.hasNext()) {
                final Map.Entry entry = (Map.Entry) setIterator.next();
                final IconViewHolder holder = (IconViewHolder) entry.getValue();
                if (holder.name.equals("SWITCH_OFFERWALL")) {
                    holder.imageView.setImageBitmap(this.service.backgroundBitmap);
                    break;
                }
            }
        } catch (final IllegalArgumentException arg) {
        }

        // Removing before posting keeps a single queued run, so the image changes every 4000 ms
        // however often this is posted.
        this.service.handler.removeCallbacks(this.service.boardTask);
        this.service.handler.postDelayed(this.service.boardTask, 4000);
    }
}
