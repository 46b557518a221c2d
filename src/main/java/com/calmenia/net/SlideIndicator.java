/*
 * Thin bar whose inner view marks the current page: setup sizes the marker to the width divided by
 * the page count and colors bar and marker, while advance and rewind animate it one slot right or
 * left, with a wrap at the ends. Positions are held by fillAfter translate animations rather than
 * by layout changes.
 */
package com.calmenia.net;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.calmenia.core.ScreenMetrics;

public final class SlideIndicator extends LinearLayout {

	public SlideIndicator(Context context, ScreenMetrics dimens) {
		super(context);
		this.dimens = dimens;
		// Bar height and both side margins equal dimens.getMargin().
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, dimens.getMargin());
		int margin = this.dimens.getMargin();
		params.setMargins(margin, 0, margin, 0);
		setLayoutParams(params);
		indicator = new View(context);
		addView(indicator);
	}

	public final void setup(String color, int pageIndex, int count) {
		// A zero count returns at once, avoiding division by zero and leaving the bar unchanged.
		if (count == 0)
			return;
		backgroundColor = color;
		currentPage = pageIndex;
		// Integer division: width 720 over 4 pages gives 180 px slots, and page 2 sits at offset
		// 360.
		itemWidth = dimens.getWidth() / count;
		pageCount = count;
		int offset = itemWidth * pageIndex;
		if (itemParams == null)
			itemParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		itemParams.width = itemWidth;
		indicator.setLayoutParams(itemParams);
		if (color != null) {
			indicator.setBackgroundColor(Color.parseColor(color));
			setBackgroundColor(Color.parseColor(color));
			// Alpha 100 of 255 makes the bar background translucent while the marker keeps the
			// full color.
			getBackground().setAlpha(100);
		}
		animateTo(pageIndex, offset);
		setVisibility(View.VISIBLE);
	}

	public final void advance(int pageIndex, int count) {
		if (itemCount == 0)
			itemCount = 1;
		currentPage = (currentPage + 1) % itemCount;
		int offset = itemWidth * pageIndex;
		animateTo(offset, offset + itemWidth);
		// On the last page a second animation, from one slot left of zero, replaces the first
		// because startAnimation replaces the running one.
		if (pageIndex == count - 1)
			animateTo(-itemWidth, 0);
	}

	public final void rewind(int pageIndex, int count) {
		if (itemCount == 0)
			itemCount = 1;
		currentPage = (currentPage - 1) % itemCount;
		itemCount = count;
		int offset = itemWidth * pageIndex;
		animateTo(offset, offset - itemWidth);
		// On page 0 a second animation starts one slot beyond the last page end and moves one slot
		// left, replacing the first.
		if (pageIndex == 0) {
			offset = itemWidth * count;
			animateTo(offset, offset - itemWidth);
		}
	}

	/**
	 * Moves the marker horizontally in pixels over 500 ms; fillAfter keeps it at the end position
	 * between calls.
	 */
	private void animateTo(int from, int to) {
		TranslateAnimation animation = new TranslateAnimation(from, to,
				0.0F, 0.0F);
		animation.setDuration(500L);
		animation.setFillAfter(true);
		indicator.startAnimation(animation);
	}

	public String backgroundColor;
	public int pageCount;
	public int currentPage;
	private View indicator;
	private LayoutParams itemParams;
	private int itemWidth;
	private int itemCount;
	private ScreenMetrics dimens;
}
