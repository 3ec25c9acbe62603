/*
 * Creates the shared SQLite file and its nine tables when SQLiteOpenHelper first opens it, by
 * running each CREATE_TABLES statement in order. SQLiteOpenHelper calls onCreate only when the
 * file has no schema yet. Editing CREATE_TABLES therefore changes only fresh installs. Existing
 * files see a change only through onUpgrade after DB_VERSION is raised.
 */
package com.uc108.mobile.databasemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database shared by every account. Each table holds the columns that its bean's
 * getContentValues() names; the unique keys make replace() update a row in place.
 */
public class CommonDBHelper extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper resolves this name in the app's databases directory. Every account shares
     * it, unlike UserDBHelper's per-uid files.
     */
    private static final String DB_NAME = "tcyapp_common.db";
    /**
     * SQLiteOpenHelper stores this in the file. A later open with a higher value calls onUpgrade
     * instead of onCreate.
     */
    private static final int DB_VERSION = 1;

    /**
     * No table references another, so the statements can be run in any order. Tables without a
     * PRIMARY KEY depend on their UNIQUE pair for conflicts: menu_module rows may share a code as
     * long as source differs, and userportraiturl keeps one row per UserID and size.
     */
    private static final String[] CREATE_TABLES = {
            // AppLaunch
            "CREATE TABLE IF NOT EXISTS launch (packagename TEXT PRIMARY KEY, launch_times INTEGER,"
                    + " launch_timemillis INTEGER)",
            // IgnoreUpdate
            "CREATE TABLE IF NOT EXISTS ignore_update (packagename TEXT PRIMARY KEY, app_type INTEGER,"
                    + " old_version TEXT, new_version TEXT)",
            // DownloadTimes
            "CREATE TABLE IF NOT EXISTS download_times (packagename TEXT PRIMARY KEY, download_times INTEGER)",
            // com.ct108.download.DownloadTask: "_" and the lower-case field name, keyed by _id
            "CREATE TABLE IF NOT EXISTS download (_id TEXT PRIMARY KEY, _url TEXT, _name TEXT, _status INTEGER,"
                    + " _downloadsavepath TEXT, _downloadfinishedsize INTEGER, _downloadtotalsize INTEGER,"
                    + " _downloadspeed INTEGER, _starttime INTEGER, _issilent INTEGER, _mimetype TEXT,"
                    + " _versionname TEXT, _updateway INTEGER, _from TEXT, _md5 TEXT)",
            // api.friend.bean.Message
            "CREATE TABLE IF NOT EXISTS tcyapp_message (id TEXT PRIMARY KEY, title TEXT, content TEXT,"
                    + " show_time INTEGER, create_time TEXT, is_read INTEGER, is_commend INTEGER)",
            // FoundModule
            "CREATE TABLE IF NOT EXISTS menu_module (id INTEGER, code TEXT, type INTEGER, name TEXT, icon TEXT,"
                    + " url TEXT, packagename TEXT, start_num INTEGER, background_image TEXT, redDotStamp INTEGER,"
                    + " showWay INTEGER, redDotLastClickStamp INTEGER, source TEXT, sort INTEGER,"
                    + " cornerRedFlag INTEGER, cornerIcon1 TEXT, cornerIcon2 TEXT, cornerType INTEGER,"
                    + " cornerState INTEGER, tag_id INTEGER, tag_color TEXT, UNIQUE (code, source))",
            // SearchCount
            "CREATE TABLE IF NOT EXISTS search_count (keyword TEXT, count INTEGER, type TEXT,"
                    + " UNIQUE (keyword, type))",
            // LoginNoUpgrade
            "CREATE TABLE IF NOT EXISTS loginNoUpgrade (userId TEXT PRIMARY KEY, times INTEGER, timeMills INTEGER)",
            // ctimageloader ImageData
            "CREATE TABLE IF NOT EXISTS userportraiturl (UserID TEXT, url TEXT, path TEXT, size TEXT,"
                    + " headframeurl TEXT, UNIQUE (UserID, size))"
    };

    /**
     * Nothing is opened here. The file is created or opened on the first getWritableDatabase or
     * getReadableDatabase call.
     */
    public CommonDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so a failing statement rolls back
        // the whole schema and not just one table.
        for (String sql : CREATE_TABLES) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
