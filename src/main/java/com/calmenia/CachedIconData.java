package com.calmenia;

import android.graphics.Bitmap;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A channel's icon and, once its feed is loaded, the articles to preview.
 */
final class CachedIconData {
    final String name;
    final Bitmap icon;
    boolean loaded;
    final List<String> titles = new ArrayList<String>();
    final List<String> sources = new ArrayList<String>();
    final List<String> descriptions = new ArrayList<String>();
    final List<URL> links = new ArrayList<URL>();
    final List<String> images = new ArrayList<String>();

    /**
     * Only name and icon are fixed here. loaded and the contents of the lists change as the feed
     * loads.
     */
    CachedIconData(String name, Bitmap icon) {
        this.name = name;
        this.icon = icon;
    }
}
