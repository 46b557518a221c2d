package com.calmenia;

/**
 * Runs the background cycle of the service
 */
final class BackgroundCycleRunnable implements Runnable {

    /**
     * Delegates to the service's background cycle.
     */
    private InAppService service;

    /**
     * Initialises the service this runnable works against
     */
    BackgroundCycleRunnable(InAppService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        this.service.cycleBackground();
    }
}
