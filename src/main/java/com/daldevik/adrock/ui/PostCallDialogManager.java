/*
 * Shows the post-call ad for a finished call and tracks its lifecycle. show reads the "post_call"
 * object from the call data and either opens its URL in a browser or lays one shared
 * PostCallWebView over the screen as a system-alert window, optionally with a countdown that
 * closes it. The web view reports "close", "pause_timer" and "continue_timer" back through
 * onDialogAction. Closing by timer or by the user logs "Post Call Closed" and goes through
 * dismiss, which clears the page, flushes analytics and removes the window. dialogShown and
 * closeTimer are the shared state that stop removal and cancelling from happening twice.
 */
package com.daldevik.adrock.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.daldevik.adrock.AdRock;
import com.daldevik.adrock.net.CallData;
import com.daldevik.resolve.Analytics;
import com.daldevik.resolve.AppRegistry;

import org.json.JSONException;
import org.json.JSONObject;

public final class PostCallDialogManager implements ActionHandler {
    /**
     * Set on each show that does not open a browser, and read by the timer's onFinish for its
     * analytics payload.
     */
    int timeoutMillis;
    private AppRegistry initializer;
    Analytics analytics;
    private AdRock adRock = AdRock.getInstance();
    /**
     * Created once in the constructor and reused for every call.
     */
    PostCallWebView dialog;
    private CountDownTimer closeTimer;
    private JSONObject postCallData;
    private WindowManager windowManager;
    /**
     * True while the overlay is attached to windowManager. It guards removeView and the user-close
     * analytics event.
     */
    private boolean dialogShown;
    private static PostCallDialogManager instance;

    /**
     * True only for non-null data that holds a "post_call" JSON object.
     */
    static boolean hasPostCall(CallData data) {
        if (data == null) return false;
        else if (data.optJSONObject("post_call") == null) return false;
        else return true;
    }
    
