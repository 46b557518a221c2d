package com.calmenia.net;

import android.view.MotionEvent;
import android.view.View;

final class SnapTouchListener implements View.OnTouchListener {

	SnapTouchListener(SnapScrollView scrollView) {
		scroller = scrollView;
	}

	// On release, snaps the scroll position to the nearer edge of the child under it.
	public final boolean onTouch(View view, MotionEvent event) {
		// This returns true for ACTION_UP and ACTION_CANCEL, consuming the release.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			int left = 0;
			for (int j = 0; j < scroller.content.getChildCount(); j++) {
				// left and right are the edges of child j in content coordinates.
				int right = left + scroller.content.getChildAt(j).getWidth();
				if (left < scroller.getScrollX()
						&& scroller.getScrollX() < right) {
					// Ties go to the right edge, but never for the last child, so the scroll never
					// snaps past the final item's left edge.
					if (Math.abs(right - scroller.getScrollX()) <= Math.abs(left
							- scroller.getScrollX())
							&& j != scroller.content.getChildCount() - 1)
						scroller.smoothScrollTo(right, scroller.getScrollY());
					else
						scroller.smoothScrollTo(left, scroller.getScrollY());
					break;
				}
				left = right;
			}
			return true;
		}
		return false;
	}

	private SnapScrollView scroller;
}
