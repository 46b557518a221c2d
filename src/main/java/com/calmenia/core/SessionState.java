package com.calmenia.core;

/**
 * Progress of the overlay's image download.
 */
public enum SessionState {
    /**
     * Ended is also set at start when an earlier run finished the download.
     */
    WAITING_TO_BEGIN, IN_PROGRESS, Ended
}
