/*
 * Builds a vertical loading screen: a button opening a video link, a spinner with a status text,
 * and a bottom container into which MobiUtils places an ad. The status text is picked once from
 * network connectivity. startSpinner rotates the spinner and sets a background bitmap; stopSpinner
 * and clearBackground undo those. release tears down any WebView in the ad container and nulls the
 * view fields, so the spinner methods must not be called after it.
 */
package com.calmenia.net;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calmenia.InAppService;
import com.calmenia.core.ScreenMetrics;

public final class LoadingView extends LinearLayout {

	public LoadingView(Activity activity) {
		super(activity);
		// In these layout params -1 is MATCH_PARENT and -2 WRAP_CONTENT.
		setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, -1));
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		youtubeButton = new Button(activity);
		// Button width is half the screen width and its height 2/9 of that, with half the height
		// as top and bottom margin; a 1080 px wide screen gives 540 x 120 px with 60 px margins.
		int beatHeight = screenWidth / 2;
		int buttonHeight = (int) (2D * beatHeight / 9D);
		android.widget.LinearLayout.LayoutParams youtubeLayoutParams = new android.widget.LinearLayout.LayoutParams(
				beatHeight, buttonHeight);
		youtubeLayoutParams.setMargins(0, buttonHeight / 2, 0, buttonHeight / 2);
		youtubeButton.setLayoutParams(youtubeLayoutParams);
		youtubeButton.setBackgroundDrawable(new BitmapDrawable(MobiUtils
				.loadAssetBitmap(activity, "youtube_button", true)));
		youtubeButton.setOnClickListener(new YoutubeClickListener(activity));
		addView(youtubeButton);
		// The spinner block is one fifth of the screen height; the square spinner is 75% of it and
		// the text box takes the full height, so 1920 px gives 384 and a 288 px spinner.
		int height = screenHeight / 5;
		LinearLayout layout = new LinearLayout(activity);
		layout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, -2));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		int spinnerHeight = (int) (0.75D * height);
		spinner = new ProgressBar(activity);
		spinner.setIndeterminate(true);
		BitmapDrawable spinnerDrawable = new BitmapDrawable(MobiUtils
				.loadAssetBitmap(activity, "loading_spinner", true));
		spinner.setIndeterminateDrawable(spinnerDrawable);
		android.widget.LinearLayout.LayoutParams spinnerLayoutParams = new android.widget.LinearLayout.LayoutParams(
				spinnerHeight, spinnerHeight);
		spinner.setLayoutParams(spinnerLayoutParams);
		spinner.setId(111);
		loadingText = new TextView(activity);
		loadingText.setTypeface(InAppService.customFont, 3);
		String s;
		// Checked only here, so the text does not change if connectivity changes later.
		if (MobiUtils.isNetworkConnected(activity))
			s = "Loading...";
		else
			s = "No Network Connectivity";
		loadingText.setText(s);
		loadingText.setEllipsize(android.text.TextUtils.TruncateAt.END);
		int textSize;
		// Only the masked screen-size bits are compared, so other layout flags don't affect the 24
		// versus 30 choice.
		if ((activity.getResources().getConfiguration().screenLayout & 0xf) == 2)
			textSize = 24;
		else
			textSize = 30;
		loadingText.setTextSize(2, textSize);
		android.widget.LinearLayout.LayoutParams textParams = new android.widget.LinearLayout.LayoutParams(
				-2, height);
		int padding = ScreenMetrics.dp(activity, 3);
		loadingText.setPadding(padding, padding, padding, padding);
		loadingText.setLayoutParams(textParams);
		layout.addView(spinner);
		layout.addView(loadingText);
		addView(layout);
		webContainer = new LinearLayout(activity);
		webContainer.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1,
				-1));
		// Bottom gravity places the ad at the foot of the remaining space.
		webContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		MobiUtils.addAdToLayout(4, webContainer);
		addView(webContainer);
	}

	public final void startSpinner(Context context) {
		ProgressBar spinnerprogressbar = spinner;
		RotateAnimation spinRotate = new RotateAnimation(0.0F, 360F, 1, 0.5F, 1,
				0.5F);
		// A repeat count of -1 makes the rotation run indefinitely; the linear interpolator keeps
		// each 1.5 s turn at constant speed.
		spinRotate.setRepeatCount(-1);
    	spinRotate.setDuration(1500L);
		spinRotate.setInterpolator(new LinearInterpolator());
        spinnerprogressbar.startAnimation(spinRotate);
        // The background is set only here, not in the constructor, and is removed by
        // clearBackground or release.
        setBackgroundDrawable(new BitmapDrawable(MobiUtils.loadAssetBitmap(context,
        		"loading_background", false)));
		return;
	}

	public final void stopSpinner() {
		spinner.clearAnimation();
	}

	public final void clearBackground() {
		setBackgroundDrawable(null);
	}

	public final void release() {
		destroyDrawingCache();
		setBackgroundDrawable(null);
		for (int i = 0; i < webContainer.getChildCount(); i++) {
			// Only children whose class is exactly WebView, not a subclass, are cleared.
			if (!webContainer.getChildAt(i).getClass().equals(WebView.class))
				continue;
			// Exceptions while clearing a WebView are ignored so release still goes on to drop the
			// references.
			try {
	            WebView webview = (WebView) webContainer.getChildAt(i);
	            if (webview != null) {
	                // removeAllViews detaches every child on the first match, after which the loop
	                // condition ends the loop.
	                webContainer.removeAllViews();
	                MobiUtils.recycleAnyDrawable(webview.getBackground());
	                webview.setBackgroundDrawable(null);
	                webview.clearHistory();
	                webview.clearCache(true);
	                webview.clearView();
	                webview.freeMemory();
	                webview.pauseTimers();
	            }
	        } catch (Exception e) {
	        }
		}

		spinner = null;
		loadingText = null;
		youtubeButton = null;
		System.gc();
	}

	/**
	 * Read by YoutubeClickListener when the button is tapped.
	 */
	static String youtubeUrl = "https://www.youtube.com/watch?v=-eB1EDngGus";
	private ProgressBar spinner;
	private TextView loadingText;
	private Button youtubeButton;
	private LinearLayout webContainer;
}
