/*
 * Shows or hides each child of one view group by comparing the row's tag with a category, and
 * makes every row visible again on clearing.
 */
package com.calmenia;

import android.view.View;
import android.view.ViewGroup;

/**
 * Narrows a list of tagged rows to one category.
 */
public final class SearchController {
    private final ViewGroup rows;

    SearchController(ViewGroup rows) {
        this.rows = rows;
    }

    /**
     * A row stays visible only if its tag equals the given one, so untagged rows are hidden; a
     * null argument throws before any row changes.
     */
    public void filterBy(String tag) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            row.setVisibility(tag.equals(row.getTag()) ? View.VISIBLE : View.GONE);
        }
    }

    public void clearFilter() {
        for (int i = 0; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).setVisibility(View.VISIBLE);
        }
    }
}
