/*
 * Sets up the shared cloud file client with the app id, user id, access token and debug flag
 * before every upload, so each upload uses the current login. It then starts an asynchronous
 * upload and turns the client's callbacks into FileListener calls. On success the listener gets
 * the file key prefixed with the debug or release image host, chosen by the flag read at the
 * start.
 */
package com.beldaro.file;

import com.ct108.ctfile.CTCloudFds;
import com.ct108.ctfile.CTCloudFdsFactory;
import com.ct108.ctfile.CTUploadProcess;
import com.uc108.mobile.ctdatacenter.data.AppDataCenter;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;

/**
 * Uploads a local file to the file store under a folder and reports its URL to the listener.
 */
public class FileUploader {

    public void uploadFile(String localPath, String remoteFolder, final FileListener fileListener) {
        // The flag is read once and captured, so the host chosen on success matches the
        // environment the upload was configured for.
        final boolean debug = AppDataCenter.getInstance().isDebug();
        CTCloudFds cloud = CTCloudFdsFactory.getCTCloudFdsInstance();
        cloud.setAppId(AppDataCenter.getInstance().getAppID());
        cloud.setUserId(UserDataCenter.getInstance().getUserID());
        cloud.setUserToken(UserDataCenter.getInstance().getAccessToken());
        cloud.setIsDebug(debug);
        // The folder always ends with a slash: "voice" and "voice/" both become "voice/".
        cloud.asyncUpload(localPath, remoteFolder.endsWith("/") ? remoteFolder : remoteFolder + "/", new CTUploadProcess() {
            @Override
            public void onUploading(String fileKey, int byteCount, int totalCount) {
                // The counts are passed through as the client reports them; the file key is not
                // forwarded.
                fileListener.onProgress(byteCount, totalCount);
            }

            @Override
            public void onSuccessed(String fileKey) {
                fileListener.onSucceed((debug ? "http://img-test.example/" : "http://img.example/") + fileKey);
            }

            @Override
            public void onFailed(String fileKey, String error) {
                // Only the error text reaches the listener; the file key is dropped.
                fileListener.onFailed(error);
            }
        });
    }
}
