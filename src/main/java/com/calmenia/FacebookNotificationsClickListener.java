/*
 * Switches the Facebook flipper to its third child and shows the Facebook panel, then reports the
 * click to the tracker and to ApiTask with codes 1 and 7.
 */
package com.calmenia;

import android.view.View;

import com.calmenia.ads.ApiTask;

final class FacebookNotificationsClickListener implements View.OnClickListener {
	private TwitterSlotHolder holder;

	FacebookNotificationsClickListener(TwitterSlotHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		// The slide animations are set first because the flipper applies the animations it holds
		// when setDisplayedChild runs; reversing the order would switch with the previous
		// animations instead.
		holder.serviceRef.get().facebookFlipper
				.setInAnimation(holder.serviceRef.get().swipeAnimations
						.slideInFromRight());
		holder.serviceRef.get().facebookFlipper
				.setOutAnimation(holder.serviceRef.get().swipeAnimations
						.slideOutToLeft());
		holder.serviceRef.get().facebookFlipper
				.setDisplayedChild(2);
		holder.serviceRef.get().showFacebookPanel();
		InAppService.gaTracker.sendEvent("Facebook", "Click on FB Buttons ",
				"Click on Facebook Notifications", null);
		ApiTask.sendEventCode(
				holder.serviceRef.get(), 1, 7);
	}
}
