package com.calmenia.listener;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calmenia.model.AdData;
import com.calmenia.net.MobiUtils;

/**
 * A tap on an offer of the offer wall's header strip opens the offer and records the click.
 */
public final class OfferClickListener implements View.OnClickListener {
    private final AdData offer;

    public OfferClickListener(AdData offer) {
        this.offer = offer;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(offer.getUrl()));
        // A view's context need not be an activity, and starting an activity from a non-activity
        // context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.getContext().startActivity(intent);
        // The click is recorded only after the launch, so a launch that throws records nothing.
        MobiUtils.recordImpressionClick(offer, "OfferWall App from Strip");
    }
}
