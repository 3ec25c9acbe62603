/*
 * Holds the state of one avatar slot while it is edited: a local image path, an uploading flag, an
 * upload-failed flag, the portrait data it maps to, and a View used for dragging. Callers set the
 * flags as an upload goes on; the class ties none of them together, so both flags can be true at
 * once.
 */
package com.uc108.mobile.gamecenter.profilemodule.bean;

import android.view.View;

import com.uc108.mobile.api.profile.bean.PortraitInfo;

import java.io.Serializable;

public class AvatarInfo implements Serializable {
    private String avatarLocalPath;
    private boolean isUploading;
    private PortraitInfo portraitInfo;
    private boolean isUploadFail;
    private View dragView;

    public View getDragView() {
        return dragView;
    }

    public void setDragView(View dragView) {
        this.dragView = dragView;
    }

    public boolean isUploading() {
        return isUploading;
    }

    public void setIsUploading(boolean isUploading) {
        this.isUploading = isUploading;
    }

    public boolean isUploadFail() {
        return isUploadFail;
    }

    public void setIsUploadFail(boolean isUploadFail) {
        this.isUploadFail = isUploadFail;
    }

    public String getAvatarLocalPath() {
        // A null path comes back as an empty string, so callers can test emptiness without a null
        // check.
        return avatarLocalPath == null ? "" : avatarLocalPath;
    }

    public void setAvatarLocalPath(String avatarLocalPath) {
        this.avatarLocalPath = avatarLocalPath;
    }

    public PortraitInfo getPortraitInfo() {
        return portraitInfo;
    }

    public void setPortraitInfo(PortraitInfo portraitInfo) {
        this.portraitInfo = portraitInfo;
    }
}
