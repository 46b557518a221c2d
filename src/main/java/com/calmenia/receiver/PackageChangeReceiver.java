/*
 * Forwards package-added broadcasts that carry data to the handler as message 6001. The message
 * object is the scheme-specific part of the data URI, which is the package name. Every other
 * broadcast is ignored.
 */
package com.calmenia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Tells the service's handler which package was installed (6001).
 */
public final class PackageChangeReceiver extends BroadcastReceiver {
    private final Handler handler;

    public PackageChangeReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
            handler.sendMessage(handler.obtainMessage(6001, intent.getData().getSchemeSpecificPart()));
        }
    }
}
