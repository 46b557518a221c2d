package com.calmenia;

import android.view.View;

import com.calmenia.core.Analytics;
import com.calmenia.ads.ApiTask;

/**
 * Shows child 2 of the Twitter flipper, the notifications view, then shows the Twitter panel.
 */
final class TwitterNotificationsClickListener implements View.OnClickListener {

    private TwitterSlotHolder holder;

    TwitterNotificationsClickListener(TwitterSlotHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        ((InAppService) holder.serviceRef.get()).twitterFlipper.setInAnimation(((InAppService) holder.serviceRef.get()).swipeAnimations.slideInFromRight());
        ((InAppService) holder.serviceRef.get()).twitterFlipper.setOutAnimation(((InAppService) holder.serviceRef.get()).swipeAnimations.slideOutToLeft());
        ((InAppService) holder.serviceRef.get()).twitterFlipper.setDisplayedChild(2);
        Analytics.sendEventWithLifeDays("Twitter", "Click on Twitter Notifications");
        // Code 34 is the third Twitter tab, after newsfeed 32 and messages 33.
        ApiTask.sendEventCode(((InAppService) holder.serviceRef.get()), 2, 34);
        ((InAppService) holder.serviceRef.get()).showTwitterPanel();
    }
}
