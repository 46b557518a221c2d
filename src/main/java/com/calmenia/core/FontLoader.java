/*
 * Caches Typefaces by asset name in a static map that every FontLoader instance shares. A font
 * that fails to load is cached as Typeface.DEFAULT, so it is not tried again. init replaces the
 * map, which empties the cache.
 */
package com.calmenia.core;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the overlay's fonts from the host app's assets, once each.
 */
public final class FontLoader {
    private static Map<String, Typeface> fonts = new HashMap<String, Typeface>();

    public static void init() {
        fonts = new HashMap<String, Typeface>();
    }

    public Typeface load(String name) {
        Typeface font = fonts.get(name);
        if (font == null) {
            try {
                font = Typeface.createFromAsset(AppConfig.context.getAssets(), name);
            } catch (RuntimeException e) {
                font = Typeface.DEFAULT;
            }
            fonts.put(name, font);
        }
        return font;
    }
}
