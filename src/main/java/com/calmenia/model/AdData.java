/*
 * Builds an immutable offer from one back-end JSON object. Missing fields fall back to empty
 * strings, zeros and the Standard type. The image is decoded from the local path given alongside
 * the JSON on each getImage call. The creatives list, together with a clamped index into it, picks
 * which wording to show.
 */
package com.calmenia.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One offer of the back end, with its image already downloaded to a local file.
 */
public final class AdData {
    private final String identifier, title, summary, url, clickUrl, imageUrl;
    private final double rating, price;
    private final AdType type;
    private final List<AdCreative> creatives = new ArrayList<AdCreative>();
    private final int creativeIndex;

    public AdData(JSONObject offer, String imageUrl) {
        identifier = offer.optString("package");
        title = offer.optString("title");
        summary = offer.optString("summary");
        url = offer.optString("url");
        // With no click_url, the click address is the plain url.
        clickUrl = offer.optString("click_url", url);
        rating = offer.optDouble("rating", 0);
        price = offer.optDouble("price", 0);
        // valueOf needs an exact constant name, Standard or Banner; any other type string throws
        // IllegalArgumentException, and the offer is not built.
        type = AdType.valueOf(offer.optString("type", "Standard"));
        JSONArray list = offer.optJSONArray("creatives");
        for (int i = 0; list != null && i < list.length(); i++) {
            creatives.add(new AdCreative(list.optJSONObject(i).optString("title"), list.optJSONObject(i).optString("summary")));
        }
        // The index is capped at the last creative: with three creatives, a creative_index of 5
        // gives 2 and a missing one gives 0; with no creatives the index is 0.
        creativeIndex = creatives.isEmpty() ? 0 : Math.min(offer.optInt("creative_index"), creatives.size() - 1);
        this.imageUrl = imageUrl;
    }

    /** The offered app's package name. */
    public String getIdentifier() {
        return identifier;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getUrl() {
        return url;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    /** Path of the downloaded image. */
    public String getImageUrl() {
        return imageUrl;
    }

    public Bitmap getImage() {
        // Each call decodes the file anew into a fresh bitmap; a path that cannot be decoded gives
        // null.
        return imageUrl == null ? null : BitmapFactory.decodeFile(imageUrl);
    }

    public double getRating() {
        return rating;
    }

    /** What an install of the offered app earns. */
    public double getPrice() {
        return price;
    }

    public AdType getType() {
        return type;
    }

    /** Null when the offer has a single wording. */
    public List<AdCreative> getCreatives() {
        return creatives.isEmpty() ? null : creatives;
    }

    public int getCreativeIndex() {
        return creativeIndex;
    }
}
