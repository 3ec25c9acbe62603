/*
 * Public-field holder with no logic. number is a double so that fractional counts fit, and both
 * long stamps stay 0 until they are set.
 */
package com.uc108.mobile.gamecenter.profilemodule.bean;

/** One goods entry of the wealth menus: the user's count joined with its menu item. */
public class UserWealth {
    public String code;
    public String name;
    public double number;
    public String iconUrl;
    public String url;
    public int type;
    public long lastClickTimestamp;
    public long redDotStamp;
}
