package com.calmenia;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handler for a draggable overlay view. It moves the view only while the service's
 * dragging flag is set, and it reports the touch as handled only when a drag actually happened.
 */
public final class DragTouchListener implements View.OnTouchListener {
	private boolean consumed;
	private InAppService service;

	public DragTouchListener(InAppService service) {
		this.service = service;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used because the view itself moves during the drag, which
			// would make view-relative coordinates drift.
			service.touchStartX = (int) event.getRawX();
			service.touchStartY = (int) event.getRawY();
			consumed = false;
			break;
		case MotionEvent.ACTION_UP:
			if (service.dragging) {
				// Drag mode lasts for one gesture. Lifting the finger switches it off, so the next
				// touch is treated as a normal tap.
				service.dragging = false;
				consumed = true;
			} else {
				consumed = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (service.dragging) {
				// Gravity is cleared so that x and y are taken as absolute offsets. Any gravity
				// left in place would shift the view.
				service.iconParams.gravity = Gravity.NO_GRAVITY;
				// Only the movement since the last event is added. For example, a start of 100 and
				// a raw x of 112 move the view by 12.
				service.iconParams.x += ((int) event.getRawX())
						- service.touchStartX;
				service.iconParams.y += ((int) event.getRawY())
						- service.touchStartY;
				service.windowManager
						.updateViewLayout(service.smallIconView, service.iconParams);
				// The start point is reset after each move so the next delta is not counted twice.
				service.touchStartX = (int) event.getRawX();
				service.touchStartY = (int) event.getRawY();
				consumed = true;
			}
			break;
		}
		return consumed;
	}
}
