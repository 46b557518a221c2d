/*
 * Declares an empty abstract class with no members or behaviour of its own.
 */
package com.calmenia.net;

public abstract class ScrollPolicy {
}
