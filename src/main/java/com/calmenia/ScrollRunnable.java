package com.calmenia;

/**
 * Held by the service for its own work; it keeps the service it belongs to.
 */
final class ScrollRunnable {
    final InAppService service;

    /**
     * The service this object belongs to; it is set once and never replaced.
     */
    ScrollRunnable(InAppService service) {
        this.service = service;
    }
}
