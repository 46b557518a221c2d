/*
 * Leaves the search view: hides the header text and search bar, returns the main flipper to its
 * first child, clears the search filter and restores the header tab's white background and accent
 * text colour.
 */
package com.calmenia;

import android.graphics.Color;
import android.view.View;

import com.calmenia.core.AppConfig;

final class HideSearchClickListener implements View.OnClickListener {
	private TwitterSlotHolder holder;

	HideSearchClickListener(TwitterSlotHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		holder.serviceRef.get().headerText
				.setVisibility(View.GONE);
		holder.serviceRef.get().mainFlipper
				.setDisplayedChild(0);
		// Clearing the filter and resetting searchActive together puts back the state that
		// TabClickListener changes when it starts a category search.
		holder.serviceRef.get().searchController
				.clearFilter();
		holder.serviceRef.get().searchActive = false;
		holder.serviceRef.get().headerTab
				.setBackgroundColor(Color.WHITE);
		holder.serviceRef.get().headerTab
				.setTextColor(Color
						.parseColor(AppConfig.accentColorHex));
		holder.serviceRef.get().searchBar
				.setVisibility(View.GONE);
	}
}
