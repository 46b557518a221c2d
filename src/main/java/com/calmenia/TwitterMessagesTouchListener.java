/*
 * Handles touches on the Twitter messages view of the InAppService passed in as the context. On
 * release it decides by the dominant axis: a mostly vertical move over 15 px flips the service's
 * verticalFlipper, and a mostly horizontal one over 15 px moves messagesFlipper and its slide
 * indicator and sends tracking events. Each release then refreshes the relative time in the slot
 * of the message now shown, when that slot has a date.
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

public final class TwitterMessagesTouchListener implements View.OnTouchListener {
	
	private InAppService service;
	
	private boolean handled = true;
	
	private int currentIndex;
	
	private TimeSpanConverter timeConverter = new TimeSpanConverter();

	public TwitterMessagesTouchListener(Context context){
		FacebookManager.init();
		
		service = (InAppService) context;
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
				// Returning true for the down event keeps the move and up events of the gesture
				// coming to this listener.
				handled = true;
				break;
			case MotionEvent.ACTION_UP :	
				// Reset timer to display next page in application slideshow.
				service.resetSlideshowTimer(true);

				boolean slided = false;
				float yDistance = ev.getY() - service.touchStartY;
				float xDistance = ev.getX() - service.touchStartX;
				// Ties count as horizontal: a release at dx -20, dy 20 is not slided and shows the
				// next message, leaving the vertical flipper alone.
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

				boolean left = ((service.touchStartX - ev.getX()) > 15) & (!slided);
				if (left) {
					// The indicator is given the index before the flip, together with the child
					// count.
					this.service.slideIndicator.advance(
							this.service.messagesFlipper.getDisplayedChild(),
							this.service.messagesFlipper.getChildCount());
					this.service.messagesFlipper.setInAnimation(swipeAniamtionsFB.slideInFromRight());
					this.service.messagesFlipper.setOutAnimation(swipeAniamtionsFB.slideOutToLeft());
					this.service.messagesFlipper.showNext();
					this.trackSwipe();
				}

				boolean right = ((ev.getX() - service.touchStartX) > 15) & (!slided);
				if (right) {
					this.service.slideIndicator.rewind(
							this.service.messagesFlipper.getDisplayedChild(),
							this.service.messagesFlipper.getChildCount());
					this.service.messagesFlipper.setInAnimation(swipeAniamtionsFB.slideInFromLeft());
					this.service.messagesFlipper.setOutAnimation(swipeAniamtionsFB.slideOutToRight());
					this.service.messagesFlipper.showPrevious();
					this.trackSwipe();
				}

				// When not slided and under 15 px horizontally, both distances are under 15 px, so
				// the release returns false and the view's own click handling can run; otherwise
				// handled keeps the value set by the down or move events.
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
				
				// The index is read after any flip, so twitterPostSlots needs an entry for every
				// child of messagesFlipper.
				currentIndex = this.service.messagesFlipper.getDisplayedChild();
				Date date = this.service.twitterPostSlots[currentIndex].date;
				if(date!=null){
					// Shows the date as a relative time span in a fixed colour; slots without a
					// date keep their old text.
					String text = "<font color='#61D2E2'>" + timeConverter.toTimeSpanString(date) + "</font>";
					this.service.twitterPostSlots[currentIndex].timeText.setText(Html.fromHtml(text));
				}

				break;
		    case MotionEvent.ACTION_MOVE:
		    	handled = true;
		}
		return handled;
	}
	
	/**
	 * Sends the swipe to Analytics and to ApiTask with fixed codes, once per horizontal flip.
	 */
	private void trackSwipe(){
		Analytics.sendEventWithLifeDays("Twitter", "Swipe on Twitter Messages");
		ApiTask.sendEventCode(service, 2, 31);
	}
}
