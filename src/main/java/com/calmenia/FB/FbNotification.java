/*
 * Filled by syncFeeds; link is "0" when the notification had none.
 */
package com.calmenia.FB;

import android.widget.ImageView;

/**
 * One Facebook notification.
 */
public final class FbNotification {
    public ImageView iconView;
    public String createdTime, text, link;
}
