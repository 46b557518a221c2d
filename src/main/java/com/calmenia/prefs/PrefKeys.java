package com.calmenia.prefs;

/**
 * Names of the overlay's stored values.
 */
public final class PrefKeys {
    public static final String PING_ALIVE_TIME = "ping_alive_time";
}
