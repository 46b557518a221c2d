/*
 * Builds the caller-ID panel in code as a vertical stack: a header row with the caller column and
 * a close button, a hidden explanation line, the plain footer, and a hidden ad block that holds
 * the ad strip and a second footer. The setters fill in the texts. The getters hand out the close
 * button, both footers, the ad container and the ad strip, so the code that shows the panel can
 * attach listeners and switch visibility. Nothing in this class changes which footer is shown.
 */
package com.daldevik.adrock.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldevik.adrock.AdRock;

/**
 * The caller-ID panel: caller name and number with a close button, an optional "what's this"
 * text, and either the plain footer or the ad with its own footer. Both footers hold the
 * app_attr and daldevik_attr links.
 */
public final class CallerIdLayout extends LinearLayout {
	/**
	 * The two text lines of the header column. setCallerIdName and setPhoneNumber write into them.
	 */
	private final TextView nameView;
	private final TextView phoneView;
	private final TextView whatsThisView;
	private final ImageView btnClose;
	private final LinearLayout footer;
	private final LinearLayout adsContainer;
	private final LinearLayout adsFooter;
	private final AdLayoutView adLayoutView;

	public CallerIdLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// The background's alpha is 0xf0, 240 of 255, so the screen behind shows through faintly.
		setBackgroundColor(0xf0282728);

		LinearLayout header = new LinearLayout(context);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LinearLayout caller = new LinearLayout(context);
		caller.setOrientation(VERTICAL);
		caller.setPadding(10, 10, 10, 10);
		// Width 0 with weight 1 lets the caller column take all the header width the close button
		// leaves, which keeps the button at the right edge.
		header.addView(caller, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		nameView = text(context, 20, Color.WHITE);
		caller.addView(nameView);
		phoneView = text(context, 15, 0xffd7d5d7);
		caller.addView(phoneView);
		btnClose = new ImageView(context);
		btnClose.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		header.addView(btnClose, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		whatsThisView = text(context, 12, 0xffd7d5d7);
		// GONE takes no space, so the panel only grows when showWhatsThis is called. Nothing here
		// hides the line again.
		whatsThisView.setVisibility(View.GONE);
		addView(whatsThisView);

		footer = footer(context);
		addView(footer);
		adsContainer = new LinearLayout(context);
		adsContainer.setOrientation(VERTICAL);
		// The plain footer starts visible and the ad block starts GONE, so a fresh panel shows no
		// ad until its visibility is changed from outside.
		adsContainer.setVisibility(View.GONE);
		adLayoutView = new AdLayoutView(context);
		adsContainer.addView(adLayoutView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		adsFooter = footer(context);
		adsContainer.addView(adsFooter);
		addView(adsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The size goes to TextView.setTextSize and so is read in sp, while the padding is raw pixels:
	 * 10 at each side and none above or below.
	 */
	private static TextView text(Context context, int size, int color) {
		TextView view = new TextView(context);
		view.setTextSize(size);
		view.setTextColor(color);
		view.setPadding(10, 0, 10, 0);
		return view;
	}

	/**
	 * Called twice, so the plain footer and the ad footer are separate views with the same two
	 * links. AdRock.getInstance() must already be usable when the panel is built, because each
	 * footer reads the app name from it.
	 */
	private static LinearLayout footer(Context context) {
		LinearLayout footer = new LinearLayout(context);
		footer.setPadding(0, 5, 0, 5);
		TextView app = text(context, 10, 0xff66a5ec);
		app.setText("caller id via " + AdRock.getInstance().getAppName());
		// Both footers carry the same tags, so a tag lookup should start from getFooter() or
		// getAdsFooter(). A search from the whole panel reaches the plain footer first, since it
		// is added before the ad block.
		app.setTag("app_attr");
		footer.addView(app);
		TextView network = text(context, 10, 0xff66a5ec);
		network.setText("about caller ads");
		network.setTag("daldevik_attr");
		footer.addView(network);
		return footer;
	}

	public View getFooter() {
		return footer;
	}

	public View getAdsFooter() {
		return adsFooter;
	}

	public View getAdsContainer() {
		return adsContainer;
	}

	public AdLayoutView getAdLayoutView() {
		return adLayoutView;
	}

	public View getBtnClose() {
		return btnClose;
	}

	public void setPhoneNumber(String phone) {
		phoneView.setText(phone);
	}

	public void setCallerIdName(String name) {
		nameView.setText(name);
	}

	public void showWhatsThis(String text) {
		whatsThisView.setText(text);
		whatsThisView.setVisibility(View.VISIBLE);
	}
}
