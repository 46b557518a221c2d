/*
 * Calls the back end's alive endpoint off the main thread and reads "hours" from its JSON answer.
 * onPostExecute sends 9010 with the hours in arg1 when they are positive, and 9011 otherwise.
 */
package com.calmenia.ads;

import android.os.AsyncTask;
import android.os.Handler;

import com.calmenia.request.UrlBuilder;

import org.json.JSONObject;

/**
 * Tells the back end the overlay is alive: 9010 with the hours until the next ping, 9011 when it
 * failed.
 */
public final class PingAliveTask extends AsyncTask<Void, Void, Integer> {
    private final Handler handler;

    public PingAliveTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        String answer = RequestSender.read(UrlBuilder.API + "alive?" + UrlBuilder.buildUrl(null, 0).substring(1));
        try {
            // A missing answer, a missing or non-numeric "hours" key (optInt gives 0) and a parse
            // failure all come out as 0.
            return answer == null ? 0 : new JSONObject(answer).optInt("hours");
        } catch (org.json.JSONException e) {
            return 0;
        }
    }

    @Override
    protected void onPostExecute(Integer hours) {
        // Zero counts as failure, so an answer of {"hours":0} yields 9011.
        if (hours > 0) {
            handler.sendMessage(handler.obtainMessage(9010, hours, 0));
        } else {
            handler.sendEmptyMessage(9011);
        }
    }
}
