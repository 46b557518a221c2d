/*
 * Handles taps on monetization category icons. A click does nothing when offer-wall-only mode is
 * on and the offer list is empty. Otherwise it closes any open status activity. It then either
 * opens the selected offer-wall entry, or handles the category: "OfferWall" opens the status
 * screen, and a channel link id opens a URL built from it. In the category case it also reports a
 * per-category event code and an analytics event.
 */
package com.calmenia;

import android.view.View;

import com.calmenia.ads.ApiTask;
import com.calmenia.core.Analytics;
import com.calmenia.core.AppConfig;
import com.calmenia.net.MobiUtils;
import com.calmenia.model.AdData;
import com.calmenia.request.UrlBuilder;
import com.calmenia.state.AppState;

public final class IconClickListener implements View.OnClickListener {
    /**
     * Tag compared against fixed strings in onClick to choose the path and the event code.
     */
    private String category;
    private InAppService service;
    /**
     * Link id of the channel, or null when built with the category-only constructor; the
     * offer-wall switch path requires null.
     */
    private String targetId;

    public IconClickListener(InAppService service, int channel, String category) {
        this.service = service;
        this.category = category;
        // The id is kept as a string and parsed on click, so a non-numeric link id throws
        // NumberFormatException there.
        targetId = ChannelRegistry.channels.get(channel).linkId;
    }

    public IconClickListener(InAppService service, String category) {
        this.service = service;
        targetId = null;
        this.category = category;
    }

    @Override
    public final void onClick(View view) {
        if (!AppState.offerWallOnly || InAppService.offerWallItems.size() != 0) {
            if (UpdateStatusActivity.currentInstance != null) {
                UpdateStatusActivity.closeActivity();
            }
            // The offer-wall switch path needs a valid selectedRow (not -1) and a non-empty
            // list. Otherwise the click falls through to the category path.
            if (AppConfig.sendingStatistics &&
                    targetId == null &&
                    category.equals("SWITCH_OFFERWALL") &&
                    service.selectedRow != -1 &&
                    InAppService.offerWallItems.size() > 0) {
                // selectedRow is used directly as a list index, so it must be below the list size
                // as well as not -1.
                AdData offer = InAppService.offerWallItems.get(service.selectedRow);
                InAppService.openUrl(service, offer.getUrl());
                MobiUtils.recordImpressionClick(offer, "Switch offerwall icon");
                service.hideOverlay();
            } else {
                if (category.equals("OfferWall")) {
                    InAppService.openUpdateStatus(service);
                    service.hideOverlay();
                } else if (targetId != null) {
                    // Only the channel constructor sets targetId, so this branch runs for channel
                    // icons only.
                    String url = UrlBuilder.buildUrlWithId(service, 3, Integer.parseInt(targetId));
                    InAppService.openUrl(service, url);
                    service.hideOverlay();
                }
                // event code per category, 18 for any other
                int eventCode = 18;
                // For example "COUPONS" gives 21, while "OfferWall" and any unlisted category keep
                // 18.
                if (category.equals("CELEBS")) {
                    eventCode = 20;
                } else {
                    if (category.equals("COUPONS")) {
                        eventCode = 21;
                    } else {
                        if (category.equals("FINANCE")) {
                            eventCode = 24;
                        } else {
                            if (category.equals("JOKES")) {
                                eventCode = 19;
                            } else {
                                if (category.equals("VIDEOS")) {
                                    eventCode = 23;
                                } else {
                                    if (category.equals("SHOPPING")) {
                                        eventCode = 22;
                                    }
                                }
                            }
                        }
                    }
                }
                // Type 3 is sent for every category on this path, after any URL has been opened.
                ApiTask.sendEventCode(service, 3, eventCode);
                Analytics.sendEventWithIdSuffix("Monetization",
                        "Click On Icon " + category + " by APPId = ",
                        InAppService.appId);
            }
        }
    }
}
