package com.calmenia;

/**
 * Held by the service for its own work; it keeps the service it belongs to.
 */
final class CleanupRunnerHolder {
    final InAppService service;

    /**
     * The holder keeps only the service reference.
     */
    CleanupRunnerHolder(InAppService service) {
        this.service = service;
    }
}
