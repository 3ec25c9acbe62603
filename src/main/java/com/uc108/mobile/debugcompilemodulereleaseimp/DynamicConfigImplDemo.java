/*
 * Supplies the dynamic settings that the Matrix plugins in CtMatrixImp read. The feature switches
 * are fixed at true, and the boolean, string and float lookups return the caller's default. The
 * int and long lookups replace the default for a few keys, matched by MatrixEnum constant names,
 * and return the default for every other key.
 */
package com.uc108.mobile.debugcompilemodulereleaseimp;

import com.tencent.matrix.util.MatrixLog;
import com.tencent.mrs.plugin.IDynamicConfig;

public class DynamicConfigImplDemo implements IDynamicConfig {
    private static final String TAG = "Matrix.DynamicConfigImplDemo";

    public DynamicConfigImplDemo() {
    }

    public boolean isFPSEnable() {
        return true;
    }

    public boolean isTraceEnable() {
        return true;
    }

    public boolean isMatrixEnable() {
        return true;
    }

    public boolean get(String key, boolean defStr) {
        return defStr;
    }

    public String get(String key, String defStr) {
        return defStr;
    }

    /**
     * Overrides three int keys: resource max detect times becomes 2, the FPS report threshold
     * 10000 and the FPS time slice 1000. Any other key returns its default, so get("x", 5) returns
     * 5.
     */
    public int get(String key, int defInt) {
        if (MatrixEnum.clicfg_matrix_resource_max_detect_times.name().equals(key)) {
            MatrixLog.i(TAG, "key:" + key + ", before change:" + defInt + ", after change, value:" + 2);
            defInt = 2;
        } else if (MatrixEnum.clicfg_matrix_trace_fps_report_threshold.name().equals(key)) {
            defInt = 10000;
        } else if (MatrixEnum.clicfg_matrix_trace_fps_time_slice.name().equals(key)) {
            defInt = 1000;
        }
        return defInt;
    }

    /**
     * For long lookups, the FPS report threshold becomes 10000 and the resource detect interval
     * becomes 2000 ms, and the interval change is logged. Any other key returns its default.
     */
    public long get(String key, long defLong) {
        if (MatrixEnum.clicfg_matrix_trace_fps_report_threshold.name().equals(key)) {
            defLong = 10000L;
        } else if (MatrixEnum.clicfg_matrix_resource_detect_interval_millis.name().equals(key)) {
            MatrixLog.i(TAG, key + ", before change:" + defLong + ", after change, value:" + 2000L);
            defLong = 2000L;
        }
        return defLong;
    }

    public float get(String key, float defFloat) {
        return defFloat;
    }
}
