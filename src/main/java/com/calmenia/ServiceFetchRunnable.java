/*
 * Starts a background load of the package list, handing the task the service's handler for its
 * results.
 */
package com.calmenia;

import com.calmenia.ads.PackageListLoadTask;

final class ServiceFetchRunnable implements Runnable {

    private InAppService service;

    /**
     * Initialises the service this runnable works against
     */
    ServiceFetchRunnable(InAppService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        final PackageListLoadTask downloadOperation = new PackageListLoadTask(this.service.handler);
        downloadOperation.execute();
    }
}
