/*
 * Builds a vertical ad panel with three parts: a header row (icon, "ads via" label, countdown
 * text, close image), a thin progress bar, and a frame that stacks a WebView, a message box, an
 * options list box and a centered spinner. loadPage points the WebView at a URL. The WebViewClient
 * intercepts adrock:, market: and tel: links; adrock commands go to registered ActionHandler
 * objects through notifyHandlers. Market and tel links wait in mPendingUrl until openPendingUrl
 * sets mIsReadyToOpen. When a page finishes, a landing script is injected. JavaScript alerts
 * appear in the in-view message box, and their JsResult is cancelled when the box is dismissed.
 */
package com.daldevik.adrock.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldevik.adrock.AdRock;
import com.daldevik.resolve.AdInfo;
import com.daldevik.resolve.AppRegistry;
import com.daldevik.resolve.PhoneNumbers;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public final class AdBannerView extends LinearLayout
{
  /**
   * Header row; getBtnClose hands out this whole row, so a caller's click listener covers the full
   * header and not only the close icon.
   */
  private LinearLayout mHeader;
  /**
   * Shows the seconds text written by setCountdown; applyOptions blanks it.
   */
  private TextView mTextTimer;
  private TextView mTextMessage;
  private Button mButtonOk;

  /**
   * Singleton that supplies the header icon and app name; openStoreLink also uses its context's
   * package manager to test whether a store link resolves.
   */
  private AdRock mAdRock;
  /**
   * Source of the landing page URL that onPageFinished embeds in the injected script.
   */
  AppRegistry mAdConfig;
  /**
   * URL last passed to loadPage, URL-encoded into the origin parameter of the injected script;
   * while it is null the encode call throws and the catch skips injection.
   */
  String mUrl;

  WebView mWebView;
  ProgressBar mProgressBar;

  /**
   * Armed by loadPage; the first WebView touch after a load clears it and sends "pause_timer", so
   * that action fires at most once per load.
   */
  boolean mLoading;

  /**
   * Result of the latest intercepted alert; the OK button and hideDialog cancel it, which lets the
   * page's alert call return.
   */
  protected JsResult mJsResult;
    /**
     * Last parsed showOptions payload; its "list" array feeds the adapter and the item-click
     * handler copies it.
     */
    protected JSONObject mOptions;

    ProgressBar mLoadingSpinner;

    /**
     * While false, market and tel links are stored instead of opened; only openPendingUrl sets it
     * to true.
     */
    boolean mIsReadyToOpen;
	/**
	 * Holds just one deferred link; a later market or tel link overwrites an earlier one. Starts
	 * as an empty string.
	 */
	String mPendingUrl;

    LinearLayout mBoxDialog;
	LinearLayout mBoxList;
	ListView mList;

    /**
     * Listeners for action strings; addHandler skips entries that are already present, so each one
     * is called once per action.
     */
    ArrayList<ActionHandler> mHandlers = new ArrayList<ActionHandler>();

	/**
	 * Feeds the payload's "list" array into an OptionsAdapter and reveals the list box over the
	 * page; optJSONArray gives null when "list" is missing.
	 */
	private void setOptionsList(Context context, JSONObject options)
	{
		OptionsAdapter listAdapter = new OptionsAdapter(context, options.optJSONArray("list"));
		mList.setAdapter(listAdapter);
		mBoxList.setVisibility(View.VISIBLE);
	}

    /**
     * ACTION_DIAL opens the dialer with the tel: number filled in but does not place the call;
     * NEW_TASK lets the dialer start from a non-activity Context.
     */
    protected final void callPhone(Context context, String urlPendingCall) {
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse(urlPendingCall));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // After launching, the landing page activity is finished if setActivity supplied one.
        context.startActivity(intent);
        if(mLandpage!=null){
            mLandpage.finish();
        }
    }

    protected final void openStoreLink(Context context, String url) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // Resolution is checked with the AdRock context's package manager, but the launch goes
        // through the context argument.
        if (mAdRock.getContext().
                getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null)
            context.startActivity(intent);
        else {
            // No store app installed: fall back to the web store
            intent = new Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("http://play.google.com/store/apps/" + url.split("://")[1]));
            // The fallback intent carries the same flags as the first one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            context.startActivity(intent);
        }
        // Whichever route opened, the landing page activity is then finished.
        if(mLandpage!=null){
            mLandpage.finish();
        }
    }
    /**
     * Activity given by setActivity; while null, callPhone and openStoreLink finish nothing.
     */
    private LandingPage mLandpage;
    /**
     * Pixel defaults kept for lower densities; the constructor raises them for high, xhigh, TV and
     * xxhigh screens. textSize goes to setTextSize, which reads it as scaled pixels.
     */
    private int iconSize = 23;
    private int padding = 10;
    private int textSize = 10;
    /**
     * Builds the same header, and the same progress bar below it, as the constructor does, reading
     * iconSize, padding and textSize at call time.
     */
    private void initHeader(Context context){
        mHeader =  new LinearLayout(context);
        LayoutParams p = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        p.gravity= Gravity.TOP;
        mHeader.setLayoutParams(p);
        mHeader.setOrientation(LinearLayout.HORIZONTAL);
        mHeader.setPadding(padding, padding, padding, padding);

        mHeader.setBackgroundColor(0xE6282728);
        addView(mHeader);

        ImageView icon = new ImageView(context);
        // The icon is iconSize wide and fills the header's height.
        icon.setLayoutParams(new LayoutParams(iconSize, LayoutParams.FILL_PARENT));
        icon.setImageResource(mAdRock.getIconResId());
        mHeader.addView(icon);

        TextView textAdGenie = new TextView(context);
        textAdGenie.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
        textAdGenie.setTextColor(0xffd7d5d7);
        textAdGenie.setTextSize(textSize);
        textAdGenie.setPadding(5, 0, 0, 0);
        textAdGenie.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textAdGenie.setText("ads via " + mAdRock.getAppName());
        mHeader.addView(textAdGenie);

        // This box fills the remaining width with right gravity, which pushes the timer and close
        // icon to the header's right edge.
        LinearLayout box_right = new LinearLayout(context);
        box_right.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        box_right.setOrientation(LinearLayout.HORIZONTAL);
        box_right.setGravity(Gravity.RIGHT);
        mHeader.addView(box_right);

        mTextTimer = new TextView(context);
        mTextTimer.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
        mTextTimer.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        mTextTimer.setTextSize(9);
        box_right.addView(mTextTimer);

        ImageView button = new ImageView(context);
        button.setLayoutParams(new LayoutParams(iconSize, iconSize));
        button.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setPadding(0,0,0,0);
        box_right.addView(button);

        // The horizontal style is what makes setProgress draw a bar; it is 8 pixels tall and stays
        // hidden until a page starts loading.
        mProgressBar = new ProgressBar(context,null,android.R.attr.progressBarStyleHorizontal);
        LayoutParams p1 = new LayoutParams(LayoutParams.FILL_PARENT, 8);
        p1.gravity= Gravity.TOP;
        mProgressBar.setVisibility(View.GONE);
        mProgressBar.setLayoutParams(p1);
        addView(mProgressBar);
    }

    /**
     * Builds the content frame the same way the constructor does; the NewApi suppression covers
     * setBackground, which runs only on Jelly Bean and later.
     */
    @SuppressLint("NewApi")
    private void initLayout(Context context) {

        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        addView(frame);

        mWebView = new WebView(context);
        mWebView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Wide viewport, overview mode and initial scale 1 together lay the page out at its own
        // viewport width, zoomed out to fit the view.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true) ;
        mWebView.setBackgroundColor(Color.WHITE);
        mWebView.setInitialScale(1);
        mWebView.setWebChromeClient(new WebChromeClient() {
            // Returning true stops the WebView from showing its own alert dialog; the message goes
            // to the in-view box, and the result is kept until OK or hideDialog cancels it.
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                showMessage(message);
                mJsResult = result;
                return true;
            }

            // Mirrors the 0–100 load progress into the top bar.
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });

        // Returns false so touches still reach the WebView for scrolling and clicks.
        mWebView.setOnTouchListener(new OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(mLoading == true)
                {
                    mLoading = false;
                    notifyHandlers("pause_timer");
                }
                return false;
            }});
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ok = false;
                String param = url.split(":")[0];

                if(param.equals("adrock"))
                {
                    param = url.split("://")[1];
                    if(param.startsWith("showOptions"))
                    {
                        // split takes a regex, so the "?" is escaped; index 1 is the still-encoded
                        // JSON after "?data=".
                        param = param.split("\\?data=")[1];
                        String data;
                        try {
                            data = URLDecoder.decode(param, "UTF-8");
                            mOptions = new JSONObject(data);
                            setOptionsList(context, mOptions);
                        } catch (Exception e) {
                            // Malformed option data is ignored
                        }
                    } else {
                        notifyHandlers(param);
                    }
                    ok = true;
                }  else if(param.equals("market")){
                    // Store and dial links wait until openPendingUrl() allows them
                    if(!mIsReadyToOpen){
                        mPendingUrl = url;
                    }else{
                        openStoreLink(context, url);
                    }
                    ok = true;
                }   else if(param.equals("tel")){
                    if(!mIsReadyToOpen){
                        mPendingUrl = url;
                    }else{
                        callPhone(context, url);
                    }
                    ok = true;
                }

                return ok; // False: not override the url loading, the webview will load it.
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
                mLoadingSpinner.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
                mLoadingSpinner.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                try {
                    String path = "javascript:(function(){var landingPageUrl='"
                            + AdInfo.appendParams(mAdConfig.getLandingPageUrl(), "&origin=" + URLEncoder.encode(mUrl, "utf-8"))
                            + "'; "+com.daldevik.script.LandingScript.getSource().replace("\r\n", " ")+"})()";
                    mWebView.loadUrl(path);
                } catch (Exception e) {
                    // Script injection failures are ignored
                }
                super.onPageFinished(view, url);
            }
        });
        frame.addView(mWebView);

        // Message box centered over the WebView inside the frame; it stays hidden until
        // showMessage.
        mBoxDialog = new LinearLayout(context);
        mBoxDialog.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        p2.setMargins(10, 10, 10, 10);
        p2.gravity = Gravity.CENTER;
        mBoxDialog.setLayoutParams(p2);
        // Eight radii are four x/y corner pairs, so every corner is rounded by 1 pixel; only this
        // fill drawable becomes the background.
        ShapeDrawable rect2 = new ShapeDrawable(new RoundRectShape(new float[] { 1, 1, 1, 1, 1, 1, 1, 1 }, null, null));
        rect2.getPaint().setColor(0xff282728);
        Paint paint2 = new Paint(rect2.getPaint());
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(2.0f);
        paint2.setARGB(255, 0, 0, 0);
        // setBackground exists only from Jelly Bean on, so older versions use
        // setBackgroundDrawable.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN){
            mBoxDialog.setBackgroundDrawable(rect2);
        } else {
            mBoxDialog.setBackground(rect2);
        }
        mBoxDialog.setVisibility(View.GONE);
        frame.addView(mBoxDialog);
        //Message
        mTextMessage = new TextView(context);
        mTextMessage.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        mTextMessage.setTextColor(0xffd7d5d7);
        mTextMessage.setTextSize(16);
        mTextMessage.setPadding(10, 10, 10, 20);
        mTextMessage.setGravity(Gravity.CENTER);
        mBoxDialog.addView(mTextMessage);

        mButtonOk = new Button(context);
        LayoutParams p4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p4.gravity = Gravity.CENTER_HORIZONTAL;
        mButtonOk.setLayoutParams(p4);
        mButtonOk.setText(android.R.string.ok);
        mButtonOk.setMinWidth(240);
        // Cancelling the stored alert result releases the page's waiting alert call before the box
        // hides.
        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mJsResult != null)
                    mJsResult.cancel();
                mBoxDialog.setVisibility(View.GONE);
            }
        });
        mBoxDialog.addView(mButtonOk);

        // Second overlay in the same frame; the list takes weight 1 and the cancel button weight
        // 0, so the button keeps its size under the list.
        mBoxList = new LinearLayout(context);
        mBoxList.setOrientation(LinearLayout.VERTICAL);
        p2 = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        p2.setMargins(10, 10, 10, 10);
        p2.gravity = Gravity.CENTER;
        mBoxList.setLayoutParams(p2);
        rect2 = new ShapeDrawable(new RoundRectShape(new float[] { 1, 1, 1, 1, 1, 1, 1, 1 }, null, null));
        rect2.getPaint().setColor(0xff282728);
        paint2 = new Paint(rect2.getPaint());
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(2.0f);
        paint2.setARGB(255, 0, 0, 0);
        mBoxList.setBackgroundDrawable(rect2);
        mBoxList.setVisibility(View.GONE);
        frame.addView(mBoxList);

        mList = new ListView(context);
        LayoutParams p3 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        p3.weight=1;
        mList.setLayoutParams(p3);
        // Rebuilds mOptions from its string so the stored payload stays intact. In the copy,
        // "list" is replaced by the clicked entry alone, and the copy is sent URL-encoded as
        // "onOptionClick&data=...". For example, {"id":7,"list":[{"a":1},{"a":2}]} at position 1
        // sends {"id":7,"list":{"a":2}}. The list box stays open.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                String strClick = mOptions.toString();
                try {
                    JSONObject options = new JSONObject(strClick);
                    options.put("list", mOptions.optJSONArray("list").optJSONObject(position));
                    notifyHandlers("onOptionClick&data=" + URLEncoder.encode(options.toString(), "UTF-8"));
                } catch (Exception e) {
                    // A failed option click is ignored
                }
            }

        });
        mBoxList.addView(mList);
        Button btnCancel = new Button(context);
        p4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p4.weight=0;
        p4.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        p4.setMargins(0, 10, 0, 10);
        btnCancel.setLayoutParams(p4);
        btnCancel.setText(android.R.string.cancel);
        btnCancel.setMinWidth(240);
        // Cancel only hides the list box; no handler hears about it.
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mBoxList.setVisibility(View.GONE);
            }
        });
        mBoxList.addView(btnCancel);


        // Added last, so it draws above the WebView and both boxes; it is visible from
        // construction until the first page finishes.
        mLoadingSpinner = new ProgressBar(context);
        FrameLayout.LayoutParams p6 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p6.gravity = Gravity.CENTER;
        mLoadingSpinner.setLayoutParams(p6);
        frame.addView(mLoadingSpinner);
    }
    /**
     * Gets the AdRock and AppRegistry singletons, sizes the header by screen density, then builds
     * the header, progress bar and content frame in place. Densities not listed keep 23, 10 and
     * 10. For example, xxhigh gives iconSize 53, padding 20 and textSize 13.
     */
    public AdBannerView(Context context) {
        super(context);
        mAdRock = AdRock.getInstance(context);
        mAdConfig = AppRegistry.getInstance(context);
        switch (getResources().getDisplayMetrics().densityDpi){
            case DisplayMetrics.DENSITY_TV:
            case DisplayMetrics.DENSITY_HIGH:
            case DisplayMetrics.DENSITY_XHIGH:
                iconSize = 45;
                textSize = 12;
                padding = 15;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                iconSize = 53;
                padding = 20;
                textSize = 13;
                break;
        }
        // Links are deferred from the start; mPendingUrl begins empty.
        mIsReadyToOpen = false;
        mPendingUrl = "";
        setOrientation(LinearLayout.VERTICAL);
        // The root stacks header, bar and frame vertically at full width on a transparent
        // background.
        setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        setBackgroundColor(0x00FFFFFF);

        // Header with the same layout that initHeader builds, sized by the density values chosen
        // above.
        mHeader =  new LinearLayout(context);
        LayoutParams p = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        p.gravity= Gravity.TOP;
        mHeader.setLayoutParams(p);
        mHeader.setOrientation(LinearLayout.HORIZONTAL);
        mHeader.setPadding(padding, padding, padding, padding);

        mHeader.setBackgroundColor(0xE6282728);
        addView(mHeader);

        ImageView icon = new ImageView(context);
        icon.setLayoutParams(new LayoutParams(iconSize, LayoutParams.FILL_PARENT));
        icon.setImageResource(mAdRock.getIconResId());
        mHeader.addView(icon);

        TextView textAdGenie = new TextView(context);
        textAdGenie.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
        textAdGenie.setTextColor(0xffd7d5d7);
        textAdGenie.setTextSize(textSize);
        textAdGenie.setPadding(5, 0, 0, 0);
        textAdGenie.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textAdGenie.setText("ads via " + mAdRock.getAppName());
        mHeader.addView(textAdGenie);

        // Right-aligned box for the countdown and the close image.
        LinearLayout box_right = new LinearLayout(context);
        box_right.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        box_right.setOrientation(LinearLayout.HORIZONTAL);
        box_right.setGravity(Gravity.RIGHT);
        mHeader.addView(box_right);

        mTextTimer = new TextView(context);
        mTextTimer.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
        mTextTimer.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        mTextTimer.setTextSize(9);
        box_right.addView(mTextTimer);

        ImageView button = new ImageView(context);
        button.setLayoutParams(new LayoutParams(iconSize, iconSize));
        button.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setPadding(0, 0, 0, 0);
        box_right.addView(button);

        // The top progress bar is driven by onProgressChanged and shown only between onPageStarted
        // and onPageFinished.
        mProgressBar = new ProgressBar(context,null,android.R.attr.progressBarStyleHorizontal);

        LayoutParams p1 = new LayoutParams(LayoutParams.FILL_PARENT, 8);
        p1.gravity= Gravity.TOP;
        mProgressBar.setVisibility(View.GONE);
        mProgressBar.setLayoutParams(p1);
        addView(mProgressBar);


        //Content
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        addView(frame);

        mWebView = new WebView(context);
        mWebView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true) ;
        mWebView.setBackgroundColor(Color.WHITE);
        mWebView.setInitialScale(1);
        // Alerts are routed into the in-view box, and the pending result is kept for later
        // cancellation.
        mWebView.setWebChromeClient(new WebChromeClient() {
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                showMessage(message);
                mJsResult = result;
                return true;
            }

            public void onProgressChanged(WebView view, int newProgress) {
                 mProgressBar.setProgress(newProgress);
                               super.onProgressChanged(view, newProgress);
            }
        });

	 // Any touch during a load sends "pause_timer" once and still passes the event through to the
	 // page.
	 mWebView.setOnTouchListener(new OnTouchListener(){

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(mLoading == true)
            {
                mLoading = false;
                notifyHandlers("pause_timer");
            }
            return false;
        }});
        mWebView.setWebViewClient(new WebViewClient() {

			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ok = false;
				String param = url.split(":")[0];

				if(param.equals("adrock"))
				{
					param = url.split("://")[1];
					if(param.startsWith("showOptions"))
					{
                        param = param.split("\\?data=")[1];
                        String data;
						try {
                            data = URLDecoder.decode(param, "UTF-8");
                            mOptions = new JSONObject(data);
                            setOptionsList(context, mOptions);
                        } catch (Exception e) {
                            // Malformed option data is ignored
                        }
                    } else {
                        notifyHandlers(param);
                    }
                    ok = true;
				}  else if(param.equals("market")){
                    // Store and dial links wait until openPendingUrl() allows them
                    if(!mIsReadyToOpen){
                        mPendingUrl = url;
                    }else{
                        openStoreLink(context, url);
                    }
                    ok = true;
				}   else if(param.equals("tel")){
					if(!mIsReadyToOpen){
                        mPendingUrl = url;
                    }else{
                       callPhone(context, url);
                    }
				   ok = true;
                }

                return ok; // False: not override the url loading, the webview will load it.
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mProgressBar.setVisibility(View.VISIBLE);
                mLoadingSpinner.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                super.onPageStarted(view, url, favicon);

            }

            @Override

            public void onPageFinished(WebView view, String url) {

                mProgressBar.setVisibility(View.GONE);
                mLoadingSpinner.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);

                try {
							String path = "javascript:(function(){var landingPageUrl='"
                                    + AdInfo.appendParams(mAdConfig.getLandingPageUrl(), "&origin=" + URLEncoder.encode(mUrl, "utf-8"))
                                    + "'; "+com.daldevik.script.LandingScript.getSource().replace("\r\n", " ")+"})()";
							mWebView.loadUrl(path);
			} catch (Exception e) {
                // Script injection failures are ignored
            }
                super.onPageFinished(view, url);
            }
        });
        frame.addView(mWebView);

        // Alert box, hidden until onJsAlert calls showMessage.
        mBoxDialog = new LinearLayout(context);
        mBoxDialog.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        p2.setMargins(10, 10, 10, 10);
        p2.gravity = Gravity.CENTER;
        mBoxDialog.setLayoutParams(p2);
        ShapeDrawable rect = new ShapeDrawable(new RoundRectShape(new float[] { 1, 1, 1, 1, 1, 1, 1, 1 }, null, null));
        rect.getPaint().setColor(0xff282728);
        Paint paint = new Paint(rect.getPaint());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);
        paint.setARGB(255, 0, 0, 0);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            mBoxDialog.setBackgroundDrawable(rect);
        } else {
            mBoxDialog.setBackground(rect);
        }
		mBoxDialog.setVisibility(View.GONE);
        frame.addView(mBoxDialog);
        //Message
		mTextMessage = new TextView(context);
        mTextMessage.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        mTextMessage.setTextColor(0xffd7d5d7);
        mTextMessage.setTextSize(16);
        mTextMessage.setPadding(10, 10, 10, 20);
        mTextMessage.setGravity(Gravity.CENTER);
        mBoxDialog.addView(mTextMessage);

        mButtonOk = new Button(context);
        LayoutParams p4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p4.gravity = Gravity.CENTER_HORIZONTAL;
        mButtonOk.setLayoutParams(p4);
        mButtonOk.setText(android.R.string.ok);
        mButtonOk.setMinWidth(240);
        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mJsResult != null)
                    mJsResult.cancel();
                mBoxDialog.setVisibility(View.GONE);
            }
        });
        mBoxDialog.addView(mButtonOk);

        // Options list box, shown by setOptionsList and hidden by Cancel.
        mBoxList = new LinearLayout(context);
        mBoxList.setOrientation(LinearLayout.VERTICAL);
        p2 = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        p2.setMargins(10, 10, 10, 10);
        p2.gravity = Gravity.CENTER;
        mBoxList.setLayoutParams(p2);
        rect = new ShapeDrawable(new RoundRectShape(new float[] { 1, 1, 1, 1, 1, 1, 1, 1 }, null, null));
        rect.getPaint().setColor(0xff282728);
        Paint paint2 = new Paint(rect.getPaint());
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(2.0f);
        paint2.setARGB(255, 0, 0, 0);
		mBoxList.setBackgroundDrawable(rect);
		mBoxList.setVisibility(View.GONE);
        frame.addView(mBoxList);

		mList = new ListView(context);
        LayoutParams p3 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        p3.weight=1;
        mList.setLayoutParams(p3);
        // A click sends a copy of the payload whose "list" holds only the chosen entry.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
                String strClick = mOptions.toString();
                try {
                    JSONObject options = new JSONObject(strClick);
                    options.put("list", mOptions.optJSONArray("list").optJSONObject(position));
                    notifyHandlers("onOptionClick&data=" + URLEncoder.encode(options.toString(), "UTF-8"));
                } catch (Exception e) {
                   // A failed option click is ignored
                }
			}
        	
        });
		mBoxList.addView(mList);
        Button btnCancel = new Button(context);
        p4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p4.weight=0;
        p4.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        p4.setMargins(0, 10, 0, 10);
        btnCancel.setLayoutParams(p4);
        btnCancel.setText(android.R.string.cancel);
        btnCancel.setMinWidth(240);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	mBoxList.setVisibility(View.GONE);
            }
        });
        mBoxList.addView(btnCancel);


		// Centered spinner, toggled together with the top progress bar on page start and finish.
		mLoadingSpinner = new ProgressBar(context);
        FrameLayout.LayoutParams p6 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p6.gravity = Gravity.CENTER;
        mLoadingSpinner.setLayoutParams(p6);
        frame.addView(mLoadingSpinner);


    }

	/**
	 * Shows the box and replaces any earlier text; onJsAlert stores the new JsResult right after
	 * this call.
	 */
	protected final void showMessage(String message) {
        mBoxDialog.setVisibility(View.VISIBLE);
        mTextMessage.setText(message);
    }

    /**
     * Loading an empty plain-text document blanks whatever page was shown.
     */
    private void clearWebView(){
        if(mWebView != null){
            mWebView.loadData("", "text/plain", "utf-8");
        }
    }
	/**
	 * Passes the same action string to each handler in the order they were added.
	 */
	private void notifyHandlers(String param)
	{
		Iterator<ActionHandler> iter = mHandlers.iterator();
	    while (iter.hasNext())
	    	iter.next().onDialogAction(param);
	}

    private void hideHeader()
    {
        mHeader.setVisibility(View.GONE);
    }
    private void showHeader()
    {
        mHeader.setVisibility(View.VISIBLE);
    }
    /**
     * A missing or non-positive "height" means the WebView fills its parent. "right_to_left" sets
     * the message text's gravity to right, otherwise left. "enable_scroll" turns the horizontal
     * scroll bar and vertical overlay on or off together. The timer text is blanked.
     */
    private void applyOptions(JSONObject options){
        LayoutParams p;
        int height = options.optInt("height", 0);
        if (height<=0)
            height = LayoutParams.FILL_PARENT;
        p = new LayoutParams(LayoutParams.FILL_PARENT, height);
        mWebView.setLayoutParams(p);
        if( options.optBoolean("right_to_left", false) )
            mTextMessage.setGravity(Gravity.RIGHT);
        else
            mTextMessage.setGravity(Gravity.LEFT);
        if( options.optBoolean("enable_scroll", false) ){
            mWebView.setHorizontalScrollBarEnabled(true);
            mWebView.setVerticalScrollbarOverlay(true);
        } else {
            mWebView.setHorizontalScrollBarEnabled(false);
            mWebView.setVerticalScrollbarOverlay(false);
        }
        mTextTimer.setText("");
    }
	
	/**
	 * Turns milliseconds into whole seconds and pads values below ten to two digits. For example,
	 * 9500 gives "09", 12345 gives "12", 0 gives "00" and 125000 gives "125"; long division
	 * already truncates before Math.floor.
	 */
	public final void setCountdown(long remains)
	{
		int seconds = (int)Math.floor(remains / 1000);
		
		String text = (seconds<10)?( "0"+seconds ) :(""+seconds);
		mTextTimer.setText(text);
	}
	/**
	 * contains compares with equals, so an equal handler is added only once.
	 */
	public final void addHandler(ActionHandler adActionHandler) {
		if (!mHandlers.contains(adActionHandler))
			mHandlers.add(adActionHandler);
	}

	/**
	 * Returns the entire header row, not the close icon alone.
	 */
	public final View getBtnClose()
	{
		return mHeader;
	}
	
	/**
	 * Arms the one-time "pause_timer" touch, hides and clears the old page, and records mUrl
	 * before loading so onPageFinished can encode it.
	 */
	public final void loadPage(String url)
	{
		mLoading = true;
		mWebView.setVisibility(View.GONE);
		mWebView.clearView();
		mUrl = url;
		mWebView.loadUrl(url);
	}

    /**
     * Reports only the message box; an open options list does not count.
     */
    public final boolean isDialogShown(){
        return (mBoxDialog.getVisibility() == View.VISIBLE);
    }

    /**
     * Does the same as the OK button: cancels any stored alert result and hides the box.
     */
    public final void hideDialog(){
        if(mJsResult != null)
            mJsResult.cancel();
        mBoxDialog.setVisibility(View.GONE);
    }

    /**
     * From now on, market and tel links open at once. Any stored link is then dispatched by
     * scheme; mPendingUrl is left unchanged, so a second call dispatches the same link again.
     */
    public final void openPendingUrl(Context context){
        mIsReadyToOpen = true;
		// With nothing deferred (the initial empty string), no link is opened here.
		if(PhoneNumbers.isNotEmpty(this.mPendingUrl))
		{
            String[] splited = mPendingUrl.split(":");
            String param = splited[0];
			if(param.equals("market")){
				openStoreLink(context, mPendingUrl);
			}   else if(param.equals("tel")){
				callPhone(context, mPendingUrl);
			}
        }
    }

    /**
     * The given activity is finished after a store or dial launch.
     */
    public final void setActivity(LandingPage activity){
        mLandpage = activity;
    }
}
