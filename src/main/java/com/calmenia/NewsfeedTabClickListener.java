/*
 * Switches the Twitter flipper to its first child, reports the click to Analytics and to ApiTask
 * with codes 2 and 32, and shows the Twitter panel last.
 */
package com.calmenia;

import android.view.View;

import com.calmenia.core.Analytics;
import com.calmenia.ads.ApiTask;

final class NewsfeedTabClickListener implements View.OnClickListener {
	private TwitterSlotHolder holder;

	NewsfeedTabClickListener(TwitterSlotHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		// Both animations are set before setDisplayedChild, since the flipper animates a switch
		// with the ones it holds at that moment.
		holder.serviceRef.get().twitterFlipper
				.setInAnimation(holder.serviceRef.get().swipeAnimations
						.slideInFromRight());
		holder.serviceRef.get().twitterFlipper
				.setOutAnimation(holder.serviceRef.get().swipeAnimations
						.slideOutToLeft());
		holder.serviceRef.get().twitterFlipper
				.setDisplayedChild(0);
		Analytics.sendEventWithLifeDays("Twitter",
				"Click on Twitter Newsfeed");
		ApiTask.sendEventCode(
				holder.serviceRef.get(), 2, 32);
		holder.serviceRef.get().showTwitterPanel();
	}
}
