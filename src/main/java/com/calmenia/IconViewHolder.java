package com.calmenia;

import android.view.WindowManager;
import android.widget.ImageView;

/**
 * One icon of the overlay grid: its window view and parameters, its type name, and what it stands
 * for (channel title and id, or a widget's package and app widget id).
 */
public final class IconViewHolder {
    /**
     * Type codes 1 to 7. App widgets use 8, held in defaultColor.
     */
    public static final int TYPE_DUMMY = 1, TYPE_SEARCH = 2, TYPE_ADD = 3, TYPE_FACEBOOK = 4, TYPE_TWITTER = 5,
            TYPE_OFFERWALL = 6, TYPE_SURPRISE = 7;
    /** The type code of an app widget's icon. */
    public static final int defaultColor = 8;

    public ImageView imageView;
    public WindowManager.LayoutParams params;
    public String name;
    public boolean isShortcut;
    public String channelTitle;
    /**
     * A channel id or an app widget id. It is an Integer, so it can be null.
     */
    public Integer id;
    public Integer showRssType;
    public boolean isWidget;

    public IconViewHolder(ImageView imageView, WindowManager.LayoutParams params, String name, boolean isShortcut,
            String channelTitle, Integer id, Integer showRssType, boolean isWidget) {
        this.imageView = imageView;
        this.params = params;
        this.name = name;
        this.isShortcut = isShortcut;
        this.channelTitle = channelTitle;
        this.id = id;
        this.showRssType = showRssType;
        this.isWidget = isWidget;
    }
}
