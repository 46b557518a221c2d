/*
 * Timer callback posted on the monitor's handler: it requests a new sync and wakes the check
 * thread waiting on sessionLock.
 */
package com.calmenia.core;

final class SessionResumeTask implements Runnable {
    private SessionMonitor owner;

    SessionResumeTask(SessionMonitor mon) {
        owner = mon;
    }

    @Override
    public final void run() {
        owner.needsCheck = true;
        synchronized (owner.sessionLock) {
            owner.sessionLock.notify();
        }

    }
}
