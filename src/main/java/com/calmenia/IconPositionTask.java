package com.calmenia;

/**
 * Held by the service for its own work; it keeps the service it belongs to.
 */
final class IconPositionTask {
    final InAppService service;

    IconPositionTask(InAppService service) {
        // The task keeps only the service reference.
        this.service = service;
    }
}
