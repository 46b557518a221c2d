/*
 * Fills the fbFeedSlots and fbNotifySlots arrays with ten slot holders each, then builds five
 * action rows into iconSlots. Every child view is wired to the touch listener of its group.
 * Orientation is read and stored on the service first and decides padding and message line count.
 * After the action rows are attached, rowsAdded is set.
 */
package com.calmenia;

import android.content.res.Configuration;
import android.view.ViewGroup.LayoutParams;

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

        // Padding is dp-scaled by ydpi/160, so 10 units at 320 ydpi gives 20 px; descriptions get
        // two lines in portrait and one in landscape.
        if (service.orientation == Configuration.ORIENTATION_PORTRAIT) {
            padding = (int) (10.0f * (service.displayMetrics.ydpi / 160.0f));
            offersPerRow = 2;
        } else {
            padding = (int) (7.0f * (service.displayMetrics.ydpi / 160.0f));
            offersPerRow = 1;
        }
		
		// The count of 10 must match the fbFeedSlots and fbNotifySlots array sizes, or the loop throws
		// out of bounds.
		for (int i = 0; i < 10; i++) {
            service.fbFeedSlots[i] = new FeedSlotHolder(service.getBaseContext(), service.screenMetrics);
            service.fbFeedSlots[i].root.setOnTouchListener(service.fbFeedTouch);
            service.fbFeedSlots[i].imageFrame.setOnTouchListener(service.fbFeedTouch);
            service.fbFeedSlots[i].image.setOnTouchListener(service.fbFeedTouch);
            service.fbFeedSlots[i].title.setOnTouchListener(service.fbFeedTouch);
            service.fbFeedSlots[i].timeText.setOnTouchListener(service.fbFeedTouch);
            service.fbFeedSlots[i].actionView.setOnTouchListener(service.fbFeedTouch);
            service.fbFeedSlots[i].message.setOnTouchListener(service.fbFeedTouch);
            service.fbFeedSlots[i].imageFrame.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            service.fbFeedSlots[i].imageFrame.getLayoutParams().width = service.screenMetrics.getSlotWidth();
            // Feed slot frames get no padding here, unlike notification slots.
            service.fbFeedSlots[i].message.setLines(offersPerRow);
        }
        for (int i = 0; i < 10; i++) {
            service.fbNotifySlots[i] = new FeedSlotHolder(service.getBaseContext(), service.screenMetrics);
            // Notification slots wire six child views to fbNotifyTouch; the title gets no
            // listener.
            service.fbNotifySlots[i].message.setOnTouchListener(service.fbNotifyTouch);
            service.fbNotifySlots[i].imageFrame.setOnTouchListener(service.fbNotifyTouch);
            service.fbNotifySlots[i].actionView.setOnTouchListener(service.fbNotifyTouch);
            service.fbNotifySlots[i].timeText.setOnTouchListener(service.fbNotifyTouch);
            service.fbNotifySlots[i].root.setOnTouchListener(service.fbNotifyTouch);
            service.fbNotifySlots[i].image.setOnTouchListener(service.fbNotifyTouch);
            service.fbNotifySlots[i].imageFrame.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            service.fbNotifySlots[i].imageFrame.getLayoutParams().width = service.screenMetrics.getSlotWidth();
            service.fbNotifySlots[i].imageFrame.setPadding(padding, padding, padding, padding);
            service.fbNotifySlots[i].message.setLines(offersPerRow);
        }
        
        // Only action rows are added to rowContainer. The five must fit the iconSlots array.
        for (int i = 0; i < 5; i++) {
            // Each action row is built with the service as its context.
            service.iconSlots[i] = new ActionRowViews(service, service.screenMetrics);
            service.iconSlots[i].root.setOnTouchListener(service.actionTouch);
            service.iconSlots[i].image.setOnTouchListener(service.actionTouch);
            service.iconSlots[i].root.setOnTouchListener(service.actionTouch);
            service.iconSlots[i].buttonView.setOnTouchListener(service.actionTouch);
            service.iconSlots[i].title.setOnTouchListener(service.actionTouch);
            service.iconSlots[i].subtitle.setOnTouchListener(service.actionTouch);
            // Titles and subtitles share the static customFont.
            service.iconSlots[i].title.setTypeface(InAppService.customFont);
            service.iconSlots[i].subtitle.setTypeface(InAppService.customFont);
            // Each run adds five new rows, so running the task twice leaves ten rows in
            // rowContainer.
            service.rowContainer.addView(service.iconSlots[i].root);
            service.rowsAdded = true;
        }
	}

}
