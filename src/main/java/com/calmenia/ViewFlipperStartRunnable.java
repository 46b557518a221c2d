/*
 * Starts the flipper at most once. The first run sets flipperStarted; if offers exist and the
 * flipper is idle, it shows child 0, sets progress to 51 and posts a ProgressRunnable step.
 */
package com.calmenia;

/**
 * Starts the view flipper once
 */
final class ViewFlipperStartRunnable implements Runnable {

    private InAppService service;

    /**
     * Initialises the service this runnable works against
     */
    ViewFlipperStartRunnable(InAppService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        if (this.service.flipperStarted == false) {
            this.service.flipperStarted = true;
            if (this.service.hasOffers() && (this.service.flipperBusy == false)) {
                this.service.mainFlipper.setDisplayedChild(0);
                this.service.progress = 51;
                this.service.handler.post(new ProgressRunnable(this.service, 1, 0));
            }
        }
    }
}
