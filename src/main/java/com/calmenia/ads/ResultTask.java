/*
 * Requests the given url off the main thread and parses the body as a JSON object. onPostExecute
 * posts it as 3001, or posts 3002 when the request failed or the body was not a JSON object.
 */
package com.calmenia.ads;

import android.os.AsyncTask;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A report whose answer is the overlay's config: 3001 with the JSON, 3002 when it failed.
 */
public final class ResultTask extends AsyncTask<Void, Void, JSONObject> {
    private final Handler handler;
    private final String url;

    public ResultTask(Handler handler, String url) {
        this.handler = handler;
        this.url = url;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        try {
            String answer = RequestSender.read(url);
            // A null answer is checked before parsing, so a failed request goes straight to null
            // and then 3002.
            return answer == null ? null : new JSONObject(answer);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject config) {
        if (config != null) {
            handler.sendMessage(handler.obtainMessage(3001, config));
        } else {
            handler.sendEmptyMessage(3002);
        }
    }
}
