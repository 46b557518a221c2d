package com.calmenia;

import com.calmenia.core.SessionMonitor;
import com.calmenia.database.IconDatabase;
import com.calmenia.database.SyncTask;

import java.util.Calendar;
import java.util.Objects;

/**
 * Perform updates on backend statistics
 */
final class BackEndUpdateRunnable implements Runnable {

    private InAppService service;

    /**
     * Creates the runnable with a handle to the parent service
     */
    BackEndUpdateRunnable(InAppService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        final IconDatabase db = IconDatabase.getInstance(service, InAppService.dbLock);
        final int length = db.countStatistics();

        // only sync when connected and there is something to save
        if (SessionMonitor.getInstance().connected && (length > 0)) {

            final Calendar cal = Calendar.getInstance();
            final long now = cal.getTimeInMillis();
            final SyncTask syncOperation = new SyncTask(Objects.requireNonNull(IconDatabase.getInstance(this.service, InAppService.dbLock)), "performBackEndUpdate");
            syncOperation.execute("");
        }

        this.service.handler.postDelayed(this.service.reloadTask, 86400000);
    }
}
