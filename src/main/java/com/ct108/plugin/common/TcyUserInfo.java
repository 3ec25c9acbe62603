/*
 * A plain holder of id, name and token with no checks; an unset id reads 0 and unset strings read
 * null, so callers fill it before passing it on.
 */
package com.ct108.plugin.common;

/**
 * The signed-in user as handed to a channel plugin.
 */
public class TcyUserInfo {
    private int userId;
    private String userName;
    private String token;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
