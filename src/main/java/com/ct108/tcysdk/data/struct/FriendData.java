/*
 * Maps one friend record to and from a ContentValues row for the database layer it extends, and
 * normalises the app name it stores. getContentValues writes every field, and parseContentValues
 * reads the same column names back. Both directions send OnAppName through setOnAppName, so a row
 * read back never holds null there. equals and hashCode use only the display fields, so two
 * records with different FriendId values but the same name, portrait, sex, state and portrait
 * status count as equal.
 */
package com.ct108.tcysdk.data.struct;

import android.content.ContentValues;
import android.text.TextUtils;

import com.uc108.mobile.databasemanager.bean.BaseBean;

import java.io.Serializable;

public class FriendData extends BaseBean implements Serializable {
    public static final int STATE_OFFLINE = 0;
    public static final int STATE_ONLINE = 1;
    public String FriendId;
    public String FriendName;
    public String FromAppId;
    public String OnAppName;
    public String PortraitUrl;
    public String Remark;
    public int Sex;
    public String Source;
    public String SourceName;
    public int PortraitStatus;
    public int State;// 0表示下线,1表示在线
    public boolean isDeleted;
    public boolean AddState;
    public String GameCode;
    public String FromAppName;

    public String getOnAppName() {
        return OnAppName;
    }

    public void setOnAppName(String onAppName) {
        // A null name, or any name containing the fixed platform label, is stored as an empty
        // string, so callers can test for "" without a null check.
        if (onAppName == null || onAppName.contains("同城游平台")) {
            OnAppName = "";
        } else {
            OnAppName = onAppName;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FriendData)) {
            return false;
        }
        FriendData friend = (FriendData) o;
        
        // Null FriendName or PortraitUrl values compare equal only to null.
        // hashCode is overridden to match.
        if (!TextUtils.equals(friend.FriendName, FriendName)) {
            return false;
        }
        if (!TextUtils.equals(friend.PortraitUrl, PortraitUrl)) {
            return false;
        }
        if (friend.Sex != Sex) {
            return false;
        }
        if (friend.State != State) {
            return false;
        }
        if (friend.PortraitStatus != PortraitStatus) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example with both strings null, Sex 1, State 1 and PortraitStatus 0: 0, then 0, then 1,
        // then 31*1+1=32, then 31*32+0=992.
        int result = FriendName == null ? 0 : FriendName.hashCode();
        result = 31 * result + (PortraitUrl == null ? 0 : PortraitUrl.hashCode());
        result = 31 * result + Sex;
        result = 31 * result + State;
        result = 31 * result + PortraitStatus;
        return result;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        // A null portrait URL is written as an empty string rather than a null column.
        cv.put("PortraitUrl", PortraitUrl == null ? "" : PortraitUrl);
        cv.put("FriendId", FriendId);
        cv.put("FriendName", FriendName);
        cv.put("Remark", Remark);
        cv.put("FromAppId", FromAppId);
        cv.put("Sex", Sex);
        cv.put("OnAppName", getOnAppName());
        cv.put("Source", Source);
        cv.put("SourceName", SourceName);
        // Booleans are stored as 1 or 0; parseContentValues turns them back with == 1, so any
        // other stored value reads as false.
        cv.put("AddState", AddState ? 1 : 0);
        cv.put("isDeleted", isDeleted ? 1 : 0);
        cv.put("PortraitStatus", PortraitStatus);
        cv.put("State", State);
        cv.put("FromAppName", FromAppName);
        cv.put("GameCode", GameCode);
        return cv;
    }

    @Override
    public void parseContentValues(ContentValues cv) {
        // getAsInteger returns a boxed Integer, so a missing or null AddState, isDeleted, Sex,
        // PortraitStatus or State column throws NullPointerException when it is unboxed here.
        this.AddState = cv.getAsInteger("AddState") == 1;
        this.FriendId = cv.getAsString("FriendId");
        this.FriendName = cv.getAsString("FriendName");
        this.FromAppId = cv.getAsString("FromAppId");
        // Going through the setter applies the same null and platform-label normalisation as an
        // assignment from code would.
        this.setOnAppName(cv.getAsString("OnAppName"));
        this.PortraitUrl = cv.getAsString("PortraitUrl");
        this.Remark = cv.getAsString("Remark");
        this.Sex = cv.getAsInteger("Sex");
        this.Source = cv.getAsString("Source");
        this.SourceName = cv.getAsString("SourceName");
        this.isDeleted = cv.getAsInteger("isDeleted") == 1;
        this.PortraitStatus = cv.getAsInteger("PortraitStatus");
        this.State = cv.getAsInteger("State");
        this.FromAppName = cv.getAsString("FromAppName");
        this.GameCode = cv.getAsString("GameCode");
}
}
