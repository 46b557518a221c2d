package com.daldevik.adrock.net;

import android.os.AsyncTask;

import com.daldevik.adrock.api.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a phone number and its tag to the API path and hands the answer, as CallData, to the
 * callback registered for that path. A failed call hands on nothing.
 */
public class ResolveRequest extends AsyncTask<String, Void, CallData> {
	private final CallbackRegistry registry;
	private final String path;

	public ResolveRequest(CallbackRegistry registry, String path) {
		this.registry = registry;
		this.path = path;
	}

	@Override
	protected CallData doInBackground(String... params) {
		try {
			JSONObject body = new JSONObject();
			// params must hold the phone number, then the tag. Fewer than two throws.
			body.put("phone", params[0]);
			body.put("tag", params[1]);
			JSONObject answer = ApiRequest.send(path, body);
			// The answer is parsed again from its text to make it a CallData.
			return answer == null ? null : new CallData(answer.toString());
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(CallData data) {
		// The callback is looked up when the answer arrives, so one registered while the call ran
		// still gets it.
		if (data != null && registry.get(path) != null) {
			registry.get(path).onResponse(data);
		}
	}
}
