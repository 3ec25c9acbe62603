/*
 * Builds one system download request, hands it to DownloadManager and returns the queue id.
 */
package com.uc108.mobile.gamecenter.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

/**
 * Downloads a file a web page asks for through the system download manager, into the given
 * directory of the external storage, with a notification while it runs and when it is done.
 */
public class DownloadUtil {

    public static long downloadFile(Context context, String url, String dir, String name) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(name);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // dir is the public external directory type passed to setDestinationInExternalPublicDir.
        // name is used both as the notification title and as the file name inside that directory.
        request.setDestinationInExternalPublicDir(dir, name);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once without waiting for the download. The returned id is what
        // DownloadManager needs to query or remove this download later.
        return manager.enqueue(request);
    }
}
