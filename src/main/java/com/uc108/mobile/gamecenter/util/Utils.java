/*
 * Joins the file server root, a fixed icon folder, the abbreviation as given and .png. Nothing is
 * escaped, and a null abbr yields "null.png".
 */
package com.uc108.mobile.gamecenter.util;

import com.uc108.gamecenter.commonutils.utils.RequestUtils;

/**
 * Hall helpers on game data.
 */
public class Utils {

    /**
     * The icon a game has on the file server, by its abbreviation.
     */
    public static String getIconUrl(String abbr) {
        return RequestUtils.getFileUrl() + "/gameicon/" + abbr + ".png";
    }
}
