package com.calmenia.net;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.calmenia.ActionRowViews;
import com.calmenia.InAppService;
import com.calmenia.request.UrlBuilder;
import com.calmenia.model.AdCreative;
import com.calmenia.model.AdData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Horizontal carousel of ad rows inside a ViewFlipper; a horizontal fling of the flipper or any
 * row moves one page, and a click opens the displayed row's click URL.
 */
public final class AdFlipView extends LinearLayout implements
		GestureDetector.OnGestureListener, View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Holds the service weakly; every use dereferences it without a null check, so the service
	 * must outlive this view's use.
	 */
	private WeakReference serviceRef;

	public AdFlipView(InAppService service) {
		super(service);
		this.serviceRef = new WeakReference(service);
		gestureDetector = new GestureDetector(this);

		LayoutParams params = new LayoutParams(-1, -1);
		setGravity(17);
		setLayoutParams(params);
		// Type 2 is RELATIVE_TO_PARENT, so -1F to 0 slides in from a full parent width to the
		// left.
		inFromLeft = new TranslateAnimation(2, -1F, 2, 0.0F, 2, 0.0F, 2, 0.0F);
		inFromLeft.setDuration(300L);
		inFromRight = new TranslateAnimation(2, 1.0F, 2, 0.0F, 2, 0.0F, 2, 0.0F);
		inFromRight.setDuration(300L);
		outToLeft = new TranslateAnimation(2, 0.0F, 2, -1F, 2, 0.0F, 2, 0.0F);
		outToLeft.setDuration(300L);
		outToRight = new TranslateAnimation(2, 0.0F, 2, 1.0F, 2, 0.0F, 2, 0.0F);
		outToRight.setDuration(300L);
		flipper = new ViewFlipper(service);
		flipper.setLayoutParams(params);
		flipper.setOnTouchListener(this);
		flipper.setOnClickListener(this);
		addView(flipper);
	}

	public final void advance() {
		flipToNext();
	}

	/**
	 * Adds one row per entry that is non-null and has an image URL, and stops once the flipper
	 * holds 10 children.
	 */
	public final void loadItems(ArrayList array) {
		for (Iterator iterator = array.iterator(); iterator.hasNext();) {
			AdData data = (AdData) iterator.next();
			if (data == null)
				continue;
			String imageUrl = data.getImageUrl();
			if (imageUrl == null)
				continue;
			ActionRowViews actionrowviews = new ActionRowViews(
					(InAppService) serviceRef.get(),
					((InAppService) serviceRef.get()).screenMetrics);
			String clickUrl = data.getClickUrl();
			// The creative at getCreativeIndex() supplies title and summary; an empty string falls
			// back to the ad-level value, but a null would throw on length().
			String s2 = ((AdCreative) data.getCreatives().get(
					data.getCreativeIndex())).getTitle();
			if (s2.length() == 0)
				s2 = data.getTitle();
			String s3 = ((AdCreative) data.getCreatives().get(
					data.getCreativeIndex())).getSummary();
			if (s3.length() == 0)
				s3 = data.getSummary();
			actionrowviews.title.setText(s2);
			actionrowviews.subtitle.setText(s3);
			actionrowviews.image.setImageURI(Uri.parse(imageUrl));
			int i = ((InAppService) serviceRef.get()).screenMetrics.getPadding();
			actionrowviews.container.setPadding(i, i, i, i);
			// The click URL is stored as the row's tag; onClick reads it back from the displayed
			// child.
			actionrowviews.root.setTag(clickUrl);
			actionrowviews.title.setTypeface(InAppService.customFont);
			actionrowviews.title.setTextColor(Color.parseColor("#1788c7"));
			actionrowviews.subtitle.setTypeface(InAppService.customFont);
			actionrowviews.subtitle.setTextColor(Color.parseColor("#383838"));
			// Touch and click listeners go on every subview so a swipe or tap starting on any of
			// them reaches the gesture detector and onClick.
			actionrowviews.root.setOnTouchListener(this);
			actionrowviews.subtitle.setOnTouchListener(this);
			actionrowviews.title.setOnTouchListener(this);
			actionrowviews.image.setOnTouchListener(this);
			actionrowviews.root.setOnClickListener(this);
			actionrowviews.subtitle.setOnClickListener(this);
			actionrowviews.title.setOnClickListener(this);
			actionrowviews.image.setOnClickListener(this);
			flipper.addView(actionrowviews.root);
			// Caps the carousel at 10 rows; entries beyond that are ignored.
			if (flipper.getChildCount() == 10)
				return;
		}
	}

	/** Drops the rows and lets the pages advance again. */
	public final void reset() {
		flipper.removeAllViews();
		stopped = false;
	}

	public final void stop() {
		stopped = true;
	}

	public final boolean isStopped() {
		return stopped;
	}

	public final boolean onDown(MotionEvent motionevent) {
		return false;
	}

	/**
	 * A fling counts only if horizontal travel exceeds 40px and x velocity exceeds 50 px/s;
	 * leftward shows the next row, rightward the previous. Always returns true so the gesture is
	 * consumed.
	 */
	public final boolean onFling(MotionEvent motionevent,
			MotionEvent motionevent1, float f, float f1) {
		try {
			if (motionevent.getX() > motionevent1.getX()
					&& Math.abs(motionevent.getX() - motionevent1.getX()) > 40F && Math.abs(f) > 50F)
				flipToNext();
			else if (motionevent.getX() < motionevent1.getX()
					&& motionevent1.getX() - motionevent.getX() > 40F && Math.abs(f) > 50F) {
				flipper.setInAnimation(inFromLeft);
				flipper.setOutAnimation(outToRight);
				flipper.showPrevious();
			}
		} catch (Exception exception) {
			return true;
		}
		return true;
	}

	private void flipToNext() {
		flipper.setInAnimation(inFromRight);
		flipper.setOutAnimation(outToLeft);
		flipper.showNext();
		return;
	}

	public final void onLongPress(MotionEvent motionevent) {
	}

	public final boolean onScroll(MotionEvent motionevent,
			MotionEvent motionevent1, float f, float f1) {
		return false;
	}

	public final void onShowPress(MotionEvent motionevent) {
	}

	public final boolean onSingleTapUp(MotionEvent motionevent) {
		return false;
	}

	public final boolean onTouch(View view, MotionEvent motionevent) {
		return gestureDetector.onTouchEvent(motionevent);
	}

	/**
	 * With no rows, a tap does nothing; a null tag becomes the text "null" through String.valueOf.
	 */
	public final void onClick(View view) {
		if (flipper.getChildCount() == 0)
			return;
		String s = (String) flipper.getChildAt(flipper.getDisplayedChild()).getTag();
		String s1 = (new StringBuilder(String.valueOf(s))).append(
				UrlBuilder.buildUrl((Context) serviceRef.get(), 6)).toString();
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(s1));
		// 0x10000000 is FLAG_ACTIVITY_NEW_TASK, needed when starting an activity from a
		// non-activity context.
		intent.addFlags(0x10000000);
		((InAppService) serviceRef.get()).startActivity(intent);
		((InAppService) serviceRef.get()).handler.post(((InAppService) serviceRef.get()).closeTask);
	}

	private ViewFlipper flipper;
	private TranslateAnimation inFromLeft;
	private TranslateAnimation inFromRight;
	private TranslateAnimation outToLeft;
	private TranslateAnimation outToRight;
	private GestureDetector gestureDetector;
	private boolean stopped;
}
