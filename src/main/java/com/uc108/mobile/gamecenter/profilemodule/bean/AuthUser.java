/*
 * Plain mutable holder of one user's identification record: the user ID, the area text, a status
 * code and a vote count, each read and written through its own getter and setter.
 */
package com.uc108.mobile.gamecenter.profilemodule.bean;

/** The local-star identification record of a user (api/Star "AuthUser"). */
public class AuthUser {
    /**
     * Zero means no record; LocalStarActivity then shows the button that leads to identification.
     */
    private int userID;
    private String authArea;
    private int authStatus;
    private int voteNumber;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getAuthArea() {
        return authArea;
    }

    public void setAuthArea(String authArea) {
        this.authArea = authArea;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public int getVoteNumber() {
        return voteNumber;
    }

    public void setVoteNumber(int voteNumber) {
        this.voteNumber = voteNumber;
    }
}
