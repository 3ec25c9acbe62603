/*
 * Pair of hooks that a caller plugs into one task's download, run before and after the transfer.
 */
package com.ct108.download;

/**
 * Work done around a download on the download thread: true from downloadBefore fails the task
 * without downloading, true from downloadAfter turns a finished download into a failed one.
 */
public interface DownloadExtraTask {

    boolean downloadBefore(DownloadTask task);

    boolean downloadAfter(DownloadTask task);
}
