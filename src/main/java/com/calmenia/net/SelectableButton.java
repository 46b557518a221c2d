/*
 * A Button carrying its own selected flag, set by markSelected and read by getSelected, separate
 * from the View's selected state and false at start.
 */
package com.calmenia.net;

import android.content.Context;
import android.widget.Button;

public final class SelectableButton extends Button {

    public SelectableButton(Context context) {
        super(context);
    }

    public final boolean getSelected() {
        return selected;
    }

    public final void markSelected(boolean selected) {
        this.selected = selected;
    }

    private boolean selected = false;
}
