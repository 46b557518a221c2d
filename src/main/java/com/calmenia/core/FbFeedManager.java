package com.calmenia.core;

import com.calmenia.InAppService;

/**
 * Ties the Facebook panel's feeds to the running service.
 */
public final class FbFeedManager {
    /**
     * The service that owns the feeds. It is set once at construction.
     */
    public final InAppService service;

    public FbFeedManager(InAppService service) {
        this.service = service;
    }
}
