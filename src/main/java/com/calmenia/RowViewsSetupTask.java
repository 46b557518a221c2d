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
            service.leftRows[i] = new FeedSlotHolder(service.getBaseContext(), service.slotLayout);
            service.leftRows[i].rootView.setOnTouchListener(service.rowTouchA);
            service.leftRows[i].slotView.setOnTouchListener(service.rowTouchA);
            service.leftRows[i].iconView.setOnTouchListener(service.rowTouchA);
            service.leftRows[i].titleView.setOnTouchListener(service.rowTouchA);
            service.leftRows[i].ratingView.setOnTouchListener(service.rowTouchA);
            service.leftRows[i].actionView.setOnTouchListener(service.rowTouchA);
            service.leftRows[i].descriptionView.setOnTouchListener(service.rowTouchA);
            // Slot height and width are set on the existing layout params, so the holder must
            // already have params attached.
            service.leftRows[i].slotView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            service.leftRows[i].slotView.getLayoutParams().width = service.slotLayout.getSlotWidth();
            service.leftRows[i].descriptionView.setLines(offersPerRow);
        }
        // Right rows, unlike left rows, get the padding and leave the title view without a touch
        // listener.
        for (int i = 0; i < 10; i++) {
            service.rightRows[i] = new FeedSlotHolder(service.getBaseContext(), service.slotLayout);
            service.rightRows[i].descriptionView.setOnTouchListener(service.rowTouchB);
            service.rightRows[i].slotView.setOnTouchListener(service.rowTouchB);
            service.rightRows[i].actionView.setOnTouchListener(service.rowTouchB);
            service.rightRows[i].ratingView.setOnTouchListener(service.rowTouchB);
            service.rightRows[i].rootView.setOnTouchListener(service.rowTouchB);
            service.rightRows[i].iconView.setOnTouchListener(service.rowTouchB);
            service.rightRows[i].slotView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            service.rightRows[i].slotView.getLayoutParams().width = service.slotLayout.getSlotWidth();
            service.rightRows[i].slotView.setPadding(padding, padding, padding, padding);
            service.rightRows[i].descriptionView.setLines(offersPerRow);
        }
        
        // Only action rows are added to rowContainer. The five must fit the actionRows array.
        for (int i = 0; i < 5; i++) {
            service.actionRows[i] = new ActionRowViews(service, service.slotLayout);
            service.actionRows[i].rootView.setOnTouchListener(service.actionTouch);
            service.actionRows[i].iconView.setOnTouchListener(service.actionTouch);
            service.actionRows[i].rootView.setOnTouchListener(service.actionTouch);
            service.actionRows[i].buttonView.setOnTouchListener(service.actionTouch);
            service.actionRows[i].titleView.setOnTouchListener(service.actionTouch);
            service.actionRows[i].subtitleView.setOnTouchListener(service.actionTouch);
            service.actionRows[i].titleView.setTypeface(InAppService.typeface);
            service.actionRows[i].subtitleView.setTypeface(InAppService.typeface);
            service.rowContainer.addView(service.actionRows[i].rootView);
            service.rowsAdded = true;
        }
	}

}
