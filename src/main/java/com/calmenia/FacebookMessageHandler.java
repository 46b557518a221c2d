/*
 * Runs on the handler's thread. A message whose what is 4 reinitialises the Facebook manager and
 * passes the string form of the message object to it; every other code goes to the default Handler
 * handling.
 */
package com.calmenia;

import android.os.Handler;
import android.os.Message;

import com.calmenia.FB.FacebookManager;

public final class FacebookMessageHandler extends Handler {
    private InAppService service;

    public FacebookMessageHandler(InAppService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 4: {
                FacebookManager.init();
                // message.obj must be non-null here, because toString is called on it.
                FacebookManager.process(message.obj.toString(), service);
                break;
            }
            default: {
                super.handleMessage(message);
            }
        }
    }
}
