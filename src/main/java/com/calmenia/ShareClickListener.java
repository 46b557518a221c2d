/*
 * Handles the send button for one of three targets, fixed by the string given at construction. It
 * first copies the input text into activity.messageData. The Facebook branch calls
 * bindServiceIfRunning, the Twitter branch tweets the text in the background, and the search
 * branch opens a built URL in a viewer; each logs analytics and an event code. Every path clears
 * the input field at the end.
 */
package com.calmenia;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calmenia.Twitter.TwitterPostTask;
import com.calmenia.ads.ApiTask;
import com.calmenia.core.Analytics;
import com.calmenia.net.MobiUtils;
import com.calmenia.request.UrlBuilder;

final class ShareClickListener implements View.OnClickListener {

	private UpdateStatusActivity activity;
    private final String shareTarget;

    ShareClickListener(UpdateStatusActivity activityInstance,String target) {
        this.activity = activityInstance;
        this.shareTarget = target;
    }


    @Override
    public final void onClick(View v) {
        // The text is read before the branches because the field is cleared at the end and the
        // Twitter branch finishes the activity.
        activity.messageData = activity.inputField.getText().toString();

        if (shareTarget.equals("facebook")) {
        	
        	UpdateStatusActivity.bindServiceIfRunning(activity);
        	InAppService.gaTracker.sendEvent("Facebook", "Click on Facebook Post", activity.messageData, null);
        	ApiTask.sendEventCode(activity,1,12);
        	
        	
        } else if (shareTarget.equals("twitter")) {
        	
            // The task gets the text as its argument, so finishing the activity right after does
            // not lose it.
            new TwitterPostTask().execute(activity.messageData);
            
            activity.finish();
            Analytics.sendEventWithLifeDays("Twitter", "Click on twitter tweet");
            ApiTask.sendEventCode(activity,2,37);

            
        } else if (shareTarget.equals("search")) {

            // Search runs only for non-empty input with a network connection; otherwise only the
            // field is cleared.
            if (activity.inputField.getText() != null && 
                    !activity.inputField.getText().toString().equals("")) {
                if (MobiUtils.isNetworkConnected(activity)) {
                    String inputHint = activity.inputField.getText().toString();
                    
                    String url = UrlBuilder.buildRequestUrl(activity, 1, 0, inputHint);
                    
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    Analytics.sendEventWithIdSuffix("Search", "Perform a search by App Id = ", activity.appId);
                    ApiTask.sendEventCode(activity,4,17);
                    activity.finish();
                } 
            }
        }
        activity.inputField.setText("");
    }
}
