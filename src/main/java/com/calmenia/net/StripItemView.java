/*
 * Builds a fixed-height strip row whose content view is inserted by MobiUtils.addAdToLayout. The
 * first child is then resized to a width tied to the row height, and the row is centred over the
 * strip background.
 */
package com.calmenia.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.calmenia.core.ScreenMetrics;

public final class StripItemView extends LinearLayout {

	private BitmapDrawable backgroundDrawable;
	
	public StripItemView(Context context, int maxHeight) {
		super(context);
		
		LayoutParams itemParams = new LayoutParams(LayoutParams.FILL_PARENT, maxHeight);		
		this.setLayoutParams(itemParams);		
		
		
		MobiUtils.addAdToLayout(4, this);
		// getChildAt returns null when addAdToLayout added nothing, and the next call would then
		// throw.
		View itemView = this.getChildAt(0);
		// Same sizing as AdItemView: a maxHeight of 100 gives a child 120 px wide.
		LayoutParams params = new LayoutParams((int)(maxHeight/0.83), LayoutParams.FILL_PARENT);
		itemView.setLayoutParams(params);
	
		this.setGravity(Gravity.CENTER_HORIZONTAL);		
		Bitmap loadedBitmap=MobiUtils.loadLocalBitmap(context, "nyt_hypebeast_barstrip", true, true);		
		this.backgroundDrawable = new BitmapDrawable(loadedBitmap);
	    this.setBackgroundDrawable(backgroundDrawable);
	    
	    // Four units of padding on the sides and bottom, none on top.
	    int padding = ScreenMetrics.getUnit(context)<<2;
	    this.setPadding(padding, 0, padding, padding);
	  
	}

}
