/*
 * Handles the two buttons of the stop-confirmation dialog, which are told apart by their view tag.
 * On "Yes" the dragged icon is put back into the icon map, the choice is reported, and the service
 * shuts down. On "Cancel" the icon is put back at its original position and the choice is
 * reported.
 */
package com.calmenia;

import android.view.View;

import com.calmenia.core.Analytics;
import com.calmenia.ads.ApiTask;

public final class StopDialogClickListener implements View.OnClickListener {
	private InAppService service;
	private int key;
	private IconViewHolder item;
	private int originX;
	private int originY;
	private IconViewHolder itemView;

	public StopDialogClickListener(InAppService service, IconViewHolder itemView, int key,
			IconViewHolder item, int originX, int originY) {
		this.service = service;
		this.key = key;
		this.item = item;
		this.originX = originX;
		this.originY = originY;
		this.itemView = itemView;
	}

	@Override
	public final void onClick(View v) {
		// The dialog is dismissed before either branch runs. A tag other than "Yes" or "Cancel"
		// does nothing more, but the tag must be a non-null String or the cast and equals call
		// fail.
		service.confirmDialog.dismiss();
		if (((String) v.getTag()).equals("Yes")) {
			// The item is put back under its key before shutdown, so the icon map is whole when
			// shutdown runs.
			service.icons.put(key, item);
			// The checkbox state selects which of the two analytics events is sent. ApiTask gets
			// code 50 either way.
			if (service.confirmDialog.checkbox.getSelected()) {
				Analytics.sendEventWithLifeDays("Service",
						"Stop dialog yes + checked");
			} else {
				Analytics.sendEventWithLifeDays("Service",
						"Stop dialog yes");
			}
			ApiTask.sendEventCode(service, 5,
					50);
			// The checkbox state is passed on: checked, the overlay stops for good; unchecked, it
			// pauses for seven days.
			service.shutdown(service.confirmDialog.checkbox.getSelected());
		}

		if (((String) v.getTag()).equals("Cancel")) {
			// The icon is set back to its normal bitmap and its saved originX and originY, and
			// updateViewLayout moves the overlay window back to where the drag began.
			itemView.imageView.setImageBitmap(service.addIconBitmaps.normalBitmap);
			item.params.x = originX;
			item.params.y = originY;
			service.icons.put(key, item);
			service.windowManager.updateViewLayout(item.imageView,
					item.params);
			// The other icons are shown again, restoring the state from before the dialog.
			service.dragOverlay.finish(true);
			Analytics.sendEventWithLifeDays("Service","Stop dialog cancel");
			// Cancel is reported to ApiTask with code 49, next to code 50 for Yes.
			ApiTask.sendEventCode(service, 5,
					49);
		}
	}
}
