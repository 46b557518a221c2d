/*
 * Recolors a view to one fixed color on press-down and back to the color DialogButtonStyler sets
 * at show time on release, returning false so the view still runs its own touch and click
 * handling.
 */
package com.calmenia.net;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

final class PressHighlighter implements View.OnTouchListener {

    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            view.setBackgroundColor(Color.parseColor("#FFCC00"));
        if (event.getAction() == MotionEvent.ACTION_UP)
            view.setBackgroundColor(Color.parseColor("#C0C0C0"));
        return false;
    }
}
