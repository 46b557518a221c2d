/*
 * Builds one horizontal ad card: a square media slot on the left, then a row split into a text
 * column (title, summary) and an action column (install image, promo image). All sizes come from
 * ScreenMetrics units and item size. Text size and line limits are picked from the screen size
 * bucket and orientation. Callers fill the public text and promo views and supply media through
 * setMediaBitmap or loadMediaUrl. They call releaseResources when the card is discarded.
 */
package com.calmenia.net;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmenia.core.ScreenMetrics;

public final class AdCardView extends LinearLayout {

	public LinearLayout mediaContainer;
	public TextView titleView;
	public TextView summaryView;
	public ImageView promoImage;
	private ImageView installButton;
	private WebView webView;
	private ImageView mediaImage;
	private LinearLayout rowLayout;
	private LinearLayout textColumn;
	private LinearLayout actionColumn;
	/**
	 * Holds the rounded grey frame drawn behind the media views; it is reassigned for the web
	 * view, so it ends up referring to the web view's frame.
	 */
	private ShapeDrawable frameShape;
	private BitmapDrawable backgroundDrawable;
	
	/**
	 * Hands the bitmaps and drawables this card created to the MobiUtils recycle helpers; the card
	 * should not be drawn again after this call.
	 */
	public void releaseResources(){
		 MobiUtils.recycleImageViewBitmap(this.installButton);
		 MobiUtils.recycleImageViewBitmap(this.promoImage);
		 MobiUtils.recycleDrawable(backgroundDrawable);
		 MobiUtils.recycleAnyDrawable(this.frameShape);
	}
	
	public AdCardView(Context context) {
		
		super(context);
		Resources res = context.getResources();
		DisplayMetrics metrics = res.getDisplayMetrics();
		// Masking keeps only the size bucket (small, normal, large, xlarge, undefined); the
		// text-size branches below compare against it.
		int screenLayoutSize = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);

		int windowsOrientation = context.getResources().getConfiguration().orientation;
		
		ScreenMetrics smetrics = new ScreenMetrics(context, metrics);	
		smetrics.refresh();
		smetrics.refresh();		
		// The card spans the parent's width and is exactly one item size tall.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, smetrics.getItemSize());
		// Bottom margin of nine units separates stacked cards; for example, a unit of 2 px gives
		// an 18 px gap.
		lp.setMargins(0, 0, 0,smetrics.getUnit()*9);		
		this.setLayoutParams(lp);
		this.setOrientation(LinearLayout.HORIZONTAL);
		
		Bitmap loadedBitmap=MobiUtils.loadLocalBitmap(context, "nyt_hypebeast_barstrip", true, true);
		backgroundDrawable = new BitmapDrawable(loadedBitmap);
		this.setBackgroundDrawable(backgroundDrawable);
		
		this.mediaContainer = new LinearLayout(context);
		int sizePadding = smetrics.getLeftPadding()+smetrics.getRightPadding();
		// The media slot is a square of item size minus both side paddings; for example, an item
		// size of 120 with paddings of 10 and 10 gives 100 by 100.
		LinearLayout.LayoutParams imagePanelLp = new LinearLayout.LayoutParams(smetrics.getItemSize()-sizePadding, smetrics.getItemSize()-sizePadding);
		mediaContainer.setPadding(smetrics.getLeftPadding(), 0, 0, 0);
		mediaContainer.setGravity(Gravity.TOP);
		mediaContainer.setLayoutParams(imagePanelLp);
		mediaContainer.setGravity(Gravity.CENTER);

		
		this.rowLayout = new LinearLayout(context);
		LinearLayout.LayoutParams rowLayoutLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		rowLayout.setLayoutParams(rowLayoutLP);
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		this.textColumn = new LinearLayout(context);		
		// Width 0 with weight 0.7, paired with 0.3 on the action column, splits the row's width
		// 70/30; for example, 600 px gives 420 and 180.
		LinearLayout.LayoutParams textColumnLP = new LinearLayout.LayoutParams(0 , LayoutParams.FILL_PARENT, 0.7f);
		textColumn.setLayoutParams(textColumnLP);
		textColumn.setOrientation(LinearLayout.VERTICAL);
		int padding = smetrics.getVerticalPadding();		
		textColumn.setPadding(smetrics.getLeftPadding(), padding, 0, padding);
		
