/*
 * Stand-in for the analytics SDK's com.google.analytics.tracking.android.Tracker (no registry
 * serves it): events are logged and kept in memory, nothing is sent.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Tracker {
	private final String trackingId;
	private String appId;
	public final List<String> events = new ArrayList<String>();

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void sendEvent(String category, String action, String label, Long value) {
		String event = category + "|" + action + "|" + label + "|" + value;
		events.add(event);
		Log.d("Analytics", trackingId + "/" + appId + ": " + event);
	}
}
