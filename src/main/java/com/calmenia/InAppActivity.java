package com.calmenia;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened from the overlay's notification: shows the icon grid and goes away.
 */
public final class InAppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The grid is toggled only while hidden, so opening this never hides a visible grid.
        // finish runs either way.
        if (InAppService.instance != null && !InAppService.instance.overlayVisible
                && InAppService.instance.smallIconView != null) {
            InAppService.instance.toggleOverlay();
        }
        finish();
    }
}
