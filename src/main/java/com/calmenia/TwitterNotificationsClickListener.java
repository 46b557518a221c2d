/*
 * Switches the Twitter flipper to its third child, reports the click to Analytics and to ApiTask
 * with codes 2 and 34, and shows the Twitter panel last.
 */
package com.calmenia;

import android.view.View;

import com.calmenia.core.Analytics;
import com.calmenia.ads.ApiTask;

final class TwitterNotificationsClickListener implements View.OnClickListener {

    private TwitterSlotHolder holder;

    TwitterNotificationsClickListener(TwitterSlotHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // Setting both slide animations before setDisplayedChild is what makes this switch
        // animate; set afterwards, they would apply only to the next switch.
        holder.serviceRef.get().twitterFlipper.setInAnimation(holder.serviceRef.get().swipeAnimations.slideInFromRight());
        holder.serviceRef.get().twitterFlipper.setOutAnimation(holder.serviceRef.get().swipeAnimations.slideOutToLeft());
        holder.serviceRef.get().twitterFlipper.setDisplayedChild(2);
        Analytics.sendEventWithLifeDays("Twitter", "Click on Twitter Notifications");
        ApiTask.sendEventCode(holder.serviceRef.get(), 2, 34);
        holder.serviceRef.get().showTwitterPanel();
    }
}
