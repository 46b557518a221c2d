/*
 * Blocks on the owner's sessionLock and, on each wake, syncs login, feeds and messages when the
 * Facebook session is valid and needsCheck is set. It then clears needsCheck and schedules
 * resumeTask after 300000 ms (5 × 60000), which sets the flag again, so syncing repeats every five
 * minutes.
 */
package com.calmenia.core;

import com.calmenia.FB.FacebookManager;

final class SessionCheckTask implements Runnable {
    private SessionMonitor owner;
    private final FacebookManager fbAuthManager;

    SessionCheckTask(SessionMonitor monitor, FacebookManager fbManager) {
        owner = monitor;
        fbAuthManager = fbManager;
    }

    @Override
    public final void run() {
        while (true) {
            synchronized (owner.sessionLock) {
                try {
                    owner.sessionLock.wait();
                } catch (InterruptedException e) {
                }
            }
            if (FacebookManager.facebook.isSessionValid() && owner.needsCheck) {
                fbAuthManager.syncLogin();
                fbAuthManager.syncFeeds();
                fbAuthManager.syncMessages();
                owner.needsCheck = false;
                owner.handler.postDelayed(owner.resumeTask, (60000L * 5));
            }
        }
    }
}
