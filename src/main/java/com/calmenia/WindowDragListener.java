/*
 * Moves the service's floating icon with the finger while the service's dragging flag is set. The
 * window position shifts by the change in raw coordinates since the last event. The last touch
 * point is kept in service fields. The return value tells whether the touch was taken as a drag.
 */
package com.calmenia;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

final class WindowDragListener implements View.OnTouchListener {
	private InAppService service;
	
	WindowDragListener(InAppService service) { 
		this.service = service;
	}
	
	private boolean dragged;
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		
	    switch (event.getAction()) {
	    // 0 is ACTION_DOWN: records the start point and resets the drag flag.
	    case 0:
            service.lastTouchX = (int)event.getRawX();
            service.lastTouchY = (int)event.getRawY();
            dragged = false;
	    	break;
	    // 2 is ACTION_MOVE; e.g. with last x 100 and raw x 130, params.x moves by 30 and 130
	    // becomes the new reference.
	    case 2:
	    	if (service.dragging && this.service.floatingIcon != null) {
		        WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.floatingIcon.getLayoutParams();
		        params.gravity = 0;
		        params.x += (int)event.getRawX() - this.service.lastTouchX;
		        params.y += (int)event.getRawY() - this.service.lastTouchY;
		        this.service.windowManager.updateViewLayout(this.service.floatingIcon, params);
                this.service.lastTouchX = (int)event.getRawX();
                this.service.lastTouchY = (int)event.getRawY();
                dragged = true;
	    	}
	    	break;
	    case MotionEvent.ACTION_UP:
	    	// Ending a drag returns true, which consumes the release so no click follows.
	    	if (this.service.dragging) {
	    		service.dragging = false;
	    		dragged = true;
	    	} else {
	    		dragged = false;
	    	}
	    }
	    // Other actions, such as cancel, return whatever dragged last held.
	    return dragged;
	}
	
}
