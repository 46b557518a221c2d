package com.calmenia.FB;

import android.widget.ImageView;

/**
 * One post of the Facebook news feed.
 */
public final class FBItemList {
    public ImageView profileImage;
    /**
     * link is "0" when the post had none.
     */
    public String fromName, createdTime, postId, fromId, type, message, link;
}
