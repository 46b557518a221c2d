/*
 * Requests an HTML banner ad for the in-app banner placement. buildRequest adds the ad's width and
 * height and the stored offset to the base request. processResponse stores the response text as
 * the ad's HTML. onPostExecute passes the task result to handleResult, which runs the base
 * handler, logs the result and notifies the listener.
 */
package com.startapp.android.publish.request;

import android.content.Context;
import android.util.Log;

import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.HtmlAd;
import com.startapp.android.publish.log.Logger;
import com.startapp.android.publish.model.AdPreferences;
import com.startapp.android.publish.model.GetAdRequest;

/**
 * Asynchronously requests an {@link HtmlAd} for an in-app banner.
 */
public class InAppBannerAdRequest extends AdRequestTask {
	private int offset = 0;
	
	public InAppBannerAdRequest(Context context, HtmlAd ad, 
							    int offset,
			  					AdPreferences adPreferences,
			  					AdEventListener adListener) {
		super(context, ad, adPreferences, adListener, AdPreferences.Placement.INAPP_BANNER);
		this.offset = offset;
	}
		
	@Override
	protected void handleResult(Boolean result) {
		super.handleResult(result);
		Logger.log(Log.INFO, "Html onPostExecute, result=[" + result + "]");
		// Only a true result counts as success; false or null reports a failure.
		if (adListener != null) {
			if (result!=null && result) {
				adListener.onReceiveAd(ad);
			} else {
				adListener.onFailedToReceiveAd(ad);
			}
		}
	}
	
	@Override
	protected boolean processResponse(String strResponse) {
		((HtmlAd)ad).setHtml(strResponse);
		return true;
	}
	
	@Override
	protected GetAdRequest buildRequest() {
		// The ad given to the constructor must be an HtmlAd, or this cast throws
		// ClassCastException.
		HtmlAd htmlAd = (HtmlAd)ad;
		GetAdRequest request = super.buildRequest();
		request.setWidth(htmlAd.getWidth());
		request.setHeight(htmlAd.getHeight());
		request.setOffset(offset);
		return request;
	}

	@Override
	protected void onPostExecute(Object result) {
		// A null result passes the cast and is reported as a failure; a non-Boolean result throws
		// ClassCastException.
		handleResult((Boolean) result);
	}
}
