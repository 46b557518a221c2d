package com.calmenia;

/**
 * One content channel of the overlay: its RSS feed, icon, colour and panel images.
 */
public final class ChannelInfo {
    public final String title, name, iconName, color, url, linkId, type, bottomImage, topImage;
    /**
     * An Integer, so it can be null. The registry uses 0 to 3 for the RSS channels and 4 for the
     * categories, whose url is null.
     */
    public final Integer rssType;

    ChannelInfo(String title, String name, String iconName, String color, String url, String linkId, Integer rssType,
            String type, String bottomImage, String topImage) {
        this.title = title;
        this.name = name;
        this.iconName = iconName;
        this.color = color;
        this.url = url;
        this.linkId = linkId;
        this.rssType = rssType;
        this.type = type;
        this.bottomImage = bottomImage;
        this.topImage = topImage;
    }
}
