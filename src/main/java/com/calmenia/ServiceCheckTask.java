/*
 * Sends one request to the back end's service check on a background thread and, back on the main
 * thread, shuts the service down when the answer says it is disabled.
 */
package com.calmenia;

import android.os.AsyncTask;

import com.calmenia.ads.RequestSender;
import com.calmenia.request.UrlBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the back end whether the overlay may keep running for this app; a refusal pauses it.
 */
final class ServiceCheckTask extends AsyncTask<String, Void, Boolean> {
    private final InAppService service;

    ServiceCheckTask(InAppService service) {
        this.service = service;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // The first character of buildUrl's query is dropped so that its parameters follow the
        // question mark directly.
        String answer = RequestSender.read(UrlBuilder.API + "servicecheck?" + UrlBuilder.buildUrl(service, 0).substring(1));
        try {
            // No answer, an answer without "enabled", or text that is not JSON all count as
            // enabled; only an explicit false leads to shutdown.
            return answer == null || new JSONObject(answer).optBoolean("enabled", true);
        } catch (JSONException e) {
            return true;
        }
    }

    @Override
    protected void onPostExecute(Boolean enabled) {
        if (!enabled) {
            service.shutdown(false);
        }
    }
}
