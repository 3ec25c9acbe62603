/*
 * Two-value choice passed with an AppBean to GameApi's name lookups.
 */
package com.uc108.mobile.api.gamelibrary.bean;

/**
 * How a game is played: the classic game hall, or rooms opened by players.
 */
public enum GameMode {
    MODE_CLASSIC,
    MODE_OPEN_ROOM
}
