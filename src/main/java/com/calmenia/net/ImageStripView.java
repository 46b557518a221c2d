/*
 * Builds a horizontally scrolling strip with one cell per AdData item, each showing the item's
 * image over a bundled background bitmap and opening the item through an OfferClickListener on
 * tap. All work happens in the constructor; a null list gives an empty strip.
 */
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

import java.util.ArrayList;

public final class ImageStripView extends HorizontalScrollView {

	public ImageStripView(Context context, ArrayList items, int height) {
		super(context);
		container = new LinearLayout(context);
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (items != null)
			for (int j = 0; j < items.size(); j++) {
				LinearLayout cell = new LinearLayout(context);
				// Each cell is height/0.83 wide, about 1.2 times the strip height; a 166 px strip
				// gives 200 px cells.
				cell.setLayoutParams(new LinearLayout.LayoutParams(
						(int) (height / 0.83D),
						LayoutParams.MATCH_PARENT));
				// Shifting left by one doubles the dp unit, so padding is two of them on every
				// side.
				int padding = ScreenMetrics.dp(context) << 1;
				cell.setPadding(padding, padding, padding, padding);
				cell.setBackgroundDrawable(new BitmapDrawable(MobiUtils.loadLocalBitmap(
						context, "nyt_hypebeast_barstrip", true, true)));
				ImageView image = new ImageView(context);
				image.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				// Items without an image URL still get a cell and a click listener, showing only
				// the background.
				if (((AdData) items.get(j)).getImageUrl() != null)
					image.setImageURI(Uri.parse(((AdData) items.get(j)).getImageUrl()));
				image.setOnClickListener(new OfferClickListener((AdData) items.get(j)));
				// The tag is the item's index as text, e.g. "0" for the first cell.
				image.setTag(String.valueOf(j));
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				cell.addView(image);
				container.addView(cell);
			}

		addView(container);
	}

	private LinearLayout container;
}
