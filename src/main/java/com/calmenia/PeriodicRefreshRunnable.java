/*
 * Runs repeatedly on the service handler, rescheduling itself every twenty minutes. It may post a
 * reset, and on a run of type 1 it also starts a Twitter feed fetch.
 */
package com.calmenia;

import com.calmenia.Twitter.TwitterFeedTask;
import com.calmenia.core.SessionMonitor;

public final class PeriodicRefreshRunnable implements Runnable {
	private InAppService service;
	private int type;

	public PeriodicRefreshRunnable(InAppService service, int type) {
		this.service = service;
		this.type = type;
	}

	@Override
	public final void run() {
		// A reset view is posted when Twitter is not both linked and ready, yet is enabled and
		// pending, and the service is online.
		if ((!service.twitterLinked || !service.twitterReady)
				&& service.twitterEnabled && service.twitterPending
				&& !service.offline) {
			this.service.handler.post(new ResetViewRunnable(this.service,
					4, 0));
		}
		if (SessionMonitor.getInstance().connected && this.type == 1) {
			new TwitterFeedTask(this.service)
					.execute();
		}
		// The delay of 1,200,000 ms is 20 minutes. The next run always gets type 0, so only a
		// runnable first created with type 1 ever fetches the feed.
		this.service.handler.postDelayed(
				new PeriodicRefreshRunnable(this.service, 0),
				1200000L);
	}
}
