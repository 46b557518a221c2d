/*
 * Dispatches a tab click by the view's tag. "ad" opens YBrandtTestActivity. "Help" posts refresh
 * work and opens UpdateStatusActivity as a tutorial. Any other tag is treated as a category: it
 * switches to the search page, shows the category as a header and filters by it.
 */
package com.calmenia;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.calmenia.core.Analytics;

import java.util.Locale;

final class TabClickListener implements View.OnClickListener {
	private TwitterSlotHolder holder;

	TabClickListener(TwitterSlotHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		// The tag must be a non-null String; in the category branch it must also be at least one
		// character long, or substring(0, 1) throws.
		String key = (String) v.getTag();
		if (key.equals("ad")) {
			Intent intent = new Intent(holder.serviceRef.get(),
					YBrandtTestActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			holder.serviceRef.get().startActivity(intent);
		} else if (key.equals("Help")) {
			Analytics.sendEventForApp("Tutorial",
					"Help tutorial ", InAppService.appId);
			holder.serviceRef.get().handler
					.post(holder.serviceRef.get()
							.buildRefreshTask());
			// Help posts the built refresh task and refreshRunnable without checking needsRefresh,
			// unlike the update-status listeners.
			holder.serviceRef.get().handler
					.post(holder.serviceRef.get().refreshRunnable);

			Intent intent = new Intent(holder.serviceRef.get(),
					UpdateStatusActivity.class);

			// Any instance marked active is closed before the tutorial is started; currentInstance
			// is not null-checked, so isActive must only be true while an instance exists.
			if(UpdateStatusActivity.isActive){
			UpdateStatusActivity currentInstance = (UpdateStatusActivity) UpdateStatusActivity.currentInstance;
			currentInstance.closeActivity();}

			Bundle extras = new Bundle();

			extras.putBoolean("is_tutorial", true);
			extras.putInt("app_id", InAppService.appId);
			extras.putInt("sub_id", InAppService.subId);
			extras.putInt("screen_type",
					holder.serviceRef.get().screenLayout);
			// from_help goes straight onto the intent, while the tutorial flag, ids and the
			// service's screenLayout go in the extras bundle.
			intent.putExtra("from_help", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(extras);
			holder.serviceRef.get().startActivity(intent);
		} else {
			holder.serviceRef.get().mainFlipper
					.setDisplayedChild(1);
			// The header text is the tag with its first character kept and the rest lowercased in
			// the default locale: the tag "PHOTOS" becomes "P" plus "hotos", shown as "Photos".
			String firstLetter = key.substring(0, 1);
			String remainingLetters = key.substring(1).toLowerCase(
					Locale.getDefault());
			String headerKey = firstLetter + remainingLetters;
			holder.serviceRef.get().headerText
					.setText(headerKey);
			holder.serviceRef.get().headerText
					.setVisibility(View.VISIBLE);
			holder.serviceRef.get().headerTab
					.setBackgroundColor(Color.TRANSPARENT);
			holder.serviceRef.get().headerTab
					.setTextColor(Color.WHITE);
			holder.serviceRef.get().searchBar
					.setVisibility(View.VISIBLE);
			// The filter gets the raw tag, not the recased header text, so filtering matches the
			// tag exactly as set on the view.
			holder.serviceRef.get().searchController
					.filterBy((String) v.getTag());
			// searchActive tells the home and hide-search listeners that a filter is in place and
			// must be cleared.
			holder.serviceRef.get().searchActive = true;
		}
	}
}
