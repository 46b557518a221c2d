/*
 * Handles a tap on the Facebook icon. It records the click with the tracker and a server event
 * code, then starts the login activity when no stored session can be restored, or shows the feed
 * when one can. With a restored session, an already loaded feed is shown at once; otherwise a load
 * starts only when neither the content loader nor the RSS loader is busy.
 */
package com.calmenia;

import android.content.Intent;
import android.view.View;

import com.calmenia.FB.FacebookManager;
import com.calmenia.FB.FbLogin;
import com.calmenia.ads.ApiTask;
import com.calmenia.net.MobiUtils;

import mb.facebook.android.SessionStore;

public final class FacebookIconClickListener implements View.OnClickListener {
    private InAppService service;

    public FacebookIconClickListener(InAppService service) {
        this.service = service;
    }

    @Override
    public final void onClick(View view) {
        service.onIconClick();
        InAppService.gaTracker.sendEvent("Click on icon ", "Click on icon Facebook", String.valueOf(InAppService.appId), null);
        ApiTask.sendEventCode(service, 1, 1);
        // A false result from restore means no saved session, so the user must log in; without a
        // network only a toast is shown.
        if (!SessionStore.restore(FacebookManager.facebook, service)) {
            if (MobiUtils.isNetworkConnected(service)) {
                service.hideOverlay();
                if (service.isPanelOpen()) {
                    // Closing the panel is posted to the handler, so it runs after this click
                    // handler returns.
                    service.handler.post(service.closeTask);
                }
                Intent intent = new Intent(service, FbLogin.class);
                // NEW_TASK lets the login activity start from the service context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.startActivity(intent);
            } else {
                MobiUtils.showToast(service,
                        "No network, connect and try to connect to facebook again");
            }
        } else if (!service.notLoaded) {
            service.handler.post(new ShowHomeRunnable(service));
        } else if (service.contentIdle && service.rssIdle) {
            service.handler.post(new ResetViewRunnable(service, 1, 0));
        }
    }
}
