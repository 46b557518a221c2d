/*
 * Horizontal scroller on a white background whose public content row holds the items; a
 * SnapTouchListener snaps the scroll on release and long clicks go to the ItemClickHandler.
 */
package com.calmenia.net;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.calmenia.ItemClickHandler;

public final class SnapScrollView extends HorizontalScrollView implements
		View.OnLongClickListener {

	public SnapScrollView(Context context, ItemClickHandler clickHandler) {
		super(context);
		// The metrics object is created and dropped; the touch listener snaps on release.
		setOnTouchListener(new SnapTouchListener(this));
		content = new LinearLayout(context);
		listener = clickHandler;
		setBackgroundColor(Color.WHITE);
		content.setOrientation(LinearLayout.HORIZONTAL);
		addView(content);
	}

	/**
	 * Returns false after notifying, so the long click is not reported as consumed.
	 */
	public final boolean onLongClick(View view) {
		listener.onItemLongClick(view);
		return false;
	}

	public LinearLayout content;
	private ItemClickHandler listener;
}
