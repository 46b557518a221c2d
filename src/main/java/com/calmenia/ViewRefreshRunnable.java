package com.calmenia;

/**
 * Starts refreshing the views of the service
 */
final class ViewRefreshRunnable implements Runnable {

    /**
     * Delegates to the service's view refresh.
     */
    private InAppService service;

    ViewRefreshRunnable(InAppService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        this.service.refreshViews();
    }
}
