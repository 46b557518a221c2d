/*
 * Touch interceptor for a popup that reports a touch as handled only when it lands outside the
 * popup window.
 */
package com.calmenia.core;

import android.view.MotionEvent;
import android.view.View;

final class OutsideTouchListener implements View.OnTouchListener {
    OutsideTouchListener() {
    }

    // Consumes only touches outside the popup
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE;
    }
}
