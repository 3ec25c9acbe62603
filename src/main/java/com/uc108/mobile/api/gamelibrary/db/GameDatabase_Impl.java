/*
 * Implements the database declared in GameDatabase: it creates, validates and opens the single
 * appbean_data table, tracks changes to it, wipes it on request and hands out one shared
 * AppBeanDao. createOpenHelper wires a RoomOpenHelper delegate into the configured SQLite helper
 * factory, and the delegate's callbacks run as the file is created, opened or found at a different
 * version. The DAO is created on first request and cached in a volatile field shared by all
 * callers.
 */
package com.uc108.mobile.api.gamelibrary.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.uc108.mobile.api.gamelibrary.dao.AppBeanDao;
import com.uc108.mobile.api.gamelibrary.dao.AppBeanDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public class GameDatabase_Impl extends GameDatabase {
  // Written once under the lock in appBeanDao and read without it; volatile makes the finished DAO
  // visible to threads on the fast path.
  private volatile AppBeanDao _appBeanDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 1 matches the @Database version; the two hash strings after the
    // delegate are compared with what the file stores to decide whether the existing schema is the
    // expected one.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every primitive field of AppBean maps to an INTEGER NOT NULL column and every other
        // field to nullable TEXT; gamePackageName is the non-null primary key, so each package
        // name has at most one row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `appbean_data` (`gamePlay` TEXT, `appType` INTEGER NOT NULL, `appId` TEXT, `sort` INTEGER NOT NULL, `subAppName` TEXT, `titleLog` TEXT, `isChangeTypeGame` INTEGER NOT NULL, `keyword` TEXT, `gameVersion` TEXT, `gameSize` TEXT, `gamePackageName` TEXT NOT NULL, `gameVersionCode` TEXT, `overlook` INTEGER NOT NULL, `tcyAppDownloadLink` TEXT, `appLastModifyDatetime` TEXT, `upDateTimeV2` INTEGER NOT NULL, `gameAbbreviation` TEXT, `isOff` INTEGER NOT NULL, `gameProperty` INTEGER NOT NULL, `gameName` TEXT, `appDetail` TEXT, `startNum` INTEGER NOT NULL, `launchCount` INTEGER NOT NULL, `isSocialGame` INTEGER NOT NULL, `installedChannelPackage` TEXT, `appCategory` TEXT, `socialVersionList` TEXT, `socialImg` TEXT, `gameChannelId` TEXT, `gameCenterUpdateTime` TEXT, `md5` TEXT, `iconBg` TEXT, `h5Detail` TEXT, `targetPackageName` TEXT, `sourcePackageName` TEXT, `isBlackGame` INTEGER NOT NULL, `isMyBlackGame` INTEGER NOT NULL, `h5GameUrl` TEXT, `isSupportH5Game` INTEGER NOT NULL, `extras` TEXT, `appIcon` TEXT, `appIconV2` TEXT, `tcyTagList` TEXT, `appNameArea` TEXT, PRIMARY KEY(`gamePackageName`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema identity hash in a fixed row of the master table so the next open can
        // compare it against the hash passed to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"027a1fcbcad2ab94023851385dadbe1e\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when the destructive fallback rebuilds the schema; only appbean_data is dropped,
        // the master table is left for createAllTables to overwrite.
        _db.execSQL("DROP TABLE IF EXISTS `appbean_data`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables, so registered callbacks see the tables already in place;
        // mCallbacks is null when none were added to the builder.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored and the invalidation tracker set up before user callbacks
        // run, so any query they make goes through a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the schema the code expects, to compare with what a migration left behind; the
        // initial capacity 44 equals the number of columns put below.
        final HashMap<String, TableInfo.Column> _columnsAppbeanData = new HashMap<String, TableInfo.Column>(44);
        _columnsAppbeanData.put("gamePlay", new TableInfo.Column("gamePlay", "TEXT", false, 0));
        _columnsAppbeanData.put("appType", new TableInfo.Column("appType", "INTEGER", true, 0));
        _columnsAppbeanData.put("appId", new TableInfo.Column("appId", "TEXT", false, 0));
        _columnsAppbeanData.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0));
        _columnsAppbeanData.put("subAppName", new TableInfo.Column("subAppName", "TEXT", false, 0));
        _columnsAppbeanData.put("titleLog", new TableInfo.Column("titleLog", "TEXT", false, 0));
        _columnsAppbeanData.put("isChangeTypeGame", new TableInfo.Column("isChangeTypeGame", "INTEGER", true, 0));
        _columnsAppbeanData.put("keyword", new TableInfo.Column("keyword", "TEXT", false, 0));
        _columnsAppbeanData.put("gameVersion", new TableInfo.Column("gameVersion", "TEXT", false, 0));
        _columnsAppbeanData.put("gameSize", new TableInfo.Column("gameSize", "TEXT", false, 0));
        // The third argument marks NOT NULL and the last is the position in the primary key: 1
        // here, 0 for every other column.
        _columnsAppbeanData.put("gamePackageName", new TableInfo.Column("gamePackageName", "TEXT", true, 1));
        _columnsAppbeanData.put("gameVersionCode", new TableInfo.Column("gameVersionCode", "TEXT", false, 0));
        _columnsAppbeanData.put("overlook", new TableInfo.Column("overlook", "INTEGER", true, 0));
        _columnsAppbeanData.put("tcyAppDownloadLink", new TableInfo.Column("tcyAppDownloadLink", "TEXT", false, 0));
        _columnsAppbeanData.put("appLastModifyDatetime", new TableInfo.Column("appLastModifyDatetime", "TEXT", false, 0));
        _columnsAppbeanData.put("upDateTimeV2", new TableInfo.Column("upDateTimeV2", "INTEGER", true, 0));
        _columnsAppbeanData.put("gameAbbreviation", new TableInfo.Column("gameAbbreviation", "TEXT", false, 0));
        _columnsAppbeanData.put("isOff", new TableInfo.Column("isOff", "INTEGER", true, 0));
        _columnsAppbeanData.put("gameProperty", new TableInfo.Column("gameProperty", "INTEGER", true, 0));
        _columnsAppbeanData.put("gameName", new TableInfo.Column("gameName", "TEXT", false, 0));
        _columnsAppbeanData.put("appDetail", new TableInfo.Column("appDetail", "TEXT", false, 0));
        _columnsAppbeanData.put("startNum", new TableInfo.Column("startNum", "INTEGER", true, 0));
        _columnsAppbeanData.put("launchCount", new TableInfo.Column("launchCount", "INTEGER", true, 0));
        _columnsAppbeanData.put("isSocialGame", new TableInfo.Column("isSocialGame", "INTEGER", true, 0));
        _columnsAppbeanData.put("installedChannelPackage", new TableInfo.Column("installedChannelPackage", "TEXT", false, 0));
        _columnsAppbeanData.put("appCategory", new TableInfo.Column("appCategory", "TEXT", false, 0));
        _columnsAppbeanData.put("socialVersionList", new TableInfo.Column("socialVersionList", "TEXT", false, 0));
        _columnsAppbeanData.put("socialImg", new TableInfo.Column("socialImg", "TEXT", false, 0));
        _columnsAppbeanData.put("gameChannelId", new TableInfo.Column("gameChannelId", "TEXT", false, 0));
        _columnsAppbeanData.put("gameCenterUpdateTime", new TableInfo.Column("gameCenterUpdateTime", "TEXT", false, 0));
        _columnsAppbeanData.put("md5", new TableInfo.Column("md5", "TEXT", false, 0));
        _columnsAppbeanData.put("iconBg", new TableInfo.Column("iconBg", "TEXT", false, 0));
        _columnsAppbeanData.put("h5Detail", new TableInfo.Column("h5Detail", "TEXT", false, 0));
        _columnsAppbeanData.put("targetPackageName", new TableInfo.Column("targetPackageName", "TEXT", false, 0));
        _columnsAppbeanData.put("sourcePackageName", new TableInfo.Column("sourcePackageName", "TEXT", false, 0));
        _columnsAppbeanData.put("isBlackGame", new TableInfo.Column("isBlackGame", "INTEGER", true, 0));
        _columnsAppbeanData.put("isMyBlackGame", new TableInfo.Column("isMyBlackGame", "INTEGER", true, 0));
        _columnsAppbeanData.put("h5GameUrl", new TableInfo.Column("h5GameUrl", "TEXT", false, 0));
        _columnsAppbeanData.put("isSupportH5Game", new TableInfo.Column("isSupportH5Game", "INTEGER", true, 0));
        _columnsAppbeanData.put("extras", new TableInfo.Column("extras", "TEXT", false, 0));
        _columnsAppbeanData.put("appIcon", new TableInfo.Column("appIcon", "TEXT", false, 0));
        _columnsAppbeanData.put("appIconV2", new TableInfo.Column("appIconV2", "TEXT", false, 0));
        _columnsAppbeanData.put("tcyTagList", new TableInfo.Column("tcyTagList", "TEXT", false, 0));
        _columnsAppbeanData.put("appNameArea", new TableInfo.Column("appNameArea", "TEXT", false, 0));
        // No foreign keys or indices are expected, so an existing table that has either will not
        // compare equal.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppbeanData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppbeanData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppbeanData = new TableInfo("appbean_data", _columnsAppbeanData, _foreignKeysAppbeanData, _indicesAppbeanData);
        // Reads the schema actually present in the file; any difference in columns, types,
        // nullability or keys throws with both versions printed.
        final TableInfo _existingAppbeanData = TableInfo.read(_db, "appbean_data");
        if (! _infoAppbeanData.equals(_existingAppbeanData)) {
          throw new IllegalStateException("Migration didn't properly handle appbean_data(com.uc108.mobile.api.gamelibrary.bean.AppBean).\n"
                  + " Expected:\n" + _infoAppbeanData + "\n"
                  + " Found:\n" + _existingAppbeanData);
        }
      }
    }, "027a1fcbcad2ab94023851385dadbe1e", "5fcae6a882b3bf3d434261bd6527a097");
    // Uses the file name from the builder configuration, which GameDatabase sets to its DBNAME.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The open callback only runs once this helper's database is first opened, not when the helper
    // is created here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Change notifications cover only appbean_data, the sole table, so observers of queries on it
    // are told when rows change.
    return new InvalidationTracker(this, "appbean_data");
  }

  @Override
  public void clearAllTables() {
    // Checks the threading rule before any write, before the transaction is begun.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // The delete runs in a transaction so it either removes all rows or none; the cleanup in
    // finally runs even if it throws.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `appbean_data`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint pushes the deleted pages into the main file; the cursor is closed at
      // once because its rows are not needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still has an
      // outer transaction open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AppBeanDao appBeanDao() {
    // Fast path without locking once the DAO exists; otherwise the check is repeated under this
    // object's lock so only one AppBeanDao_Impl is ever created per database instance.
    if (_appBeanDao != null) {
      return _appBeanDao;
    } else {
      synchronized(this) {
        if(_appBeanDao == null) {
          _appBeanDao = new AppBeanDao_Impl(this);
        }
        return _appBeanDao;
      }
    }
  }
}
