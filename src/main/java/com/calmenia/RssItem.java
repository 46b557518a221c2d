/*
 * A plain holder for one feed article: callers fill the public fields, and each getter returns its
 * field unchanged.
 */
package com.calmenia;

import java.net.URL;

/**
 * One article of a channel's RSS feed.
 */
public final class RssItem {
    public String title, description, image;
    public URL link;

    public String getTitle() {
        return title;
    }

    public URL getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
