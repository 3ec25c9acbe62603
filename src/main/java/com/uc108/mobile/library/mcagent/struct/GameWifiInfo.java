/*
 * Holds the wifi state and signal level as two public ints with no logic.
 */
package com.uc108.mobile.library.mcagent.struct;

/**
 * Wifi state handed to the engine; the native side reads these fields by name.
 */
public class GameWifiInfo {
    public int wifiState;
    public int wifiLevel;
}
