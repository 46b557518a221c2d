package com.calmenia.core;

/**
 * Where one grid cell lies in each orientation, as offsets from the screen centre.
 */
public final class IconPosition {
    /**
     * Pixel offsets as produced by ScreenMetrics.getX and getY.
     */
    public int portraitX, portraitY, landscapeX, landscapeY;
}
