/*
 * Holds a third party's code and message and formats them as one text.
 */
package com.uc108.mobile.basicexperience;

/**
 * A result from a third party (a channel SDK, ...) with its own code and message.
 */
public class CommonResultMsg {

    public int extraCode;

    public String extraMsg;

    /**
     * Joins message and code: extraMsg "fail" with extraCode 3 gives "fail extraCode:3", and a
     * null extraMsg prints as "null".
     */
    public String getResultMsg() {
        return extraMsg + " extraCode:" + extraCode;
    }
}
