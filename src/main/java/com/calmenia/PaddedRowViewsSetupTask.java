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
            service.paddedLeftRows[i] = new FeedSlotHolder(service.getBaseContext(), service.slotLayout);
            service.paddedLeftRows[i].rootView.setOnTouchListener(service.paddedTouchA);
            service.paddedLeftRows[i].slotView.setOnTouchListener(service.paddedTouchA);
            service.paddedLeftRows[i].iconView.setOnTouchListener(service.paddedTouchA);
            service.paddedLeftRows[i].titleView.setOnTouchListener(service.paddedTouchA);
            service.paddedLeftRows[i].ratingView.setOnTouchListener(service.paddedTouchA);
            service.paddedLeftRows[i].actionView.setOnTouchListener(service.paddedTouchA);
            service.paddedLeftRows[i].descriptionView.setOnTouchListener(service.paddedTouchA);
            service.paddedLeftRows[i].slotView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            service.paddedLeftRows[i].slotView.getLayoutParams().width = service.slotLayout.getSlotWidth();
            service.paddedLeftRows[i].slotView.setPadding(padding, padding, padding, padding);
            service.paddedLeftRows[i].descriptionView.setLines(offersPerRow);
        }
        for (int i = 0; i < 10; i++) {
            service.paddedRightRows[i] = new FeedSlotHolder(service.getBaseContext(), service.slotLayout);
            service.paddedRightRows[i].rootView.setOnTouchListener(service.paddedTouchB);
            service.paddedRightRows[i].slotView.setOnTouchListener(service.paddedTouchB);
            service.paddedRightRows[i].iconView.setOnTouchListener(service.paddedTouchB);
            service.paddedRightRows[i].titleView.setOnTouchListener(service.paddedTouchB);
            service.paddedRightRows[i].ratingView.setOnTouchListener(service.paddedTouchB);
            service.paddedRightRows[i].actionView.setOnTouchListener(service.paddedTouchB);
            service.paddedRightRows[i].descriptionView.setOnTouchListener(service.paddedTouchB);
            service.paddedRightRows[i].slotView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            service.paddedRightRows[i].slotView.getLayoutParams().width = service.slotLayout.getSlotWidth();
            service.paddedRightRows[i].slotView.setPadding(padding, padding, padding, padding);
            service.paddedRightRows[i].descriptionView.setLines(offersPerRow);
        }
	}

}
