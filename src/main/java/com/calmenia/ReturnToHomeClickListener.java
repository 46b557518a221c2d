/*
 * Returns the overlay to its home page: clears any active search, shows the main flipper's first
 * child, posts a refresh task, resets the header tab's colours and hides the header text and
 * search bar.
 */
package com.calmenia;

import android.graphics.Color;
import android.view.View;

import com.calmenia.core.AppConfig;

final class ReturnToHomeClickListener implements View.OnClickListener {
	private TwitterSlotHolder holder;

	ReturnToHomeClickListener(TwitterSlotHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		// The filter is cleared only while a search is active, so a click on the home page does
		// not clear it again.
		if (holder.serviceRef.get().searchActive) {
			holder.serviceRef.get().searchActive = false;
			holder.serviceRef.get().searchController
					.clearFilter();
		}
		holder.serviceRef.get().mainFlipper
				.setDisplayedChild(0);
		// The refresh task is posted, so it runs on the handler after this click finishes
		// restyling the header.
		holder.serviceRef.get().handler
				.post(holder.serviceRef.get()
						.buildRefreshTask());
		holder.serviceRef.get().headerTab
				.setBackgroundColor(Color.WHITE);
		holder.serviceRef.get().headerTab
				.setTextColor(Color
						.parseColor(AppConfig.accentColorHex));
		holder.serviceRef.get().headerText
				.setVisibility(View.GONE);
		holder.serviceRef.get().searchBar
				.setVisibility(View.GONE);
	}
}
