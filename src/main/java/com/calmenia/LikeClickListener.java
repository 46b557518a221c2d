/*
 * Handles a Like tap. It logs the like through FacebookManager, adds one to the displayed like
 * count, and shows the "off" like icon for two seconds before LikeIconResetter restores the normal
 * one.
 */
package com.calmenia;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.calmenia.FB.FacebookManager;
import com.calmenia.net.MobiUtils;

public final class LikeClickListener implements View.OnClickListener {
    InAppService service;
    private String label;

    public LikeClickListener(InAppService owner, String label) {
        this.service = owner;
        this.label = label;
    }

    public final void onClick(View view) {
        int i;
        FacebookManager.prepareLikeTracking();
        FacebookManager.logLike(this.label);
        try {
            // Text that does not parse counts as 0, so "12" becomes 13 and empty or non-numeric
            // text becomes 1.
            if (this.service.likeCount.getText().toString() != null) {
                i = Integer.parseInt(this.service.likeCount.getText().toString());
            } else {
                i = 0;
            }
        } catch (NumberFormatException localNumberFormatException) {
            i = 0;
        }
        this.service.likeIcon.setImageDrawable(new BitmapDrawable(this.service.getResources(),
                MobiUtils.loadLocalBitmap(this.service, "fb_likes_off", false, true)));
        i++;
        // The reset is queued before the new count is shown; the count lives only in the TextView.
        this.service.handler.postDelayed(new LikeIconResetter(this), 2000L);
        this.service.likeCount.setText(String.valueOf(i));
    }
}
