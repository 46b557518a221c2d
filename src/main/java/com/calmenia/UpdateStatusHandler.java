/*
 * Handles only message 0: it sets the AppListAdapter carried in msg.obj on the activity's
 * offerList, and when InAppService.offerWallItems is empty it finishes the activity and shows a
 * long toast; any other message code is ignored.
 */
package com.calmenia;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class UpdateStatusHandler extends Handler {
	
	private UpdateStatusActivity activity;
	
	UpdateStatusHandler(UpdateStatusActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 0: {
				AppListAdapter adapter = (AppListAdapter) msg.obj;
				this.activity.offerList.setAdapter(adapter);
				if( InAppService.offerWallItems.size() == 0){
					activity.finish();
					Toast.makeText( activity , "Downloading app, will ready in a few seconds...", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	}
}
