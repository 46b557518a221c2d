package com.calmenia.core;

/**
 * The colours of the monetization category icons; the service makes one and reads none of it.
 */
public final class CategoryColors {
}
