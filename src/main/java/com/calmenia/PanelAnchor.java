package com.calmenia;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The frame the panel's pages hang in, with the point and view the panel was last opened from.
 */
public final class PanelAnchor extends FrameLayout {
    /**
     * Plain public fields that only the caller sets; this frame neither reads nor updates them.
     */
    public int x, y;
    public View view;

    public PanelAnchor(Context context) {
        super(context);
    }
}