    /**
     * Calls without post_call data do nothing. An "open_in_browser" payload launches its src_url
     * as a separate activity and leaves any overlay from an earlier call as it is.
     */
    public final void show(CallData data) {
    	if (hasPostCall(data)) {
    		postCallData = data.optJSONObject("post_call");
	    	if (postCallData.optBoolean("open_in_browser", false)) {
	    		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(postCallData.optString("src_url")));
	    		// NEW_TASK lets the activity start from a non-Activity context. NO_HISTORY and
	    		// EXCLUDE_FROM_RECENTS keep the ad page out of the back stack and the recents
	    		// list.
	    		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
	    		adRock.getContext().startActivity(intent);
	    	} else {
	    		// A missing timeout reads as -1, so no timer is created and the overlay stays
	    		// until it is closed.
	    		timeoutMillis = postCallData.optInt("timeout", -1);
	    		// The timer and view of an earlier call go first, so that timer can't close this
	    		// call's overlay.
	    		removeDialog();
	    		
	    		if (timeoutMillis > 0) {
	    			// Ticks once a second into the footer countdown, e.g. 12400 ms left shows "12"
	    			// and 3900 shows "03".
	    			closeTimer = new CountDownTimer(timeoutMillis, 1000L) {
	    				@Override
	    				public void onFinish() {
	    					JSONObject data = new JSONObject();
	    					try {
	    						data.put("closed_by_timer", true);
	    						data.put("timer_timeout_milliseconds", timeoutMillis);
	    					} catch (JSONException e) {
	    						
	    					}
	    					analytics.track("Post Call Closed", "post_call_dialog", data);
	    					dismiss();
	    				}

	    				@Override
	    				public void onTick(long millisUntilFinished) {
							dialog.updateCountdown(millisUntilFinished);
						}
			    	};
			    	
			    	closeTimer.start();
	    		}
	    		
	    		// TYPE_SYSTEM_ALERT draws above other apps and needs the overlay permission. The
	    		// flags wake the screen, show over the lock screen, and let touches outside the
	    		// window reach what is behind it.
	    		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
	        			WindowManager.LayoutParams.WRAP_CONTENT,
	        			WindowManager.LayoutParams.WRAP_CONTENT,
	        			WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
	        			WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
	        			PixelFormat.OPAQUE
	        		);
	        	
	        	params.y = 0;
	        	params.x = 0;
	        			
	        	params.width = WindowManager.LayoutParams.MATCH_PARENT;
	        	// Width always spans the screen. A height of 0, a negative one or a missing one
	        	// falls back to MATCH_PARENT, while e.g. "height": 300 gives a 300-pixel strip.
	        	int manualHeight = postCallData.optInt("height", 0);
	        	
	        	if (manualHeight <= 0) {
	        		manualHeight = WindowManager.LayoutParams.MATCH_PARENT;
	        	}
	        	
	        	params.height = manualHeight;
	        	params.alpha = 1.0f;
	        	params.gravity = Gravity.TOP | Gravity.LEFT;
	        	// This second assignment replaces the first, so the window is placed by TOP alone.
	        	params.gravity = Gravity.TOP;
	        	
	        	// Set before attaching; from here on, dismiss and removeDialog will remove the
	        	// window.
	        	dialogShown = true;
	        	
	        	// Rebinds the close handler and reapplies height, text direction and scrolling
	        	// from this call's payload before the page starts loading.
	        	bindCloseAndData();
	        	dialog.load(postCallData);
	        	
	        	// The view may still be attached from an earlier call; re-attach it
	        	try {
	        		windowManager.addView(dialog, params);
	        	} catch (Exception e) {
	        		windowManager.removeView(dialog);
	        		windowManager.addView(dialog, params);
	        	}
	        	
	        	
	        	// The opened event carries the number's e164 form, its region and the post-call
	        	// id. A missing id logs 0.
	        	JSONObject openedAnalyticsData = new JSONObject();
	        	try {
					openedAnalyticsData.put("e164", data.optString("e164"));
					openedAnalyticsData.put("region", data.optString("region"));
					openedAnalyticsData.put("post_call_id", postCallData.optInt("id"));
				} catch (JSONException e) {
					
				}
	        	
	        	analytics.track("Post Call Opened", "post_call_dialog", openedAnalyticsData);
	    	}
    	}
    }

    private void bindCloseAndData() {
    	// The listener goes on the view returned by getBtnClose. A click while shown logs a user
    	// close, and dismiss runs either way.
    	dialog.getBtnClose().setOnClickListener(
			new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (dialogShown) {
						JSONObject data = new JSONObject();
						try {
							data.put("closed_via_phone", true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						analytics.track("Post Call Closed", "post_call_dialog", data);
						
					}
					dismiss();
					
				}
			}
		);
		
		dialog.applyConfig(postCallData);
    }
    
    private void closeViaPhone() {
    	if (dialogShown) {
			JSONObject data = new JSONObject();
			try {
				data.put("closed_via_phone", true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			analytics.track("Post Call Closed", "post_call_dialog", data);
    	}
    	
    	dismiss();
    }

	/**
	 * Tear-down used by the close paths. Each step checks its own state, so a second call, or a
	 * call with nothing shown, only clears the page and flushes analytics again.
	 */
	final void dismiss() {
		if (dialog != null) {
			dialog.clearPage();
		}
		
		analytics.flush();
		
		if (closeTimer != null) {
			closeTimer.cancel();
			closeTimer = null;
		}
		
    	if (dialogShown) {
    		dialogShown = false;
    		windowManager.removeView(dialog);
    	}
    	
    	postCallData = null;
	}
    
    /**
     * Detaches the window and stops the timer without clearing the page, flushing analytics or
     * dropping postCallData, since show reuses the view right after.
     */
    private void removeDialog() {
    	if (closeTimer != null) {
			closeTimer.cancel();
			closeTimer = null;
		}
    	
    	if (dialogShown) {
    		dialogShown = false;
    		windowManager.removeView(dialog);
    	}
    }
    
    /**
     * Needs AdRock's context. It registers itself with the single web view, so page actions come
     * back through onDialogAction.
     */
    private PostCallDialogManager() {
    	AppRegistry.initialize(adRock.getContext());
    	analytics = Analytics.getInstance(adRock);
    	
    	
    	dialog = new PostCallWebView(adRock.getContext());
    	dialog.addListener(this);
    	
    	windowManager = (WindowManager) adRock.getContext().getSystemService(Context.WINDOW_SERVICE);
    	
    	dialogShown = false;
    }

	/**
	 * Creates the manager on the first call and returns the same one afterwards.
	 */
	public static PostCallDialogManager getInstance() {
		if (instance == null) {
			instance = new PostCallDialogManager();
		}
		return instance;
	}
	
	@Override
	public final void onDialogAction(String action) {
		if (action.equals("close")) {
			if (dialogShown) {
				JSONObject data = new JSONObject();
				try {
					data.put("closed_via_phone", true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				analytics.track("Post Call Closed", "post_call_dialog", data);
			}
			dismiss();
		} else if (action.equals("pause_timer")) {
			// Cancelling keeps closeTimer set, so continue_timer can start it again.
			if (closeTimer != null) {
				closeTimer.cancel();
			}
		} else if (action.equals("continue_timer")) {
			if (closeTimer != null) {
				// CountDownTimer.start counts the full timeout again, not the time that was left
				// when paused.
				closeTimer.start();
			}
		}
	}

	private void refreshPostCall(CallData callData) {
		if (hasPostCall(callData)) {
			postCallData = callData.optJSONObject("post_call");
			
			if (!postCallData.optBoolean("open_in_browser", false)) {
				dialog.load(postCallData);
			}
		}
	}
}
