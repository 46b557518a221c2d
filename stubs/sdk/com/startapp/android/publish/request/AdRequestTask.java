/*
 * Stand-in for the StartApp SDK's request task (no registry serves the SDK). No ad server is
 * reached: the HTML ad is made from the request itself, so it carries the width, height and offset
 * that the request was built with. The result is false when no ad fits the requested size or the
 * response could not be processed.
 */
package com.startapp.android.publish.request;

import android.content.Context;
import android.os.AsyncTask;

import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.log.Logger;
import com.startapp.android.publish.model.AdPreferences;
import com.startapp.android.publish.model.GetAdRequest;

public abstract class AdRequestTask extends AsyncTask<Void, Void, Object> {
	protected final Context context;
	protected Object ad;
	protected AdEventListener adListener;
	private final AdPreferences adPreferences;
	private final AdPreferences.Placement placement;

	public AdRequestTask(Context context, Object ad, AdPreferences adPreferences,
			AdEventListener adListener, AdPreferences.Placement placement) {
		this.context = context;
		this.ad = ad;
		this.adPreferences = adPreferences;
		this.adListener = adListener;
		this.placement = placement;
	}

	protected GetAdRequest buildRequest() {
		return new GetAdRequest(adPreferences, placement);
	}

	protected abstract boolean processResponse(String response);

	@Override
	protected Object doInBackground(Void... params) {
		GetAdRequest request = buildRequest();
		if (request.width <= 0 || request.height <= 0) {
			return Boolean.FALSE;
		}
		String html = "<html><body><div style=\"width:" + request.width + "px;height:" + request.height
				+ "px\">" + request.placement + " ad " + request.offset + "</div></body></html>";
		try {
			return processResponse(html);
		} catch (RuntimeException e) {
			Logger.log(6, "processResponse failed: " + e);
			return Boolean.FALSE;
		}
	}

	protected void handleResult(Boolean result) {
		Logger.log(3, "handleResult " + result);
	}
}
