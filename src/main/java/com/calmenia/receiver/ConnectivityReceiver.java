/*
 * Turns each connectivity broadcast into a message on the given handler. It sends 8001 only when
 * the broadcast does not report lost connectivity and the active network is connected; every other
 * case sends 8002.
 */
package com.calmenia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.calmenia.net.MobiUtils;

/**
 * Tells the service's handler when the network comes (8001) and goes (8002).
 */
public final class ConnectivityReceiver extends BroadcastReceiver {
    private final Handler handler;

    public ConnectivityReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean lost = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        handler.sendEmptyMessage(!lost && MobiUtils.isNetworkConnected(context) ? 8001 : 8002);
    }
}
