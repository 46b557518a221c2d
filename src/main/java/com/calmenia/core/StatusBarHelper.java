package com.calmenia.core;

import com.calmenia.InAppService;

/**
 * The height of the system status bar, which the overlay's windows keep clear of.
 */
public final class StatusBarHelper {
    public final int height;

    public StatusBarHelper(InAppService service) {
        // An id of 0 means no such dimen was found, and the height is then 0.
        int id = service.getResources().getIdentifier("status_bar_height", "dimen", "android");
        height = id > 0 ? service.getResources().getDimensionPixelSize(id) : 0;
    }
}
