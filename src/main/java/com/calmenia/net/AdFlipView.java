/*
 * Shows up to ten ad rows built from AdData items as pages of a ViewFlipper, moved forward by
 * advance() or by horizontal flings and opened by a tap. loadItems fills the flipper, reset
 * empties it and clears the stopped flag, and stop/isStopped only set and report that flag.
 * Touches on the flipper and on every row view go through onTouch to a GestureDetector whose
 * onFling picks the slide direction. Clicks go to onClick, which reads the click URL stored as the
 * tag of the displayed row. The owning service, held weakly, supplies screen metrics, the handler
 * and the close task.
 */
package com.calmenia.net;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.calmenia.ActionRowViews;
import com.calmenia.InAppService;
import com.calmenia.request.UrlBuilder;
import com.calmenia.model.AdData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public final class AdFlipView extends LinearLayout implements
		GestureDetector.OnGestureListener, View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Held through a weak reference so this view does not keep the service reachable; every use
	 * calls get() again rather than caching it.
	 */
	private WeakReference<InAppService> serviceRef;

	public AdFlipView(InAppService service) {
		super(service);
		this.serviceRef = new WeakReference<InAppService>(service);
		// This view is its own gesture listener; the detector is fed only through onTouch.
		gestureDetector = new GestureDetector(this);

		// The same params object is reused for the flipper, so both fill the parent.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setGravity(Gravity.CENTER);
		setLayoutParams(params);
		// -1F to 0 slides in from a full parent width to the left.
		inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1F,
				Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F,
				Animation.RELATIVE_TO_PARENT, 0.0F);
		inFromLeft.setDuration(300L);
		// The in animations start one parent width away (+1 right, -1 left) and end at 0; the out
		// animations go from 0 to ±1 width, each over 300 ms.
		inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0F,
				Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F,
				Animation.RELATIVE_TO_PARENT, 0.0F);
		inFromRight.setDuration(300L);
		outToLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F,
				Animation.RELATIVE_TO_PARENT, -1F, Animation.RELATIVE_TO_PARENT, 0.0F,
				Animation.RELATIVE_TO_PARENT, 0.0F);
		outToLeft.setDuration(300L);
		outToRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F,
				Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F,
				Animation.RELATIVE_TO_PARENT, 0.0F);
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
	 * Items are cast to AdData; null items and items without an image URL are skipped. The
	 * selected creative's title and summary are used unless empty, in which case the item's own
	 * title or summary is the fallback, e.g. creative title "" and item title "Sale" shows "Sale".
	 */
	public final void loadItems(ArrayList array) {
		for (Iterator iterator = array.iterator(); iterator.hasNext();) {
			AdData data = (AdData) iterator.next();
			if (data == null)
				continue;
			String imageUrl = data.getImageUrl();
			if (imageUrl == null)
				continue;
			ActionRowViews row = new ActionRowViews(
					serviceRef.get(),
					serviceRef.get().screenMetrics);
			String clickUrl = data.getClickUrl();
			String title = data.getCreatives().get(
					data.getCreativeIndex()).getTitle();
			if (title.length() == 0)
				title = data.getTitle();
			String summary = data.getCreatives().get(
					data.getCreativeIndex()).getSummary();
			if (summary.length() == 0)
				summary = data.getSummary();
			row.title.setText(title);
			row.subtitle.setText(summary);
			row.image.setImageURI(Uri.parse(imageUrl));
			int padding = serviceRef.get().screenMetrics.getPadding();
			row.container.setPadding(padding, padding, padding, padding);
			// The click URL rides on the row's tag so onClick can read it from whichever row is
			// displayed.
			row.root.setTag(clickUrl);
			row.title.setTypeface(InAppService.customFont);
			row.title.setTextColor(Color.parseColor("#1788c7"));
			row.subtitle.setTypeface(InAppService.customFont);
			row.subtitle.setTextColor(Color.parseColor("#383838"));
			// Every child view gets both listeners, so a swipe over any part of a row reaches the
			// gesture detector and a tap anywhere on it opens the row.
			row.root.setOnTouchListener(this);
			row.subtitle.setOnTouchListener(this);
			row.title.setOnTouchListener(this);
			row.image.setOnTouchListener(this);
			row.root.setOnClickListener(this);
			row.subtitle.setOnClickListener(this);
			row.title.setOnClickListener(this);
			row.image.setOnClickListener(this);
			flipper.addView(row.root);
			// Loading stops as soon as the flipper holds exactly ten children; remaining items are
			// ignored.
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

	public final boolean onDown(MotionEvent event) {
		return false;
	}

	public final boolean onFling(MotionEvent from,
			MotionEvent to, float velocityX, float velocityY) {
		try {
			// A fling counts only when horizontal travel exceeds 40 px and horizontal speed
			// exceeds 50 px/s; right-to-left shows the next page, left-to-right the previous.
			// Example: x 300 to 200 at velocityX -800 flips forward.
			if (from.getX() > to.getX()
					&& Math.abs(from.getX() - to.getX()) > 40F && Math.abs(velocityX) > 50F)
				flipToNext();
			else if (from.getX() < to.getX()
					&& to.getX() - from.getX() > 40F && Math.abs(velocityX) > 50F) {
				flipper.setInAnimation(inFromLeft);
				flipper.setOutAnimation(outToRight);
				flipper.showPrevious();
			}
		} catch (Exception exception) {
			// Any exception is swallowed and the fling is still reported as handled, as on the
			// normal path.
			return true;
		}
		return true;
	}

	/**
	 * New page enters from the right while the old one leaves to the left; showNext wraps from the
	 * last row to the first.
	 */
	private void flipToNext() {
		flipper.setInAnimation(inFromRight);
		flipper.setOutAnimation(outToLeft);
		flipper.showNext();
	}

	public final void onLongPress(MotionEvent event) {
	}

	public final boolean onScroll(MotionEvent from,
			MotionEvent to, float distanceX, float distanceY) {
		return false;
	}

	public final void onShowPress(MotionEvent event) {
	}

	public final boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	/**
	 * The detector's result decides whether the touch is consumed here.
	 */
	public final boolean onTouch(View view, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * With no rows, a tap does nothing; a null tag becomes the text "null" through String.valueOf.
	 */
	public final void onClick(View view) {
		if (flipper.getChildCount() == 0)
			return;
		String clickUrl = (String) flipper.getChildAt(flipper.getDisplayedChild()).getTag();
		// The UrlBuilder result for code 6 is appended directly to the row's click URL with no
		// separator added.
		String url = clickUrl + UrlBuilder.buildUrl(serviceRef.get(), 6);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// A new task is needed when starting an activity from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		serviceRef.get().startActivity(intent);
		// The close task is posted to the service's handler, so it runs after this click returns
		// rather than inside it.
		serviceRef.get().handler.post(serviceRef.get().closeTask);
	}

	private ViewFlipper flipper;
	private TranslateAnimation inFromLeft;
	private TranslateAnimation inFromRight;
	private TranslateAnimation outToLeft;
	private TranslateAnimation outToRight;
	private GestureDetector gestureDetector;
	/**
	 * Set by stop and cleared by reset; in this class it is read only by isStopped.
	 */
	private boolean stopped;
}
