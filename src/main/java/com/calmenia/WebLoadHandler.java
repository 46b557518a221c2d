/*
 * Loads an ad into the activity's WebView. A message with what 1 carries a JSON response in obj;
 * the URL is read from result.ad and a PageSizeWebViewClient is installed to resize the window
 * after loading. Any other message code only enables JavaScript, and malformed JSON is ignored.
 */
package com.calmenia;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

final class WebLoadHandler extends Handler {
    YBrandtTestActivity activity;

    WebLoadHandler(YBrandtTestActivity activityInstance) {
        this.activity = activityInstance;
    }
    
    @Override
    public final void handleMessage(final Message msg){
        activity.webView.getSettings().setJavaScriptEnabled(true);
        JSONObject response;
        try {
            switch (msg.what){
            	case 1:
            		response = (JSONObject)msg.obj;
                    response = (JSONObject)response.get("result");
                    String url = response.getString("ad");
                    activity.webView.loadUrl(url);
                    activity.webView.setWebViewClient(new PageSizeWebViewClient(this));
                    break;
            }
        } catch (JSONException e) {
           
        }
    }
}
