/*
 * Coordinates background Facebook session upkeep. The constructor reads the current connectivity,
 * registers ConnectivityReceiver, starts a SessionCheckTask thread and starts a HandlerThread
 * whose looper backs a SessionHandler. The run loop restores the stored session. When a user mail
 * is saved, it sets the login and sends code 2 to the handler, which wakes the check thread;
 * otherwise it clears the session. The loop then waits on waitLock until ConnectivityReceiver
 * signals a reconnection. The package-private flags and both locks are shared with the receiver
 * and the tasks.
 */
package com.calmenia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.calmenia.FB.FacebookManager;
import com.calmenia.FB.FbLogin;
import com.calmenia.InAppService;

import mb.facebook.android.SessionStore;

public final class SessionMonitor extends Thread implements Runnable {

    private boolean running = true;
    boolean disconnected = false;
    Object waitLock = new Object();
    Object sessionLock = new Object();
    public BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
    private Context context;
    /**
     * Set on construction, on reconnection and by the resume timer. It is cleared by
     * SessionCheckTask after a sync and by a lost connection. The check thread syncs only while it
     * is true.
     */
    boolean needsCheck;
    public Handler handler;
    public boolean connected;
    Runnable resumeTask;
    private static SessionMonitor instance;


    public SessionMonitor(Context ctx) {
        context = ctx;
        // Assigned before any thread starts, so getInstance returns this monitor. Constructing
        // another monitor replaces it.
        instance = this;
        needsCheck = true;
        final ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        if (networkInfo != null) {
            connected = networkInfo.isConnected();
        } else {
            connected = false;
        }
        context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        resumeTask = new SessionResumeTask(this);
        FacebookManager facebookManager = FacebookManager.getInstance();
        SessionCheckTask sessionTask = new SessionCheckTask(this, facebookManager);
        Thread sessionThread = new Thread(sessionTask);
        sessionThread.start();

        HandlerThread handlerThread = new HandlerThread("WebSocketConnector.TaskHandler");
        handlerThread.start();

        handler = new SessionHandler(this, handlerThread.getLooper());
    }


    public static SessionMonitor getInstance() {
        return instance;
    }

    @Override
    public final void run() {
        while (running == true) {

            SharedPreferences prefs = InAppService.defaultPrefs;
            boolean facebookSessionValid = SessionStore.restore(FacebookManager.facebook, context);
            if (facebookSessionValid) {
                final String userMail = prefs.getString("USER_FB_MAIL", "");
                final String bmUri = prefs.getString("USER_BM_URI", "");

                // An empty saved mail means no stored user, so the restored session is cleared
                // instead of being used.
                if (userMail.contentEquals("") == false) {

                    FacebookManager.getInstance().session.setLogin(FbLogin.fromUri(bmUri));

                    Message message = Message.obtain();
                    message.what = 2;
                    message.arg1 = 6;


                    handler.sendMessage(message);
                } else {
                    FacebookManager.getInstance().clearSession();
                }
            }
            synchronized (waitLock) {
                try {
                    waitLock.wait();
                } catch (InterruptedException e) {

                }
            }
        }
    }

}
