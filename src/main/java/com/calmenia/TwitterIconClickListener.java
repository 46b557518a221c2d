/*
 * Handles a tap on the Twitter overlay icon by one of three paths, chosen from the service's
 * Twitter flags, then reports the tap to Analytics and to ApiTask with codes 2 and 29.
 */
package com.calmenia;

import android.view.View;

import com.calmenia.Twitter.TwitterFeedTask;
import com.calmenia.core.Analytics;
import com.calmenia.ads.ApiTask;

public final class TwitterIconClickListener implements View.OnClickListener {
	private InAppService service;

	public TwitterIconClickListener(InAppService service) {
		this.service = service;
	}

	@Override
	public final void onClick(View view) {
		// Linked and ready shows the content. Otherwise, pending, disabled or offline starts a
		// feed task, and any remaining case posts a reset view.
		if (service.twitterLinked && service.twitterReady) {
			service.handler.post(new ShowContentRunnable(service));
		} else if (service.twitterPending || !service.twitterEnabled
				|| service.offline) {
			new TwitterFeedTask(service).execute();
		} else {
			service.handler.post(new ResetViewRunnable(service, 4, 0));
		}
		Analytics.sendEventWithLifeDays("Twitter", 
				"Click on icon ");
		ApiTask.sendEventCode(service, 2, 29);
	}
}
