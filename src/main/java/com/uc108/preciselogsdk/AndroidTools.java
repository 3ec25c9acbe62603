/*
 * Gathers device figures for the precise log from /proc files, StatFs, ActivityManager,
 * WifiManager and the Java runtime. Each reader catches its own errors and returns 0, so one
 * unreadable figure does not stop the others. The CPU rate is the only stateful reader: it keeps
 * the previous /proc/stat totals in static fields and measures the difference, so its result
 * depends on when it was last called.
 */
package com.uc108.preciselogsdk;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import java.io.BufferedReader;
import java.io.FileReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device figures for the precise log; sizes are in MB, rates in percent. A figure that cannot be
 * read is 0.
 */
class AndroidTools {

    /**
     * The previous cumulative CPU counters, shared by all callers; getTotalCpuRate is synchronized
     * so a read and its update happen together.
     */
    private static long lastCpuTotal;
    private static long lastCpuIdle;

    static int getTotalRam() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // A line such as "MemTotal:  3809356 kB" leaves 3809356 after trimming, and
                    // dividing by 1024 gives 3720 MB.
                    String kb = line.substring("MemTotal:".length()).replace("kB", "").trim();
                    return (int) (Long.parseLong(kb) / 1024);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(reader);
        }
        return 0;
    }

    static int getSDTotalSize() {
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Bytes divided twice by 1024 give whole MB; the int cast limits the figure to about 2
            // PB.
            return (int) (statFs.getTotalBytes() / 1024 / 1024);
        } catch (Exception e) {
            return 0;
        }
    }

    static int getAvailMemory(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);
            return (int) (info.availMem / 1024 / 1024);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Share of CPU time not idle since the previous call (since boot on the first), from
     * /proc/stat; 0 where the system does not let the app read it.
     */
    static synchronized float getTotalCpuRate() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/stat"));
            // The first line is the summed "cpu" line; fields[0] is the label, so the numbers
            // start at index 1.
            String[] fields = reader.readLine().trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < fields.length; i++) {
                total += Long.parseLong(fields[i]);
            }
            // In the /proc/stat layout the fourth number, the idle time, sits at fields[4].
            long idle = Long.parseLong(fields[4]);
            long totalDelta = total - lastCpuTotal;
            long idleDelta = idle - lastCpuIdle;
            lastCpuTotal = total;
            lastCpuIdle = idle;
            // For example, 1000 ticks in all with 750 idle gives 25.0. No change since the last
            // call gives 0 rather than a division by zero.
            return totalDelta <= 0 ? 0 : (totalDelta - idleDelta) * 100f / totalDelta;
        } catch (Exception e) {
            return 0;
        } finally {
            close(reader);
        }
    }

    /**
     * The Wi-Fi standard of the current connection (WifiInfo.getWifiStandard, API 30 and up);
     * 0 without Wi-Fi or on older systems.
     */
    static int obtainWifiInfo() {
        try {
            // getWifiStandard exists only from API 30, so older systems return 0 before calling
            // it.
            if (Build.VERSION.SDK_INT < 30) {
                return 0;
            }
            WifiManager manager = (WifiManager) CtGlobalDataCenter.applicationContext
                    .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager == null ? null : manager.getConnectionInfo();
            return info == null ? 0 : info.getWifiStandard();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Adds the app's own Java heap figures: appMaxMemory, appTotalMemory, appFreeMemory.
     */
    static void getAppUseMemory(JSONObject jsonObject) throws JSONException {
        Runtime runtime = Runtime.getRuntime();
        // Values are longs in whole MB, so anything below 1 MB reads as 0.
        jsonObject.put("appMaxMemory", runtime.maxMemory() / 1024 / 1024);
        jsonObject.put("appTotalMemory", runtime.totalMemory() / 1024 / 1024);
        jsonObject.put("appFreeMemory", runtime.freeMemory() / 1024 / 1024);
    }

    /**
     * Errors while closing are ignored, as the value has already been read.
     */
    private static void close(BufferedReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (Exception ignored) {
            }
        }
    }
}
