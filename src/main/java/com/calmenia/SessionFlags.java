package com.calmenia;

/**
 * How the current start came about: fromApp is set when the host app, not the help screen,
 * opened the overlay.
 */
final class SessionFlags {
    /**
     * Static, so every user in the process shares this flag and it lasts until the process ends.
     */
    static boolean fromApp;
}
