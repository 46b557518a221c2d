package com.calmenia;

import android.view.View;

import com.calmenia.ads.ApiTask;

/**
 * Shows child 3 of the Facebook flipper, the post view, and records event code 8.
 */
final class FacebookPostTabClickListener implements View.OnClickListener {
	private TwitterSlotHolder holder;

	FacebookPostTabClickListener(TwitterSlotHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		((InAppService) holder.serviceRef.get()).facebookFlipper
				.setInAnimation(((InAppService) holder.serviceRef.get()).swipeAnimations
						.slideInFromRight());
		((InAppService) holder.serviceRef.get()).facebookFlipper
				.setOutAnimation(((InAppService) holder.serviceRef.get()).swipeAnimations
						.slideOutToLeft());
		((InAppService) holder.serviceRef.get()).facebookFlipper
				.setDisplayedChild(3);
		((InAppService) holder.serviceRef.get()).showFacebookPanel();
		// Code 8 is the last in the Facebook tab series, which runs from 5 to 8.
		InAppService.gaTracker.sendEvent("Facebook", "Click on FB Buttons ",
				"Click on Facebook Post", null);
		ApiTask.sendEventCode(
				((InAppService) holder.serviceRef.get()), 1, 8);
	}
}
