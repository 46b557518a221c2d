package com.calmenia.core;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.bugsense.trace.BugSenseHandler;
import com.calmenia.IconViewHolder;
import com.calmenia.InAppService;

import java.util.Map;

/**
 * Positions cells of a grid and gives each one a shadow drawable on the sides that face neither
 * the grid border nor another cell in the active cell map.
 */
public final class GridCellLayouter {
    private ScreenMetrics gridMetrics;
    private InAppService activity;
    private UiDrawables drawables;
    private int screenLayout = 0;  //  Determines small, normal, large and xlarge
    private int orientation;

    public GridCellLayouter(Context context, ScreenMetrics metrics, UiDrawables uiDrawables) {
        // The context must be an InAppService; any other context throws ClassCastException here.
        activity = (InAppService) context;
        gridMetrics = metrics;
        drawables = uiDrawables;
    }

    /**
     * Lays out one cell flat: plain background, base size and position, no padding, so no shadow
     * is applied.
     */
    public final void layoutCell(IconViewHolder cell, int i) {
        cell.imageView.setBackgroundDrawable(drawables.noShadow);  // Reset background
        cell.params.width = gridMetrics.getIconWidth();
        cell.params.height = gridMetrics.getIconHeight();
        cell.params.x = gridMetrics.getX(i);   // Recompute X position
        cell.params.y = gridMetrics.getY(i);   // ReCompute Y position
        /*
           Reset padding to zero for all edges
         */
        cell.imageView.setPadding(0, 0, 0, 0);
    }

