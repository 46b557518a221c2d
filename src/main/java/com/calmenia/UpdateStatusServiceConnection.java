/*
 * Binds to deliver one notification: on connect it wraps the binder in a Messenger on the
 * activity, marks the activity as bound and calls notifyService, then unbinds at once; on
 * disconnect it clears both fields.
 */
package com.calmenia;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

final class UpdateStatusServiceConnection implements ServiceConnection {
	
	private UpdateStatusActivity activity;
	
	UpdateStatusServiceConnection(UpdateStatusActivity activity) {
		this.activity = activity;
	}

	public final void onServiceConnected(ComponentName className, IBinder service) {
		this.activity.serviceMessenger = new Messenger(service);
		this.activity.isServiceBound = true;
		
		this.activity.notifyService();
		
		// Unbinding comes after notifyService, so the messenger is already set when the
		// notification is sent.
		this.activity.unbindService(this.activity.serviceConnection);
	}
	
	public final void onServiceDisconnected(ComponentName arg) {
		this.activity.serviceMessenger = null;
		this.activity.isServiceBound = false;
	}
}
