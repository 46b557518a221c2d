/*
 * Opens UpdateStatusActivity in widget mode, with the activity flag as its only extra, after
 * closing any existing instance.
 */
package com.calmenia;

import android.content.Intent;
import android.view.View;

final class WidgetClickListener implements View.OnClickListener {
	private TwitterSlotHolder holder;

	WidgetClickListener(TwitterSlotHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		// This listener checks currentInstance for null, unlike the other listeners, which check
		// isActive before closing.
		if (UpdateStatusActivity.currentInstance != null) {
			UpdateStatusActivity currentInstance = (UpdateStatusActivity) UpdateStatusActivity.currentInstance;
			currentInstance.closeActivity();
		}
		Intent intent = new Intent(holder.serviceRef.get(),
				UpdateStatusActivity.class);
		// No screenshot, ids or bundle are passed; the activity gets only the "widget" flag.
		intent.putExtra("activity_flag", "widget");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		holder.serviceRef.get().startActivity(intent);
	}
}
