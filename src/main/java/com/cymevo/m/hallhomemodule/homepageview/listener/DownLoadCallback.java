/*
 * Called with a package name and an isUpdate flag for each change in that package's download.
 */
package com.cymevo.m.hallhomemodule.homepageview.listener;

/**
 * A home card that shows download states: told of each change of a package's download.
 */
public interface DownLoadCallback {

    void updateDownload(String packageName, boolean isUpdate);
}
