/*
 * Builds an AppListAdapter over InAppService.offerWallItems off the main thread, then posts it to
 * the caller's Handler as a message with what 0 and the adapter in obj.
 */
package com.calmenia;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

final class AdapterLoadTask  extends AsyncTask{

	private AppListAdapter adapter;
	private UpdateStatusActivity activity;
    private Handler handler;
	@Override
	protected final Object doInBackground(Object... params) {
		// The adapter copies the list when it is built, so later changes to offerWallItems do not
		// reach it.
		adapter = new AppListAdapter(activity,activity, InAppService.offerWallItems);
		
		return null;
	
		
	}
	@Override
	protected final void onPostExecute(Object result) {
		
		Message msg = Message.obtain();
 	   msg.what = 0;
 	   msg.obj = adapter;
 	  
 	   handler.sendMessage(msg);
		super.onPostExecute(result);
	}
	public AdapterLoadTask(UpdateStatusActivity activityInstance, Handler handler){
		
		this.activity = activityInstance;
		this.handler = handler;
	}
}
