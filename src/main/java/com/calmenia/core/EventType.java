package com.calmenia.core;

/**
 * Kinds of install report sent to the back end.
 */
public enum EventType {
    /**
     * The single kind of install report.
     */
    TYPE_ADD_INSTALL
}
