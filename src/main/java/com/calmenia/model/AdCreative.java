/*
 * Holds one title and summary pair of an offer; AdData fills a list of these from its creatives
 * array, and they never change after construction.
 */
package com.calmenia.model;

/**
 * One wording of an offer.
 */
public final class AdCreative {
    private final String title, summary;

    public AdCreative(String title, String summary) {
        this.title = title;
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }
}
