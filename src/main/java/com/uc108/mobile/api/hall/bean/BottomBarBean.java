/*
 * Plain holder of five public strings with no parsing or checks; any field may be null, and the
 * link is a string, not a parsed URL.
 */
package com.uc108.mobile.api.hall.bean;

import java.io.Serializable;

/**
 * One tab of the home page's bottom bar: its icons (plain and selected), its name, and what a tap
 * does (a function code, or else a web link).
 */
public class BottomBarBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String iconUrl;
    public String selectIconUrl;
    public String functionName;
    public String functionStr;
    public String functionLink;
}
