/*
 * Scrolls like a normal ScrollView, and also turns horizontal drags into page flips on the owner's
 * news flipper. When the finger lifts, it restarts the owner's slideshow timer and compares the
 * lift position with owner.touchStartX. touchStartX is read here but never written in this class.
 */
package com.calmenia.net;

import android.view.MotionEvent;
import android.widget.ScrollView;

import com.calmenia.InAppService;

public final class SwipePageView extends ScrollView {
	private InAppService owner;
	public SwipePageView(InAppService owner) {
		super(owner);
		this.owner=owner;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
		
		// Only a finger lift is inspected; every event still reaches the base ScrollView below, so
		// vertical scrolling keeps working.
		case MotionEvent.ACTION_UP:
			owner.resetSlideshowTimer(true);
			// A horizontal swipe longer than 150px flips to the next or previous page
			if((owner.touchStartX - event.getX() > 150)){
				// The indicator is updated with the index shown before the flip.
				owner.slideIndicator.advance(owner.newsfeedFlipper.getDisplayedChild(), owner.newsfeedFlipper.getChildCount());
				owner.newsfeedFlipper.setInAnimation(owner.swipeAnimations.slideInFromRight());
				owner.newsfeedFlipper.setOutAnimation(owner.swipeAnimations.slideOutToLeft());
				owner.newsfeedFlipper.showNext();				
			}
			// At most one of the two tests can pass, because both differences cannot exceed 150 at
			// once.
			if((event.getX() - owner.touchStartX > 150)){
				owner.slideIndicator.rewind(owner.newsfeedFlipper.getDisplayedChild(), owner.newsfeedFlipper.getChildCount());
				owner.newsfeedFlipper.setInAnimation(owner.swipeAnimations.slideInFromLeft());
				owner.newsfeedFlipper.setOutAnimation(owner.swipeAnimations.slideOutToRight());
				owner.newsfeedFlipper.showPrevious();
			}		
		break;	
		} 
	
		return super.onTouchEvent(event);
	}
}
