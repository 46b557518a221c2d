/*
 * Rotates the offer text strip. When background display is on and offers and icons exist, it shows
 * a random offer's title, summary and image in the service's views. It rebuilds the strip with the
 * icon first and the text container second, then queues textRunnable again on the service handler.
 */
package com.calmenia;

import android.net.Uri;

import com.calmenia.model.AdData;

import java.util.Random;

/**
 * Shows the text and icon of a random offer
 */
final class OfferTextCycler implements Runnable {

    private InAppService service;

    /**
     * Initialises the service this runnable works against
     */
    OfferTextCycler(InAppService service) {
        this.service = service;
    }

    @Override
    public final void run() {

        if (this.service.backgroundEnabled == false) {
            return;
        }

        // offerWallItems must be non-null here; an empty list returns before any view is touched
        // and before any reschedule.
        if (InAppService.offerWallItems.size() == 0) {
            return;
        }

        if (this.service.icons == null) {
            return;
        }

        final int length = InAppService.offerWallItems.size();
        if (length > 0) {
            this.service.offerTextIndex = new Random().nextInt(length);
            final AdData offer = InAppService.offerWallItems.get(this.service.offerTextIndex);
            final String title = offer.getTitle();
            final String summary = offer.getSummary();
            this.service.offerTextTitle.setText(title);
            this.service.offerTextDescription.setText(summary);
            this.service.offerIcon.setImageURI(Uri.parse(offer.getImageUrl()));
            // Clearing first keeps the strip at exactly two children, icon then text, on every
            // cycle.
            this.service.offerText.removeAllViews();

            this.service.offerText.addView(this.service.offerIcon);
            this.service.offerText.addView(this.service.offerTextContainer);
            this.service.handler.postDelayed(this.service.textRunnable, 10000);
        }

        // removeCallbacks drops every queued textRunnable, including the one posted above, so only
        // this 6000 ms post stays pending and the text changes every 6 s.
        this.service.handler.removeCallbacks(this.service.textRunnable);
        this.service.handler.postDelayed(this.service.textRunnable, 6000);
    }
}