    /**
     * First pass resets every cell to its base geometry; second pass grows cells for shadows. The
     * growth uses += and -=, so skipping the reset would make shadows add up across calls.
     */
    public final void layoutAll(boolean active) {
        for (Map.Entry<Integer, IconViewHolder> entry : activity.icons.entrySet()) {
            IconViewHolder cell = entry.getValue();
            int i = entry.getKey();
            cell.params.width = gridMetrics.getIconWidth();
            cell.params.height = gridMetrics.getIconHeight();
            cell.params.x = gridMetrics.getX(i);   // Recompute X position
            cell.params.y = gridMetrics.getY(i);   // ReCompute Y position
            /*
               Reset padding to zero for all edges
             */
            cell.imageView.setPadding(0, 0, 0, 0);
        }
        // Each cell's edge flags are rebuilt from scratch, so the shared activity.flags array
        // holds only the current cell's state.
        for (Map.Entry<Integer, IconViewHolder> entry : activity.icons.entrySet()) {
            IconViewHolder cell = entry.getValue();
            int i = entry.getKey();
            /*
                  Edge flags (portrait): a set flag means no shadow is drawn on that side.
                     0 - left
                     1 - right
                     2 - top
                     3 - bottom
             */
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            // If the configuration read fails, screenLayout keeps its previous value, or 0 on the
            // first call, and shadow stays 0.
            try {
                screenLayout = (activity.getResources().getConfiguration().screenLayout &
                        Configuration.SCREENLAYOUT_SIZE_MASK);
            } catch (Exception e) {
            }
            // Stays 0 for small screens and unknown sizes. The shadow branches still run but add
            // zero pixels and padding.
            int shadow = 0;
            /*
                Shadow amount per screen size in pixels.
             */
            if (screenLayout == Configuration.
                    SCREENLAYOUT_SIZE_NORMAL) {

                // This check uses the resources' density, while the large-screen case below uses
                // gridMetrics.displayMetrics.
                if (metrics.density > .75 && metrics.density <= 1.0f)
                    shadow = 12;
                else
                    shadow = 20;
            } else if (screenLayout == Configuration.
                    SCREENLAYOUT_SIZE_LARGE) {

                if (gridMetrics.displayMetrics.density > 1.0f)
                    shadow = 12;
                else
                    shadow = 10;
            } else if (screenLayout == Configuration.
                    SCREENLAYOUT_SIZE_XLARGE)

                shadow = 10;
            /*
                Relative cell positions to each other
             */
            for (int j = 0; j < activity.flags.length; j++) {
                // Clear the flags left by the previous cell before marking this one.
                activity.flags[j] = false;
            }
            orientation = activity.getResources().getConfiguration().orientation;
            // Marks the sides on the grid border. With 3 columns and 2 rows, index 4 is column 1,
            // row 1, so only edges[3] (bottom) is set.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                /*
                     First column
                     has no left neighbour
                 */
                if (i % gridMetrics.getColumns() == 0) {
                    activity.flags[0] = true;  // Left is out
                }
                /*
                     Last column
                     has no right neighbour
                 */
                if (i % gridMetrics.getColumns() == (gridMetrics.getColumns() - 1)) {
                    activity.flags[1] = true; // Right is out
                }

                /*
                    First row
                    Has no top neighbour
                */
                if (i / gridMetrics.getColumns() == 0) {
                    activity.flags[2] = true;   // Top is out
                }

                /*
                    Last row
                    Has no bottom neighbour
                */
                if (i / gridMetrics.getColumns() == (gridMetrics.getRows() - 1)) {
                    activity.flags[3] = true;  // Bottom is out
                }
            } else {   // Other Orientation
               /*
                   The grid is rotated: rows map to the
                   left/right edges, columns to top/bottom.
                */

                if (i / gridMetrics.getColumns() == (gridMetrics.getRows() - 1)) {
                    activity.flags[0] = true;
                }

                if (i / gridMetrics.getColumns() == 0) {
                    activity.flags[1] = true;
                }

                if (i % gridMetrics.getColumns() == 0) {
                    activity.flags[2] = true;
                }

                if (i % gridMetrics.getColumns() == (gridMetrics.getColumns() - 1)) {
                    activity.flags[3] = true;
                }
            }    //   End orientation test
            // Highest valid index is totalCells - 1. It bounds the bottom-neighbour check.
            int totalCells = gridMetrics.getColumns() * gridMetrics.getRows(); // Total cells
            /*
               Check if this is right most, up most, bottom most, left most
             */
            int leftNeighbour, rightNeighbour, topNeighbour, bottomNeighbour;    //   Positions

            orientation = activity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Row-major neighbours in portrait: ±columns is the cell above or below, ±1 is the
                // cell beside.
                topNeighbour = i - gridMetrics.getColumns();
                bottomNeighbour = i + gridMetrics.getColumns();
                leftNeighbour = i - 1;
                rightNeighbour = i + 1;
            } else {
                // Rotated mapping: the next row is to the left and the previous row to the right.
                // ±1 is the cell above or below.
                leftNeighbour = i + gridMetrics.getColumns();
                rightNeighbour = i - gridMetrics.getColumns();
                topNeighbour = i - 1;
                bottomNeighbour = i + 1;
            }
           /*
             Check if there any active cells with these positions and adjust edges accordingly
            */
            //  See if any active cells exist where the computed positions are pointing.
            for (Map.Entry<Integer, IconViewHolder> entrySearch : activity.icons.entrySet()) {
                int k = entrySearch.getKey();
                if (leftNeighbour == k) {
                    if (activity.flags[0] == false)
                        activity.flags[0] = true;
                }
                if (rightNeighbour == k) {
                    if (activity.flags[1] == false)
                        activity.flags[1] = true;
                }
                if (topNeighbour == k) {
                    if (topNeighbour >= 0) {
                        activity.flags[2] = true;
                    }
                }
                if (bottomNeighbour == k) {
                    if (bottomNeighbour <= (totalCells - 1)) {
                        activity.flags[3] = true;
                    }
                }
            }  //  end of for loop
               /*
                  Make adjustment according to the four edges.
              */
            if (activity.flags[0] && activity.flags[1] && activity.flags[2] && activity.flags[3]) {
                cell.imageView.setBackgroundDrawable(drawables.noShadow);  // Reset background
            } else if (activity.flags[0] && activity.flags[1] && activity.flags[2] && !activity.flags[3]) {
                cell.params.height += shadow;
                cell.imageView.setBackgroundDrawable(drawables.shadowDown);
                cell.params.y += shadow / 2;   // Adjust y to compensate for the increase in height
                cell.imageView.setPadding(0, 0, 0, shadow);
            } else if (activity.flags[0] && !activity.flags[1] && activity.flags[2] && activity.flags[3]) {
                cell.params.width += shadow;
                cell.imageView.setBackgroundDrawable(drawables.shadowRight);
                cell.params.x += shadow / 2;   // Adjust x to compensate for the increase in width
                cell.imageView.setPadding(0, 0, shadow, 0);
            } else if (activity.flags[0] && activity.flags[1] && !activity.flags[2] && activity.flags[3]) {
                cell.params.height += shadow;
                cell.imageView.setBackgroundDrawable(drawables.shadowTop);
                cell.params.y -= shadow / 2;   // Adjust y to compensate for the increase in height
                cell.imageView.setPadding(0, shadow, 0, 0);
            } else if (activity.flags[0] && !activity.flags[1] && !activity.flags[2] && activity.flags[3]) {
                cell.params.width += shadow;
                cell.params.height += shadow;
                cell.imageView.setBackgroundDrawable(drawables.shadowTopRight);
                cell.params.x += shadow / 2;       // Adjust x to compensate for the increase in width
                cell.params.y -= shadow / 2;   // Adjust y to compensate for the increase in height
                cell.imageView.setPadding(0, shadow, shadow, 0);
            } else if (!activity.flags[0] && activity.flags[1] && activity.flags[2] && activity.flags[3]) {
                cell.params.width += shadow;
                cell.imageView.setBackgroundDrawable(drawables.shadowLeft);
                cell.params.x -= shadow / 2;       // Adjust x to compensate for the increase in width
                cell.imageView.setPadding(shadow, 0, 0, 0);
            } else if (!activity.flags[0] && !activity.flags[1] && activity.flags[2] && activity.flags[3]) {
                // Both sides grow equally, so x and padding are not changed.
                cell.params.width += 2 * shadow;
                cell.imageView.setBackgroundDrawable(drawables.shadowRightLeft);
            } else if (!activity.flags[0] && activity.flags[1] && !activity.flags[2] && activity.flags[3]) {
                cell.params.width += shadow;
                cell.params.height += shadow;
                cell.imageView.setBackgroundDrawable(drawables.shadowTopLeft);
                cell.params.x -= shadow / 2;       // Adjust x to compensate for the increase in width
                cell.params.y -= shadow / 2;       // Adjust y to compensate for the increase in height
                cell.imageView.setPadding(shadow, shadow, 0, 0);
            } else if (!activity.flags[0] && !activity.flags[1] && !activity.flags[2] && activity.flags[3]) {
                cell.params.width += 2 * shadow;
                cell.params.height += shadow;
                cell.imageView.setBackgroundDrawable(drawables.shadowTopRightLeft);
                cell.params.y -= shadow / 2;        // Adjust y to compensate for the increase in height
                cell.imageView.setPadding(0, shadow, 0, 0);
            } else if (activity.flags[0] && !activity.flags[1] && activity.flags[2] && !activity.flags[3]) {
                cell.params.width += shadow;
                cell.params.height += shadow;
                cell.imageView.setBackgroundDrawable(drawables.shadowRightDown);
                cell.params.x += shadow / 2;       // Adjust x to compensate for the increase in width
                cell.params.y += shadow / 2;       // Adjust y to compensate for the increase in height
                cell.imageView.setPadding(0, 0, shadow, shadow);
            } else if (activity.flags[0] && activity.flags[1] && !activity.flags[2] && !activity.flags[3]) {
                cell.params.height += 2 * shadow;
                cell.imageView.setBackgroundDrawable(drawables.shadowTopDown);
            } else if (activity.flags[0] && !activity.flags[1] && !activity.flags[2] && !activity.flags[3]) {
                cell.params.width += shadow;
                cell.params.height += 2 * shadow;
                cell.imageView.setBackgroundDrawable(drawables.shadowTopRightDown);
                cell.params.x += shadow / 2;       // Adjust x to compensate for the increase in width
                cell.imageView.setPadding(0, 0, shadow, 0);

            } else if (!activity.flags[0] && activity.flags[1] && activity.flags[2] && !activity.flags[3]) {


                cell.params.width += shadow;
                cell.params.height += shadow;
                cell.imageView.setBackgroundDrawable(drawables.shadowLeftDown);
                cell.params.x -= shadow / 2;       // Adjust x to compensate for the increase in width
                cell.params.y += shadow / 2;       // Adjust y to compensate for the increase in height
                cell.imageView.setPadding(shadow, 0, 0, shadow);
            } else if (!activity.flags[0] && !activity.flags[1] && activity.flags[2] && !activity.flags[3]) {
                cell.params.width += 2 * shadow;
                cell.params.height += shadow;
                cell.imageView.setBackgroundDrawable(drawables.shadowLeftDownRight);
                cell.params.y += shadow / 2;       // Adjust y to compensate for the increase in height
                cell.imageView.setPadding(0, 0, 0, shadow);
            } else if (!activity.flags[0] && activity.flags[1] && !activity.flags[2] && !activity.flags[3]) {
                cell.params.width += shadow;
                cell.params.height += 2 * shadow;
                cell.imageView.setBackgroundDrawable(drawables.shadowLeftTopDown);
                cell.params.x -= shadow / 2;       // Adjust x to compensate for the increase in width
                cell.imageView.setPadding(shadow, 0, 0, 0);
            } else if (!activity.flags[0] && !activity.flags[1] && !activity.flags[2] && !activity.flags[3]) {
                cell.params.width += 2 * shadow;
                cell.params.height += 2 * shadow;
                cell.imageView.setBackgroundDrawable(drawables.shadowAll);
            }
            // When not active, only params are changed and the window manager is not called.
            if (active) {

                try {
                    activity.windowManager.updateViewLayout(cell.imageView, cell.params);
                } catch (IllegalArgumentException e) {
                    // updateViewLayout throws IllegalArgumentException for a view not attached to
                    // the window manager. The error is reported and the loop goes on.
                    BugSenseHandler.sendException(e);
                }

            }
        }
    }
}
