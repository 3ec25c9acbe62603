/*
 * Holds the battery state and charge level as two public ints with no logic.
 */
package com.uc108.mobile.library.mcagent.struct;

/**
 * Battery state handed to the engine; the native side reads these fields by name.
 */
public class GameBatteryInfo {
    public int batteryState;
    public int batteryLevel;
}
