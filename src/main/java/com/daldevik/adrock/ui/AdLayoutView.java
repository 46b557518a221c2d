package com.daldevik.adrock.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.daldevik.resolve.AdInfo;

/**
 * The ad of the caller-ID overlay: its title on a tappable strip.
 */
public final class AdLayoutView extends TextView {
	public AdLayoutView(Context context) {
		super(context);
		// The same blue as the opt-in dialog's title and its default accept button.
		setBackgroundColor(0xff00ade2);
		setTextColor(Color.WHITE);
		setTextSize(15);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(10, 10, 10, 10);
	}

	/**
	 * An ad without a title shows an empty strip, since optString returns "" rather than null.
	 */
	public void bind(AdInfo ad) {
		setText(ad.getTitle());
	}
}
