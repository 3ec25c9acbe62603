/*
 * Callback interface with one method that takes each log message as text.
 */
package com.uc108.mobile.ctstatistics.tools;

/**
 * Receives the messages passed to CtStatistics.writeLog.
 */
public interface LogListener {
    void onEvent(String msg);
}
