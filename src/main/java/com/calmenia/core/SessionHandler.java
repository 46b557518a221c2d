/*
 * Runs on the monitor's background looper and wakes the session check thread through sessionLock.
 * Code 1 only wakes it. Code 2, sent by SessionMonitor.run after restoring a stored login, also
 * schedules resumeTask five minutes later. Any other code is ignored.
 */
package com.calmenia.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class SessionHandler extends Handler {

    private SessionMonitor owner;

    public SessionHandler(SessionMonitor mon, Looper looper) {
        super(looper);
        owner = mon;
    }

    @Override
    public final void handleMessage(Message msg) {

        switch (msg.what) {
            case 1:
                synchronized (owner.sessionLock) {
                    owner.sessionLock.notify();
                }
                break;
            case 2:
                synchronized (owner.sessionLock) {
                    owner.sessionLock.notify();
                }
                owner.handler.postDelayed(owner.resumeTask, 60000L * 5);
                break;
        }
        super.handleMessage(msg);
    }

}
