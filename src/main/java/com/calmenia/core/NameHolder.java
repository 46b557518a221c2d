/*
 * Keeps one name, set through setName.
 */
package com.calmenia.core;

/**
 * A display name.
 */
public final class NameHolder {
    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
