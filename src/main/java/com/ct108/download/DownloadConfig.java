/*
 * Holds the download engine's settings. Instances come only from getDefaultDownloadConfig or the
 * Builder, because the constructor is private. The default sets the save path under external
 * storage and leaves the database path null; the Builder starts from that default, adds the app's
 * files directory as the database path, and its setters then override single values. getProvider
 * always returns the SQLite provider singleton for the given manager.
 */
package com.ct108.download;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Settings of the download engine: where files and the task database go, how many downloads run
 * at once and how often a broken download is tried again.
 */
public class DownloadConfig {
    private static final int DEFAULT_MAX_DOWNLOAD_THREAD = 3;
    private static final int DEFAULT_RETRY_TIME = 3;
    private static final long DEFAULT_RETRY_DELAY_TIME = 3000L;

    private String downloadSavePath;
    /**
     * Null in the bare default; only the Builder fills it.
     */
    private String downloadDbPath;
    private int maxDownloadThread = DEFAULT_MAX_DOWNLOAD_THREAD;
    private int retryTime = DEFAULT_RETRY_TIME;
    private long retryDelayTime = DEFAULT_RETRY_DELAY_TIME;

    private DownloadConfig() {
    }

    /**
     * Files go to Download on external storage until a caller sets its own config.
     */
    public static DownloadConfig getDefaultDownloadConfig(CtDownloadManager manager) {
        // Only the save path is set here; the thread count and retry values come from the field
        // initialisers.
        DownloadConfig config = new DownloadConfig();
        config.downloadSavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "Download";
        return config;
    }

    public DownloadProvider getProvider(CtDownloadManager manager) {
        return SqlLiteDownloadProvider.getInstance(manager);
    }

    public String getDownloadSavePath() {
        return downloadSavePath;
    }

    public String getDownloadDbPath() {
        return downloadDbPath;
    }

    public int getMaxDownloadThread() {
        return maxDownloadThread;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public long getRetryDelayTime() {
        return retryDelayTime;
    }

    public static class Builder {
        private final DownloadConfig config;

        public Builder(Context context) {
            // Starting from the default means a builder with no save path still writes to Download
            // on external storage.
            config = getDefaultDownloadConfig(null);
            // The database goes to the app's internal files directory unless setDownloadDbPath
            // replaces it.
            config.downloadDbPath = context.getFilesDir().getPath();
        }

        public Builder setDownloadSavePath(String downloadSavePath) {
            config.downloadSavePath = downloadSavePath;
            return this;
        }

        public Builder setDownloadDbPath(String downloadDbPath) {
            config.downloadDbPath = downloadDbPath;
            return this;
        }

        /**
         * There is no range check, so 0 or negative values are kept as given.
         */
        public Builder setMaxDownloadThread(int maxDownloadThread) {
            config.maxDownloadThread = maxDownloadThread;
            return this;
        }

        public Builder setRetryTime(int retryTime) {
            config.retryTime = retryTime;
            return this;
        }

        public Builder setRetryDelayTime(long retryDelayTime) {
            config.retryDelayTime = retryDelayTime;
            return this;
        }

        public DownloadConfig build() {
            // Returns the very instance the setters wrote to, so a setter called after build also
            // changes the built config.
            return config;
        }
    }
}
