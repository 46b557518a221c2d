/*
 * Switches the Facebook flipper to its fourth child and shows the Facebook panel, then reports the
 * click to the tracker and to ApiTask with codes 1 and 8.
 */
package com.calmenia;

import android.view.View;

import com.calmenia.ads.ApiTask;

final class FacebookPostTabClickListener implements View.OnClickListener {
	private TwitterSlotHolder holder;

	FacebookPostTabClickListener(TwitterSlotHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		// The animations are set ahead of setDisplayedChild because the flipper animates the
		// switch with whatever in and out animations are set when the child changes.
		holder.serviceRef.get().facebookFlipper
				.setInAnimation(holder.serviceRef.get().swipeAnimations
						.slideInFromRight());
		holder.serviceRef.get().facebookFlipper
				.setOutAnimation(holder.serviceRef.get().swipeAnimations
						.slideOutToLeft());
		holder.serviceRef.get().facebookFlipper
				.setDisplayedChild(3);
		holder.serviceRef.get().showFacebookPanel();
		InAppService.gaTracker.sendEvent("Facebook", "Click on FB Buttons ",
				"Click on Facebook Post", null);
		ApiTask.sendEventCode(
				holder.serviceRef.get(), 1, 8);
	}
}
