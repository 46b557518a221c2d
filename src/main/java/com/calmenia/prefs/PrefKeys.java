package com.calmenia.prefs;

/**
 * Names of the overlay's stored values, which its callers still spell out.
 */
public final class PrefKeys {
}
