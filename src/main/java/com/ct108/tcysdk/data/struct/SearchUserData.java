/*
 * Serializable record of one user from a search, read directly through public fields. Only
 * OnAppName has a setter that filters its value.
 */
package com.ct108.tcysdk.data.struct;

import java.io.Serializable;

/**
 * A user found by search (friend/search) or recommended; the fields mirror FriendData.
 */
public class SearchUserData implements Serializable {
    public String FriendId;
    public String FriendName;
    public String Remark;
    public String PortraitUrl;
    public int PortraitStatus;
    public int Sex;
    public int State;// 0表示下线,1表示在线
    public boolean IsFriend;
    public long time;
    public String OnAppName;
    // 搜索方式
    public String way;

    public String getOnAppName() {
        return OnAppName;
    }

    public void setOnAppName(String onAppName) {
        // Null, or a name containing "同城游平台", is stored as "", so the row shows only the plain
        // online status.
        if (onAppName == null || onAppName.contains("同城游平台")) {
            OnAppName = "";
        } else {
            OnAppName = onAppName;
        }
    }
}
