/*
 * Hosts the post-call ad page in a FrameLayout that layers a JavaScript-enabled WebView, a loading
 * spinner, a native panel for JavaScript alerts, and a footer bar with a logo, "ads via" text, a
 * countdown and a close icon. Links with the adrock scheme become action strings that are passed
 * to each registered ActionHandler. The first touch on a freshly loaded page sends "pause_timer".
 * The owner calls load, applyConfig, updateCountdown and clearPage to show, size, tick and empty
 * the page.
 */
package com.daldevik.adrock.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldevik.adrock.AdRock;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public final class PostCallWebView extends FrameLayout {
	private WebView webView;
	private ProgressBar progressBar;
	private LinearLayout alertPanel;
	private TextView alertMessage;
	private Button okButton;
	/**
	 * Set when the page calls alert(); the OK button answers it so the page's script can go on.
	 */
	protected JsResult pendingJsResult;
	private ArrayList<ActionHandler> listeners = new ArrayList<ActionHandler>();
	private LinearLayout footer;
	private TextView countdownView;
	/**
	 * True from each load until the first touch on the page, so pause_timer is sent at most once
	 * per load.
	 */
	private boolean waitingForTouch;

	@SuppressLint("NewApi")
	public PostCallWebView(Context context) {
		super(context);
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setBackgroundColor(0xff282728);
		
		webView = new WebView(context);
		webView.setWebChromeClient(new WebChromeClient());
		WebSettings settings = webView.getSettings();
	    settings.setJavaScriptEnabled(true);
		
		webView.setBackgroundColor(0xff282728);
		// Replaces the plain client set above. Returning true tells the WebView the alert is
		// handled here, and the page's script waits until pendingJsResult is answered.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView webView, String url, String message, final JsResult result) {
				showAlert(message);
				pendingJsResult = result;
				return true;
			}
		});
		
		webView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (waitingForTouch) {
					waitingForTouch = false;
					notifyListeners ("pause_timer");
				}
				
				// Returning false lets the WebView handle the touch as usual.
				return false;
			}
		});
	
		webView.setWebViewClient(new WebViewClient() {
			// Pages send actions to the listeners through adrock:// links
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String schema = url.split("://")[0];
				Log.d("schema", schema);
				if (schema.equals("adrock")) {
					notifyListeners(url.split("://")[1]);
					return true;
				} else {
					return false;
				}
			}
			
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
				// The page stays hidden behind the spinner while loading and is shown again in
				// onPageFinished.
				webView.setVisibility(View.GONE);
				super.onPageStarted(view, url, favicon);
			};
			
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				super.onPageFinished(view, url);
			}
		});
		addView(webView);
		
		progressBar = new ProgressBar(context);
		
		LayoutParams progressBarParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressBarParams.gravity = Gravity.CENTER;
		progressBar.setVisibility(View.GONE);
		progressBar.setLayoutParams(progressBarParams);
		
		addView(progressBar);
		
		
		alertPanel = new LinearLayout(context);
		alertPanel.setOrientation(LinearLayout.VERTICAL);
		LayoutParams errorMessageParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		errorMessageParams.setMargins(10, 10, 10, 10);
		errorMessageParams.gravity = Gravity.CENTER;
		alertPanel.setLayoutParams(errorMessageParams);
		ShapeDrawable popupBg = new ShapeDrawable(new RoundRectShape(new float[] {1, 1, 1, 1, 1, 1, 1, 1}, null, null));
		popupBg.getPaint().setColor(0xff282728);
		Paint paint = new Paint(popupBg.getPaint());
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setARGB(255, 0, 0, 0);
		// setBackground needs API 16, so older devices use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			alertPanel.setBackgroundDrawable(popupBg);	
		} else {
			alertPanel.setBackground(popupBg);
		}
		
		// Hidden until showAlert makes it visible.
		alertPanel.setVisibility(View.GONE);
		addView(alertPanel);
		
		alertMessage = new TextView(context);
		alertMessage.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		alertMessage.setTextColor(0xffd7d5d7);
		alertMessage.setTextSize(16);
		alertMessage.setPadding(10, 10, 10, 20);
		alertMessage.setGravity(Gravity.CENTER);
		alertPanel.addView(alertMessage);
		
		okButton = new Button(context);
		LinearLayout.LayoutParams okButtonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		okButtonParams.gravity = Gravity.CENTER_HORIZONTAL;
		okButton.setLayoutParams(okButtonParams);
		okButton.setText(android.R.string.ok);
		okButton.setMinWidth(240);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// For an alert(), cancel releases the page's script just as confirm would.
				if (pendingJsResult != null) pendingJsResult.cancel();
				
				alertPanel.setVisibility(View.GONE);
			}
		});
		alertPanel.addView(okButton);
		
		
		footer = new LinearLayout(context);
		LayoutParams footerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The footer is pinned to the bottom edge over the page. Alpha 0xe6 lets the page show
		// through slightly.
		footerParams.gravity = Gravity.BOTTOM;
		footer.setLayoutParams(footerParams);
		footer.setOrientation(LinearLayout.HORIZONTAL);
		footer.setPadding(5, 0, 5, 0);
		footer.setBackgroundColor(0xe6282728);
		addView(footer);
		ImageView logoView = new ImageView(context);
		logoView.setLayoutParams(new LayoutParams(23, LayoutParams.MATCH_PARENT));
		logoView.setImageResource(AdRock.getInstance().getIconResId());
		footer.addView(logoView);
		
		TextView poweredByText = new TextView(context);
		poweredByText.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		poweredByText.setTextColor(0xffd7d5d7);
		poweredByText.setTextSize(10);
		poweredByText.setPadding(5, 0, 0, 0);
		poweredByText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		poweredByText.setText("ads via " + AdRock.getInstance().getAppName());
		footer.addView(poweredByText);
		
		LinearLayout subFooter = new LinearLayout(context);
		subFooter.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		subFooter.setOrientation(LinearLayout.HORIZONTAL);
		subFooter.setGravity(Gravity.RIGHT);
		footer.addView(subFooter);
		
		countdownView = new TextView(context);
		countdownView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		countdownView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		countdownView.setTextSize(9);
		subFooter.addView(countdownView);
		
		ImageView postCallCloseButton = new ImageView(context);
		// The icon has no click listener of its own, so clicks on it reach the footer, which
		// getBtnClose hands out as the close target.
		postCallCloseButton.setLayoutParams(new LayoutParams(40, 40));
		postCallCloseButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		postCallCloseButton.setScaleType(ImageView.ScaleType.CENTER);
		postCallCloseButton.setBackgroundColor(Color.TRANSPARENT);
		postCallCloseButton.setPadding(0, 0, 0, 0);
		
		subFooter.addView(postCallCloseButton);
	}

	/**
	 * The panel sits centred over the WebView, which stays in place underneath.
	 */
	protected final void showAlert(String message) {
		alertPanel.setVisibility(View.VISIBLE);
		alertMessage.setText(message);
	}

	/**
	 * Returns the whole footer, so a click anywhere on the bar counts as close.
	 */
	public final View getBtnClose () {
		return footer;
	}

	/**
	 * Marks the page as untouched so the next touch sends pause_timer. A missing src_url becomes
	 * an empty string.
	 */
	public final void load(JSONObject postCallData) {
		waitingForTouch = true;
		webView.setVisibility(View.GONE);
		webView.loadUrl(postCallData.optString("src_url"));
	}

	/**
	 * A height of 0, a negative one or a missing one means MATCH_PARENT, as in the window sizing.
	 */
	public final void applyConfig (JSONObject postCallData) {
		int postCallHeight = postCallData.optInt("height", 0);
  		
  		if (postCallHeight <= 0) {
  			postCallHeight = WindowManager.LayoutParams.MATCH_PARENT;
  		}
		
  		FrameLayout.LayoutParams params =  new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, postCallHeight);
		
		webView.setLayoutParams(params);
		
		// right_to_left aligns the alert text to the right, and anything else aligns it to the
		// left.
		if (postCallData.optBoolean("right_to_left", false)) {
			alertMessage.setGravity(Gravity.RIGHT);
		} else {
			alertMessage.setGravity(Gravity.LEFT);
		}
		
		if (postCallData.optBoolean("enable_scroll", false)) {
			webView.setHorizontalScrollBarEnabled(true);
			webView.setVerticalScrollbarOverlay(true);
		} else {
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollbarOverlay(false);
		}
		
		// Cleared so an earlier call's number doesn't show before the first tick.
		countdownView.setText("");
	}

	public final void updateCountdown(long millisUntilFinished) {
		// e.g. 9500 ms gives 9 and shows "09", while 12000 gives "12". The integer division
		// already drops the fraction.
		int secondsRemaining = (int)Math.floor(millisUntilFinished / 1000L);
		
		String remainingText = "";
		
		if (secondsRemaining < 10) {
			remainingText = "0" + secondsRemaining;
		} else {
			remainingText += secondsRemaining;
		}
	
		countdownView.setText(remainingText);
	}

	/**
	 * A handler already in the list is not added again, so it gets each action once.
	 */
	public final void addListener (ActionHandler handler) {
		if (!listeners.contains(handler)) {
			listeners.add(handler);
		}
	}
	
	private void notifyListeners (String event) {
		// Runs on the calling thread, in the order the handlers were added.
		for (ActionHandler listener : listeners) {
			listener.onDialogAction(event);
		}
	}

	public final void clearPage() {
		if (webView != null) {
			// Replaces the ad page with an empty plain-text document, which stops its content and
			// scripts.
			webView.loadData("", "text/plain", "utf-8");
		}
	}
}
