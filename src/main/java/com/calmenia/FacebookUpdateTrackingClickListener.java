/*
 * Opens UpdateStatusActivity in Facebook mode with the service's screenshot bitmap, the app and
 * sub ids and the offerwall flag off, after closing any instance marked active. Refresh work is
 * then posted to the service handler. The click is logged under the "Facebook" category, with the
 * sub id as the label.
 */
package com.calmenia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.analytics.tracking.android.Tracker;

final class FacebookUpdateTrackingClickListener implements View.OnClickListener {
	private TwitterSlotHolder holder;

	FacebookUpdateTrackingClickListener(TwitterSlotHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(holder.serviceRef.get(),
				UpdateStatusActivity.class);
		// isActive alone guards the close, and currentInstance is cast and dereferenced without a
		// null check, so the two static fields must be kept in step by UpdateStatusActivity.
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
		// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the service
		// rather than from an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		holder.serviceRef.get().startActivity(intent);
		// Only the refreshRunnable post depends on needsRefresh; the built refresh task is posted
		// on every click, and both run on the handler after this click returns.
		if (holder.serviceRef.get().needsRefresh)
			holder.serviceRef.get().handler
					.post(holder.serviceRef.get().refreshRunnable);
		holder.serviceRef.get().handler.post(holder.serviceRef.get().buildRefreshTask());
		Tracker tracker = InAppService.gaTracker;
		// Unlike the plain Facebook update listener, the event label here is the sub id as text,
		// for example "12" for a sub id of 12.
		tracker.sendEvent("Facebook",
				"Click and open Facebook update status",
				String.valueOf(InAppService.subId), null);
	}
}
