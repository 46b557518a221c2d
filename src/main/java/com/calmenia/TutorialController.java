/*
 * Builds and runs a four-page swipeable tutorial in code for an UpdateStatusActivity: an image
 * flipper with a text area under it, and a bar holding a page indicator and a Skip/Finish button.
 * The constructor prepares the page texts and empty views, and show() must then be called to
 * create the slide animations, lay out the pages and set the activity's content view. Horizontal
 * flings on the page area move between pages and update the text, indicator and button label.
 * Flinging past the last page, or tapping the button, ends the tutorial through onClick and
 * onDismiss.
 */
package com.calmenia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calmenia.core.AppConfig;
import com.calmenia.core.Analytics;
import com.calmenia.core.FontLoader;
import com.calmenia.core.ScreenMetrics;
import com.calmenia.net.MobiUtils;
import com.calmenia.request.UrlBuilder;

public final class TutorialController implements android.view.GestureDetector.OnGestureListener,
												 android.view.View.OnClickListener,
												 android.view.View.OnTouchListener {
	
	public static boolean completed = false;
	
	/**
	 * Set by onClick when the tutorial is left outside the help flow.
	 */
	public static boolean skipped = false;
	
    private UpdateStatusActivity activity;
    
    private GestureDetector gestureDetector;
    
    private LinearLayout rootLayout;
    
    private LinearLayout pageContainer;
    
    private ViewFlipper pageFlipper;
    
    private TextView pageText;
    
    private TextView hiddenText;
    
    private LinearLayout buttonBar;
    
    private ImageView indicator;
    
    private Button skipButton;
    
    private ScreenMetrics screenMetrics;
    
    private AlertDialog dialog;
    
    /**
     * When true, leaving the tutorial opens the privacy dialog instead of handing the activity on
     * and finishing it.
     */
    private boolean showDialog;
    
    /**
     * Passed through to the analytics event and to the privacy dialog.
     */
    private int helpSource;
    
    private Typeface font;
    
    private String welcomeText = null;
    
    /**
     * Four entries, one per flipper child, so pages[k] is the text for displayed child k; entry 0
     * holds HTML and is always rendered through Html.fromHtml.
     */
    private String pages[] = null;

    private TranslateAnimation slideInFromLeft;
    
    private TranslateAnimation slideInFromRight;
    
    private TranslateAnimation slideOutToLeft;
    
    private TranslateAnimation slideOutToRight;
    
    public TutorialController(UpdateStatusActivity activity, int helpSource, boolean showDialog) {
        this.showDialog = showDialog;
    	this.helpSource = helpSource;
        this.activity = activity;
        this.helpSource = helpSource;
        boolean fromHelp = activity.getIntent().getBooleanExtra("from_help", false);
        
        // Prepare page contents.
        String appName = UrlBuilder.isDefaultBrand() ? "Floatly" : AppConfig.appName;
        welcomeText = "<B>Welcome to " + appName + "'s On-Top-Widget </B>,\n\n" +
        		  "which enables you to stay connected to your social networks and favorite content " +
			      "on top of any app,\n<B><font color='"+ AppConfig.themeColor +"'>without switching apps.</B>";
        String page2 = "Tap the arrow to open the " + appName + " On-Top-Widget.";
        String page3 = "Tap an icon to open your favorite content,\nswipe left/right between stories,\nTap the M icon to keep your content on-top.";
        String page4 = "Customize the " + appName + " On-Top-Widget,\nDrag & Drop icons to meet your preferences";
        // Pages 2 to 4 stay plain strings, so their \n breaks show as line breaks when they are
        // set directly on the TextView.
        pages = new String[] { welcomeText + "<br /><B>Swipe to see how it works.</B>", page2, page3, page4 };
        
        // Initialize this.
        FontLoader.init();
        // The detector calls back into this object's onDown and onFling and is fed only from
        // onTouch.
        gestureDetector = new GestureDetector(this);
        screenMetrics = new ScreenMetrics(activity, activity.getResources().getDisplayMetrics());
        screenMetrics.refresh();
        rootLayout = new LinearLayout(activity);
        pageContainer = new LinearLayout(activity);
        pageFlipper = new ViewFlipper(activity);
        pageText = new TextView(activity);
        hiddenText = new TextView(activity);
        buttonBar = new LinearLayout(activity);
        indicator = new ImageView(activity);
        skipButton = new Button(activity);
    }

    /**
     * Must run once after the constructor and before any touch arrives: the page container only
     * gets its touch listener inside buildPages, which this calls, and the animations and
     * indicator used by onFling are created here.
     */
    public void show() {
    	// Prepare animation types.
		slideInFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1,
				Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0);
		// Moves from -1 to 0 parent widths, so the page enters from one full width to the left
		// over 500 ms; the other three animations mirror this for the other directions.
		slideInFromLeft.setDuration(500);
		
		slideInFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1,
				Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0);
		slideInFromRight.setDuration(500);
		
		slideOutToLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, -1,
				Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0);
		slideOutToLeft.setDuration(500);
		
		slideOutToRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, +1,
				Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0);
		slideOutToRight.setDuration(500);
		
		buildPages();
		// Define button bar layout.
		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, 
				LayoutParams.FILL_PARENT);
		buttonBar.setLayoutParams(params);
		buttonBar.setOrientation(LinearLayout.HORIZONTAL); // Default

		// The spacer, indicator and skip button share the bar width by weights 0.2, 0.6 and 0.2
		// with zero base width, so a 1000 px bar gives 200, 600 and 200 px and the indicator sits
		// centred.
		LinearLayout.LayoutParams skipOthersParams = new LinearLayout.LayoutParams(
				0,
				LayoutParams.FILL_PARENT,
				0.2f);
		
		// Add page indicator at the middle of the button bar.
		screenMetrics.getScale();
		View leftLine = new View(activity);
		leftLine.setBackgroundColor(Color.TRANSPARENT);
		leftLine.setLayoutParams(skipOthersParams);
		// Replaces the indicator made in the constructor; onFling updates this new instance.
		indicator = new ImageView(activity);
		indicator.setImageBitmap(MobiUtils.loadAssetBitmap(activity, "splash_indicator_1", true));
		indicator.setScaleType(ScaleType.CENTER);
		LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
				0,
				LayoutParams.FILL_PARENT,
				0.6f);
		indicatorParams.gravity = Gravity.CENTER;
		indicator.setLayoutParams(indicatorParams);
		
		// Add skip button to the button bar.
		skipButton = new Button(activity);
		skipOthersParams = new LinearLayout.LayoutParams(
				0,
				LayoutParams.FILL_PARENT,
				0.2f);
		skipButton.setLayoutParams(skipOthersParams);
		skipButton.setText("Skip");
		// Only the normal, large and extra-large size buckets get an explicit size (18, 25 and 28
		// sp); small or undefined screens keep the default.
		final int screenSize = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		if(Configuration.SCREENLAYOUT_SIZE_NORMAL == screenSize){
			// Normal screens
			skipButton.setTextSize(18);
		}else if(Configuration.SCREENLAYOUT_SIZE_LARGE == screenSize){
			// Large screens
			skipButton.setTextSize(25);
		}else if(Configuration.SCREENLAYOUT_SIZE_XLARGE == screenSize){
			// Extra large screens
			skipButton.setTextSize(28);
		}
		skipButton.setTextColor(Color.parseColor("#989898"));
		skipButton.setBackgroundColor(Color.TRANSPARENT);
		// Clicks go to onClick, which onFling also triggers on the last page.
		skipButton.setOnClickListener(this);
		skipButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		
		FontLoader fontLoader = new FontLoader();
		font = fontLoader.load("arial_na.ttf");
		
		skipButton.setTypeface(font);
		buttonBar.addView(leftLine); // invisible spacer for layout purposes.
		buttonBar.addView(indicator);
		buttonBar.addView(skipButton); // visible skip button
 
		// Define root layout.
		params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 
				LayoutParams.FILL_PARENT);
		rootLayout.setLayoutParams(params);
		rootLayout.setBackgroundColor(Color.parseColor("#F1F1F1"));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.addView(pageContainer);
		rootLayout.addView(buttonBar);

		Activity v = (Activity) activity;
		v.setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		v.setContentView(rootLayout);
    }
    
    // Builds the page view, page container and page flipper.
    private void buildPages() {
    	// Define page container layout.
		int totalWidth = screenMetrics.getWidth();
		double ratio = 0.90;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				totalWidth, 
				(int)(screenMetrics.getHeight() * ratio));
		pageContainer.setLayoutParams(params);
		pageContainer.setOrientation(LinearLayout.VERTICAL);
    	
    	// Define page flipper layout, image for each page will be added.
		params = new LinearLayout.LayoutParams(
				totalWidth, 
				(int)(screenMetrics.getHeight() * 0.65));
		params.gravity = Gravity.CENTER;
		pageFlipper .setLayoutParams(params);
		
		// Define page text layout, it will be drawn in each page.
		FontLoader fontLoader = new FontLoader();
		Typeface faceForUi = fontLoader.load("arial_na.ttf");
		pageText.setTypeface(faceForUi);
		pageText.setLineSpacing(1.15f, 1.15f);
		totalWidth = screenMetrics.getWidth();
		ratio = 0.25;
		params = new LinearLayout.LayoutParams(
				totalWidth, 
				(int)(screenMetrics.getHeight() * ratio - (screenMetrics.getScale() * 10)));
		int paddingAmount = (int)(screenMetrics.getScale() * 10);
		pageText.setLayoutParams(params);
		pageText.setPadding(paddingAmount, 0, paddingAmount, 0);

		int screenSize = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		if(Configuration.SCREENLAYOUT_SIZE_NORMAL == screenSize){
			// Normal screens
			pageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		}else if(Configuration.SCREENLAYOUT_SIZE_LARGE == screenSize){
			// Large screens
			pageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		}else if(Configuration.SCREENLAYOUT_SIZE_XLARGE == screenSize){
			// Extra large screens
			pageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
		}
		// The first page uses the HTML welcome text, so its bold and colour markup is rendered.
		pageText.setText(Html.fromHtml(pages[0]));
		pageText.setTextColor(Color.BLACK);
		pageText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		
		// Hidden text
		hiddenText.setTypeface(faceForUi);
		
		// Add pages to the page flipper.
		for (int i = 1; i < 5; i++) {
			ImageView page = new ImageView(activity);
			page.setImageBitmap(MobiUtils.loadLocalBitmap(activity, "splash_image_" + AppConfig.appName.toLowerCase() + "_" + i, false, false));
			pageFlipper.addView(page);
		}
		
		// Add page flipper to page container. 
		pageContainer.addView(pageFlipper);
		pageContainer.addView(pageText);
		View bottomMargin = new View(activity);
		bottomMargin.setBackgroundColor(Color.parseColor(AppConfig.themeColor));
		LayoutParams bottomMarginParams = new LayoutParams(
				LayoutParams.FILL_PARENT, 
				LayoutParams.FILL_PARENT);
		bottomMargin.setLayoutParams(bottomMarginParams);
		pageContainer.addView(bottomMargin);
		pageContainer.setOnTouchListener(this);
    }

    /**
     * Any exception from the detector is swallowed, and the touch is then reported as unhandled.
     */
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;
        
        try{
        	handled = gestureDetector.onTouchEvent(event);
        }catch(Exception e){
        }
        return handled;
    }
    
    /**
     * Returning true for the down event lets the view keep receiving the rest of the gesture,
     * which onFling needs.
     */
    public boolean onDown(MotionEvent event) {
        return true;
    }

    public boolean onFling(MotionEvent from, MotionEvent to, float velocityX, float velocityY) {
    	int screenLayout = activity.getResources().getConfiguration().screenLayout;
    	try{

        	final int screenSize = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    		// A fling counts only if it covers more than 150 px horizontally and its horizontal
    		// speed exceeds 100 px/s; for example, a fling from x 600 to x 400 at -900 px/s moves
    		// forward.
    		if (from.getX() > to.getX()) {
    			if ((from.getX() - to.getX()) > 150 &&
    				Math.abs(velocityX) > 100) {
    				int currentPage = pageFlipper.getDisplayedChild();
    				// On the last page (child 3 of 4), a forward fling ends the tutorial by
    				// clicking the button instead of wrapping to the first page.
    				if (currentPage == pageFlipper.getChildCount() - 1) {
    					skipButton.performClick();
    				} else {
    					pageFlipper.setInAnimation(slideInFromRight);
    					pageFlipper.setOutAnimation(slideOutToLeft);
    					pageFlipper.showNext();
    					// showNext has already moved, so this reads the new page's text; a fling
    					// from child 0 shows pages[1].
    					pageText.setText(pages[pageFlipper.getDisplayedChild()]);
    					
    					if(Configuration.SCREENLAYOUT_SIZE_NORMAL == screenSize){
    						// Normal screens
    						pageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    					}else if(Configuration.SCREENLAYOUT_SIZE_LARGE == screenSize){
    						// Large screens
    						pageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
    					}else if(Configuration.SCREENLAYOUT_SIZE_XLARGE == screenSize){
    						// Extra large screens
    						pageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
    					}
    					indicator.setImageBitmap(MobiUtils.loadAssetBitmap(activity, "splash_indicator_" + (pageFlipper.getDisplayedChild() + 1), true));

        				hiddenText.setVisibility(View.GONE);
        				// The button reads Finish only on the last page; a forward fling from
        				// child 2 lands on child 3 and switches the label.
        				if (pageFlipper.getDisplayedChild() == pageFlipper.getChildCount() - 1) {
        					skipButton.setText("Finish");
        				} else {
        					skipButton.setText("Skip");
        				}
    				}
    			}
    		} else if (from.getX() < to.getX()) {
    			if ((to.getX() - from.getX()) > 150 &&
    				Math.abs(velocityX) > 100) {
    				// A back fling on the first page does nothing; from child 1 the HTML welcome
    				// text is restored, and from later pages the text of child - 1 is set before
    				// the flip.
    				if (pageFlipper.getDisplayedChild() != 0) {
    					if (pageFlipper.getDisplayedChild() == 1) {
    						if(Configuration.SCREENLAYOUT_SIZE_NORMAL == screenSize){
        						// Normal screens
        						pageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        					}else if(Configuration.SCREENLAYOUT_SIZE_LARGE == screenSize){
        						// Large screens
        						pageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        					}else if(Configuration.SCREENLAYOUT_SIZE_XLARGE == screenSize){
        						// Extra large screens
        						pageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        					}
							pageText.setText(Html.fromHtml(pages[0]));
    	    				hiddenText.setVisibility(View.GONE);
    					} else {
    						pageText.setText(pages[pageFlipper.getDisplayedChild() - 1]);
    					}
    					pageFlipper.setInAnimation(slideInFromLeft);
    					pageFlipper.setOutAnimation(slideOutToRight);
    					pageFlipper.showPrevious();
    					// After a back flip the page can no longer be the last one, so the label
    					// returns to Skip.
    					skipButton.setText("Skip");
    					indicator.setImageBitmap(MobiUtils.loadAssetBitmap(activity, "splash_indicator_" + (pageFlipper.getDisplayedChild() + 1), true));
    				}
    			}
    		}
    	}catch(Exception e){
    		
    	}

        // The fling is reported as consumed even when it was too short or too slow.
        return true;
    }

	public void onLongPress(MotionEvent event) {
	}

	public boolean onScroll(MotionEvent from, MotionEvent to, float distanceX, float distanceY) {
		return true;
	}

	public void onShowPress(MotionEvent event) {		
	}

	public boolean onSingleTapUp(MotionEvent event) {
		return true;
	}

	/**
	 * Reached by a tap on the button or by a forward fling on the last page, and the analytics
	 * event is sent in both cases; inside the help flow the activity just finishes, without
	 * setting skipped or opening the dialog.
	 */
	public void onClick(View v) {
		Analytics.sendEventWithIdSuffix("Tutorial", "Help tutorial Skipped ", helpSource);
		Activity act = (Activity) activity;
		boolean fromHelp = act.getIntent().getBooleanExtra("from_help", false);
		if(!fromHelp){
			// The flag stays set for the rest of the process.
			skipped = true;
			onDismiss(activity, showDialog);
		}else{
			act.finish();
		}
	}
	
	
    /**
     * Detaches every child view from the root, button bar and page container layouts.
     */
    public void clearViews() {
        rootLayout.removeAllViews();
        buttonBar.removeAllViews();
        pageContainer.removeAllViews();
    }

    public UpdateStatusActivity getActivity() {
        return activity;
    }
    
    /**
     * With showDialog, the privacy dialog is created with this controller and shown, and the
     * activity stays open here; otherwise the activity is handed to MobarioService before it
     * finishes.
     */
    public void onDismiss(Activity tutorialActivity, boolean showDialog) {
    	if(showDialog){
    		dialog = MobiUtils.createPrivacyDialog(this, helpSource);
    		dialog.show();
    	}else{
    		MobarioService.handleActivity(tutorialActivity);
    		tutorialActivity.finish();
    	}
    }
}
