/*
 * Builds ten feed slot holders for each of the twitterFeedSlots and twitterPostSlots arrays on the
 * service. Each slot's child views share the touch listener of their array, and sizes come from
 * the service's screen metrics. The current orientation is stored on the service first and sets
 * padding and message line count. Each run makes new holders, replacing any slots already in the
 * arrays.
 */
package com.calmenia;

import android.content.res.Configuration;
import android.view.ViewGroup.LayoutParams;

final class PaddedRowViewsSetupTask implements Runnable {

	private InAppService service;
	
	PaddedRowViewsSetupTask(InAppService service) {
		this.service = service;
	}
	
	@Override
	public final void run() {
		service.orientation = service.getResources().getConfiguration().orientation;
        int offersPerRow;
        int padding;
        // ydpi/160 scales base units to pixels: at 480 ydpi, portrait padding is 10 × 3 = 30 px
        // and landscape 7 × 3 = 21 px; the int cast truncates.
        if (service.orientation == Configuration.ORIENTATION_PORTRAIT) {
            padding = (int) (10.0f * (service.displayMetrics.ydpi / 160.0f));
            offersPerRow = 2;
        } else {
            padding = (int) (7.0f * (service.displayMetrics.ydpi / 160.0f));
            offersPerRow = 1;
        }
		// Loop bound 10 must match twitterFeedSlots and twitterPostSlots sizes.
		for (int i = 0; i < 10; i++) {
            service.twitterFeedSlots[i] = new FeedSlotHolder(service.getBaseContext(), service.screenMetrics);
            service.twitterFeedSlots[i].root.setOnTouchListener(service.twitterFeedTouch);
            service.twitterFeedSlots[i].imageFrame.setOnTouchListener(service.twitterFeedTouch);
            service.twitterFeedSlots[i].image.setOnTouchListener(service.twitterFeedTouch);
            service.twitterFeedSlots[i].title.setOnTouchListener(service.twitterFeedTouch);
            service.twitterFeedSlots[i].timeText.setOnTouchListener(service.twitterFeedTouch);
            service.twitterFeedSlots[i].actionView.setOnTouchListener(service.twitterFeedTouch);
            service.twitterFeedSlots[i].message.setOnTouchListener(service.twitterFeedTouch);
            // The image frame fills the row height, while its width comes from getSlotWidth.
            service.twitterFeedSlots[i].imageFrame.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            service.twitterFeedSlots[i].imageFrame.getLayoutParams().width = service.screenMetrics.getSlotWidth();
            service.twitterFeedSlots[i].imageFrame.setPadding(padding, padding, padding, padding);
            // Messages get two lines in portrait and one in landscape.
            service.twitterFeedSlots[i].message.setLines(offersPerRow);
        }
        for (int i = 0; i < 10; i++) {
            // Post slots are set up like feed slots but route every touch to twitterPostTouch.
            service.twitterPostSlots[i] = new FeedSlotHolder(service.getBaseContext(), service.screenMetrics);
            service.twitterPostSlots[i].root.setOnTouchListener(service.twitterPostTouch);
            service.twitterPostSlots[i].imageFrame.setOnTouchListener(service.twitterPostTouch);
            service.twitterPostSlots[i].image.setOnTouchListener(service.twitterPostTouch);
            service.twitterPostSlots[i].title.setOnTouchListener(service.twitterPostTouch);
            service.twitterPostSlots[i].timeText.setOnTouchListener(service.twitterPostTouch);
            service.twitterPostSlots[i].actionView.setOnTouchListener(service.twitterPostTouch);
            service.twitterPostSlots[i].message.setOnTouchListener(service.twitterPostTouch);
            service.twitterPostSlots[i].imageFrame.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            service.twitterPostSlots[i].imageFrame.getLayoutParams().width = service.screenMetrics.getSlotWidth();
            service.twitterPostSlots[i].imageFrame.setPadding(padding, padding, padding, padding);
            service.twitterPostSlots[i].message.setLines(offersPerRow);
        }
	}

}
