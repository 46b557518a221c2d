package com.calmenia;

import android.view.ViewGroup.LayoutParams;

/**
 * Same setup as RowViewsSetupTask for the padded arrays, but both sides get padding and no action
 * rows are built.
 */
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
        if (service.orientation == 1) {
            padding = (int) (10.0f * (service.displayMetrics.ydpi / 160.0f));
            offersPerRow = 2;
        } else {
            padding = (int) (7.0f * (service.displayMetrics.ydpi / 160.0f));
            offersPerRow = 1;
        }
		// Loop bound 10 must match paddedLeftRows and paddedRightRows sizes.
		for (int i = 0; i < 10; i++) {
            service.twitterFeedSlots[i] = new FeedSlotHolder(service.getBaseContext(), service.screenMetrics);
            service.twitterFeedSlots[i].rootView.setOnTouchListener(service.paddedTouchA);
            service.twitterFeedSlots[i].slotView.setOnTouchListener(service.paddedTouchA);
            service.twitterFeedSlots[i].iconView.setOnTouchListener(service.paddedTouchA);
            service.twitterFeedSlots[i].titleView.setOnTouchListener(service.paddedTouchA);
            service.twitterFeedSlots[i].ratingView.setOnTouchListener(service.paddedTouchA);
            service.twitterFeedSlots[i].actionView.setOnTouchListener(service.paddedTouchA);
            service.twitterFeedSlots[i].descriptionView.setOnTouchListener(service.paddedTouchA);
            service.twitterFeedSlots[i].slotView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            service.twitterFeedSlots[i].slotView.getLayoutParams().width = service.screenMetrics.getSlotWidth();
            service.twitterFeedSlots[i].slotView.setPadding(padding, padding, padding, padding);
            service.twitterFeedSlots[i].descriptionView.setLines(offersPerRow);
        }
        for (int i = 0; i < 10; i++) {
            service.twitterPostSlots[i] = new FeedSlotHolder(service.getBaseContext(), service.screenMetrics);
            service.twitterPostSlots[i].rootView.setOnTouchListener(service.paddedTouchB);
            service.twitterPostSlots[i].slotView.setOnTouchListener(service.paddedTouchB);
            service.twitterPostSlots[i].iconView.setOnTouchListener(service.paddedTouchB);
            service.twitterPostSlots[i].titleView.setOnTouchListener(service.paddedTouchB);
            service.twitterPostSlots[i].ratingView.setOnTouchListener(service.paddedTouchB);
            service.twitterPostSlots[i].actionView.setOnTouchListener(service.paddedTouchB);
            service.twitterPostSlots[i].descriptionView.setOnTouchListener(service.paddedTouchB);
            service.twitterPostSlots[i].slotView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            service.twitterPostSlots[i].slotView.getLayoutParams().width = service.screenMetrics.getSlotWidth();
            service.twitterPostSlots[i].slotView.setPadding(padding, padding, padding, padding);
            service.twitterPostSlots[i].descriptionView.setLines(offersPerRow);
        }
	}

}
