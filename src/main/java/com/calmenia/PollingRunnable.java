/*
 * Advances the service's notifier every 3 seconds until it reports stopped. The next run is posted
 * before advance is called, and a stopped notifier ends the loop.
 */
package com.calmenia;

final class PollingRunnable implements Runnable {

    private InAppService service;

    PollingRunnable(InAppService service) {
        this.service = service;
    }

    public final void run() {
        if (!this.service.getNotifier().isStopped()) {
            this.service.handler.postDelayed(this, 3000L);
            this.service.getNotifier().advance();
            return;
        }
    }
}
