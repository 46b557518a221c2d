/*
 * Posts a fresh task from buildRefreshTask to the service handler and then reloads the feeds; the
 * posted task runs only after this click returns.
 */
package com.calmenia;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
	private TwitterSlotHolder holder;

	RefreshClickListener(TwitterSlotHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View view) {
		holder.serviceRef.get().handler
				.post(holder.serviceRef.get()
						.buildRefreshTask());
		holder.serviceRef.get().reloadFeeds();
	}
}
