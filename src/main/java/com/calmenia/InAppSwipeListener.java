/*
 * Turns touches on a view into vertical page flips for the InAppService passed in as the context.
 * A press stops autoplay and records its start point in the service's shared touchStartX and
 * touchStartY, and a release that moved more than 15 px vertically flips the service's
 * verticalFlipper and reports the swipe.
 */
package com.calmenia;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.calmenia.FB.FacebookManager;

public final class InAppSwipeListener implements View.OnTouchListener {
	
	private boolean handled;
	
	private InAppService service;

	public InAppSwipeListener(Context context){
		FacebookManager.init();
        
        // The context must be the InAppService itself, or this cast throws ClassCastException.
        service = (InAppService) context;
	}

	public final boolean onTouch(View widget, MotionEvent ev) {
		
		InAppSwipeAnimations fbai = service.swipeAnimations;

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN :
				if(service.autoPlayActive){
					service.handler.post(service.stopAutoPlayTask);
				}
				handled = false;
				service.touchStartY = ev.getY();
				service.touchStartX = ev.getX();
				break;
			case MotionEvent.ACTION_UP :
				// Reset timer to display next page in application slideshow.
				service.resetSlideshowTimer(true);

				// The test is strictly greater than 15 px, so a 15 px move is not a swipe; a
				// touchStartY of 100 and a release at 130 give 30, so slided and down are both
				// true and the previous page slides in from the top.
				boolean slided = StrictMath.abs(ev.getY() - service.touchStartY) > 15;

				boolean down = (ev.getY() - service.touchStartY) > 15;
				if (down) {
					service.verticalFlipper.setInAnimation(fbai.slideInFromTop());
					service.verticalFlipper.setOutAnimation(fbai.slideOutToBottom());
					service.verticalFlipper.showPrevious();
				}

				boolean up = (service.touchStartY - ev.getY()) > 15;
				if (up) {
					service.verticalFlipper.setInAnimation(fbai.slideInFromBottom());
					service.verticalFlipper.setOutAnimation(fbai.slideOutToTop());
					service.verticalFlipper.showNext();
				}

				// A release that is not slided and moved under 15 px horizontally returns false,
				// so the view's own touch handling can run.
				boolean nothing =
					(!slided &
						(StrictMath.abs(ev.getX() - service.touchStartX) < 15))
					|
					(slided &
						(StrictMath.abs(ev.getY() - service.touchStartY) < 15));
				if (nothing) {
					handled = false;
				}
								
				if(slided){
					service.onVerticalSwipe();
				}
				break;
		    case MotionEvent.ACTION_MOVE:
		    	handled = true;
		}
		int viewId = service.newsfeedFlipper.getDisplayedChild();
		return handled;
	}
}
