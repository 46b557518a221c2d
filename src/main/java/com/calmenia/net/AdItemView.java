/*
 * Shows one fixed-height offer row: a single clickable image, centred over the strip background.
 * Tapping the image goes to an OfferClickListener built from the given AdData.
 */
package com.calmenia.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.calmenia.core.ScreenMetrics;
import com.calmenia.model.AdData;
import com.calmenia.listener.OfferClickListener;

public final class AdItemView extends LinearLayout {
	private AdData item;
	private ImageView imageView;
	private BitmapDrawable backgroundDrawable;
	
	public AdItemView(Context context, AdData item, int maxHeight) {
		super(context);
		this.item=item;
		
		LayoutParams itemParams = new LayoutParams(LayoutParams.FILL_PARENT, maxHeight);		
		this.setLayoutParams(itemParams);		
		
		
		AdData offer=this.item;		
		ImageView itemView = new ImageView(context);
		// The width is derived from the height at roughly a 1.2:1 ratio; for example, maxHeight
		// 100 gives (int)120.48 = 120 px.
		LayoutParams params = new LayoutParams((int)(maxHeight/0.83), LayoutParams.FILL_PARENT);		
		itemView.setLayoutParams(params);
		
		// The image URI is set only when the offer has an image URL; otherwise the view stays
		// empty but still clickable.
		if(offer.getImageUrl()!=null)
		itemView.setImageURI(Uri.parse(offer.getImageUrl()));
		itemView.setOnClickListener(new OfferClickListener(offer));
		itemView.setTag(String.valueOf(0));
		itemView.setScaleType(ScaleType.FIT_XY);
		this.imageView = itemView;
		
		this.setGravity(Gravity.CENTER_HORIZONTAL);		
		Bitmap loadedBitmap=MobiUtils.loadLocalBitmap(context, "nyt_hypebeast_barstrip", true, true);	
		
		this.backgroundDrawable = new BitmapDrawable(loadedBitmap);
	    this.setBackgroundDrawable(backgroundDrawable);
	    
	    // Shifting left by 2 multiplies the unit by four; for example, a unit of 3 gives 12 px on
	    // the sides and bottom, with no top padding.
	    int padding = ScreenMetrics.getUnit(context)<<2;
	    this.setPadding(padding, 0, padding, padding);
	    this.addView(this.imageView);
	}
}
