/*
 * Mutable record of one download that travels three ways: as ContentValues for the database, as a
 * Parcel between components, and through getters for the UI. The four field lists in
 * getContentValues, parseContentValues, writeToParcel and CREATOR must stay in step, and parcel
 * reads must follow the writes exactly in order. Identity rests on id alone, so two objects with
 * different progress but the same id are equal in sets and maps.
 */
package com.ct108.download;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.uc108.mobile.databasemanager.bean.BaseBean;

/**
 * One download, kept in the "download" table (column "_" plus the field name in lower case) and
 * sent with each download broadcast. Status: 1 waiting, 2 downloading, 4 paused, 8 canceled,
 * 16 finished, 32 failed. Tasks are the same task when their ids are equal.
 */
public class DownloadTask extends BaseBean implements Parcelable {
    /**
     * Only this field takes part in equals and hashCode. Changing it while the task sits in a
     * HashSet or as a HashMap key makes it unreachable there.
     */
    private String id;
    private String url;
    private String name;
    private int status;
    private String downloadSavePath;
    private long downloadFinishedSize;
    private long downloadTotalSize;
    private long downloadSpeed;
    private long startTime;
    private boolean isSilent;
    private String mimeType;
    private String versionName;
    private int updateWay;
    private String from;
    private String md5;

    public DownloadTask() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Active means waiting (1) or downloading (2); paused, canceled, finished and failed tasks are
     * not active.
     */
    public boolean isDownloadingStatus() {
        return status == 1 || status == 2;
    }

    public String getDownloadSavePath() {
        return downloadSavePath;
    }

    public void setDownloadSavePath(String downloadSavePath) {
        this.downloadSavePath = downloadSavePath;
    }

    public long getDownloadFinishedSize() {
        return downloadFinishedSize;
    }

    public void setDownloadFinishedSize(long downloadFinishedSize) {
        this.downloadFinishedSize = downloadFinishedSize;
    }

    public long getDownloadTotalSize() {
        return downloadTotalSize;
    }

    public void setDownloadTotalSize(long downloadTotalSize) {
        this.downloadTotalSize = downloadTotalSize;
    }

    /**
     * Finished part in percent, 0 while the total is unknown.
     */
    public float getDownloadFinishedPrecent() {
        // Example: 512 of 2048 bytes gives 25.0. Multiplying by 100f first keeps the fraction,
        // where integer division would lose it. A finished size above the total gives more than
        // 100.
        return downloadTotalSize <= 0 ? 0 : downloadFinishedSize * 100f / downloadTotalSize;
    }

    public long getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(long downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean getIsSilent() {
        return isSilent;
    }

    public void setIsSilent(boolean isSilent) {
        this.isSilent = isSilent;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getUpdateWay() {
        return updateWay;
    }

    public void setUpdateWay(int updateWay) {
        this.updateWay = updateWay;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null ids as equal, so all tasks without an id compare equal
        // to each other.
        return this == o || (o instanceof DownloadTask && TextUtils.equals(id, ((DownloadTask) o).id));
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null id hashes to 0, the same value for every task without an
        // id.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        // These keys must match the table columns, and parseContentValues reads the same keys
        // back.
        cv.put("_id", id);
        cv.put("_url", url);
        cv.put("_name", name);
        cv.put("_status", status);
        cv.put("_downloadsavepath", downloadSavePath);
        cv.put("_downloadfinishedsize", downloadFinishedSize);
        cv.put("_downloadtotalsize", downloadTotalSize);
        cv.put("_downloadspeed", downloadSpeed);
        cv.put("_starttime", startTime);
        // The flag is stored as 1 or 0 and read back as true only for exactly 1.
        cv.put("_issilent", isSilent ? 1 : 0);
        cv.put("_mimetype", mimeType);
        cv.put("_versionname", versionName);
        cv.put("_updateway", updateWay);
        cv.put("_from", from);
        cv.put("_md5", md5);
        return cv;
    }

    @Override
    public void parseContentValues(ContentValues cv) {
        id = cv.getAsString("_id");
        url = cv.getAsString("_url");
        name = cv.getAsString("_name");
        // Missing or null numeric columns become 0 through asInt and asLong, instead of throwing
        // when unboxed.
        status = asInt(cv.getAsInteger("_status"));
        downloadSavePath = cv.getAsString("_downloadsavepath");
        downloadFinishedSize = asLong(cv.getAsLong("_downloadfinishedsize"));
        downloadTotalSize = asLong(cv.getAsLong("_downloadtotalsize"));
        downloadSpeed = asLong(cv.getAsLong("_downloadspeed"));
        startTime = asLong(cv.getAsLong("_starttime"));
        isSilent = asInt(cv.getAsInteger("_issilent")) == 1;
        mimeType = cv.getAsString("_mimetype");
        versionName = cv.getAsString("_versionname");
        updateWay = asInt(cv.getAsInteger("_updateway"));
        from = cv.getAsString("_from");
        md5 = cv.getAsString("_md5");
    }

    /**
     * Unboxing a null Integer would throw NullPointerException, so null maps to 0; asLong does the
     * same for Long.
     */
    private static int asInt(Integer value) {
        return value == null ? 0 : value;
    }

    private static long asLong(Long value) {
        return value == null ? 0 : value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel format. CREATOR reads exactly this sequence, so both must
        // change together.
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(name);
        dest.writeInt(status);
        dest.writeString(downloadSavePath);
        dest.writeLong(downloadFinishedSize);
        dest.writeLong(downloadTotalSize);
        dest.writeLong(downloadSpeed);
        dest.writeLong(startTime);
        // Uses the same 1 or 0 encoding as the database column.
        dest.writeInt(isSilent ? 1 : 0);
        dest.writeString(mimeType);
        dest.writeString(versionName);
        dest.writeInt(updateWay);
        dest.writeString(from);
        dest.writeString(md5);
    }

    /**
     * Rebuilds a task by reading fields in writeToParcel's order; any mismatch would shift every
     * later value into the wrong field.
     */
    public static final Creator<DownloadTask> CREATOR = new Creator<DownloadTask>() {
        @Override
        public DownloadTask createFromParcel(Parcel in) {
            DownloadTask task = new DownloadTask();
            task.id = in.readString();
            task.url = in.readString();
            task.name = in.readString();
            task.status = in.readInt();
            task.downloadSavePath = in.readString();
            task.downloadFinishedSize = in.readLong();
            task.downloadTotalSize = in.readLong();
            task.downloadSpeed = in.readLong();
            task.startTime = in.readLong();
            task.isSilent = in.readInt() == 1;
            task.mimeType = in.readString();
            task.versionName = in.readString();
            task.updateWay = in.readInt();
            task.from = in.readString();
            task.md5 = in.readString();
            return task;
        }

        @Override
        public DownloadTask[] newArray(int size) {
            return new DownloadTask[size];
        }
    };
}
