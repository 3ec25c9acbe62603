/*
 * The constants are matched against configuration keys by their exact text. Renaming a constant
 * therefore changes which key it answers.
 */
package com.uc108.mobile.debugcompilemodulereleaseimp;

/**
 * Keys of Matrix's dynamic config that DynamicConfigImplDemo answers itself (compared by name()).
 */
public enum MatrixEnum {
    clicfg_matrix_resource_max_detect_times,
    clicfg_matrix_resource_detect_interval_millis,
    clicfg_matrix_trace_fps_report_threshold,
    clicfg_matrix_trace_fps_time_slice
}
