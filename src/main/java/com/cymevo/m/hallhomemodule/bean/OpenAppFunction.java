/*
 * Plain serializable holder of the three values parsed from the uri.
 */
package com.cymevo.m.hallhomemodule.bean;

import java.io.Serializable;

/**
 * An "open the app" command parsed from a VIEW uri (uritype=..&gamecode=..&extdata=..):
 * uritype 1 or 2 opens the game gameCode with extString handed to it (2 also logs in by WeChat
 * when no account is saved).
 */
public class OpenAppFunction implements Serializable {
    /**
     * Fixed version id keeps serialized copies readable after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    public int uritype;
    public String gameCode;
    public String extString;
}
