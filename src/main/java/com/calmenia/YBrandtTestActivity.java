/*
 * Shows a full-screen WebView, fetches the ad as JSON from the back end off the main thread, and
 * hands the parsed object to a WebLoadHandler as message 1; the handler is what fills the view.
 */
package com.calmenia;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;

import com.calmenia.ads.RequestSender;
import com.calmenia.request.UrlBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The panel's "ad" tab: asks the back end for the ad page and shows it, first as a compact
 * banner.
 */
public final class YBrandtTestActivity extends Activity {
    WebView webView;
    boolean compact = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        final WebLoadHandler handler = new WebLoadHandler(this);
        // The first character of buildUrl's query is dropped so its parameters follow the question
        // mark directly; the URL is built on the main thread before the task starts.
        final String url = UrlBuilder.API + "getad?" + UrlBuilder.buildUrl(this, 0).substring(1);
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                try {
                    String answer = RequestSender.read(url);
                    // A missing answer and text that is not a JSON object both give null.
                    return answer == null ? null : new JSONObject(answer);
                } catch (JSONException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(JSONObject ad) {
                // On failure nothing reaches the handler, and the WebView stays blank.
                if (ad != null) {
                    handler.sendMessage(handler.obtainMessage(1, ad));
                }
            }
        }.execute();
    }
}
