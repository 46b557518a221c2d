/*
 * Switches the Facebook flipper to its first child and shows the Facebook panel, then reports the
 * click to the tracker and to ApiTask with codes 1 and 5.
 */
package com.calmenia;

import android.view.View;

import com.calmenia.ads.ApiTask;

final class FacebookNewsfeedClickListener implements View.OnClickListener {
	private TwitterSlotHolder holder;

	FacebookNewsfeedClickListener(TwitterSlotHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		// The in and out animations must be set before setDisplayedChild, since the flipper uses
		// the ones it holds at the moment of the switch; set later, they would only affect the
		// next switch.
		holder.serviceRef.get().facebookFlipper
				.setInAnimation(holder.serviceRef.get().swipeAnimations
						.slideInFromRight());
		holder.serviceRef.get().facebookFlipper
				.setOutAnimation(holder.serviceRef.get().swipeAnimations
						.slideOutToLeft());
		holder.serviceRef.get().facebookFlipper
				.setDisplayedChild(0);
		holder.serviceRef.get().showFacebookPanel();
		InAppService.gaTracker.sendEvent("Facebook", "Click on FB Buttons ",
				"Click on Facebook Newsfeed", null);
		ApiTask.sendEventCode(
				holder.serviceRef.get(), 1, 5);
	}
}
