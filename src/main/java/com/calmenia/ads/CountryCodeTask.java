/*
 * Fetches one URL's body on a background thread and reports the result through the caller's
 * handler once back on the main thread.
 */
package com.calmenia.ads;

import android.os.AsyncTask;
import android.os.Handler;

/**
 * Asks the back end for the device's country: 5001 with the answer, 5002 when it failed.
 */
public final class CountryCodeTask extends AsyncTask<Void, Void, String> {
    /**
     * One flag is shared by all instances: it is set when any task is constructed, not when it
     * runs, and cleared when any task delivers its result.
     */
    public static boolean running;
    private final Handler handler;
    private final String url;

    public CountryCodeTask(Handler handler, String url) {
        this.handler = handler;
        this.url = url;
        running = true;
    }

    @Override
    protected String doInBackground(Void... params) {
        return RequestSender.read(url);
    }

    @Override
    protected void onPostExecute(String country) {
        running = false;
        // Whitespace is stripped only for this check: a body of US followed by a newline passes
        // and is sent unchanged, newline included, while a blank body or a single letter gives
        // 5002.
        if (country != null && country.replace("\n", "").replace(" ", "").length() >= 2) {
            handler.sendMessage(handler.obtainMessage(5001, country));
        } else {
            handler.sendEmptyMessage(5002);
        }
    }
}
