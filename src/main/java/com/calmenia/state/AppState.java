package com.calmenia.state;

import android.app.Activity;

import com.calmenia.net.LoadingView;

/**
 * The loading screen shown while the offers are not in yet, driven by its activity's lifecycle.
 * active is set while it is up; suppressed keeps the overlay from showing anything; offerWallOnly
 * leaves only the offer wall.
 */
public final class AppState {
    /**
     * These are static, so all instances share them. Here only destroy clears active.
     */
    public static boolean active;
    public static boolean suppressed;
    public static boolean offerWallOnly;

    private final LoadingView view;

    public AppState(Activity activity) {
        view = new LoadingView(activity);
        activity.setContentView(view);
    }

    public void start(Activity activity) {
        view.startSpinner(activity);
    }

    public void resume(Activity activity) {
        // Restarts the spinner that pause stopped.
        view.startSpinner(activity);
    }

    public void pause() {
        view.stopSpinner();
    }

    public void stop() {
        view.clearBackground();
    }

    public void destroy() {
        active = false;
        view.release();
    }
}
