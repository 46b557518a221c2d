package com.calmenia.core;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

/**
 * Sizes of the overlay for the current display: the icon grid (columns by rows of square cells,
 * placed as offsets from the screen centre), the dialogs, the offer wall rows and the drawer.
 */
public final class ScreenMetrics {
    public DisplayMetrics displayMetrics;
    private final Context context;
    private int width, height, columns, rows, cell;
    private float density;

    public ScreenMetrics(Context context, DisplayMetrics displayMetrics) {
        this.context = context;
        this.displayMetrics = displayMetrics;
        refresh();
    }

    /** Reads the display again, for the current orientation. */
    public void refresh() {
        // The metrics passed to the constructor are replaced here, so that argument only lasts
        // until this line.
        displayMetrics = context.getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
        density = displayMetrics.density;
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Four columns on small and normal screens, five on large, six on extra large. There are
        // always six rows.
        columns = size == Configuration.SCREENLAYOUT_SIZE_XLARGE ? 6 : size == Configuration.SCREENLAYOUT_SIZE_LARGE ? 5 : 4;
        rows = 6;
        // The square cell fits both ways. For example, 1080 by 1920 with 4 columns gives min(1080
        // / 4, 1920 / 7) = min(270, 274) = 270.
        cell = Math.min(Math.min(width, height) / columns, Math.max(width, height) / (rows + 1));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    /** Horizontal offset of cell i from the screen centre. */
    public int getX(int i) {
        // Columns are centred on the middle of the grid. With 4 columns and a 270 cell, column 0
        // sits at (0 - 1.5) × 270 = -405.
        return (int) ((i % columns - (columns - 1) / 2f) * cell);
    }

    /** Vertical offset of cell i from the screen centre. */
    public int getY(int i) {
        // The row is i / columns. With 6 rows, row 0 sits at -2.5 cells, e.g. -675 for a 270 cell.
        return (int) ((i / columns - (rows - 1) / 2f) * cell);
    }

    public int getIconWidth() {
        return cell;
    }

    public int getIconHeight() {
        return cell;
    }

    public int getIconSize() {
        // The image fills four fifths of its cell, e.g. 216 of 270.
        return cell * 4 / 5;
    }

    public Map<Integer, IconPosition> getPositions() {
        Map<Integer, IconPosition> positions = new HashMap<Integer, IconPosition>();
        // Keys run from 0 to columns × rows - 1, e.g. 0 to 23 with 4 columns.
        for (int i = 0; i < columns * rows; i++) {
            IconPosition position = new IconPosition();
            position.portraitX = getX(i);
            position.portraitY = getY(i);
            // The grid turns with the screen: rows run across in landscape.
            position.landscapeX = -position.portraitY;
            position.landscapeY = position.portraitX;
            positions.put(i, position);
        }
        return positions;
    }

    public float getScaleX() {
        return (float) width / height;
    }

    public float getScaleY() {
        return (float) height / width;
    }

    public float getScale() {
        return density;
    }

    public String getDensityName() {
        int dpi = displayMetrics.densityDpi;
        // Anything above extra-high density is named xxhdpi.
        return dpi <= DisplayMetrics.DENSITY_LOW ? "ldpi" : dpi <= DisplayMetrics.DENSITY_MEDIUM ? "mdpi"
                : dpi <= DisplayMetrics.DENSITY_HIGH ? "hdpi" : dpi <= DisplayMetrics.DENSITY_XHIGH ? "xhdpi" : "xxhdpi";
    }

    public int getPadding() {
        // Sizes in dp are converted to pixels and truncated, e.g. 8 at density 1.5 gives 12.
        return (int) (8 * density);
    }

    public int getItemHeight() {
        return (int) (10 * density);
    }

    public int getItemSize() {
        return (int) (72 * density);
    }

    public int getUnit() {
        return getUnit(context);
    }

    public int getLeftPadding() {
        return (int) (6 * density);
    }

    public int getRightPadding() {
        return (int) (6 * density);
    }

    public int getVerticalPadding() {
        return (int) (4 * density);
    }

    public int getDialogWidth() {
        return Math.min(width, height) * 9 / 10;
    }

    public int getDialogHeight() {
        return (int) (170 * density);
    }

    public int getSpacing() {
        return (int) (48 * density);
    }

    public int getButtonWidth() {
        return (int) (96 * density);
    }

    public int getMargin() {
        return (int) (3 * density);
    }

    public int getSlotWidth() {
        return (int) (56 * density);
    }

    public int getPaddingTop() {
        return (int) (4 * density);
    }

    public int getPaddingBottom() {
        return (int) (4 * density);
    }

    /** Height of the drawer's content when it is closed. */
    public int getInnerHeight() {
        // For example, 2 / 5 of 1920 is 768.
        return height * 2 / 5;
    }

    /** Height the drawer grows by when it is opened. */
    public int getInnerOffset() {
        return height / 4;
    }

    /** One layout unit, a pixel at medium density. */
    public static int getUnit(Context context) {
        // At least 1, and rounded down: density 1.5 gives 1, and 0.75 gives 1.
        return Math.max(1, (int) context.getResources().getDisplayMetrics().density);
    }

    public static int dp(Context context) {
        return dp(context, 1);
    }

    public static int dp(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}
