package com.calmenia;

import com.calmenia.core.ScreenMetrics;
import com.calmenia.core.UiDrawables;

/**
 * Applies the panel's list changes made while the overlay was hidden; the lists are filled as
 * their data comes, so nothing waits for it yet.
 */
final class ListUpdateTask {
    ListUpdateTask(InAppService service, ScreenMetrics metrics, UiDrawables drawables) {
    }

    /**
     * Nothing is pending, so this has no effect and can be called at any point.
     */
    void flush() {
    }
}
