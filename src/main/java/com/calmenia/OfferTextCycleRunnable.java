package com.calmenia;

/**
 * Runs the offer text cycle of the service
 */
final class OfferTextCycleRunnable implements Runnable {

    /**
     * Delegates to the service's offer text cycle.
     */
    private InAppService service;

    /**
     * Initialises the service this runnable works against
     */
    OfferTextCycleRunnable(InAppService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        this.service.cycleOfferText();
    }
}
