/*
 * Read-only holder: the fields are private and have no setters, so only deserialisation fills
 * them. Because none carries a serialized name, the JSON keys must match the field names exactly.
 */
package com.uc108.mobile.api.hall.bean;

import java.io.Serializable;

/**
 * What a shared invitation link carries (decoded from its JSON by Gson): t is the kind of share
 * (1 room number, 2 record code, 3 invitation with a gift), st the app it was shared to (0 WeChat,
 * 1 QQ), abbr the game, rkey the room, vc the record code and ext the extra data for the game.
 */
public class DeliverShareBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int t;
    private int st;
    private String abbr;
    private String ext;
    private String vc;
    /**
     * rkey is a long; a missing rkey, t or st reads as 0, which is none of the kinds listed.
     */
    private long rkey;

    public int getT() {
        return t;
    }

    public int getSt() {
        return st;
    }

    public String getAbbr() {
        return abbr;
    }

    public String getExt() {
        return ext;
    }

    public String getVc() {
        return vc;
    }

    public long getRkey() {
        return rkey;
    }
}
