/*
 * Shows a caller ID window over the screen during a phone call, built from a CallData record, with
 * either a plain attribution footer or a single ad footer. It removes that window when the call
 * ends and then runs one follow-up. A shared singleton holds the state that links the two phases:
 * the current callData, whether the window is attached (overlayShown), an optional countdown
 * timer, and pendingAction. Footer click handlers set pendingAction while the window is up, and
 * onCallEnded later reads it to decide whether to open a settings screen, an app page, a pending
 * intent, a post-call dialog, or ad notifications. Callers must call show before onCallEnded,
 * because onCallEnded clears callData.
 */
package com.daldevik.adrock.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.daldevik.adrock.AdRock;
import com.daldevik.adrock.net.CallData;
import com.daldevik.app.AppRock;
import com.daldevik.resolve.AdInfo;
import com.daldevik.resolve.Analytics;
import com.daldevik.resolve.AppRegistry;
import com.daldevik.resolve.PhoneNumbers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CallerIdOverlay {
	/**
	 * Default for optInt when in_call_duration is absent; because startCountdown requires a
	 * positive value, a missing duration starts no timer, the same as zero.
	 */
	private static final int INVALID_VALUE = -1;
	
	private static final int ACTION_OPEN_INTENT = 1;
	private static final int ACTION_OPEN_SETTINGS = 2;
	
	/**
	 * Values held in pendingAction: ACTION_NONE means the user made no choice, so onCallEnded
	 * falls through to the post-call dialog or to ad notifications.
	 */
	private static final int ACTION_NONE = 0;
	private static final int ACTION_OPEN_INTENT_LEGACY = 1;
	private static final int ACTION_OPEN_SETTINGS_LEGACY = 2;
	private static final int ACTION_OPEN_APP_SETTINGS = 3;
	private static final int ACTION_OPEN_STORE = 4;
	private static int sDefaultMode;
	private static int sFallbackMode = ACTION_OPEN_INTENT;
	private static int sAlternateMode = ACTION_OPEN_SETTINGS;

	/**
	 * Created lazily by getInstance and reused for every call, so all fields below carry over from
	 * one call to the next unless show resets them.
	 */
	private static CallerIdOverlay instance;
	AdRock adRock = AdRock.getInstance();


	private AppRegistry endpoints = AppRegistry.getInstance(adRock.getContext());
	private CallerIdLayout callerIdLayout;
	/**
	 * False when building the layout threw; show checks this flag and rebuilds the layout before
	 * each display until building succeeds.
	 */
	private boolean layoutReady = false;
	
	private WindowManager windowManager;
	/**
	 * True only while callerIdLayout is attached to the window manager (or about to be);
	 * dismissOverlay relies on it so that removeView is not called twice.
	 */
	private boolean overlayShown;
	Analytics analytics = Analytics.getInstance(adRock);
	Intent pendingIntent;
	/**
	 * Read by onCallEnded once the overlay is gone, so that an activity the user chose during the
	 * call starts only after the call ends.
	 */
	int pendingAction;
	
	CallData callData;
	
	/**
	 * Taken from callData on each show; a positive value starts an InCallCountdown that is given
	 * this value and 1000.
	 */
	int inCallDuration;
	private CountDownTimer timeoutTimer;
	
	/**
	 * Builds the view tree once and caches the window manager; if setupLayout fails here, show
	 * retries it later.
	 */
	private CallerIdOverlay()
	{
		setupLayout();
		
		windowManager = (WindowManager) adRock.getContext().getSystemService(Context.WINDOW_SERVICE);
		overlayShown = false;
	}

	/**
	 * Builds the layout and wires the tagged attribution views in both footers to the same two
	 * listeners, so a tap does the same thing whichever footer is visible.
	 */
	private void setupLayout()
	{
		
		try {
			callerIdLayout = new CallerIdLayout(adRock.getContext());
			
			final View.OnClickListener settingsListener = new View.OnClickListener() 
			{
				@Override
				public final void onClick(View v) 
				{
					final Toast toast = Toast.makeText(adRock.getContext(), "this app will open at the end of the call", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
					toast.show();
					
					// The action is only recorded here and dismissOverlay removes the window; the
					// settings screen itself opens in onCallEnded.
					pendingAction = ACTION_OPEN_APP_SETTINGS;
					
					dismissOverlay();
				}
			};
			
			callerIdLayout.getFooter().findViewWithTag("app_attr")
			.setOnClickListener(settingsListener);
			
			callerIdLayout.getAdsFooter().findViewWithTag("app_attr")
			.setOnClickListener(settingsListener);

			final View.OnClickListener storeListener = new View.OnClickListener() 
			{
				@Override
				public final void onClick(View v) 
				{
					final Toast toast = Toast.makeText(adRock.getContext(), "this app will open at the end of the call", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
					toast.show();
					
					// Same deferral as the settings tap, but onCallEnded opens the app page URL
					// for this value.
					pendingAction = ACTION_OPEN_STORE;
					
					dismissOverlay();
				}
			};
			
			callerIdLayout.getFooter().findViewWithTag("daldevik_attr")
			.setOnClickListener(storeListener);
			
			callerIdLayout.getAdsFooter().findViewWithTag("daldevik_attr")
			.setOnClickListener(storeListener);
			
			layoutReady = true;
		}
		catch (StackOverflowError e) {
			Log.e("adrock", "StackOverflowError when creating caller id layout", e);
			layoutReady = false;
		}

	}

	/**
	 * Requires non-null callData and optional, since both are dereferenced below; if the layout
	 * still cannot be built, the call does nothing and records no event.
	 */
	public final void show(CallData callData, JSONObject optional)
	{
		if (!layoutReady) {
			setupLayout();
		}
		
		if (layoutReady) {
			final long startTime = System.currentTimeMillis();
			
			this.callData = callData;
			
			// Set before the view is added; addOverlayView clears it again if both add attempts
			// fail, so dismissOverlay removes only an attached view.
			overlayShown = true;
			
			inCallDuration = callData.optInt("in_call_duration", INVALID_VALUE);
			// Resets any choice and intent left over from the previous call, so a stale action
			// cannot fire at the end of this one.
			pendingAction = ACTION_NONE;
			pendingIntent = null;
			
			startCountdown();
			
			bindCallerDetails();
			
			updateAdsFooter();
			
			// The view is added only after its text and footer have been bound, so the window
			// appears fully populated.
			addOverlayView();
			
			// startTime was taken before binding, so rendering_time covers the timer start,
			// binding, footer selection and window add.
			recordCallOpened(callData, optional, startTime);
			
		}
	}
	
	/**
	 * Adds number, region and timing fields to the caller's optional object and sends it as the
	 * "Caller Id Opened" event. For example, interception_time 120 and resolution_time 300 with 45
	 * ms of rendering give total_response_time 465; a missing time counts as 0.
	 */
	private void recordCallOpened(CallData callData, JSONObject optional,
			final long startTime) {
		try {
			optional.put("e164", callData.optString("e164"));
			optional.put("region", callData.optString("region"));
			final long renderingTime = System.currentTimeMillis() - startTime;
			optional.put("rendering_time", renderingTime);
			final long interceptionTime = optional.optLong("interception_time", 0);
			final long resolutionTime = optional.optLong("resolution_time", 0);
			optional.put("total_response_time", interceptionTime + resolutionTime + renderingTime);
			
            final JSONArray ads = callData.optJSONArray("ads");
            if (ads != null) {
            	// Only the first ad is described in the event, matching the single ad the footer
            	// can show.
            	if (ads.length() > 0) {
            		final AdInfo adInfo = new AdInfo(ads.optJSONObject(0));
            		optional.put("ad_id", adInfo.getId());
            		optional.put("ad_type", adInfo.getType());
            		optional.put("ad_ref", adInfo.getRef());
            	}
            }
		}
		catch (JSONException e) {
			// the event is still sent with whatever was added
		}
		analytics.track("Caller Id Opened", "callerid_dialog", optional);
	}
	
	/**
	 * Adds the layout as a full-width, content-height system alert window at the top of the
	 * screen. The flags keep it from taking focus or blocking touches outside it, so the call
	 * screen stays usable, and let it appear over the lock screen and wake the display.
	 */
	private void addOverlayView() {
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, 
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                PixelFormat.TRANSLUCENT);

        params.y = 0;
        params.x = 0;
        params.alpha = 1f;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.gravity = android.view.Gravity.TOP;
        
        boolean showFailed = false;
        
        try
        {
            windowManager.addView(callerIdLayout, params);
        }
        catch (Exception e)
        {
        	// Exceptions are passed to the app's handler only when the host package is the caller
        	// ID app's own package; in every other host they are dropped silently.
        	if (adRock.getContext().getPackageName().equals("com.daldevik.calleridapp")) {
        		AppRock.handleException(e);
        	}
        	
        	showFailed = true;
        	
        }
        
        // retry once after removing a possibly stale view
        if (showFailed)
        {
        	try
        	{
        		windowManager.removeView(callerIdLayout);
        	}
            catch (Exception e)
            {
            	if (adRock.getContext().getPackageName().equals("com.daldevik.calleridapp")) {
            		AppRock.handleException(e);
            	}
            }
        	
        	try
        	{
        		windowManager.addView(callerIdLayout, params);
        	}
            catch (Exception e)
            {
            	// Both add attempts failed, so the flag that show set beforehand is cleared here.
            	overlayShown = false;
            	if (adRock.getContext().getPackageName().equals("com.daldevik.calleridapp")) {
            		AppRock.handleException(e);
            	}
            }
        }	
	}

	/**
	 * Keeps a reference to the timer so that dismissOverlay can cancel it when the call ends or
	 * the user closes the window.
	 */
	private void startCountdown() {
		if (inCallDuration > 0)
		{
			timeoutTimer = new InCallCountdown(this, inCallDuration, 1000);

			timeoutTimer.start();
		}
	}
	
	/**
	 * Chooses between the ad container and the plain footer; exactly one of the two is visible
	 * after each call. Only the first entry of "ads" is considered.
	 */
	private void updateAdsFooter() {
		JSONArray ads = callData.optJSONArray("ads");
		
		if (ads != null) {
			// only one ad supported
			final AdInfo ad = new AdInfo(ads.optJSONObject(0));
			// Disabled ads and ads of type "notification" are kept off the overlay, so the plain
			// footer is shown instead.
			if (!ad.isDisabled() && !ad.getType().equals("notification")) {
				AdLayoutView adLayout = callerIdLayout.getAdLayoutView();
				
				adLayout.setEnabled(true);
				adLayout.bind(ad);
				// The listener receives this overlay, so an ad tap can change overlay state such
				// as pendingAction.
				adLayout.setOnClickListener(new AdLayoutClickListener(this, adLayout, ad));
				callerIdLayout.getFooter().setVisibility(View.GONE);
				callerIdLayout.getAdsContainer().setVisibility(View.VISIBLE);
			}
			else {
				callerIdLayout.getFooter().setVisibility(View.VISIBLE);
				callerIdLayout.getAdsContainer().setVisibility(View.GONE);
			}
		}
		else {
			callerIdLayout.getFooter().setVisibility(View.VISIBLE);
			callerIdLayout.getAdsContainer().setVisibility(View.GONE);
		}
	}
	
	/**
	 * Posts a notification for every ad that has one and whose target passes
	 * PhoneNumbers.isEligible. All of them use id 1, so each new one replaces the previous one and
	 * only the last eligible ad stays visible. Does nothing when callData is null.
	 */
	private void showAdNotifications() {
		if (callData != null) {
			final JSONArray ads = callData.optJSONArray("ads") != null ? callData.optJSONArray("ads") : new JSONArray();
			for (int i = 0; i < ads.length(); i++) {
				try {
					// getJSONObject throws on a non-object entry; the catch below skips only that
					// entry and the loop continues.
					final AdInfo ad = new AdInfo(ads.getJSONObject(i));
					if (ad.hasNotification() && PhoneNumbers.isEligible(ad.getTarget())) {
						final String title = ad.getTitle();
						final String text = "ads via " + adRock.getAppName();
						final Intent intent = ad.createIntent("notification",  false);
						
						// Below Honeycomb the notification is built with the old Notification
						// constructor; from Honeycomb on, NotificationCompat.Builder is used with
						// low priority.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
							 // get a reference to the notification manager
				            NotificationManager notificationManager = (NotificationManager)adRock.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
				    
				            // instantiate the notification
				            Notification notification = new Notification(adRock.getIconResId(), title, System.currentTimeMillis());
				            notification.flags |= Notification.FLAG_AUTO_CANCEL;
				    
				            PendingIntent pendingIntent = PendingIntent.getActivity(adRock.getContext(), 0, intent, 0);
				                    
				            notification.setLatestEventInfo(adRock.getContext(), title, text, pendingIntent);
				                    
				            // remove any previous notifications and publish the new one in the shade
				            notificationManager.cancel(1);
				            notificationManager.notify(1, notification);
						}
						else {
							final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(adRock.getContext());
					        notificationBuilder.setSmallIcon(adRock.getIconResId());
					        notificationBuilder.setContentTitle(title);
					        notificationBuilder.setPriority(Notification.PRIORITY_LOW);
					        notificationBuilder.setContentText(text);
					        notificationBuilder.setAutoCancel(true);
					        notificationBuilder.setContentIntent(PendingIntent.getActivity(adRock.getContext(), 0, intent, 0));
					            
					        NotificationManager notificationManager = (NotificationManager)adRock.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
					        Notification notification = notificationBuilder.build();
					        notification.flags |= Notification.FLAG_AUTO_CANCEL;
					        // Unlike the older path, the previous notification is not cancelled
					        // first; notify with the same id replaces it.
					        notificationManager.notify(1, notification);
						}
					}
				}
				catch (JSONException e) {
					// skip malformed ad entry
				}
			}
		}
	}
	
	/**
	 * Builds and posts the same low-priority notification as showAdNotifications for a single ad,
	 * also under id 1, without the hasNotification or eligibility checks.
	 */
	private void showAdNotification(AdInfo ad) {
		final String title = ad.getTitle();
		final String text = "ads via " + adRock.getAppName();
		final Intent intent = ad.createIntent("notification",  false);
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			 // get a reference to the notification manager
            NotificationManager notificationManager = (NotificationManager)adRock.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    
            // instantiate the notification
            Notification notification = new Notification(adRock.getIconResId(), title, System.currentTimeMillis());
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
    
            PendingIntent pendingIntent = PendingIntent.getActivity(adRock.getContext(), 0, intent, 0);
                    
            notification.setLatestEventInfo(adRock.getContext(), title, text, pendingIntent);
                    
            // remove any previous notifications and publish the new one in the shade
            notificationManager.cancel(1);
            notificationManager.notify(1, notification);
		}
		else {
			final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(adRock.getContext());
	        notificationBuilder.setSmallIcon(adRock.getIconResId());
	        notificationBuilder.setContentTitle(title);
	        notificationBuilder.setPriority(Notification.PRIORITY_LOW);
	        notificationBuilder.setContentText(text);
	        notificationBuilder.setAutoCancel(true);
	        notificationBuilder.setContentIntent(PendingIntent.getActivity(adRock.getContext(), 0, intent, 0));
	            
	        NotificationManager notificationManager = (NotificationManager)adRock.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
	        Notification notification = notificationBuilder.build();
	        notification.flags |= Notification.FLAG_AUTO_CANCEL;
	        notificationManager.notify(1, notification);
		}
	}

	/**
	 * A missing phone or name is shown as an empty string. The close listener is set again on each
	 * show, and it is given this overlay.
	 */
	private void bindCallerDetails() {
		String phone = callData.optString("phone", "");
		
		String name = callData.optString("name", "");
		callerIdLayout.setPhoneNumber(phone);
		if (callData.hasExtras()) {
				// The "what's this" text appears only when the call data has extras; otherwise the
				// layout is left as it was.
				callerIdLayout.showWhatsThis(callData.getExtras().optString("whats_this_text"));
		}
		
		callerIdLayout.setCallerIdName(name);

		callerIdLayout.getBtnClose().setOnClickListener(new CloseClickListener(this));
	}

	/**
	 * Ends the overlay phase for the current call. The closed event is sent only if the window was
	 * still attached, meaning the user had not already closed it, and analytics are flushed before
	 * any activity is started.
	 */
	public final void onCallEnded() {
		if (overlayShown) {
			JSONObject json = new JSONObject();
			try {
				json.put("closed_via_phone", true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			analytics.track("Caller Id Closed", "callerid_dialog", json);
		}
		
		analytics.flush();
		
		dismissOverlay();
		
		// The checks run in a fixed order, settings, then app page, then pending intent, then
		// post-call dialog, then ad notifications, and only the first that matches runs.
		if (pendingAction == ACTION_OPEN_APP_SETTINGS) {
			final Intent intent = new Intent("com.daldevik.adrock.OPEN_SETTINGS_INTENT");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            // ensure we have such an intent first
            if(adRock.getContext().getPackageManager().queryIntentActivities(intent, 0).size() > 0)
            {
                adRock.getContext().startActivity(intent);
            }
            else
            {
            	// Used when no activity handles the settings action: the app page URL is opened
            	// instead, with package name, API key and version as query parameters.
            	String settingsUrl = AdInfo.buildUrl(endpoints.getAppPageUrl(), "package=" + adRock.getContext().getPackageName() + "&key=" + adRock.getApiKey() + "&v=" + adRock.getVersion());
            	            	
                final Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);                
                viewIntent.setData(Uri.parse(settingsUrl));

                adRock.getContext().startActivity(viewIntent);
            }
            
            // Cleared so that a later call to onCallEnded does not open the same screen again.
            pendingAction = ACTION_NONE;
		}
		else if (pendingAction == ACTION_OPEN_STORE) {
        	String settingsUrl = AdInfo.buildUrl(endpoints.getAppPageUrl(), "package=" + adRock.getContext().getPackageName() + "&key=" + adRock.getApiKey() + "&v=" + adRock.getVersion());
        	
            final Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);                
            viewIntent.setData(Uri.parse(settingsUrl));

            adRock.getContext().startActivity(viewIntent);
            
            pendingAction = ACTION_NONE;
		}
		else if (pendingAction == ACTION_OPEN_INTENT_LEGACY) {
            launchPendingIntent();
		}
		else if (PostCallDialogManager.hasPostCall(callData)) {
			PostCallDialogManager.getInstance().show(callData);
		}
		else {
			showAdNotifications();
		}
		
		// Cleared after the follow-up runs, so a later showAdNotifications does nothing until show
		// supplies new data.
		callData = null;
	}

	/**
	 * Cancels the countdown first so that it cannot fire after the window is gone, then detaches
	 * the view only if it is attached. This makes repeated calls harmless.
	 */
	final void dismissOverlay()
	{
		if (timeoutTimer != null)
		{
			timeoutTimer.cancel();
			timeoutTimer = null;
		}		
		
		if (overlayShown)
		{
			// Cleared before removeView, so the window is not removed twice even if removeView
			// throws.
			overlayShown = false;
			windowManager.removeView(callerIdLayout);
		}	
	}
	
	/**
	 * Runs the same ordered choice as onCallEnded, but sends no analytics, removes no window and
	 * leaves callData set.
	 */
	private void performPendingAction()
	{
		if (pendingAction == ACTION_OPEN_APP_SETTINGS) {
			final Intent intent = new Intent("com.daldevik.adrock.OPEN_SETTINGS_INTENT");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            // ensure we have such an intent first
            if(adRock.getContext().getPackageManager().queryIntentActivities(intent, 0).size() > 0)
            {
                adRock.getContext().startActivity(intent);
            }
            else
            {
            	String settingsUrl = AdInfo.buildUrl(endpoints.getAppPageUrl(), "package=" + adRock.getContext().getPackageName() + "&key=" + adRock.getApiKey() + "&v=" + adRock.getVersion());
            	            	
                final Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);                
                viewIntent.setData(Uri.parse(settingsUrl));

                adRock.getContext().startActivity(viewIntent);
            }
            
            pendingAction = ACTION_NONE;
		}
		else if (pendingAction == ACTION_OPEN_STORE) {
        	String settingsUrl = AdInfo.buildUrl(endpoints.getAppPageUrl(), "package=" + adRock.getContext().getPackageName() + "&key=" + adRock.getApiKey() + "&v=" + adRock.getVersion());
        	
            final Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);                
            viewIntent.setData(Uri.parse(settingsUrl));

            adRock.getContext().startActivity(viewIntent);
            
            pendingAction = ACTION_NONE;
		}
		else if (pendingAction == ACTION_OPEN_INTENT_LEGACY) {
            launchPendingIntent();
		}
		else {
			if (PostCallDialogManager.hasPostCall(callData)) {
				PostCallDialogManager.getInstance().show(callData);
			}
			else {
				showAdNotifications();
			}
		}
	}
	
	/**
	 * Opens the app page URL as a new task and clears the pending action.
	 */
	private void openAppPage() {
		String settingsUrl = AdInfo.buildUrl(endpoints.getAppPageUrl(), "package=" + adRock.getContext().getPackageName() + "&key=" + adRock.getApiKey() + "&v=" + adRock.getVersion());
    	
        final Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        
        viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);                
        viewIntent.setData(Uri.parse(settingsUrl));

        adRock.getContext().startActivity(viewIntent);
        
        pendingAction = ACTION_NONE;
	}
	
	/**
	 * Opens the settings activity if one resolves for the action, otherwise opens the app page
	 * URL, and then clears the pending action.
	 */
	private void openSettings()
	{
		final Intent intent = new Intent("com.daldevik.adrock.OPEN_SETTINGS_INTENT");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // ensure we have such an intent first
        if(adRock.getContext().getPackageManager().queryIntentActivities(intent, 0).size() > 0)
        {
            adRock.getContext().startActivity(intent);
        }
        else
        {
        	String settingsUrl = AdInfo.buildUrl(endpoints.getAppPageUrl(), "package=" + adRock.getContext().getPackageName() + "&key=" + adRock.getApiKey() + "&v=" + adRock.getVersion());
        	
            final Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);                
            viewIntent.setData(Uri.parse(settingsUrl));

            adRock.getContext().startActivity(viewIntent);
        }
        
        pendingAction = ACTION_NONE;
	}
	
	/**
	 * Starts the stored intent if there is one; pendingAction is reset to ACTION_NONE either way,
	 * so it cannot run twice.
	 */
	final void launchPendingIntent()
	{		
		if (pendingIntent != null) {
			adRock.getContext().startActivity(pendingIntent);
		}
		
		pendingAction = ACTION_NONE;
	}
	
	/**
	 * Lazily creates the single overlay; the first call also builds the layout and therefore needs
	 * AdRock to have a context.
	 */
	public static CallerIdOverlay getInstance() {
		if(instance == null) {
			instance = new CallerIdOverlay();
		}
		
		return instance;
	}
	
	/**
	 * Posts a missed-call notification under id 2, separate from the ad notifications under id 1,
	 * so the two never replace each other. show_missed_call_notification selects the tap action: 0
	 * posts nothing, 1 opens the dialer, 2 opens a web page. Any other nonzero value posts the
	 * notification with no tap action.
	 */
	public final void showMissedCallNotification(CallData callData) {		
        // prepare the notification
		final int action = callData.optInt("show_missed_call_notification", 0);
		
		if (action != ACTION_NONE) {
			String title = callData.optString("name");
			
			String message = callData.optString("phone") + " - caller id via " + adRock.getAppName();
			
			PendingIntent contentIntent = null;
			
			if (action == 1) {
		        contentIntent = PendingIntent.getActivity(adRock.getContext(), 0, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callData.optString("phone"))), 0);
			}
			else if (action == 2) {
				String apiUrl = AdInfo.buildUrl(endpoints.getMissedCallInfoUrl(),  "phone=" + Uri.encode(callData.optString("phone")) + "&e164=" + Uri.encode(callData.optString("e164")));
		        // A missed_call_info_url in callData takes precedence; the URL built from the
		        // missed-call endpoint, with the encoded phone and e164 values, is only the
		        // fallback.
		        contentIntent = PendingIntent.getActivity(adRock.getContext(), 0, new Intent(Intent.ACTION_VIEW, Uri.parse(callData.optString("missed_call_info_url", apiUrl))), 0);
			}
			
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
    			// get a reference to the notification manager
	            NotificationManager notificationManager = (NotificationManager)adRock.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
	    
	            // instantiate the notification
	            Notification notification = new Notification(android.R.drawable.stat_notify_missed_call, title, System.currentTimeMillis());
	            notification.flags |= Notification.FLAG_AUTO_CANCEL;
	
	            notification.setLatestEventInfo(adRock.getContext(), title, message, contentIntent);
	                    
	            // remove any previous notifications and publish the new one in the shade
	            notificationManager.cancel(2);
	            notificationManager.notify(2, notification);
	        }
			else {
		        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(adRock.getContext());
		        notificationBuilder.setSmallIcon(android.R.drawable.stat_notify_missed_call);
		        notificationBuilder.setContentTitle(title);
		        // High priority here, unlike the low-priority ad notifications, so the missed call
		        // stands out in the shade.
		        notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
		        notificationBuilder.setContentText(message);
		        notificationBuilder.setAutoCancel(true);
		        notificationBuilder.setContentIntent(contentIntent);
		           
		        NotificationManager notificationManager = (NotificationManager)adRock.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		        notificationManager.notify(2, notificationBuilder.build());
			}
		}		
	}	
}
