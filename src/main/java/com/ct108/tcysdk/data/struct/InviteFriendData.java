/*
 * Holds one friend invitation and converts it to and from a ContentValues row for the database
 * layer it extends. The State field holds one of the string codes "0" to "3" declared here:
 * untreated, agreed, refused or overdue. getContentValues and parseContentValues use the same
 * column names, except that ExtInfo is stored under the column "ThroughData". Sex, PortraitStatus
 * and isRead are read as boxed integers, so a row missing any of them throws on unboxing.
 */
package com.ct108.tcysdk.data.struct;

import android.content.ContentValues;

import com.uc108.mobile.databasemanager.bean.BaseBean;

import java.io.Serializable;

public class InviteFriendData extends BaseBean implements Serializable {

    /**
     * State codes are strings, so compare them with equals, not ==.
     */
    public static final String STATE_UNTREATED = "0";

    public static final String STATE_AGREED = "1";

    public static final String STATE_REFUSED = "2";

    public String PortraitUrl;

    public String FriendId;

    public String FriendName;

    public String State;

    public String Source;

    public String SourceName;

    public String FromAppId;

    public int Sex;

    public String CreateTime;

    public String InviteInfo;

    public int PortraitStatus;

    public String FromAppName;
    
    /**
     * Stored and read as an int column, not as a boolean.
     */
    public int isRead;
    
    public String ExtInfo;
    
    public String TimeSpan;
    
    /**
     * 过期了
     */
    public static final String STATE_OVERDUE = "3";
    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("PortraitUrl", PortraitUrl);
        cv.put("FriendId", FriendId);
        cv.put("FriendName", FriendName);
        cv.put("State", State);
        cv.put("Source", Source);
        cv.put("FromAppId", FromAppId);
        cv.put("Sex", Sex);
        cv.put("SourceName", SourceName);
        cv.put("CreateTime", CreateTime);
        cv.put("InviteInfo", InviteInfo);
        cv.put("PortraitStatus", PortraitStatus);
        cv.put("FromAppName", FromAppName);
        cv.put("isRead", isRead);
        // The column name differs from the field name; both methods must use "ThroughData" or
        // ExtInfo is lost on a round trip.
        cv.put("ThroughData", ExtInfo);
        cv.put("TimeSpan", TimeSpan);
        return cv;
    }

    @Override
    public void parseContentValues(ContentValues cv) {
        this.PortraitUrl = cv.getAsString("PortraitUrl");
        this.FriendId = cv.getAsString("FriendId");
        this.FriendName = cv.getAsString("FriendName");
        this.State = cv.getAsString("State");
        this.Source = cv.getAsString("Source");
        this.FromAppId = cv.getAsString("FromAppId");
        this.Sex = cv.getAsInteger("Sex");
        this.CreateTime = cv.getAsString("CreateTime");
        this.SourceName = cv.getAsString("SourceName");
        this.InviteInfo = cv.getAsString("InviteInfo");
        this.PortraitStatus = cv.getAsInteger("PortraitStatus");
        this.FromAppName = cv.getAsString("FromAppName");
        this.ExtInfo = cv.getAsString("ThroughData");
        this.isRead = cv.getAsInteger("isRead");
        this.TimeSpan = cv.getAsString("TimeSpan");
    }
}
