/*
 * Finds the current process name by matching its pid in the ActivityManager's process list. It
 * falls back to the /proc cmdline file when there is no context, no service, no list or no match.
 */
package com.uc108.httpdnsmodule;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.io.FileInputStream;
import java.util.List;

/**
 * Name of the process this code runs in, to tell the game process from the main one.
 */
public class ProcessUtil {

    public static String getProcessName(Context context) {
        int pid = Process.myPid();
        if (context != null) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        return readCmdline(pid);
    }

    private static String readCmdline(int pid) {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/" + pid + "/cmdline");
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            int end = 0;
            // cmdline holds NUL-separated arguments, so stopping at the first zero byte keeps only
            // the process name. At most 256 bytes are read. An empty file makes read return -1, so
            // the loop is skipped and null is returned.
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buffer, 0, end) : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
