/*
 * Handles the search button. When connectionType is 1 it opens a fixed search URL and hides the
 * overlay. For any other value it hides the overlay, closes an existing status activity and starts
 * UpdateStatusActivity in search mode. The extras carry a bitmap, the app and sub ids, the screen
 * layout and an offerwall flag of false; afterwards the panel is closed if it is open.
 */
package com.calmenia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calmenia.net.MobiUtils;

public final class SearchClickListener implements View.OnClickListener {
    private InAppService service;

    public SearchClickListener(InAppService service) {
        this.service = service;
    }

    @Override
    public final void onClick(View view) {
        switch (InAppService.connectionType) {
            case 1: {
                MobiUtils.openUrl(service, "http://www.search-goal.com/?affID=YOUR_AFFILIATE_ID&babsrc=orbix");
                service.hideOverlay();
                break;
            }
            default: {
                service.onIconClick();
                service.hideOverlay();
                // The running instance is closed first, so the one started below replaces it.
                if (UpdateStatusActivity.currentInstance != null) {
                    UpdateStatusActivity.closeActivity();
                }
                Intent intent = new Intent(service, UpdateStatusActivity.class);
                intent.putExtra("BitmapImage", MobiUtils.loadLocalBitmap(service,
                        "search_nobackground",
                        false,
                        true));
                Bundle extras = new Bundle();
                extras.putString("activity_flag", "search");
                extras.putInt("app_id", InAppService.appId);
                extras.putInt("sub_id", InAppService.subId);
                extras.putInt("screen_type", service.screenLayout);
                extras.putString("country_code", InAppService.emptyString);
                extras.putBoolean("offerwall", false);
                intent.putExtras(extras);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(67108864);
                service.startActivity(intent);
                // The panel is closed by a posted runnable, after the activity has been started.
                if (service.isPanelOpen()) {
                    service.handler.post(service.getClosePanelRunnable());
                }
            }
        }
    }
}
