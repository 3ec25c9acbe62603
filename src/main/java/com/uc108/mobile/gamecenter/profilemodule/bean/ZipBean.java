/*
 * Two public strings, the file name and a display name, with no logic.
 */
package com.uc108.mobile.gamecenter.profilemodule.bean;

/** A built-in game zip found on external storage. */
public class ZipBean {
    public String fileName;
    public String name;
}
