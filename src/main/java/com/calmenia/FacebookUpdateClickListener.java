/*
 * Opens UpdateStatusActivity in Facebook mode, passing it the service's current screenshot bitmap
 * and the app and sub ids. Before starting it, any instance already marked active is closed. After
 * starting it, refresh work is posted to the service handler, and the click is sent to the
 * tracker.
 */
package com.calmenia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class FacebookUpdateClickListener implements View.OnClickListener {
	private TwitterSlotHolder holder;

	FacebookUpdateClickListener(TwitterSlotHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(holder.serviceRef.get(),
				UpdateStatusActivity.class);
		// The running instance is closed only when isActive is set; currentInstance is cast and
		// used without a null check, so isActive must only be true while currentInstance holds an
		// UpdateStatusActivity.
		if(UpdateStatusActivity.isActive){
		UpdateStatusActivity currentInstance = (UpdateStatusActivity) UpdateStatusActivity.currentInstance;
		currentInstance.closeActivity();}
		intent.putExtra("BitmapImage",
				holder.serviceRef.get().screenshotHolder.screenshot
						.getBitmap());
		Bundle extras = new Bundle();
		extras.putString("activity_flag", "facebook");
		extras.putInt("app_id", InAppService.appId);
		extras.putInt("sub_id", InAppService.subId);
		extras.putBoolean("offerwall", false);
		extras.putString("country_code", InAppService.emptyString);
		intent.putExtras(extras);
		// The service is not an Activity, so startActivity from it needs FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		holder.serviceRef.get().startActivity(intent);
		// refreshRunnable is posted only when needsRefresh is set, but the task from
		// buildRefreshTask is posted on every click; both run after onClick returns, in the order
		// posted.
		if (holder.serviceRef.get().needsRefresh)
			holder.serviceRef.get().handler
					.post(holder.serviceRef.get().refreshRunnable);
		holder.serviceRef.get().handler.post(holder.serviceRef.get().buildRefreshTask());
		InAppService.gaTracker
				.sendEvent("Facebook", "Click on FB Content ",
						"Click and open Facebook update status", null);
	}
}
