package com.calmenia;

import android.view.ViewGroup.LayoutParams;

/**
 * Builds the row holders: ten left, ten right and five action rows, wiring each to its own touch
 * listener.
 */
final class RowViewsSetupTask implements Runnable {

	private InAppService service;
	
	RowViewsSetupTask(InAppService service) {
		this.service = service;
	}
	
	@Override
	public final void run() {
		service.orientation = service.getResources().getConfiguration().orientation;
        int offersPerRow;
        int padding;

        // Orientation 1 is portrait. Padding is dp-scaled by ydpi/160, so 10 units at 320 ydpi
        // gives 20 px; descriptions get two lines in portrait and one in landscape.
        if (service.orientation == 1) {
            padding = (int) (10.0f * (service.displayMetrics.ydpi / 160.0f));
            offersPerRow = 2;
        } else {
            padding = (int) (7.0f * (service.displayMetrics.ydpi / 160.0f));
            offersPerRow = 1;
        }
		
		// The count of 10 must match the leftRows and rightRows array sizes, or the loop throws
		// out of bounds.
		for (int i = 0; i < 10; i++) {
            service.fbFeedSlots[i] = new FeedSlotHolder(service.getBaseContext(), service.screenMetrics);
            service.fbFeedSlots[i].rootView.setOnTouchListener(service.rowTouchA);
            service.fbFeedSlots[i].slotView.setOnTouchListener(service.rowTouchA);
            service.fbFeedSlots[i].iconView.setOnTouchListener(service.rowTouchA);
            service.fbFeedSlots[i].titleView.setOnTouchListener(service.rowTouchA);
            service.fbFeedSlots[i].ratingView.setOnTouchListener(service.rowTouchA);
            service.fbFeedSlots[i].actionView.setOnTouchListener(service.rowTouchA);
            service.fbFeedSlots[i].descriptionView.setOnTouchListener(service.rowTouchA);
            // Slot height and width are set on the existing layout params, so the holder must
            // already have params attached.
            service.fbFeedSlots[i].slotView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            service.fbFeedSlots[i].slotView.getLayoutParams().width = service.screenMetrics.getSlotWidth();
            service.fbFeedSlots[i].descriptionView.setLines(offersPerRow);
        }
        // Right rows, unlike left rows, get the padding and leave the title view without a touch
        // listener.
        for (int i = 0; i < 10; i++) {
            service.fbNotifySlots[i] = new FeedSlotHolder(service.getBaseContext(), service.screenMetrics);
            service.fbNotifySlots[i].descriptionView.setOnTouchListener(service.rowTouchB);
            service.fbNotifySlots[i].slotView.setOnTouchListener(service.rowTouchB);
            service.fbNotifySlots[i].actionView.setOnTouchListener(service.rowTouchB);
            service.fbNotifySlots[i].ratingView.setOnTouchListener(service.rowTouchB);
            service.fbNotifySlots[i].rootView.setOnTouchListener(service.rowTouchB);
            service.fbNotifySlots[i].iconView.setOnTouchListener(service.rowTouchB);
            service.fbNotifySlots[i].slotView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            service.fbNotifySlots[i].slotView.getLayoutParams().width = service.screenMetrics.getSlotWidth();
            service.fbNotifySlots[i].slotView.setPadding(padding, padding, padding, padding);
            service.fbNotifySlots[i].descriptionView.setLines(offersPerRow);
        }
        
        // Only action rows are added to rowContainer. The five must fit the actionRows array.
        for (int i = 0; i < 5; i++) {
            service.iconSlots[i] = new ActionRowViews(service, service.screenMetrics);
            service.iconSlots[i].rootView.setOnTouchListener(service.actionTouch);
            service.iconSlots[i].iconView.setOnTouchListener(service.actionTouch);
            service.iconSlots[i].rootView.setOnTouchListener(service.actionTouch);
            service.iconSlots[i].buttonView.setOnTouchListener(service.actionTouch);
            service.iconSlots[i].titleView.setOnTouchListener(service.actionTouch);
            service.iconSlots[i].subtitleView.setOnTouchListener(service.actionTouch);
            service.iconSlots[i].titleView.setTypeface(InAppService.customFont);
            service.iconSlots[i].subtitleView.setTypeface(InAppService.customFont);
            service.rowContainer.addView(service.iconSlots[i].rootView);
            service.rowsAdded = true;
        }
	}

}
