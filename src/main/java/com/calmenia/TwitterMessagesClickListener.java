/*
 * Switches the Twitter flipper to its second child, reports the click to Analytics and to ApiTask
 * with codes 2 and 33, and shows the Twitter panel last.
 */
package com.calmenia;

import android.view.View;

import com.calmenia.core.Analytics;
import com.calmenia.ads.ApiTask;

final class TwitterMessagesClickListener implements View.OnClickListener {
	private TwitterSlotHolder holder;

	TwitterMessagesClickListener(TwitterSlotHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		// The animations are set before the switch, since the flipper animates setDisplayedChild
		// with the in and out animations it holds at that moment.
		holder.serviceRef.get().twitterFlipper
				.setInAnimation(holder.serviceRef.get().swipeAnimations
						.slideInFromRight());
		holder.serviceRef.get().twitterFlipper
				.setOutAnimation(holder.serviceRef.get().swipeAnimations
						.slideOutToLeft());
		holder.serviceRef.get().twitterFlipper
				.setDisplayedChild(1);
		Analytics.sendEventWithLifeDays("Twitter",
				"Click on Twitter Messages");
		ApiTask.sendEventCode(
				holder.serviceRef.get(), 2, 33);
		holder.serviceRef.get().showTwitterPanel();
	}
}
