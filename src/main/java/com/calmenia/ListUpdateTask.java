package com.calmenia;

import com.calmenia.core.ScreenMetrics;
import com.calmenia.core.UiDrawables;

import java.util.ArrayList;
import java.util.List;

/**
 * Changes to the panel's lists made while the overlay is hidden, applied when it is flushed.
 */
final class ListUpdateTask {
    private final List<Runnable> pending = new ArrayList<Runnable>();

    ListUpdateTask(InAppService service, ScreenMetrics metrics, UiDrawables drawables) {
    }

    void add(Runnable update) {
        pending.add(update);
    }

    void flush() {
        for (Runnable update : new ArrayList<Runnable>(pending)) {
            update.run();
        }
        pending.clear();
    }
}
