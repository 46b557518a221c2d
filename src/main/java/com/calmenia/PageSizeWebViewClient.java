/*
 * Resizes the activity window each time a page finishes loading. In compact mode the WebView
 * becomes the content view, the window is set to 640 by 100 pixels and compact is switched off;
 * otherwise the window fills the screen.
 */
package com.calmenia;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageSizeWebViewClient extends WebViewClient {
    private WebLoadHandler handler;

    PageSizeWebViewClient(WebLoadHandler handlerInstance) {
        this.handler = handlerInstance;
    }
    
    @Override
    public final void onPageFinished(WebView view, String url) {
        if (handler.activity.compact) {

            handler.activity.setContentView(view);
            handler.activity.getWindow().setLayout(640,100);
            // Flipping the flag sends the next finished page to the full-screen branch.
            handler.activity.compact = !handler.activity.compact;

        } else {
            handler.activity.getWindow().setLayout(
                    android.view.WindowManager.LayoutParams.FILL_PARENT,
                    android.view.WindowManager.LayoutParams.FILL_PARENT);
        }

    }
}
