/*
 * Constant action strings, each built as the shared prefix plus a suffix. The class holds no state
 * and is used only for its static fields.
 */
package com.uc108.mobile.broadcast;

/**
 * Broadcast actions sent and received through BroadcastManager. TAG_TCYNOTIFICATION and
 * ACTION_GAME_UPDATE cross into the game runtime, which builds the same actions from the package
 * name (library.mcagent.BusinessUtils: ".tcyNotification", ".gameUpdate").
 */
public class BroadcastActions {
    /**
     * Every action starts with this prefix, so changing it changes every action string and stops
     * matching with any receiver that builds the same strings itself.
     */
    private static final String PREFIX = "com.uc108.mobile.gamecenter.";

    public static final String TAG_USER_INFO_UPDATE = PREFIX + "TAG_USER_INFO_UPDATE";
    public static final String TAG_GAME_ENTER_PLAYTOGETHERROOM = PREFIX + "TAG_GAME_ENTER_PLAYTOGETHERROOM";
    public static final String TAG_GET_SHARE_WHEN_IN_GAME = PREFIX + "TAG_GET_SHARE_WHEN_IN_GAME";
    public static final String TAG_SIGN_STATUS_CHANGED = PREFIX + "TAG_SIGN_STATUS_CHANGED";
    public static final String TAG_SHOW_PROGRESS = PREFIX + "TAG_SHOW_PROGRESS";
    public static final String TAG_SETGAME_QUIT = PREFIX + "TAG_SETGAME_QUIT";
    /**
     * The suffix is lowercase "tcyNotification", unlike the TAG_ names around it. Since the
     * runtime builds packageName + ".tcyNotification", the two strings match only when the package
     * name equals this prefix without its trailing dot.
     */
    public static final String TAG_TCYNOTIFICATION = PREFIX + "tcyNotification";
    public static final String TAG_SHUT_GAME = PREFIX + "TAG_SHUT_GAME";
    public static final String TAG_SHOW_LOGIN_USERNAME = PREFIX + "TAG_SHOW_LOGIN_USERNAME";
    public static final String TAG_SHARE_TO_INTRODUCE = PREFIX + "TAG_SHARE_TO_INTRODUCE";
    public static final String TAG_PROFILE_MENU_GETTED = PREFIX + "TAG_PROFILE_MENU_GETTED";
    public static final String TAG_CANCEL_MODIFYNICKNAME_DIALOG = PREFIX + "TAG_CANCEL_MODIFYNICKNAME_DIALOG";
    public static final String ACTION_PROFILE_REDPOINT_CHANGED = PREFIX + "ACTION_PROFILE_REDPOINT_CHANGED";
    /**
     * Same rule as TAG_TCYNOTIFICATION: the "gameUpdate" suffix is matched outside this class, so
     * it must keep this exact spelling and case.
     */
    public static final String ACTION_GAME_UPDATE = PREFIX + "gameUpdate";
}
