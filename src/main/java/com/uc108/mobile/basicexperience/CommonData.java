/*
 * A plain mutable holder with public fields and no logic. Callers fill in only the fields that fit
 * the event, and unset fields keep the Java defaults (0, null, 0.0).
 */
package com.uc108.mobile.basicexperience;

/**
 * What a caller reports with an event: its result and, for requests and downloads, the URL, the
 * package and the speed.
 */
public class CommonData {

    public int resultCode;

    public String resultMsg;

    public String requestUrl;

    public String packageName;

    public double speed;

    /** When set, its text replaces resultMsg. */
    public CommonResultMsg commonResultMsg;
}
