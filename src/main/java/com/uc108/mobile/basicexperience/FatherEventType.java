/*
 * A plain enum of flow kinds with no fields or methods, so only the constant names and their order
 * carry meaning. Renaming a constant changes its name() string.
 */
package com.uc108.mobile.basicexperience;

/**
 * The flow an event belongs to (EventType.getFatherEventData); EventDataManager keeps the chain
 * of each flow apart.
 */
public enum FatherEventType {
    DEFAULT,
    LAUNCH_APP,
    FIRST_LAUNCH_APP,
    ENTER_HOME,
    GET_HOME_DATA,
    REGISTER,
    PHONE_REGISTER,
    LOGIN,
    SMS_LOGIN,
    THIRD_LOGIN,
    APP_UPDATE,
    GAME_DOWNLOAD,
    GAME_INSTALL,
    GAME_COPY,
    PAY,
    GET_GAME_DATA,
    CHANNEL_LOGIN,
    TCY_ACCOUNT_LOGIN,
    LOGIN_ALL
}
