/*
 * Switches the Facebook flipper to its second child, the one this click listener stands for, then
 * shows the Facebook panel and reports the click to the tracker and to ApiTask with codes 1 and 6.
 */
package com.calmenia;

import android.view.View;

import com.calmenia.ads.ApiTask;

final class FacebookMessagesClickListener implements View.OnClickListener {
	private TwitterSlotHolder holder;

	FacebookMessagesClickListener(TwitterSlotHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		// Both animations are set before setDisplayedChild, because the flipper plays whatever in
		// and out animations it holds when the child changes; each switch here slides the new page
		// in from the right.
		holder.serviceRef.get().facebookFlipper
				.setInAnimation(holder.serviceRef.get().swipeAnimations
						.slideInFromRight());
		holder.serviceRef.get().facebookFlipper
				.setOutAnimation(holder.serviceRef.get().swipeAnimations
						.slideOutToLeft());
		holder.serviceRef.get().facebookFlipper
				.setDisplayedChild(1);
		InAppService.gaTracker.sendEvent("Facebook", "Click on FB Buttons ",
				"Click on Facebook Messages", null);
		holder.serviceRef.get().showFacebookPanel();
		ApiTask.sendEventCode(
				holder.serviceRef.get(), 1, 6);
	}
}
