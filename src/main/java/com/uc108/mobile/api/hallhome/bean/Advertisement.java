/*
 * Holds one advertisement. It is filled either from JSON by Gson through the SerializedName keys
 * or by the partial JSONObject constructor, and it moves to and from a database row through the
 * BaseBean methods getContentValues and parseContentValues. Start and end times exist twice: the
 * string fields come from JSON and are written out, while the long fields are filled only when a
 * row is read back. compareTo orders ads by the numeric value of the startTime string.
 */
package com.uc108.mobile.api.hallhome.bean;

import android.content.ContentValues;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.uc108.mobile.databasemanager.bean.BaseBean;

import java.io.Serializable;

import org.json.JSONObject;

public class Advertisement extends BaseBean implements Serializable,Comparable<Advertisement>{

    /**
     * Defaults hold until parseContentValues overwrites them: dialogCloseTime is 5000 ms and
     * overdueTime is 86,400,000 ms (one day).
     */
    public long dialogCloseTime = HALLHOME_ADVERTISEMENT_DIALOG_CLOSE_TIME;
    public long overdueTime = HALLHOME_ADVERTISEMENT_DIALOG_OVERDUE_TIME;
    @SerializedName("StartTime")
    public String startTime;
    @SerializedName("EndTime")
    public String endTime;
    @SerializedName("ID")
    public int id;
    @SerializedName("ImgUrl")
    public String imgUrl;
    @SerializedName("URL")
    public String url;
    @SerializedName("AdvertPositionType")
    public String advertPositionType;
    @SerializedName("Title")
    public String title;
    @SerializedName("Tag")
    public String tag;
    @SerializedName("PackageName")
    public String packageName;
    @SerializedName("SpecialID")
    public int specialID;
    @SerializedName("NewsID")
    public int newsID;
    @SerializedName("AppCode")
    public String appCode;
    @SerializedName("AppointMark")
    public int appointMark;
    @SerializedName("APPType")
    public int appType;
    @SerializedName("PositionId")
    public int positionId;
    @SerializedName("BannerType")
    public int bannerType;
    @SerializedName("SubTitle")
    public String subTitle;
    @SerializedName("APPInfoId")
    public int appInfoId;
    @SerializedName("BusinessCode")
    public String businessCode;

    /**
     * These stay 0 for ads built from JSON; only parseContentValues sets them, from the StartTime
     * and EndTime columns.
     */
    public long startTimeLong = 0;
    public long endTimeLong = 0;
    private static final long HALLHOME_ADVERTISEMENT_DIALOG_CLOSE_TIME = 1000 * 5;
    private static final long HALLHOME_ADVERTISEMENT_DIALOG_OVERDUE_TIME = 1000 * 60 * 60 * 24;

    /**
     * Copies only four keys, and optString gives an empty string for a missing key. A null object
     * leaves every field at its default: ids 0, strings null, durations at their constants.
     */
    public Advertisement(JSONObject advertisement) {
        if (advertisement != null) {
            startTime = advertisement.optString("StartTime");
            endTime = advertisement.optString("EndTime");
            imgUrl = advertisement.optString("ImgUrl");
            url = advertisement.optString("URL");
        }
    }

    public Advertisement() {
        super();
    }

    @Override
    public String toString() {
        // Prints the long times, so an ad parsed only from JSON shows 0 for both.
        StringBuilder str = new StringBuilder();
        str.append(" startTime = ");
        str.append(startTimeLong);
        str.append(" endTime = ");
        str.append(endTimeLong);
        str.append(" imgUrl = ");
        str.append(imgUrl);
        str.append(" id = ");
        str.append(id);
        return str.toString();
    }

    @Override
    public ContentValues getContentValues() {
        // Writes the string startTime and endTime under StartTime and EndTime, and
        // parseContentValues reads those same columns back as longs into startTimeLong and
        // endTimeLong.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ID",id);
        contentValues.put("StartTime",startTime);
        contentValues.put("EndTime",endTime);
        contentValues.put("AdvertPositionType",advertPositionType);
        contentValues.put("Title",title);
        contentValues.put("Tag",tag);
        contentValues.put("URL",url);
        contentValues.put("PackageName",packageName);
        contentValues.put("ImgUrl",imgUrl);
        contentValues.put("SpecialID",specialID);
        contentValues.put("NewsID",newsID);
        contentValues.put("AppCode",appCode);
        contentValues.put("AppointMark",appointMark);
        contentValues.put("APPType",appType);
        contentValues.put("PositionId",positionId);
        contentValues.put("BannerType",bannerType);
        contentValues.put("SubTitle",subTitle);
        contentValues.put("APPInfoId",appInfoId);
        contentValues.put("BusinessCode",businessCode);
        contentValues.put("DialogCloseTime",dialogCloseTime);
        contentValues.put("OverdueTime",overdueTime);
        return contentValues;
    }

    @Override
    public void parseContentValues(ContentValues contentValues) {
        // Expects every column to be present: a missing integer or long comes back null, and
        // unboxing it throws NullPointerException. Only the two durations are guarded, so a row
        // without them keeps the defaults; if only the second read fails, dialogCloseTime has
        // already changed.
        this.id = contentValues.getAsInteger("ID");
        this.advertPositionType = contentValues.getAsString("AdvertPositionType");
        this.positionId = contentValues.getAsInteger("PositionId");
        this.bannerType = contentValues.getAsInteger("BannerType");
        this.title = contentValues.getAsString("Title");
        this.subTitle = contentValues.getAsString("SubTitle");
        this.tag = contentValues.getAsString("Tag");
        this.url = contentValues.getAsString("URL");
        this.appInfoId = contentValues.getAsInteger("APPInfoId");
        this.appType = contentValues.getAsInteger("APPType");
        this.appointMark = contentValues.getAsInteger("AppointMark");
        this.appCode = contentValues.getAsString("AppCode");
        this.packageName = contentValues.getAsString("PackageName");
        this.businessCode = contentValues.getAsString("BusinessCode");
        this.newsID = contentValues.getAsInteger("NewsID");
        this.specialID = contentValues.getAsInteger("SpecialID");
        this.imgUrl = contentValues.getAsString("ImgUrl");
        this.startTimeLong = contentValues.getAsLong("StartTime");
        this.endTimeLong = contentValues.getAsLong("EndTime");
        try {
            this.dialogCloseTime = contentValues.getAsLong("DialogCloseTime");
            this.overdueTime = contentValues.getAsLong("OverdueTime");
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public int compareTo(@NonNull Advertisement another) {

        // d stays 0 when either startTime is null or not a whole number, so such ads compare equal
        // to any other. An ad built only by the no-argument constructor and parseContentValues
        // never gets startTime.
        int d = 0;
        try {
            // Example: "200" against "150" gives a positive result, so this ad sorts after the other.
            d = Long.valueOf(Long.parseLong(this.startTime)).compareTo(Long.parseLong(another.startTime));
        }catch (Exception e){

        }
        return d;
    }
}
