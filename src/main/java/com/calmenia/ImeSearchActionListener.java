/*
 * Maps the soft keyboard's Go action to a click on the activity's sendButton, so pressing Go acts
 * like tapping that button.
 */
package com.calmenia;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ImeSearchActionListener implements TextView.OnEditorActionListener {

	private UpdateStatusActivity activity;
	
	ImeSearchActionListener(UpdateStatusActivity activityInstance){
		
		this.activity = activityInstance;
	}
		
    @Override
    public final boolean onEditorAction(TextView v, int actionId,
            KeyEvent event) {
        boolean handled = false;

        // Any other action returns false, so the system's default handling still applies.
        if (actionId == EditorInfo.IME_ACTION_GO) {
        	activity.sendButton.performClick();
            handled = true;
        }
        return handled;
    }

}
