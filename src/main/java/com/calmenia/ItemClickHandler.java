package com.calmenia;

import android.view.View;

/**
 * Told when an item of a snapping scroll view is long-pressed.
 */
public interface ItemClickHandler {
    /**
     * Called with the item view that was long-pressed.
     */
    void onItemLongClick(View view);
}
