package com.calmenia;

import com.calmenia.core.SessionMonitor;

/**
 * Starts the service check task when connected and schedules the next run
 */
final class ServiceUpdateRunnable implements Runnable {

    private InAppService service;

    /**
     * Initialises the service this runnable works against
     */
    ServiceUpdateRunnable(InAppService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        final SessionMonitor sessionMonitorInstance = SessionMonitor.getInstance();
        // Checks only run while connected, but the next run is scheduled every 20 minutes
        // (1,200,000 ms) either way.
        if (sessionMonitorInstance.connected) {
            this.service.checkTask = new ServiceCheckTask(this.service);
            this.service.checkTask.execute("");
        }

        this.service.handler.postDelayed(this.service.checkRunnable, 1200000);
    }
}
