/*
 * Dispatches the service's messages by their what code. Success codes store fetched config, offers
 * or country data and schedule the next refresh. Failure codes schedule a shorter retry while the
 * network is up. Other codes restart polling, keep-alive pings and the daily check. Each delayed
 * action is a Runnable held by the service, and several cases remove a pending copy before posting
 * a new one. State is shared through fields of the service and static fields of InAppService and
 * AppConfig.
 */
package com.calmenia;

import android.os.Handler;
import android.os.Message;

import com.calmenia.core.AppConfig;
import com.calmenia.core.EventType;
import com.calmenia.core.SessionState;
import com.calmenia.state.AppState;
import com.calmenia.ads.ApiTask;
import com.calmenia.ads.CountryCodeTask;
import com.calmenia.ads.OffersFetchTask;
import com.calmenia.net.MobiUtils;
import com.calmenia.prefs.PrefKeys;
import com.calmenia.request.UrlBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Built with the no-argument Handler constructor, so messages run on the Looper of the thread that
 * creates it.
 */
final class InAppMessageHandler extends Handler {
	private InAppService service;
	
	InAppMessageHandler(InAppService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1001:
			service.refreshContent();
            break;
		case 3001:
			// new config received
			JSONObject updatedJson = (JSONObject)msg.obj;
		
			if (updatedJson != null) {
				service.configJson = new JSONObject();
				synchronized (service.configJson) {
					service.configJson = updatedJson;
				}
				// After a successful config load, the next refresh comes one day later (86,400,000
				// ms = 24 h).
				postDelayed(service.refreshRunnable, 86400000);
			}
			break;
		case 3002:
			// config request failed, retry later while online
			if (MobiUtils.isNetworkConnected(service)) {
				// The retry comes in one hour (3,600,000 ms); while offline nothing is scheduled
				// here.
				postDelayed(service.refreshRunnable, 3600000);
			}
			break;
		case 9000:
            if(MobiUtils.isPollingEnabled(service)) {
            	// Restarts polling by stopping, starting, then posting the first poll for 3 s
            	// later.
            	service.stopPolling();
            	service.pollStart();
            	postDelayed(service.pollRunnable, 3 * 1000);
            }
           
            // 9001 removes the poll just posted and reposts it, so only one poll stays pending.
            sendEmptyMessage(9001);
			break;
		case 9001:
            // Removing first keeps a single pending poll even when 9001 arrives several times.
            removeCallbacks(service.pollRunnable);            
            if (MobiUtils.isPollingEnabled(service)) {
            	postDelayed(service.pollRunnable, 3 * 1000);
            }
			break;
		case 9002:
			long currentCheckTime = System.currentTimeMillis();
            // The window is 21600 * 1000 ms, six hours; abs() also lets a clock set backwards by
            // six hours or more advance lastOfferTime.
            if (Math.abs(service.lastOfferTime - currentCheckTime) >= 21600 * 1000) {
            	service.lastOfferTime = currentCheckTime;            
            }
            
            sendEmptyMessage(9001);
			break;
		case 9010:
			// schedule the next keep-alive ping arg1 hours ahead
			if (msg.arg1 > 0) {
				// Converts arg1 hours to ms in long arithmetic, e.g. arg1 = 12 gives 43,200,000
				// ms.
				long alarmTime = msg.arg1 * 3600000L;
				new PrefKeys();
				// Stores the absolute due time, now plus the delay, in preferences.
				MobiUtils.saveLongPref(service, "ping_alive_time", (System.currentTimeMillis() + alarmTime));
				
				postDelayed(service.pingTask, alarmTime);
			}
			break;
		case 9011:
			// Retries the ping in five minutes.
			postDelayed(service.pingTask, 5 * 60 * 1000);
			break;
		case 4001:
			// offer list received
			Object res = msg.obj;
			if (res != null){
				
				// Only an exact ArrayList is accepted; another list class leaves the stored items
				// unchanged.
				if (res.getClass().equals(ArrayList.class)) {
					ArrayList datas = (ArrayList<?>) msg.obj;
					// An empty list keeps the previous items and startTime.
					if(datas.size() > 0) {
						synchronized (InAppService.feedLock) {
							// The list is copied under feedLock, so later changes to the message's
							// list don't reach offerWallItems.
							InAppService.offerWallItems=new ArrayList<>(datas);
						}
				
						// Case 8001 compares this time against 24 hours to decide on the daily
						// refresh.
						InAppService.startTime=System.currentTimeMillis();
					}
				}
				if(InAppService.offerWallItems.size()==0)
				{
				}else{
				if (AppConfig.sendingStatistics)
				{
					 removeCallbacks(service.boardTask);
	                 post(service.boardTask);
	                 post(service.textRunnable);
				}
				
				
				if(AppConfig.syncEnabled || AppState.active)
				{
					// While the user drags or an overlay is showing, the wall is deferred through
					// pendingWidget.
					if(service.dragging || (service.overlayView!=null) )
					{
						service.pendingWidget=true;
					}
					else if(AppConfig.syncEnabled && AppState.active && AppConfig.sessionState==SessionState.Ended)
					{
						// Tries openOfferWall(true) first and falls back to openOfferWall(false)
						// when that returns false.
						if(!service.openOfferWall(true))
						{
							service.openOfferWall(false);
						}
					}
				}
				}
				
			}
			else if(InAppService.launchMode != 0){
						// A null result starts a new fetch when launchMode is nonzero, with its
						// reply sent to the service handler.
						String url = UrlBuilder.buildUrlWithId(service, 2, 0);
						new OffersFetchTask(service, service.handler, url, 0).execute();
			}
				
				// On every 4001 path the feed refresh is reset to six hours (21,600,000 ms).
				removeCallbacks(service.feedRefreshRunnable);
				postDelayed(service.feedRefreshRunnable, 21600000);
			
			break;			
		case 4002:
			
			if(MobiUtils.isNetworkConnected(service)){
				removeCallbacks(service.feedRefreshRunnable);
				// A failed feed fetch retries in one hour, but only while connected.
				postDelayed(service.feedRefreshRunnable, 60*60* 1000);
				}
			
			break;
		case 5001:
			// country code received
			String country = (String)msg.obj;

    		// Strips newlines and spaces and keeps the first two characters, e.g. " us\n" gives
    		// "us"; the string must be non-null and keep at least two characters after stripping.
    		InAppService.emptyString = country.replace("\n", "").replace(" ", "").substring(0, 2);
   
    		InAppService.retryCount = MobiUtils.getIntPref(service, "campaign_id");
    		InAppService.screenSize = MobiUtils.getIntPref(service, "mobilda_user_id");
    		
    		service.saveAnalyticsStoreKeys();
    		
    		removeCallbacks(service.dailyRefreshRunnable);
			// The next country refresh runs in 24 hours.
			postDelayed(service.dailyRefreshRunnable, 24 * 60 * 60 * 1000);			
			break;
		case 5002:
		    		
			// hit serv again if net is alive
    		if (MobiUtils.isNetworkConnected(service)) {    		    
    			// Retries in ten minutes when online; offline it sets expired, which case 8001
    			// clears.
    			postDelayed(service.dailyRefreshRunnable, 10 * 60 * 1000);
    		}    		
    		else {
    			service.expired = true;
    		}
    		
			break;
		case 6001:
			// package installed, track a conversion for the last clicked offer
			String packageName =(String)msg.obj;
			
    		// Matches only when the last clicked tag starts with the installed package name.
    		if(null!=packageName && null!=InAppService.currentTag && InAppService.currentTag.startsWith(packageName)){
    			
    			// Counts the install only within 15 minutes (900,000 ms) of lastRefreshTime.
    			if (System.currentTimeMillis() - InAppService.lastRefreshTime < 900000L){
    					// Scales lastLatitude by 1000 into a long event value, e.g. 1.25 gives
    					// 1250.
    					long price = (long)(InAppService.lastLatitude * 1000);
    					InAppService.gaTracker.sendEvent("Converssion Click on " + InAppService.lastLongitude + "By AppId : ", String.valueOf(InAppService.appId), InAppService.currentTag, price);
    					InAppService.gaTracker.sendEvent("Converssion Click on " + InAppService.lastLongitude + "By country : ", InAppService.emptyString, String.valueOf(InAppService.appId), price);
    					InAppService.gaTracker.sendEvent("Total converssions", AppConfig.companyName, InAppService.emptyString, price);
    					// Clearing these fields keeps a second install from being counted against
    					// the same click.
    					InAppService.currentTag = null;
    					InAppService.lastLongitude = null;
    					InAppService.lastLatitude = 0;
    					InAppService.lastRefreshTime = 0;
    			}	    		
    		}
    		break;
   		case 8001:
   			// Images download only when events are on and the session is neither in progress nor
   			// ended.
   			if(AppConfig.sendingEvents
   					&& AppConfig.sessionState != SessionState.IN_PROGRESS
   					&& AppConfig.sessionState != SessionState.Ended) {
   				MobarioService.downloadImages(service);
   			}
   			
   			
   			if(service.addInstallPending)
   			{
   				// The add-install call is sent only when prefs show it hasn't started and deviceId
   				// is -1; otherwise stored pref values are reloaded.
   				if(!MobiUtils.getBooleanPref(service, "AddInstall_isStarted_PostData") && InAppService.deviceId ==-1){
				    // The UUID is fetched once and then reused.
				    if (service.deviceUuid == null)
				    	service.deviceUuid = MobarioService.getDeviceUuid();
				    
				    EventType eventType = EventType.TYPE_ADD_INSTALL;
				    ApiTask.sendAddInstall(service, service.deviceUuid,InAppService.appId,InAppService.subId, true);
					
   				}else{
   					service.populateStoredPrefValues();
   					

   				}
   	   			
   			}
   			
    		// Once startTime is set and more than 24 h old, the daily refresh runs now and expired
    		// is cleared; otherwise it also runs now unless CountryCodeTask is already running.
    		if(InAppService.startTime != 0 
    				&& 24 * 60 * 60 * 1000 < System.currentTimeMillis() - InAppService.startTime){
    			removeCallbacks(service.dailyRefreshRunnable);
    			post(service.dailyRefreshRunnable);
    			
    			if(service.expired) {
    				service.expired = false;
    			}
    			
    		} else if (!CountryCodeTask.running) {
    			// try again
    			removeCallbacks(service.dailyRefreshRunnable);
    			post(service.dailyRefreshRunnable);
    		}
   			break;	
   			case 8002:
   				// Cancels the pending feed, daily and config refreshes.
   				service.handler.removeCallbacks(service.feedRefreshRunnable);
 				service.handler.removeCallbacks(service.dailyRefreshRunnable);
 				service.handler.removeCallbacks(service.refreshRunnable);
 				// When events are on, the session goes back to waiting to begin.
 				if(AppConfig.sendingEvents){
 	   				AppConfig.sessionState = SessionState.WAITING_TO_BEGIN;
 	   			}
 			break;
		default:
			break;
		}
	}

	
	
	
	
}
