/*
 * A click listener that finishes the activity it was given, which closes whatever screen it is
 * attached to.
 */
package com.calmenia;

import android.view.View;

    // To close the dialog
final class CloseClickListener implements View.OnClickListener {

    	private UpdateStatusActivity activity;
    CloseClickListener(UpdateStatusActivity activityInstance) {
    	this.activity = activityInstance;
    
    }
    @Override
    public final void onClick(View v) {
    		activity.finish();
    }
}
