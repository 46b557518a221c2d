package com.calmenia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calmenia.core.Analytics;

/**
 * Opens the status update screen in Twitter mode, passing along the current screenshot.
 */
final class TwitterPostClickListener implements View.OnClickListener {
	private TwitterSlotHolder holder;

	TwitterPostClickListener(TwitterSlotHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(((InAppService) holder.serviceRef.get()),
				UpdateStatusActivity.class);
		// An update activity that is already open is closed first so that only one instance
		// exists.
		if(UpdateStatusActivity.isActive){
		UpdateStatusActivity currentInstance = (UpdateStatusActivity) UpdateStatusActivity.currentInstance;
		currentInstance.closeActivity();}
		// The screenshot bitmap is sent as an extra. A large bitmap can go over the intent size
		// limit.
		intent.putExtra("BitmapImage",
				((InAppService) holder.serviceRef.get()).screenshotHolder.screenshot
						.getBitmap());
		Bundle extras = new Bundle();
		extras.putString("activity_flag", "twitter");
		holder.serviceRef.get();
		// appId and subId are static fields. The serviceRef.get() calls before them have no effect
		// on the values read.
		extras.putInt("app_id", InAppService.appId);
		holder.serviceRef.get();
		extras.putInt("sub_id", InAppService.subId);
		extras.putBoolean("offerwall", false);
		extras.putString("country_code", InAppService.emptyString);
		intent.putExtras(extras);
		// NEW_TASK is needed when starting from a service. CLEAR_TOP removes any copy of the
		// activity left in the task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		((InAppService) holder.serviceRef.get()).startActivity(intent);
		// The refresh runnable is queued only when needsRefresh is set, while a new refresh task
		// is always queued.
		if (((InAppService) holder.serviceRef.get()).needsRefresh)
			((InAppService) holder.serviceRef.get()).handler
					.post(((InAppService) holder.serviceRef.get()).refreshRunnable);
		((InAppService) holder.serviceRef.get()).handler.post(((InAppService) holder.serviceRef
				.get()).buildRefreshTask());
		Analytics.sendEventWithLifeDays("Twitter", 
				"Click and open Twitter update status");
	}
}
