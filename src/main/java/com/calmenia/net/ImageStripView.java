package com.calmenia.net;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calmenia.core.ScreenMetrics;
import com.calmenia.listener.OfferClickListener;
import com.calmenia.model.AdData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Horizontal strip of ad images, each opening its own offer on click.
 */
public final class ImageStripView extends HorizontalScrollView {

	public ImageStripView(Context context, ArrayList arraylist, int i) {
		super(context);
		container = new LinearLayout(context);
		// The reference is created and dropped, so the list is not held.
		new WeakReference(arraylist);
		setLayoutParams(new android.widget.FrameLayout.LayoutParams(-1, i));
		container.setOrientation(0);
		container.setLayoutParams(new android.widget.FrameLayout.LayoutParams(-1, -1));
		if (arraylist != null)
			for (int j = 0; j < arraylist.size(); j++) {
				LinearLayout linearlayout = new LinearLayout(context);
				// Each cell is the strip height divided by 0.83; for a height of 166px the cell is
				// 200px wide.
				linearlayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
						(int) ((double) i / 0.83D),
						-1));
				// Padding is twice the value from ScreenMetrics.dp(context).
				int k = ScreenMetrics.dp(context) << 1;
				linearlayout.setPadding(k, k, k, k);
				linearlayout.setBackgroundDrawable(new BitmapDrawable(MobiUtils.loadLocalBitmap(
						context, "nyt_hypebeast_barstrip", true, true)));
				ImageView imageview = new ImageView(context);
				imageview.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, -1));
				// Items without an image URL still get a cell and a click listener, just with no
				// image.
				if (((AdData) arraylist.get(j)).getImageUrl() != null)
					imageview.setImageURI(Uri.parse(((AdData) arraylist.get(j)).getImageUrl()));
				imageview.setOnClickListener(new OfferClickListener((AdData) arraylist.get(j)));
				// The tag holds the item's index as a string.
				imageview.setTag(String.valueOf(j));
				imageview.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
				linearlayout.addView(imageview);
				container.addView(linearlayout);
			}

		addView(container);
	}

	private LinearLayout container;
}
