/*
 * Each value is computed once, when the class first loads. The fields are public and not final.
 */
package com.ct108.tcysdk.http;

import com.uc108.gamecenter.commonutils.utils.RequestUtils;

/**
 * Base addresses of the friend, portrait and game-record servers, each ending in "/".
 */
public class RequestUrl {
    public static String FRIEND_URL = RequestUtils.getFriendUrl() + "/";
    public static String PORTRAIT_URL = RequestUtils.getAvatarUrl() + "/";
    public static String GAMEPLAYED_URL = "http://gameplayed.prod.example/";
}
