/*
 * Constructing a registry fills the static channels map, which all instances share. It adds four
 * feed channels and six category channels, each keyed by its link id. Constructing it again
 * overwrites the same keys with equal entries.
 */
package com.calmenia;

import java.util.HashMap;
import java.util.Map;

/**
 * The overlay's content channels by id: the four RSS channels of the default menu.
 */
public final class ChannelRegistry {
    /**
     * Static and mutable: it stays empty until the first ChannelRegistry is constructed.
     */
    public static Map<Integer, ChannelInfo> channels = new HashMap<Integer, ChannelInfo>();

    public ChannelRegistry() {
        // The feed channels use keys 0, 5, 9 and 15, with rss types 0 to 3.
        channels.put(0, new ChannelInfo("World News", "World", "channel_world", "#C0392B",
                "http://feeds.news.example/world.xml", "0", 0, "WORLD", "theme_bottom", "theme_top"));
        channels.put(5, new ChannelInfo("Sports", "Sports", "channel_sports", "#27AE60",
                "http://feeds.news.example/sports.xml", "5", 1, "SPORTS", "theme_bottom", "theme_top"));
        channels.put(9, new ChannelInfo("Technology", "Tech", "channel_tech", "#2980B9",
                "http://feeds.news.example/tech.xml", "9", 2, "TECH", "theme_bottom", "theme_top"));
        channels.put(15, new ChannelInfo("Entertainment", "Fun", "channel_fun", "#8E44AD",
                "http://feeds.news.example/fun.xml", "15", 3, "FUN", "theme_bottom", "theme_top"));
        // The monetization categories open their page of the back end, chosen by link id.
        String[] categories = {"CELEBS", "COUPONS", "FINANCE", "JOKES", "VIDEOS", "SHOPPING"};
        // Keys 20 to 25 with rss type 4 and a null feed url; their link id is the key as text.
        for (int i = 0; i < categories.length; i++) {
            // Only the first letter stays upper case, so "COUPONS" becomes "Coupons", which serves
            // as both title and name.
            String title = categories[i].charAt(0) + categories[i].substring(1).toLowerCase();
            channels.put(20 + i, new ChannelInfo(title, title, "cat_" + categories[i].toLowerCase(), "#F39C12", null,
                    String.valueOf(20 + i), 4, categories[i], "theme_bottom", "theme_top"));
        }
    }
}
