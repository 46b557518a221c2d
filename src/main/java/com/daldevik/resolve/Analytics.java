/*
 * Collects the SDK's events into one process-wide JSON queue and sends it as a single "events"
 * POST when flush() runs. Both methods are synchronized, so a flush never sends a half-added
 * event.
 */
package com.daldevik.resolve;

import com.daldevik.adrock.AdRock;
import com.daldevik.adrock.api.ApiRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queues the SDK's events and sends the queue to the AdRock API on flush().
 */
public class Analytics {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static Analytics instance;

	private JSONArray queue = new JSONArray();

	public static synchronized Analytics getInstance(AdRock adRock) {
		if (instance == null) {
			instance = new Analytics();
		}
		return instance;
	}

	public synchronized void track(String event, String source, JSONObject... props) {
		JSONObject entry = new JSONObject();
		try {
			entry.put("event", event);
			entry.put("source", source);
			entry.put("time", System.currentTimeMillis());
			// Only the first props object is stored; any further ones are ignored.
			if (props.length > 0) {
				entry.put("props", props[0]);
			}
		} catch (JSONException ignore) {
		}
		queue.put(entry);
	}

	public synchronized void flush() {
		if (queue.length() == 0) {
			return;
		}
		new ApiRequest().post("events", null).put("events", queue).execute();
		// A new array replaces the sent one, so events tracked after the flush go into the next
		// batch.
		queue = new JSONArray();
	}
}
