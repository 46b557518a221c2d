/*
 * Loads the overlay's images by name through MobiUtils.loadLocalBitmap, always with the same pair
 * of flags, and keeps them in public fields for other code to read. The fields stay null until
 * load runs. loadPopupIcons can be called alone to fill only the two stop-dialog drawables, and
 * load calls it first.
 */
package com.calmenia.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.calmenia.net.MobiUtils;

/**
 * The overlay's downloaded images: the panel tab icons, the stop dialog's background and button,
 * and the cell shadows.
 */
public final class UiDrawables {
    /**
     * Used both to load the bitmaps and for its Resources, so the BitmapDrawables are scaled for
     * the display density.
     */
    private final Context context;
    public Bitmap newsTabIcon, newsTabSelectedIcon, messagesTabIcon, messagesTabSelectedIcon,
            notificationsTabIcon, notificationsTabSelectedIcon, statusTabIcon, statusTabSelectedIcon,
            twitterTimelineTabIcon, twitterTimelineTabSelectedIcon, twitterPostsTabIcon,
            twitterPostsTabSelectedIcon, twitterStatusTabIcon, twitterStatusTabSelectedIcon;
    public Drawable popupStopBackground, popupStopButtonRight;
    public Drawable noShadow, shadowDown, shadowRight, shadowTop, shadowTopRight, shadowLeft,
            shadowRightLeft, shadowTopLeft, shadowTopRightLeft, shadowRightDown, shadowTopDown,
            shadowTopRightDown, shadowLeftDown, shadowLeftDownRight, shadowLeftTopDown, shadowAll;

    public UiDrawables(Context context) {
        this.context = context;
    }

    /**
     * Every image goes through this one helper, so all of them are loaded with identical flags.
     */
    private Bitmap bitmap(String name) {
        return MobiUtils.loadLocalBitmap(context, name, false, true);
    }

    public void loadPopupIcons() {
        popupStopBackground = new BitmapDrawable(context.getResources(), bitmap("popup_stopdialog_bg"));
        popupStopButtonRight = new BitmapDrawable(context.getResources(), bitmap("popup_stopdialog_button"));
    }

    public void load() {
        loadPopupIcons();
        newsTabIcon = bitmap("tab_news");
        newsTabSelectedIcon = bitmap("tab_news_on");
        messagesTabIcon = bitmap("tab_messages");
        messagesTabSelectedIcon = bitmap("tab_messages_on");
        notificationsTabIcon = bitmap("tab_notifications");
        notificationsTabSelectedIcon = bitmap("tab_notifications_on");
        statusTabIcon = bitmap("tab_status");
        statusTabSelectedIcon = bitmap("tab_status_on");
        twitterTimelineTabIcon = bitmap("tab_timeline");
        twitterTimelineTabSelectedIcon = bitmap("tab_timeline_on");
        twitterPostsTabIcon = bitmap("tab_posts");
        twitterPostsTabSelectedIcon = bitmap("tab_posts_on");
        // The Twitter status tab reuses the "tab_status" images, so those two names are loaded
        // twice, once for each pair of fields.
        twitterStatusTabIcon = bitmap("tab_status");
        twitterStatusTabSelectedIcon = bitmap("tab_status_on");
        // One shadow image serves every combination of shaded sides.
        Bitmap shadow = bitmap("shadowall_white");
        // A cell without a shadow gets a transparent drawable rather than null, so it draws
        // nothing yet still has a background.
        noShadow = new ColorDrawable(Color.TRANSPARENT);
        // All fifteen shadow fields point to one BitmapDrawable object, so changing the bounds,
        // alpha or state through any one of them changes them all.
        shadowDown = shadowRight = shadowTop = shadowTopRight = shadowLeft = shadowRightLeft = shadowTopLeft
                = shadowTopRightLeft = shadowRightDown = shadowTopDown = shadowTopRightDown = shadowLeftDown
                = shadowLeftDownRight = shadowLeftTopDown = shadowAll = new BitmapDrawable(context.getResources(), shadow);
    }
}
