/*
 * Creates a new session monitor bound to the service, keeps it in the service's networkMonitor
 * field, then starts it.
 */
package com.calmenia;

import com.calmenia.core.SessionMonitor;

final class ThreadStartRunnable implements Runnable {

    private InAppService service;

    /**
     * Initialises the service this runnable works against
     */
    ThreadStartRunnable(InAppService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        this.service.networkMonitor = new SessionMonitor(this.service);
        this.service.networkMonitor.start();
    }
}
