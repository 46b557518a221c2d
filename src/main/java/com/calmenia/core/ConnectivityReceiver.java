/*
 * Turns connectivity broadcasts into state changes on its SessionMonitor owner, whose flags and
 * locks it shares. After a loss, the first CONNECTED event wakes the monitor's restore loop
 * through waitLock. If the owner was not marked connected, the event also requests a session
 * check, wakes the check thread through sessionLock and posts two messages to the service. A
 * no-connectivity extra resets the flags so that the next connection repeats these steps.
 */
package com.calmenia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calmenia.FB.FacebookManager;

final class ConnectivityReceiver extends BroadcastReceiver {
    private SessionMonitor owner;

    ConnectivityReceiver(SessionMonitor ctx) {
        owner = ctx;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getExtras() != null) {
            NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                // True on the first CONNECTED event after no-connectivity was seen, so the
                // restore loop reruns.
                if (owner.disconnected == true) {
                    owner.disconnected = false;
                    synchronized (owner.waitLock) {
                        owner.waitLock.notify();
                    }
                }
                // needsCheck is set before the notify because SessionCheckTask syncs only while it
                // is true. connected is set so that further CONNECTED broadcasts during the same
                // connection skip this block.
                if (owner.connected == false) {
                    owner.needsCheck = true;
                    owner.connected = true;
                    synchronized (owner.sessionLock) {
                        owner.sessionLock.notify();
                    }
                    FacebookManager.getInstance().
                            serviceRef.
                            get().
                            postMessage(9, 0);
                    FacebookManager.getInstance().
                            serviceRef.
                            get().
                            postMessage(8, 0);

                }
            }
            // Sets the flags to disconnected, so the next CONNECTED event notifies waitLock.
            if (intent.getExtras().
                    getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY,
                            Boolean.FALSE)) {
                owner.needsCheck = false;
                owner.disconnected = true;
                owner.connected = false;
            }
        }
    }
}
