package com.calmenia;

import android.graphics.Color;
import android.view.View;

import com.calmenia.core.AppConfig;

/**
 * Leaves search mode and restores the home header styling.
 */
final class HideSearchClickListener implements View.OnClickListener {
	private TwitterSlotHolder holder;

	HideSearchClickListener(TwitterSlotHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		((InAppService) holder.serviceRef.get()).headerText
				.setVisibility(View.GONE);
		((InAppService) holder.serviceRef.get()).mainFlipper
				.setDisplayedChild(0);
		((InAppService) holder.serviceRef.get()).searchController
				.clearFilter();
		((InAppService) holder.serviceRef.get()).searchActive = false;
		((InAppService) holder.serviceRef.get()).headerTab
				.setBackgroundColor(Color.WHITE);
		((InAppService) holder.serviceRef.get()).headerTab
				.setTextColor(Color
						.parseColor(AppConfig.accentColorHex));
		((InAppService) holder.serviceRef.get()).searchBar
				.setVisibility(View.GONE);
	}
}
