package com.calmenia.net;

import android.view.MotionEvent;
import android.view.View;

final class SnapTouchListener implements View.OnTouchListener {

	SnapTouchListener(SnapScrollView snapscrollview) {
		scroller = snapscrollview;
	}

	// On release, snaps the scroll position to the nearer edge of the child under it.
	public final boolean onTouch(View view, MotionEvent motionevent) {
		// Action 1 is ACTION_UP and 3 ACTION_CANCEL; this returns true for them, consuming the
		// release.
		if (motionevent.getAction() == 1 || motionevent.getAction() == 3) {
			int i = 0;
			for (int j = 0; j < scroller.content.getChildCount(); j++) {
				// i and k are the left and right edges of child j in content coordinates.
				int k = i + scroller.content.getChildAt(j).getWidth();
				if (i < scroller.getScrollX()
						&& scroller.getScrollX() < k) {
					// Ties go to the right edge, but never for the last child, so the scroll never
					// snaps past the final item's left edge.
					if (Math.abs(k - scroller.getScrollX()) <= Math.abs(i
							- scroller.getScrollX())
							&& j != scroller.content.getChildCount() - 1)
						scroller.smoothScrollTo(k, scroller.getScrollY());
					else
						scroller.smoothScrollTo(i, scroller.getScrollY());
					break;
				}
				i = k;
			}
			return true;
		}
		return false;
	}

	private SnapScrollView scroller;
}
