package com.calmenia.net;

import android.view.MotionEvent;
import android.widget.ScrollView;

import com.calmenia.InAppService;

/**
 * Scrollable page that reads horizontal swipes on finger-up and flips the owner's page flipper.
 */
public final class SwipePageView extends ScrollView {
	private InAppService owner;
	public SwipePageView(InAppService owner) {
		super(owner);
		this.owner=owner;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
		
		case MotionEvent.ACTION_UP:
			owner.setTouched(true);
			// The result of this call is discarded.
			owner.pageFlipper.getDisplayedChild();
			// A horizontal swipe longer than 150px flips to the next or previous page
			if((owner.touchDownX - event.getX() > 150)){
				// The indicator is moved with the child index from before the flip.
				owner.pageIndicator.moveNext(owner.pageFlipper.getDisplayedChild(), owner.pageFlipper.getChildCount());
				owner.pageFlipper.setInAnimation(owner.animations.inFromRight());
				owner.pageFlipper.setOutAnimation(owner.animations.outToLeft());
				owner.pageFlipper.showNext();				
			}
			if((event.getX() - owner.touchDownX > 150)){
				owner.pageIndicator.movePrevious(owner.pageFlipper.getDisplayedChild(), owner.pageFlipper.getChildCount());
				owner.pageFlipper.setInAnimation(owner.animations.inFromLeft());
				owner.pageFlipper.setOutAnimation(owner.animations.outToRight());
				owner.pageFlipper.showPrevious();
			}		
		break;	
		} 
	
		// The event is always passed on, so vertical scrolling still works alongside swipe
		// detection.
		return super.onTouchEvent(event);
	}
}
