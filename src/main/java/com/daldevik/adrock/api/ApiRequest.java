package com.daldevik.adrock.api;

import android.content.Context;
import android.os.AsyncTask;

import com.daldevik.adrock.AdRock;
import com.daldevik.resolve.AppRegistry;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One POST of a JSON body to the AdRock API. The body always names the app and the device; the
 * listener gets the JSON answer on the main thread, or null when the call failed.
 */
public class ApiRequest extends AsyncTask<Void, Void, JSONObject> {
	public static final String API_URL = "http://api.adrock.example/v1/";

	public interface Listener {
		void onResponse(JSONObject response);
	}

	private final JSONObject body = new JSONObject();
	private String path;
	private Listener listener;

	public ApiRequest post(String path, Listener listener) {
		this.path = path;
		this.listener = listener;
		return this;
	}

	/**
	 * A value JSONObject rejects, such as NaN, is dropped without notice.
	 */
	public ApiRequest put(String key, Object value) {
		try {
			body.put(key, value);
		} catch (JSONException ignore) {
		}
		return this;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		// send adds package and did to this body.
		return send(path, body);
	}

	/** Posts the body, with the app and device added, to the API path; null when the call failed. */
	public static JSONObject send(String path, JSONObject body) {
		// getInstance(Context) must have run first, or this has no instance to use.
		Context context = AdRock.getInstance().getContext();
		try {
			// Written into the caller's body, replacing any package or did the caller put there.
			body.put("package", context.getPackageName());
			body.put("did", AppRegistry.getInstance(context).getDeviceId());
			HttpURLConnection conn = (HttpURLConnection) new URL(API_URL + path).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200, even another 2xx, counts as failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				text.write(buffer, 0, n);
			}
			in.close();
			// The answer must be a JSON object. An array or plain text throws a JSONException and
			// gives null.
			return new JSONObject(text.toString("UTF-8"));
		} catch (IOException e) {
			AdRock.getInstance().log(path + " failed: " + e);
		} catch (JSONException e) {
			AdRock.getInstance().log(path + " answered no JSON: " + e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject response) {
		if (listener != null) {
			// Called on the main thread, with null when the call failed.
			listener.onResponse(response);
		}
	}
}
