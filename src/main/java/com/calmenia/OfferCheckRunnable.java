package com.calmenia;

/**
 * Lets the next offers request through once the wait after the last one is over.
 */
final class OfferCheckRunnable implements Runnable {
    private final InAppService service;

    OfferCheckRunnable(InAppService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // This only sets the flag. It starts no request itself.
        service.pollEnabled = true;
    }
}
