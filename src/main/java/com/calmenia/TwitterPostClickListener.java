/*
 * Opens UpdateStatusActivity in Twitter mode with the service's screenshot bitmap, the app and sub
 * ids and the offerwall flag off, after closing any instance marked active. It then posts refresh
 * work to the service handler and sends an analytics event.
 */
package com.calmenia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calmenia.core.Analytics;

final class TwitterPostClickListener implements View.OnClickListener {
	private TwitterSlotHolder holder;

	TwitterPostClickListener(TwitterSlotHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(holder.serviceRef.get(),
				UpdateStatusActivity.class);
		// The close depends only on isActive, and currentInstance is cast and used without a null
		// check, so that flag must track a live instance.
		if(UpdateStatusActivity.isActive){
		UpdateStatusActivity currentInstance = (UpdateStatusActivity) UpdateStatusActivity.currentInstance;
		currentInstance.closeActivity();}
		intent.putExtra("BitmapImage",
				holder.serviceRef.get().screenshotHolder.screenshot
						.getBitmap());
		Bundle extras = new Bundle();
		extras.putString("activity_flag", "twitter");
		extras.putInt("app_id", InAppService.appId);
		extras.putInt("sub_id", InAppService.subId);
		extras.putBoolean("offerwall", false);
		extras.putString("country_code", InAppService.emptyString);
		intent.putExtras(extras);
		// Starting from the service context requires FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		holder.serviceRef.get().startActivity(intent);
		// refreshRunnable is posted only when needsRefresh is set, while the built refresh task is
		// posted on every click; both run after onClick, in posting order.
		if (holder.serviceRef.get().needsRefresh)
			holder.serviceRef.get().handler
					.post(holder.serviceRef.get().refreshRunnable);
		holder.serviceRef.get().handler.post(holder.serviceRef.get().buildRefreshTask());
		Analytics.sendEventWithLifeDays("Twitter", 
				"Click and open Twitter update status");
	}
}
