package com.calmenia.Twitter;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One tweet of the timeline or of the user's posts.
 */
public final class Tweet {
    public Bitmap profileImage;
    public String userName, timeText, text;
    public Date createdAt;
    /**
     * These lists are final and start empty, so a tweet with no links holds empty lists, never
     * null. Fill them rather than replace them.
     */
    public final List<String> urls = new ArrayList<String>();
    public final List<String> mediaUrls = new ArrayList<String>();
}
