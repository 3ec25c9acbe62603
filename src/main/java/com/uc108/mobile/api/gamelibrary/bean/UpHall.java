/*
 * Flag and details for a hall update; needUpdate stays false when the reply lacks the key, and
 * info may be null.
 */
package com.uc108.mobile.api.gamelibrary.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 进入房间前大厅是否需要更新
 */
public class UpHall implements Serializable {
    @SerializedName("NeedUpdate")
    private boolean needUpdate;

    @SerializedName("Info")
    private String info;

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public String getInfo() {
        return info;
    }
}
