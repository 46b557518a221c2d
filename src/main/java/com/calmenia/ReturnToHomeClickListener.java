package com.calmenia;

import android.graphics.Color;
import android.view.View;

import com.calmenia.core.AppConfig;

/**
 * Returns to the home view, clearing any search that is active and restoring the header styling.
 */
final class ReturnToHomeClickListener implements View.OnClickListener {
	private TwitterSlotHolder holder;

	ReturnToHomeClickListener(TwitterSlotHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		// The filter is cleared only when a search is active, which avoids a needless reset.
		if (((InAppService) holder.serviceRef.get()).searchActive) {
			((InAppService) holder.serviceRef.get()).searchActive = false;
			((InAppService) holder.serviceRef.get()).searchController
					.clearFilter();
		}
		((InAppService) holder.serviceRef.get()).mainFlipper
				.setDisplayedChild(0);
		((InAppService) holder.serviceRef.get()).handler
				.post(((InAppService) holder.serviceRef.get())
						.buildRefreshTask());
		((InAppService) holder.serviceRef.get()).headerTab
				.setBackgroundColor(Color.WHITE);
		((InAppService) holder.serviceRef.get()).headerTab
				.setTextColor(Color
						.parseColor(AppConfig.accentColorHex));
		((InAppService) holder.serviceRef.get()).headerText
				.setVisibility(View.GONE);
		((InAppService) holder.serviceRef.get()).searchBar
				.setVisibility(View.GONE);
	}
}
