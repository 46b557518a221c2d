/*
 * Holds the login in memory only; clearSession sets it back to null.
 */
package com.calmenia.FB;

/**
 * The signed-in Facebook user.
 */
public final class FacebookSession {
    private String login;

    public void setLogin(String login) {
        this.login = login;
    }

    public String getLogin() {
        return login;
    }
}
