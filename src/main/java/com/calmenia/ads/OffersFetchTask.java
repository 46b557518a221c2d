/*
 * Fetches the offers of one type off the main thread and keeps only those whose image is on disk,
 * either from an earlier run or downloaded now. doInBackground builds the list from the "offers"
 * array of the answer. onPostExecute then posts it to the handler as message 4001, or posts 4002
 * when the request failed or the answer could not be parsed.
 */
package com.calmenia.ads;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.calmenia.core.AppConfig;
import com.calmenia.model.AdData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Fetches the offers of a type and downloads their images: 4001 with the list, 4002 when the
 * call failed.
 */
public final class OffersFetchTask extends AsyncTask<Void, Void, ArrayList<AdData>> {
    private final Context context;
    private final Handler handler;
    private final String url;
    private final int type;

    public OffersFetchTask(Context context, Handler handler, String url, int type) {
        this.context = context;
        this.handler = handler;
        this.url = url;
        this.type = type;
    }

    @Override
    protected ArrayList<AdData> doInBackground(Void... params) {
        // The type is appended with "&", so the url is expected to carry a query string already.
        String answer = RequestSender.read(url + "&type=" + type);
        if (answer == null) {
            // A null answer, meaning no 200 or an I/O error, becomes null, which onPostExecute
            // reports as 4002.
            return null;
        }
        ArrayList<AdData> offers = new ArrayList<AdData>();
        try {
            JSONArray list = new JSONObject(answer).getJSONArray("offers");
            for (int i = 0; i < list.length(); i++) {
                JSONObject offer = list.getJSONObject(i);
                // An offer is shown only with its image, so one whose image did not come is left out.
                File image = new File(AppConfig.filesDir + "offer_" + offer.optString("package") + ".png");
                // An image file already on disk is reused without a download. Files are named by
                // the offer's package, so offers with the same package share one image.
                if (image.exists() || RequestSender.download(offer.optString("image"), image)) {
                    offers.add(new AdData(offer, image.getPath()));
                }
            }
        } catch (JSONException e) {
            // A parse error anywhere drops the whole list, including offers already collected, so
            // the handler gets 4002 rather than a partial list.
            return null;
        }
        // An empty "offers" array, or one whose images all failed, gives an empty list, which is
        // still sent as 4001.
        return offers;
    }

    @Override
    protected void onPostExecute(ArrayList<AdData> offers) {
        if (offers != null) {
            handler.sendMessage(handler.obtainMessage(4001, offers));
        } else {
            handler.sendEmptyMessage(4002);
        }
    }
}