		this.actionColumn = new LinearLayout(context);		
		LinearLayout.LayoutParams actionColumnLP = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 0.3f);
		actionColumn.setLayoutParams(actionColumnLP);
		actionColumn.setOrientation(LinearLayout.VERTICAL);
		actionColumn.setGravity(Gravity.CENTER_VERTICAL);
		padding = smetrics.getVerticalPadding();
		// Eight units of side padding narrow the install and promo images inside the action
		// column.
		actionColumn.setPadding(smetrics.getUnit()*8, padding, smetrics.getUnit()*8, padding);		
		
		this.installButton = new ImageView(context);		
		LinearLayout.LayoutParams installButtonLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		installButton.setLayoutParams(installButtonLP);
		// FIT_XY stretches the bitmap to the view's bounds without keeping its aspect ratio.
		installButton.setScaleType(ScaleType.FIT_XY);
		loadedBitmap=MobiUtils.loadLocalBitmap(context, "install_button", false, true);
		installButton.setImageDrawable(new BitmapDrawable(loadedBitmap));
		// Twelve units of bottom padding leave space between the install image and the promo image
		// added below it.
		installButton.setPadding(0, 0, 0, smetrics.getUnit()*12);			


		promoImage = new ImageView(context);		
		LinearLayout.LayoutParams promoImageLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		promoImage.setLayoutParams(promoImageLP);
		promoImage.setScaleType(ScaleType.FIT_XY);
		

		this.titleView = new TextView(context);		
		LinearLayout.LayoutParams titleViewLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		titleViewLP.gravity = Gravity.LEFT;
		titleView.setLayoutParams(titleViewLP);
		titleView.setGravity(Gravity.LEFT);

		int horizontallinePadding = smetrics.getUnit()*5;
		
		// Small and undefined size buckets match no branch, so the title keeps TextView's default
		// size and line count there.
		if(screenLayoutSize == Configuration.SCREENLAYOUT_SIZE_NORMAL){
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			titleView.setMaxLines(2);
		}
		else if(screenLayoutSize == Configuration.SCREENLAYOUT_SIZE_LARGE){
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			titleView.setMaxLines(1);
			// On large screens the title is limited to one line, and bottom padding of five units
			// sets it off from the summary.
			titleView.setPadding(0, 0, 0, horizontallinePadding);
		}
		else if(screenLayoutSize == Configuration.SCREENLAYOUT_SIZE_XLARGE){
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
			titleView.setMaxLines(1);
			titleView.setPadding(0, 0, 0, horizontallinePadding);
		}		
		titleView.setLineSpacing(0, 1.1f);		 

		LinearLayout.LayoutParams captionLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		captionLP.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		

		this.summaryView= new TextView(context);	
		
		LinearLayout.LayoutParams summaryViewLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);		
		summaryViewLP.gravity = Gravity.LEFT;
		summaryView.setLayoutParams(summaryViewLP);
		summaryView.setGravity(Gravity.LEFT);
		// With a line limit set below, overflowing summary text is cut at the end of the last
		// allowed line with an ellipsis.
		summaryView.setEllipsize(TruncateAt.END);
		
		if(screenLayoutSize == Configuration.SCREENLAYOUT_SIZE_NORMAL){
			summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			summaryView.setMaxLines(2);
		}
		else if(screenLayoutSize == Configuration.SCREENLAYOUT_SIZE_LARGE){		
			summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			// Portrait gives the summary two lines and landscape one, since landscape cards leave
			// less height for text.
			if(windowsOrientation == Configuration.ORIENTATION_PORTRAIT)
				summaryView.setMaxLines(2);
			else summaryView.setMaxLines(1);
		}
		else if(screenLayoutSize == Configuration.SCREENLAYOUT_SIZE_XLARGE){		
			summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			if(windowsOrientation == Configuration.ORIENTATION_PORTRAIT)
				summaryView.setMaxLines(2);
			else summaryView.setMaxLines(1);
		}

		summaryView.setLineSpacing(0, 1.1f);		 
		
		// Explicit indices fix the order: title above summary, install image above promo image.
		textColumn.addView(titleView, 0);
		textColumn.addView(summaryView, 1);
				
		actionColumn.addView(installButton, 0);
		actionColumn.addView(promoImage, 1);
		
		this.mediaImage = new ImageView(context);
		this.mediaImage.setScaleType(ScaleType.FIT_XY);
		LinearLayout.LayoutParams mediaViewLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.mediaImage.setLayoutParams(mediaViewLP);
		// Eight values give the x and y radius for each of the four corners, so every corner is
		// rounded by 8 px; the null inset makes the shape a filled rectangle.
		float[] radii = { 8, 8, 8, 8, 8, 8, 8, 8};
       
	    RoundRectShape rr = new RoundRectShape(radii, null, null);
	    this.frameShape = new ShapeDrawable(rr);
	    this.frameShape.getPaint().setColor(Color.parseColor("#58595b"));
	    frameShape.getPaint().setStrokeWidth(1);
	    // Padding of 4 px leaves the rounded background visible as a border around the image.
	    this.mediaImage.setPadding(4, 4, 4, 4);
		this.mediaImage.setBackgroundDrawable(frameShape);
		this.mediaContainer.addView(this.mediaImage);
		
		this.webView = new WebView(context);
		LinearLayout.LayoutParams webViewLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.webView.setLayoutParams(webViewLP);
		float[] webRadii = { 8, 8, 8, 8, 8, 8, 8, 8};
       
	    RoundRectShape webShape = new RoundRectShape(webRadii, null, null);
	    // Reassigning frameShape makes it refer to the web view's frame, which is the drawable
	    // releaseResources later recycles.
	    this.frameShape = new ShapeDrawable(webShape);
	    this.frameShape.getPaint().setColor(Color.parseColor("#58595b"));
	    frameShape.getPaint().setStrokeWidth(1);
	    this.webView.setPadding(4, 4, 4, 4);
		this.webView.setBackgroundDrawable(frameShape);
		// The web view starts GONE and takes no space, so only the image occupies the media slot.
		this.webView.setVisibility(View.GONE);
		this.mediaContainer.addView(this.webView);
		
		rowLayout.addView(textColumn, 0);
		rowLayout.addView(actionColumn, 1);		
		// Index 0 puts the media slot at the left edge, and the text and action row follows at
		// index 1.
		this.addView(this.mediaContainer, 0);
		this.addView(rowLayout, 1);
	}
	
	/**
	 * Sets the image and makes it visible; it does not hide the web view.
	 */
	public void setMediaBitmap(Bitmap bmp){
		
		this.mediaImage.setImageBitmap(bmp);
		this.mediaImage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Starts loading the URL into the web view without changing its visibility, which the
	 * constructor sets to GONE.
	 */
	public void loadMediaUrl(String videoUrl){
		this.webView.loadUrl(videoUrl);
	}
}
