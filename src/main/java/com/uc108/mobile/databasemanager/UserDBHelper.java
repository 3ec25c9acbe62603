/*
 * Creates one SQLite file per account and its seven tables on first open, with the uid built into
 * the file name. A helper is bound to one uid at construction. Working with another account means
 * building a new helper, which opens or creates that account's own file. Schema changes follow the
 * same SQLiteOpenHelper rule as CommonDBHelper: onCreate runs only for a file with no schema.
 */
package com.uc108.mobile.databasemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One database per account (file name carries the uid): friends, invitations, recent games and
 * the chat tables. Columns are the ones the beans' getContentValues() name.
 */
public class UserDBHelper extends SQLiteOpenHelper {
    /**
     * The constructor joins this with the uid and ".db". For example, uid "1234" gives
     * tcyapp_user_1234.db.
     */
    private static final String DB_NAME_PREFIX = "tcyapp_user_";
    /**
     * Stored separately in each account's file. If it is raised, each file is upgraded when that
     * account's helper next opens it.
     */
    private static final int DB_VERSION = 1;

    /**
     * recentlygameinfo has no key, so every insert adds another row. friendlist and invitelist are
     * both keyed by FriendId, so the same friend can appear once in each. The chat tables are
     * keyed by msgid, conversationid, AdminMessageID and types.
     */
    private static final String[] CREATE_TABLES = {
            // tcysdk FriendData
            "CREATE TABLE IF NOT EXISTS friendlist (FriendId TEXT PRIMARY KEY, FriendName TEXT, Remark TEXT,"
                    + " FromAppId TEXT, Sex INTEGER, OnAppName TEXT, Source TEXT, SourceName TEXT, PortraitUrl TEXT,"
                    + " AddState INTEGER, isDeleted INTEGER, PortraitStatus INTEGER, State INTEGER,"
                    + " FromAppName TEXT, GameCode TEXT)",
            // tcysdk InviteFriendData: one invitation per friend, so a second insert fails
            "CREATE TABLE IF NOT EXISTS invitelist (FriendId TEXT PRIMARY KEY, FriendName TEXT, PortraitUrl TEXT,"
                    + " State TEXT, Source TEXT, FromAppId TEXT, Sex INTEGER, SourceName TEXT, CreateTime TEXT,"
                    + " InviteInfo TEXT, PortraitStatus INTEGER, FromAppName TEXT, isRead INTEGER,"
                    + " ThroughData TEXT, TimeSpan TEXT)",
            // tcysdk RecentlyGameData
            "CREATE TABLE IF NOT EXISTS recentlygameinfo (Gcode TEXT, GName TEXT, Lname TEXT, TreasureLevel TEXT,"
                    + " Deposit INTEGER, GID INTEGER, GType INTEGER, Loss INTEGER, Score INTEGER, Standoff INTEGER,"
                    + " timespan INTEGER, UserID INTEGER, Win INTEGER)",
            // beldaro EaseMobChatMessage
            "CREATE TABLE IF NOT EXISTS messages (msgid TEXT PRIMARY KEY, appid TEXT, msgbody TEXT,"
                    + " bodytype INTEGER, extrainfotypeid INTEGER, msgfrom TEXT, msgtime INTEGER, isacked INTEGER,"
                    + " isdelivered INTEGER, islistened INTEGER, isread INTEGER, operatingsystem INTEGER,"
                    + " servertime INTEGER, msgto TEXT, msgtype INTEGER, snsmsgid TEXT, conversationid TEXT,"
                    + " extrainfo TEXT, status INTEGER)",
            // beldaro EaseMobConversation
            "CREATE TABLE IF NOT EXISTS conversation (conversationid TEXT PRIMARY KEY, conversationtype INTEGER,"
                    + " unreadmessagecount INTEGER, lastmessagetime INTEGER, lastmessagecontent TEXT,"
                    + " lastmessagestatus INTEGER)",
            // beldaro EaseMobAdminMessage
            "CREATE TABLE IF NOT EXISTS adminmessages (AdminMessageID TEXT PRIMARY KEY, AdminMessageContent TEXT,"
                    + " TypeID INTEGER, isRead INTEGER, AdminMessageFrom TEXT, AdminMessageTo TEXT,"
                    + " AdminMessageBody TEXT, status INTEGER, AdminMessageTime INTEGER)",
            // beldaro EaseMobAdminConversation
            "CREATE TABLE IF NOT EXISTS adminconversation (types TEXT PRIMARY KEY, lastmessageatt TEXT,"
                    + " lastmessagebody TEXT, lastmessagetime INTEGER, unreadmessagecount INTEGER)"
    };

    /**
     * uid is joined into the name as it is. Two helpers with the same uid open the same file, and
     * a null uid becomes the text "null" through string concatenation.
     */
    public UserDBHelper(Context context, String uid) {
        super(context, DB_NAME_PREFIX + uid + ".db", null, DB_VERSION);
    }

    /**
     * Called only on the first open of this uid's file, inside SQLiteOpenHelper's transaction, so
     * a failed statement leaves no partial schema.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : CREATE_TABLES) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
