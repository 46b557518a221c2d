package com.calmenia;

/**
 * Held by the service for its own work; it keeps the service it belongs to.
 */
final class OverlayTouchHandler {
    /**
     * The service this object belongs to; it is set once and never replaced.
     */
    final InAppService service;

    OverlayTouchHandler(InAppService service) {
        this.service = service;
    }
}
