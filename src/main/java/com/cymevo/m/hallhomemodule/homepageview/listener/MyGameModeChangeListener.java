/*
 * Two argument-free calls: one switches the edit mode, one hides the tip.
 */
package com.cymevo.m.hallhomemodule.homepageview.listener;

/**
 * A "my games" card that has an edit (delete) mode and a tip over its games.
 */
public interface MyGameModeChangeListener {

    void changeMyGameMode();

    void hideGameTips();
}
