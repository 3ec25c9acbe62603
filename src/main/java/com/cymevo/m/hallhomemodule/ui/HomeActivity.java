package com.cymevo.m.hallhomemodule.ui;

/**
 * The home screen the launcher starts: the splash, the SDK init and login, then the aggregation
 * home or login in its fragment_content (all in SplashActivityBase).
 */
public class HomeActivity extends SplashActivityBase {
}
