package com.calmenia;

import java.util.HashMap;
import java.util.Map;

/**
 * The overlay's content channels by id: the four RSS channels of the default menu.
 */
public final class ChannelRegistry {
    public static Map<Integer, ChannelInfo> channels = new HashMap<Integer, ChannelInfo>();

    public ChannelRegistry() {
        channels.put(0, new ChannelInfo("World News", "World", "channel_world", "#C0392B",
                "http://feeds.news.example/world.xml", "0", 0, "WORLD", "theme_bottom", "theme_top"));
        channels.put(5, new ChannelInfo("Sports", "Sports", "channel_sports", "#27AE60",
                "http://feeds.news.example/sports.xml", "5", 1, "SPORTS", "theme_bottom", "theme_top"));
        channels.put(9, new ChannelInfo("Technology", "Tech", "channel_tech", "#2980B9",
                "http://feeds.news.example/tech.xml", "9", 2, "TECH", "theme_bottom", "theme_top"));
        channels.put(15, new ChannelInfo("Entertainment", "Fun", "channel_fun", "#8E44AD",
                "http://feeds.news.example/fun.xml", "15", 3, "FUN", "theme_bottom", "theme_top"));
    }
}
