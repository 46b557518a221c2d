package com.calmenia.banner;

import android.widget.ImageView;

/**
 * One status update of the Facebook panel: its sender, text and picture.
 */
public final class WebBanner {
    /**
     * All fields are public and start null. Whoever builds an update fills them in.
     */
    public ImageView icon;
    public String appId, title, description, iconUrl;
}
