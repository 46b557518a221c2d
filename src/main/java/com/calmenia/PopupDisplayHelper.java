/*
 * Keeps the service and its screen metrics together for sizing popups; the code here only stores
 * both references.
 */
package com.calmenia;

import com.calmenia.core.ScreenMetrics;

/**
 * Sizes the service's popup windows.
 */
public final class PopupDisplayHelper {
    final InAppService service;
    final ScreenMetrics metrics;

    PopupDisplayHelper(InAppService service, ScreenMetrics metrics) {
        this.service = service;
        this.metrics = metrics;
    }
}
