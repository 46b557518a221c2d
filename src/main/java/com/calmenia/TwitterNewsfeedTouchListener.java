/*
 * Handles touches on the Twitter newsfeed view of the InAppService passed in as the context,
 * sorting each release by its dominant axis. A mostly vertical move over 15 px flips the service's
 * verticalFlipper, while a mostly horizontal one over 15 px moves newsfeedFlipper together with
 * the slide indicator and is tracked. Each release then rewrites the relative post time in the
 * slot of the newsfeed entry now shown.
 */
package com.calmenia;

import android.content.Context;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;

import com.calmenia.FB.FacebookManager;
import com.calmenia.core.Analytics;
import com.calmenia.ads.ApiTask;

import java.util.Date;

import twitter4j.util.TimeSpanConverter;

public final class TwitterNewsfeedTouchListener implements View.OnTouchListener {
	
	private InAppService service;
	
	private boolean handled = true;
	
	private int currentIndex;
	
	private TimeSpanConverter timeConverter;

	public TwitterNewsfeedTouchListener(Context context){
		FacebookManager.init();

		this.timeConverter = new TimeSpanConverter();
		
		this.service = (InAppService) context;
	}

	public final boolean onTouch(View widget, MotionEvent ev) {
		
		InAppSwipeAnimations swipeAniamtionsFB = service.swipeAnimations;

		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN :
				service.touchStartY = ev.getY();
				service.touchStartX = ev.getX();
				if(service.autoPlayActive){
					service.handler.post(service.stopAutoPlayTask);
				}
				// The down event is reported as not consumed, leaving it to the view's own touch
				// handling; a move later sets handled to true.
				handled = false;
				break;
			case MotionEvent.ACTION_UP :	
				// Reset timer to display next page in application slideshow.
				service.resetSlideshowTimer(true);

				boolean slided = false;
				float yDistance = ev.getY() - service.touchStartY;
				float xDistance = ev.getX() - service.touchStartX;
				// Equal distances count as horizontal; a release at dx -40, dy 10 is not slided
				// and moves to the next entry.
				if (StrictMath.abs(yDistance)
						> StrictMath.abs(xDistance)) {
					slided = true;
				}
				
				boolean down = yDistance > 15;	
				if (slided & down) {
					service.verticalFlipper.setInAnimation(swipeAniamtionsFB.slideInFromTop());
					service.verticalFlipper.setOutAnimation(swipeAniamtionsFB.slideOutToBottom());
					service.verticalFlipper.showPrevious();
				}

				boolean up = (service.touchStartY - ev.getY()) > 15;
				if (slided & up) {
					service.verticalFlipper.setInAnimation(swipeAniamtionsFB.slideInFromBottom());
					service.verticalFlipper.setOutAnimation(swipeAniamtionsFB.slideOutToTop());
					service.verticalFlipper.showNext();
				}

				boolean left = ((service.touchStartX - ev.getX()) > 15);
				if (!slided & left) {
					// The indicator gets the index before showNext, together with the flipper's
					// child count.
					this.service.slideIndicator.advance(this.service.newsfeedFlipper.getDisplayedChild(), this.service.newsfeedFlipper.getChildCount());
					this.service.newsfeedFlipper.setInAnimation(swipeAniamtionsFB.slideInFromRight());
					this.service.newsfeedFlipper.setOutAnimation(swipeAniamtionsFB.slideOutToLeft());
					this.service.newsfeedFlipper.showNext();
					this.trackSwipe();
				}

				boolean right = ((ev.getX() - service.touchStartX) > 15);
				if (!slided & right) {
					this.service.slideIndicator.rewind(this.service.newsfeedFlipper.getDisplayedChild(), this.service.newsfeedFlipper.getChildCount());
					this.service.newsfeedFlipper.setInAnimation(swipeAniamtionsFB.slideInFromLeft());
					this.service.newsfeedFlipper.setOutAnimation(swipeAniamtionsFB.slideOutToRight());
					this.service.newsfeedFlipper.showPrevious();
					this.trackSwipe();
				}

				// When not slided and under 15 px horizontally, both moves were under 15 px, so
				// the release returns false as a tap.
				boolean clicked =
					((!slided) &
						(StrictMath.abs(ev.getX() - service.touchStartX) < 15))
					|
					(slided &
						(StrictMath.abs(ev.getY() - service.touchStartY) < 15));
				if (clicked) {
					handled = false;
				}
								
				if (slided) {
					service.onVerticalSwipe();
				}
				
				// The index is read after any flip, so twitterFeedSlots needs an entry for each
				// child of newsfeedFlipper.
				currentIndex = this.service.newsfeedFlipper.getDisplayedChild();
				Date date = this.service.twitterFeedSlots[currentIndex].date;
				// The slot's date is formatted as a relative span in a fixed colour and set as
				// HTML.
				String text = "<font color='#61D2E2'>" + timeConverter.toTimeSpanString(date) + "</font>";
				this.service.twitterFeedSlots[currentIndex].timeText.setText(Html.fromHtml(text));
				
				break;
		    case MotionEvent.ACTION_MOVE:
		    	handled = true;
		}
		return handled;
	}
	
	/**
	 * Reports one horizontal newsfeed swipe to Analytics and to ApiTask with fixed codes.
	 */
	private void trackSwipe(){
		Analytics.sendEventWithLifeDays("Twitter", "Swipe on Twitter Newsfeed");
		ApiTask.sendEventCode(service, 2, 30);
	}
}
