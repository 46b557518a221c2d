package com.calmenia;

/**
 * Starts the first run once, while firstRun is still false.
 */
final class ServiceResetRunnable implements Runnable {

    private InAppService service;

    /**
     * Initialises the service this runnable works against
     */
    ServiceResetRunnable(InAppService service) {
        this.service = service;
    }

    /**
     * Starts the first run unless the first run flag is already set
     */
    @Override
    public final void run() {
        if (this.service.firstRun == false) {
            this.service.startFirstRun();
        }
    }
}
