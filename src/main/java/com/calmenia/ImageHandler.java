package com.calmenia;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calmenia.core.AppConfig;
import com.calmenia.core.SessionState;
import com.calmenia.net.MobiUtils;

/**
 * Takes the image download's progress: each finished group sets its ready flag, and once all four
 * are in the download is marked done and a service still waiting with its small "m" builds the
 * overlay. A failure leaves the download to be started again on the next connection.
 */
final class ImageHandler extends Handler {
    ImageHandler() {
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // A negative what is a failure. Any other what indexes readyFlags, so it must be below
        // that array's length.
        if (msg.what < 0) {
            AppConfig.sessionState = SessionState.WAITING_TO_BEGIN;
            return;
        }
        MobarioService.readyFlags[msg.what] = true;
        if (MobarioService.allFlagsSet()) {
            MobiUtils.saveBooleanPref(AppConfig.context, MobiUtils.IMAGES_DOWNLOADED, true);
            AppConfig.sessionState = SessionState.Ended;
            AppConfig.sendingEvents = false;
            // The overlay is built only when the service exists and its floating icon is already
            // set.
            if (InAppService.instance != null && InAppService.instance.floatingIcon != null) {
                InAppService.instance.initServices();
            }
        }
    }
}
