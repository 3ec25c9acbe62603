package com.cymevo.m.hallhomemodule.logic;

/**
 * The app's SDK init and first login (all in AppSDKInitBase).
 */
public class AppSDKInit extends AppSDKInitBase {
}
