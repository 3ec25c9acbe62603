/*
 * Builds a local path, starts the download and returns the path at once, before the download
 * finishes. The downloader's callbacks are passed on to the caller's listener.
 */
package com.ct108.tcysdk.gamehepler;

import android.os.Environment;

import com.beldaro.file.FileDownloader;
import com.beldaro.file.FileListener;

/**
 * Downloads a game's file into the game IM folder (as GameVoiceRecorder records into) through
 * FileDownloader; success reports the local path.
 */
public class GameFileDownloader {

    public String downloadFile(String url, final FileListener fileListener) {
        final String dir = Environment.getExternalStorageDirectory() + "/tcy/gameimtemp/";
        // The current time in milliseconds is put before the last path segment, so ".../voice.amr"
        // at 1234 gives "1234voice.amr". A URL without "/" uses the whole URL.
        String name = System.currentTimeMillis() + url.substring(url.lastIndexOf("/") + 1);
        final String localPath = dir + name;
        new FileDownloader().downloadFile(url, dir, name, new FileListener() {
            @Override
            public void onSucceed(String fileKey) {
                // The downloader's file key is ignored; the caller gets the same path this method
                // returned.
                fileListener.onSucceed(localPath);
            }

            @Override
            public void onFailed(String errorMessage) {
                fileListener.onFailed(errorMessage);
            }

            @Override
            public void onProgress(int completeCount, int totalCount) {
                fileListener.onProgress(completeCount, totalCount);
            }
        });
        return localPath;
    }
}
