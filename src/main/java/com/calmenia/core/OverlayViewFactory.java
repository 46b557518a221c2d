package com.calmenia.core;

import android.graphics.PixelFormat;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calmenia.InAppService;

/**
 * Makes the overlay's icon views and their system-window parameters.
 */
public final class OverlayViewFactory {
    private final InAppService service;

    public OverlayViewFactory(InAppService service) {
        this.service = service;
    }

    public ImageView createIconView() {
        ImageView view = new ImageView(service);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return view;
    }

    /** A system window of w by h placed x, y from the screen centre. */
    public static WindowManager.LayoutParams createLayoutParams(int x, int y, int w, int h) {
        // TYPE_SYSTEM_ALERT windows need the overlay permission. Because they are not focusable
        // and not touch-modal, keys and touches outside the window go to the app below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(w, h,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        // Gravity 0 centres the window, so x and y act as offsets from the screen centre.
        params.gravity = 0;
        params.x = x;
        params.y = y;
        return params;
    }
}
