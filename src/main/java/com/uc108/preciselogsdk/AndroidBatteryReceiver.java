/*
 * Updates CtPreciseLogsdk.battery from battery broadcasts as a percentage of the level over the
 * scale.
 */
package com.uc108.preciselogsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps CtPreciseLogsdk.battery at the current charge in percent, from ACTION_BATTERY_CHANGED.
 */
public class AndroidBatteryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // A missing extra reads as -1, and a zero scale would divide by zero, so the previous
        // value is kept in both cases.
        if (level >= 0 && scale > 0) {
            // Float division keeps fractions: level 45 with scale 50 gives 90.0, and level 1 with
            // scale 3 gives about 33.3.
            CtPreciseLogsdk.battery = level * 100f / scale;
        }
    }
}
