/*
 * Runs two seconds after a Like tap, as scheduled by LikeClickListener, and puts the normal
 * "fb_likes" icon back in place of the "off" one.
 */
package com.calmenia;

import android.graphics.drawable.BitmapDrawable;

import com.calmenia.net.MobiUtils;

final class LikeIconResetter implements Runnable {

    private LikeClickListener listener;

    LikeIconResetter(LikeClickListener listener) {
        this.listener = listener;
    }

    public final void run() {
        this.listener.service.likeIcon.setImageDrawable(
                new BitmapDrawable(this.listener.service.getResources(), MobiUtils
                        .loadLocalBitmap(this.listener.service, "fb_likes", false, true)));
    }
}
