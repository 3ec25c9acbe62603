/*
 * Two static volatile fields, so a change on one thread is seen by the others: whether a game is
 * running and its abbreviation, empty when none is running.
 */
package com.ct108.download;

/**
 * The game being played, set when a game starts and cleared when it ends, so that no download
 * updates a running game.
 */
public class GameStateBradge {
    public static volatile boolean isIngame = false;
    public static volatile String gameAbbr = "";
}
