/*
 * Plain mutable holder with public fields and no logic; until set, the fields default to null,
 * null, 0 and 0. toString prints all four fields, and Arrays.toString shows a null hostArray as
 * "null".
 */
package com.uc108.httpdnsmodule;

import java.util.Arrays;

/**
 * One HTTP DNS answer, also the JSON form kept in the IP cache.
 * resultType: 0 resolved, 1 host null, 2 host empty, 3 host is an IP, 4 proxy in use,
 * 5 no answer within the wait, 6 not initialised; except for 0 and 1, host/hostArray then hold
 * the host name itself.
 */
public class HostBean {

    /** The IP (getIpByHost). */
    public String host;

    /** The IPs (getIpsByHost). */
    public String[] hostArray;

    public int resultType;

    /** When the answer was cached, in milliseconds. */
    public long refreshTime;

    @Override
    public String toString() {
        return "HostBean{host=" + host + ", hostArray=" + Arrays.toString(hostArray)
                + ", resultType=" + resultType + ", refreshTime=" + refreshTime + "}";
    }
}
