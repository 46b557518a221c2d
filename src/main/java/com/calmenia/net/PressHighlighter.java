package com.calmenia.net;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colours the view on press and restores grey on release; returning false lets clicks still fire.
 */
final class PressHighlighter implements View.OnTouchListener {

    public final boolean onTouch(View view, MotionEvent motionevent) {
        if (motionevent.getAction() == 0)
            view.setBackgroundColor(Color.parseColor("#FFCC00"));
        if (motionevent.getAction() == 1)
            view.setBackgroundColor(Color.parseColor("#C0C0C0"));
        return false;
    }
}
