/*
 * Maps AppBean objects to and from rows of the appbean_data table in an Android Room database. The
 * constructor builds two statement adapters: one for INSERT OR REPLACE and one for an UPDATE that
 * matches rows on gamePackageName. Their bind methods fill the same 44 columns in the same fixed
 * order. The insert and update methods run those adapters inside a transaction on the shared
 * RoomDatabase. The find methods run SELECT * and copy each cursor row into a new AppBean, undoing
 * the write conversions for booleans, the extras map and the nested ClassicInfo.
 */
package com.uc108.mobile.api.gamelibrary.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.AppBeanData;
import com.uc108.mobile.api.gamelibrary.db.StringMapConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * The suppression covers the raw EntityInsertionAdapter and EntityDeletionOrUpdateAdapter field
 * types, whose insert and handle methods are called on the raw type with AppBean arguments.
 */
@SuppressWarnings("unchecked")
public class AppBeanDao_Impl extends AppBeanDao {
  /**
   * The single database handle. It builds both adapters and runs every transaction and query in
   * this class, so all reads and writes go through it.
   */
  private final RoomDatabase db;

  /**
   * Insert adapter: it prepares createQuery's SQL and calls bind once for each AppBean passed to
   * either insert overload.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAppBean;

  /**
   * Update adapter: handle and handleMultiple bind each AppBean into the UPDATE text and return
   * how many rows changed.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfAppBean;

  /**
   * Both adapters are built here, so their SQL text and binding order are fixed for the life of
   * this object.
   */
  public AppBeanDao_Impl(RoomDatabase db) {
    this.db = db;
    // The anonymous subclass supplies only the SQL text and the binding. Running the statement is
    // left to the base adapter, which receives the same db.
    this.__insertionAdapterOfAppBean = new EntityInsertionAdapter<AppBean>(db) {
      @Override
      public String createQuery() {
        // The column list and the 44 placeholders must stay in step with bind below, because
        // placeholder n takes the value bound at index n. Adding or moving a column here without
        // renumbering bind shifts every later value into the wrong column. OR REPLACE means that
        // when the new row collides with an existing one on a uniqueness constraint, the old row
        // is deleted and the new one written, instead of the insert failing.
        return "INSERT OR REPLACE INTO `appbean_data`(`gamePlay`,`appType`,`appId`,`sort`,`subAppName`,`titleLog`,`isChangeTypeGame`,`keyword`,`gameVersion`,`gameSize`,`gamePackageName`,`gameVersionCode`,`overlook`,`tcyAppDownloadLink`,`appLastModifyDatetime`,`upDateTimeV2`,`gameAbbreviation`,`isOff`,`gameProperty`,`gameName`,`appDetail`,`startNum`,`launchCount`,`isSocialGame`,`installedChannelPackage`,`appCategory`,`socialVersionList`,`socialImg`,`gameChannelId`,`gameCenterUpdateTime`,`md5`,`iconBg`,`h5Detail`,`targetPackageName`,`sourcePackageName`,`isBlackGame`,`isMyBlackGame`,`h5GameUrl`,`isSupportH5Game`,`extras`,`appIcon`,`appIconV2`,`tcyTagList`,`appNameArea`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds every column of one AppBean by 1-based index. Reference fields that are null become
      // SQL NULL. Primitive int, long and boolean fields are always bound as numbers, so they
      // never store NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, AppBean value) {
        // Each String column follows the same pattern: check for null and bind NULL, otherwise
        // bind the text. Both bindNull and bindString are needed because bindString takes no null.
        if (value.gamePlay == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.gamePlay);
        }
        // appType is a primitive int and cannot be null, so it is bound as a long with no null
        // check; sort, overlook, gameProperty, startNum and launchCount are handled the same way.
        stmt.bindLong(2, value.appType);
        if (value.appId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.appId);
        }
        stmt.bindLong(4, value.sort);
        if (value.subAppName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.subAppName);
        }
        if (value.titleLog == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.titleLog);
        }
        // Booleans are stored as 1 or 0 in an integer column. The find methods turn them back with
        // != 0, so isChangeTypeGame true is written as 1 and read back as true.
        final int _tmp;
        _tmp = value.isChangeTypeGame ? 1 : 0;
        stmt.bindLong(7, _tmp);
        if (value.keyword == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.keyword);
        }
        if (value.gameVersion == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.gameVersion);
        }
        if (value.gameSize == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.gameSize);
        }
        if (value.gamePackageName == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.gamePackageName);
        }
        if (value.gameVersionCode == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.gameVersionCode);
        }
        stmt.bindLong(13, value.overlook);
        if (value.tcyAppDownloadLink == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.tcyAppDownloadLink);
        }
        if (value.appLastModifyDatetime == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.appLastModifyDatetime);
        }
        // upDateTimeV2 is a long bound directly. It is the column whose maximum
        // getRecentlyUpdateTime returns.
        stmt.bindLong(16, value.upDateTimeV2);
        if (value.gameAbbreviation == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.gameAbbreviation);
        }
        // isOff follows the same 1/0 rule at index 18, as do isSocialGame at 24, isBlackGame at
        // 36, isMyBlackGame at 37 and isSupportH5Game at 39.
        final int _tmp_1;
        _tmp_1 = value.isOff ? 1 : 0;
        stmt.bindLong(18, _tmp_1);
        stmt.bindLong(19, value.gameProperty);
        if (value.gameName == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.gameName);
        }
        if (value.appDetail == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.appDetail);
        }
        stmt.bindLong(22, value.startNum);
        stmt.bindLong(23, value.launchCount);
        final int _tmp_2;
        _tmp_2 = value.isSocialGame ? 1 : 0;
        stmt.bindLong(24, _tmp_2);
        if (value.installedChannelPackage == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.installedChannelPackage);
        }
        if (value.appCategory == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.appCategory);
        }
        if (value.socialVersionList == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.socialVersionList);
        }
        if (value.socialImg == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.socialImg);
        }
        if (value.gameChannelId == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.gameChannelId);
        }
        if (value.gameCenterUpdateTime == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.gameCenterUpdateTime);
        }
        if (value.md5 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.md5);
        }
        if (value.iconBg == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.iconBg);
        }
        if (value.h5Detail == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.h5Detail);
        }
        if (value.targetPackageName == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.targetPackageName);
        }
        if (value.sourcePackageName == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.sourcePackageName);
        }
        final int _tmp_3;
        _tmp_3 = value.isBlackGame ? 1 : 0;
        stmt.bindLong(36, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isMyBlackGame ? 1 : 0;
        stmt.bindLong(37, _tmp_4);
        if (value.h5GameUrl == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.h5GameUrl);
        }
        final int _tmp_5;
        _tmp_5 = value.isSupportH5Game ? 1 : 0;
        stmt.bindLong(39, _tmp_5);
        // extras is a map held in one text column. StringMapConverter turns it into a string here
        // and fromString reverses that on read; a null string is written as NULL.
        final String _tmp_6;
        _tmp_6 = StringMapConverter.fromStringMap(value.extras);
        if (_tmp_6 == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, _tmp_6);
        }
        // ClassicInfo is flattened into the last four columns of this same row (indices 41 to 44),
        // not kept in a separate table.
        AppBeanData.ClassicInfo _tmpClassicInfo = value.getClassicInfo();
        // When ClassicInfo is present, each of its four strings gets the same null-or-text
        // treatment as the top-level fields.
        if (_tmpClassicInfo != null) {
          if (_tmpClassicInfo.appIcon == null) {
            stmt.bindNull(41);
          } else {
            stmt.bindString(41, _tmpClassicInfo.appIcon);
          }
          if (_tmpClassicInfo.appIconV2 == null) {
            stmt.bindNull(42);
          } else {
            stmt.bindString(42, _tmpClassicInfo.appIconV2);
          }
          if (_tmpClassicInfo.tcyTagList == null) {
            stmt.bindNull(43);
          } else {
            stmt.bindString(43, _tmpClassicInfo.tcyTagList);
          }
          if (_tmpClassicInfo.appNameArea == null) {
            stmt.bindNull(44);
          } else {
            stmt.bindString(44, _tmpClassicInfo.appNameArea);
          }
        } else {
          // With no ClassicInfo, all four columns are NULL. On read, four NULL columns give a null
          // ClassicInfo, so a ClassicInfo whose four fields are all null also comes back as null,
          // not as an empty object.
          stmt.bindNull(41);
          stmt.bindNull(42);
          stmt.bindNull(43);
          stmt.bindNull(44);
        }
      }
    };
    // The update adapter's bind repeats the insert binding for indices 1 to 44, then binds
    // gamePackageName once more at index 45 for the WHERE clause.
    this.__updateAdapterOfAppBean = new EntityDeletionOrUpdateAdapter<AppBean>(db) {
      @Override
      public String createQuery() {
        // Rows are matched on gamePackageName, and the same field also fills the SET list at index
        // 11. An update therefore cannot rename a row: a bean whose gamePackageName was changed
        // targets the row with the new name, if one exists, and leaves the old row untouched. OR
        // ABORT makes a constraint violation abort the statement with an error instead of
        // replacing or ignoring.
        return "UPDATE OR ABORT `appbean_data` SET `gamePlay` = ?,`appType` = ?,`appId` = ?,`sort` = ?,`subAppName` = ?,`titleLog` = ?,`isChangeTypeGame` = ?,`keyword` = ?,`gameVersion` = ?,`gameSize` = ?,`gamePackageName` = ?,`gameVersionCode` = ?,`overlook` = ?,`tcyAppDownloadLink` = ?,`appLastModifyDatetime` = ?,`upDateTimeV2` = ?,`gameAbbreviation` = ?,`isOff` = ?,`gameProperty` = ?,`gameName` = ?,`appDetail` = ?,`startNum` = ?,`launchCount` = ?,`isSocialGame` = ?,`installedChannelPackage` = ?,`appCategory` = ?,`socialVersionList` = ?,`socialImg` = ?,`gameChannelId` = ?,`gameCenterUpdateTime` = ?,`md5` = ?,`iconBg` = ?,`h5Detail` = ?,`targetPackageName` = ?,`sourcePackageName` = ?,`isBlackGame` = ?,`isMyBlackGame` = ?,`h5GameUrl` = ?,`isSupportH5Game` = ?,`extras` = ?,`appIcon` = ?,`appIconV2` = ?,`tcyTagList` = ?,`appNameArea` = ? WHERE `gamePackageName` = ?";
      }

      // Indices 1 to 44 must mirror the insert adapter's bind exactly; only index 45 is extra. A
      // change to one bind needs the same change in the other.
      @Override
      public void bind(SupportSQLiteStatement stmt, AppBean value) {
        if (value.gamePlay == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.gamePlay);
        }
        stmt.bindLong(2, value.appType);
        if (value.appId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.appId);
        }
        stmt.bindLong(4, value.sort);
        if (value.subAppName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.subAppName);
        }
        if (value.titleLog == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.titleLog);
        }
        final int _tmp;
        _tmp = value.isChangeTypeGame ? 1 : 0;
        stmt.bindLong(7, _tmp);
        if (value.keyword == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.keyword);
        }
        if (value.gameVersion == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.gameVersion);
        }
        if (value.gameSize == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.gameSize);
        }
        if (value.gamePackageName == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.gamePackageName);
        }
        if (value.gameVersionCode == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.gameVersionCode);
        }
        stmt.bindLong(13, value.overlook);
        if (value.tcyAppDownloadLink == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.tcyAppDownloadLink);
        }
        if (value.appLastModifyDatetime == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.appLastModifyDatetime);
        }
        stmt.bindLong(16, value.upDateTimeV2);
        if (value.gameAbbreviation == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.gameAbbreviation);
        }
        final int _tmp_1;
        _tmp_1 = value.isOff ? 1 : 0;
        stmt.bindLong(18, _tmp_1);
        stmt.bindLong(19, value.gameProperty);
        if (value.gameName == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.gameName);
        }
        if (value.appDetail == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.appDetail);
        }
        stmt.bindLong(22, value.startNum);
        stmt.bindLong(23, value.launchCount);
        final int _tmp_2;
        _tmp_2 = value.isSocialGame ? 1 : 0;
        stmt.bindLong(24, _tmp_2);
        if (value.installedChannelPackage == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.installedChannelPackage);
        }
        if (value.appCategory == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.appCategory);
        }
        if (value.socialVersionList == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.socialVersionList);
        }
        if (value.socialImg == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.socialImg);
        }
        if (value.gameChannelId == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.gameChannelId);
        }
        if (value.gameCenterUpdateTime == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.gameCenterUpdateTime);
        }
        if (value.md5 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.md5);
        }
        if (value.iconBg == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.iconBg);
        }
        if (value.h5Detail == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.h5Detail);
        }
        if (value.targetPackageName == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.targetPackageName);
        }
        if (value.sourcePackageName == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.sourcePackageName);
        }
        final int _tmp_3;
        _tmp_3 = value.isBlackGame ? 1 : 0;
        stmt.bindLong(36, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isMyBlackGame ? 1 : 0;
        stmt.bindLong(37, _tmp_4);
        if (value.h5GameUrl == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.h5GameUrl);
        }
        final int _tmp_5;
        _tmp_5 = value.isSupportH5Game ? 1 : 0;
        stmt.bindLong(39, _tmp_5);
        final String _tmp_6;
        _tmp_6 = StringMapConverter.fromStringMap(value.extras);
        if (_tmp_6 == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, _tmp_6);
        }
        AppBeanData.ClassicInfo _tmpClassicInfo = value.getClassicInfo();
        if (_tmpClassicInfo != null) {
          if (_tmpClassicInfo.appIcon == null) {
            stmt.bindNull(41);
          } else {
            stmt.bindString(41, _tmpClassicInfo.appIcon);
          }
          if (_tmpClassicInfo.appIconV2 == null) {
            stmt.bindNull(42);
          } else {
            stmt.bindString(42, _tmpClassicInfo.appIconV2);
          }
          if (_tmpClassicInfo.tcyTagList == null) {
            stmt.bindNull(43);
          } else {
            stmt.bindString(43, _tmpClassicInfo.tcyTagList);
          }
          if (_tmpClassicInfo.appNameArea == null) {
            stmt.bindNull(44);
          } else {
            stmt.bindString(44, _tmpClassicInfo.appNameArea);
          }
        } else {
          stmt.bindNull(41);
          stmt.bindNull(42);
          stmt.bindNull(43);
          stmt.bindNull(44);
        }
        // Binding NULL here gives WHERE gamePackageName = NULL, which SQL never treats as true. A
        // bean with a null gamePackageName therefore updates no row and counts as 0.
        if (value.gamePackageName == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.gamePackageName);
        }
      }
    };
  }

  /**
   * Inserts or replaces one bean. It returns nothing, so the caller cannot see the row id; the
   * list overload returns ids.
   */
  @Override
  public void insert(AppBean appBean) {
    // setTransactionSuccessful is reached only if insert returns normally. If it throws,
    // endTransaction in finally rolls the write back and the exception still reaches the caller.
    db.beginTransaction();
    try {
      __insertionAdapterOfAppBean.insert(appBean);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Writes all beans in one transaction, so either every row is written or, if any insert throws,
   * none is kept. It returns one row id per bean in list order; for example, three beans give an
   * array of length 3.
   */
  @Override
  public long[] insert(List<AppBean> appBean) {
    db.beginTransaction();
    try {
      // Each bean is bound and executed in turn with the same prepared INSERT OR REPLACE
      // statement.
      long[] _result = __insertionAdapterOfAppBean.insertAndReturnIdsArray(appBean);
      db.setTransactionSuccessful();
      // The ids are returned from inside try, so finally still ends the transaction, and commits
      // it because it was marked successful just before.
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Returns the number of rows changed, which is 0 when no stored row has the bean's
   * gamePackageName.
   */
  @Override
  public int update(AppBean appBean) {
    int _total = 0;
    db.beginTransaction();
    try {
      // handle returns the affected-row count of the single UPDATE, and _total, starting at 0,
      // takes it on.
      _total += __updateAdapterOfAppBean.handle(appBean);
      db.setTransactionSuccessful();
      return _total;
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Updates each bean in turn inside one transaction and returns the total number of rows changed.
   * For example, with one stored row per package, beans for two stored packages and one unknown
   * package return 2.
   */
  @Override
  public int update(List<AppBean> appBeans) {
    int _total = 0;
    db.beginTransaction();
    try {
      // If any single update throws, the earlier updates in the list are not kept either, because
      // the transaction ends without being marked successful.
      _total += __updateAdapterOfAppBean.handleMultiple(appBeans);
      db.setTransactionSuccessful();
      return _total;
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Returns the first row whose gamePackageName equals the argument, copied into a new AppBean, or
   * null when no row matches.
   */
  @Override
  public AppBean findAppBeanWithPackageName(String gamePackageName) {
    // SQLite reads == as =, so this is a plain equality test. A null argument binds NULL, which
    // matches nothing, so the method returns null.
    final String _sql = "SELECT * FROM appbean_data WHERE gamePackageName == ?";
    // acquire takes a query object sized for one argument from Room's shared pool. release in
    // finally returns it, so every exit path must pass through that block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (gamePackageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, gamePackageName);
    }
    // The query runs straight on the database, with no transaction opened by this method.
    final Cursor _cursor = db.query(_statement);
    try {
      // Column positions are looked up once by name before any row is read. getColumnIndexOrThrow
      // throws IllegalArgumentException if the result lacks one of these columns, for example when
      // the table schema no longer matches.
      final int _cursorIndexOfGamePlay = _cursor.getColumnIndexOrThrow("gamePlay");
      final int _cursorIndexOfAppType = _cursor.getColumnIndexOrThrow("appType");
      final int _cursorIndexOfAppId = _cursor.getColumnIndexOrThrow("appId");
      final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
      final int _cursorIndexOfSubAppName = _cursor.getColumnIndexOrThrow("subAppName");
      final int _cursorIndexOfTitleLog = _cursor.getColumnIndexOrThrow("titleLog");
      final int _cursorIndexOfIsChangeTypeGame = _cursor.getColumnIndexOrThrow("isChangeTypeGame");
      final int _cursorIndexOfKeyword = _cursor.getColumnIndexOrThrow("keyword");
      final int _cursorIndexOfGameVersion = _cursor.getColumnIndexOrThrow("gameVersion");
      final int _cursorIndexOfGameSize = _cursor.getColumnIndexOrThrow("gameSize");
      final int _cursorIndexOfGamePackageName = _cursor.getColumnIndexOrThrow("gamePackageName");
      final int _cursorIndexOfGameVersionCode = _cursor.getColumnIndexOrThrow("gameVersionCode");
      final int _cursorIndexOfOverlook = _cursor.getColumnIndexOrThrow("overlook");
      final int _cursorIndexOfTcyAppDownloadLink = _cursor.getColumnIndexOrThrow("tcyAppDownloadLink");
      final int _cursorIndexOfAppLastModifyDatetime = _cursor.getColumnIndexOrThrow("appLastModifyDatetime");
      final int _cursorIndexOfUpDateTimeV2 = _cursor.getColumnIndexOrThrow("upDateTimeV2");
      final int _cursorIndexOfGameAbbreviation = _cursor.getColumnIndexOrThrow("gameAbbreviation");
      final int _cursorIndexOfIsOff = _cursor.getColumnIndexOrThrow("isOff");
      final int _cursorIndexOfGameProperty = _cursor.getColumnIndexOrThrow("gameProperty");
      final int _cursorIndexOfGameName = _cursor.getColumnIndexOrThrow("gameName");
      final int _cursorIndexOfAppDetail = _cursor.getColumnIndexOrThrow("appDetail");
      final int _cursorIndexOfStartNum = _cursor.getColumnIndexOrThrow("startNum");
      final int _cursorIndexOfLaunchCount = _cursor.getColumnIndexOrThrow("launchCount");
      final int _cursorIndexOfIsSocialGame = _cursor.getColumnIndexOrThrow("isSocialGame");
      final int _cursorIndexOfInstalledChannelPackage = _cursor.getColumnIndexOrThrow("installedChannelPackage");
      final int _cursorIndexOfAppCategory = _cursor.getColumnIndexOrThrow("appCategory");
      final int _cursorIndexOfSocialVersionList = _cursor.getColumnIndexOrThrow("socialVersionList");
      final int _cursorIndexOfSocialImg = _cursor.getColumnIndexOrThrow("socialImg");
      final int _cursorIndexOfGameChannelId = _cursor.getColumnIndexOrThrow("gameChannelId");
      final int _cursorIndexOfGameCenterUpdateTime = _cursor.getColumnIndexOrThrow("gameCenterUpdateTime");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfIconBg = _cursor.getColumnIndexOrThrow("iconBg");
      final int _cursorIndexOfH5Detail = _cursor.getColumnIndexOrThrow("h5Detail");
      final int _cursorIndexOfTargetPackageName = _cursor.getColumnIndexOrThrow("targetPackageName");
      final int _cursorIndexOfSourcePackageName = _cursor.getColumnIndexOrThrow("sourcePackageName");
      final int _cursorIndexOfIsBlackGame = _cursor.getColumnIndexOrThrow("isBlackGame");
      final int _cursorIndexOfIsMyBlackGame = _cursor.getColumnIndexOrThrow("isMyBlackGame");
      final int _cursorIndexOfH5GameUrl = _cursor.getColumnIndexOrThrow("h5GameUrl");
      final int _cursorIndexOfIsSupportH5Game = _cursor.getColumnIndexOrThrow("isSupportH5Game");
      final int _cursorIndexOfExtras = _cursor.getColumnIndexOrThrow("extras");
      final int _cursorIndexOfAppIcon = _cursor.getColumnIndexOrThrow("appIcon");
      final int _cursorIndexOfAppIconV2 = _cursor.getColumnIndexOrThrow("appIconV2");
      final int _cursorIndexOfTcyTagList = _cursor.getColumnIndexOrThrow("tcyTagList");
      final int _cursorIndexOfAppNameArea = _cursor.getColumnIndexOrThrow("appNameArea");
      // _result is assigned on exactly one of the two branches below, and is left null when the
      // cursor is empty.
      final AppBean _result;
      // Only the first row is read, even if several rows share the package name.
      if(_cursor.moveToFirst()) {
        final AppBeanData.ClassicInfo _tmpClassicInfo;
        // A ClassicInfo is built when at least one of its four columns is non-NULL. For example,
        // appIcon set and the other three NULL gives a ClassicInfo with appIcon filled and the
        // other three fields null.
        if (! (_cursor.isNull(_cursorIndexOfAppIcon) && _cursor.isNull(_cursorIndexOfAppIconV2) && _cursor.isNull(_cursorIndexOfTcyTagList) && _cursor.isNull(_cursorIndexOfAppNameArea))) {
          _tmpClassicInfo = new AppBeanData.ClassicInfo();
          _tmpClassicInfo.appIcon = _cursor.getString(_cursorIndexOfAppIcon);
          _tmpClassicInfo.appIconV2 = _cursor.getString(_cursorIndexOfAppIconV2);
          _tmpClassicInfo.tcyTagList = _cursor.getString(_cursorIndexOfTcyTagList);
          _tmpClassicInfo.appNameArea = _cursor.getString(_cursorIndexOfAppNameArea);
        }  else  {
          _tmpClassicInfo = null;
        }
        // Each column is copied into the field of the same name on a new bean. This is the reverse
        // of the adapters' binding, with getInt or getLong for numeric fields and getString for
        // text.
        _result = new AppBean();
        _result.gamePlay = _cursor.getString(_cursorIndexOfGamePlay);
        _result.appType = _cursor.getInt(_cursorIndexOfAppType);
        _result.appId = _cursor.getString(_cursorIndexOfAppId);
        _result.sort = _cursor.getInt(_cursorIndexOfSort);
        _result.subAppName = _cursor.getString(_cursorIndexOfSubAppName);
        _result.titleLog = _cursor.getString(_cursorIndexOfTitleLog);
        // Any nonzero stored integer reads as true; only 0 gives false.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsChangeTypeGame);
        _result.isChangeTypeGame = _tmp != 0;
        _result.keyword = _cursor.getString(_cursorIndexOfKeyword);
        _result.gameVersion = _cursor.getString(_cursorIndexOfGameVersion);
        _result.gameSize = _cursor.getString(_cursorIndexOfGameSize);
        _result.gamePackageName = _cursor.getString(_cursorIndexOfGamePackageName);
        _result.gameVersionCode = _cursor.getString(_cursorIndexOfGameVersionCode);
        _result.overlook = _cursor.getInt(_cursorIndexOfOverlook);
        _result.tcyAppDownloadLink = _cursor.getString(_cursorIndexOfTcyAppDownloadLink);
        _result.appLastModifyDatetime = _cursor.getString(_cursorIndexOfAppLastModifyDatetime);
        // upDateTimeV2 is read with getLong to match the long it was bound as, so large values are
        // not cut to int.
        _result.upDateTimeV2 = _cursor.getLong(_cursorIndexOfUpDateTimeV2);
        _result.gameAbbreviation = _cursor.getString(_cursorIndexOfGameAbbreviation);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsOff);
        _result.isOff = _tmp_1 != 0;
        _result.gameProperty = _cursor.getInt(_cursorIndexOfGameProperty);
        _result.gameName = _cursor.getString(_cursorIndexOfGameName);
        _result.appDetail = _cursor.getString(_cursorIndexOfAppDetail);
        _result.startNum = _cursor.getInt(_cursorIndexOfStartNum);
        _result.launchCount = _cursor.getInt(_cursorIndexOfLaunchCount);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSocialGame);
        _result.isSocialGame = _tmp_2 != 0;
        _result.installedChannelPackage = _cursor.getString(_cursorIndexOfInstalledChannelPackage);
        _result.appCategory = _cursor.getString(_cursorIndexOfAppCategory);
        _result.socialVersionList = _cursor.getString(_cursorIndexOfSocialVersionList);
        _result.socialImg = _cursor.getString(_cursorIndexOfSocialImg);
        _result.gameChannelId = _cursor.getString(_cursorIndexOfGameChannelId);
        _result.gameCenterUpdateTime = _cursor.getString(_cursorIndexOfGameCenterUpdateTime);
        _result.md5 = _cursor.getString(_cursorIndexOfMd5);
        _result.iconBg = _cursor.getString(_cursorIndexOfIconBg);
        _result.h5Detail = _cursor.getString(_cursorIndexOfH5Detail);
        _result.targetPackageName = _cursor.getString(_cursorIndexOfTargetPackageName);
        _result.sourcePackageName = _cursor.getString(_cursorIndexOfSourcePackageName);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsBlackGame);
        _result.isBlackGame = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsMyBlackGame);
        _result.isMyBlackGame = _tmp_4 != 0;
        _result.h5GameUrl = _cursor.getString(_cursorIndexOfH5GameUrl);
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsSupportH5Game);
        _result.isSupportH5Game = _tmp_5 != 0;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfExtras);
        // The extras text is rebuilt into a map by StringMapConverter.fromString, the counterpart
        // of the fromStringMap call used when writing.
        _result.extras = StringMapConverter.fromString(_tmp_6);
        // ClassicInfo is attached last, through its setter, and may be null.
        _result.setClassicInfo(_tmpClassicInfo);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row of appbean_data as a new list of beans, in whatever order SQLite yields
   * them, since the query has no ORDER BY. An empty table gives an empty list, not null.
   */
  @Override
  public List<AppBean> findAllAppBeans() {
    // The query takes no arguments, so the pooled statement is acquired with a count of 0.
    final String _sql = "select * from appbean_data";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The whole table is read through one cursor, so time and memory grow with the number of
    // stored beans.
    final Cursor _cursor = db.query(_statement);
    try {
      // Column positions are resolved once here and reused for every row in the loop below.
      final int _cursorIndexOfGamePlay = _cursor.getColumnIndexOrThrow("gamePlay");
      final int _cursorIndexOfAppType = _cursor.getColumnIndexOrThrow("appType");
      final int _cursorIndexOfAppId = _cursor.getColumnIndexOrThrow("appId");
      final int _cursorIndexOfSort = _cursor.getColumnIndexOrThrow("sort");
      final int _cursorIndexOfSubAppName = _cursor.getColumnIndexOrThrow("subAppName");
      final int _cursorIndexOfTitleLog = _cursor.getColumnIndexOrThrow("titleLog");
      final int _cursorIndexOfIsChangeTypeGame = _cursor.getColumnIndexOrThrow("isChangeTypeGame");
      final int _cursorIndexOfKeyword = _cursor.getColumnIndexOrThrow("keyword");
      final int _cursorIndexOfGameVersion = _cursor.getColumnIndexOrThrow("gameVersion");
      final int _cursorIndexOfGameSize = _cursor.getColumnIndexOrThrow("gameSize");
      final int _cursorIndexOfGamePackageName = _cursor.getColumnIndexOrThrow("gamePackageName");
      final int _cursorIndexOfGameVersionCode = _cursor.getColumnIndexOrThrow("gameVersionCode");
      final int _cursorIndexOfOverlook = _cursor.getColumnIndexOrThrow("overlook");
      final int _cursorIndexOfTcyAppDownloadLink = _cursor.getColumnIndexOrThrow("tcyAppDownloadLink");
      final int _cursorIndexOfAppLastModifyDatetime = _cursor.getColumnIndexOrThrow("appLastModifyDatetime");
      final int _cursorIndexOfUpDateTimeV2 = _cursor.getColumnIndexOrThrow("upDateTimeV2");
      final int _cursorIndexOfGameAbbreviation = _cursor.getColumnIndexOrThrow("gameAbbreviation");
      final int _cursorIndexOfIsOff = _cursor.getColumnIndexOrThrow("isOff");
      final int _cursorIndexOfGameProperty = _cursor.getColumnIndexOrThrow("gameProperty");
      final int _cursorIndexOfGameName = _cursor.getColumnIndexOrThrow("gameName");
      final int _cursorIndexOfAppDetail = _cursor.getColumnIndexOrThrow("appDetail");
      final int _cursorIndexOfStartNum = _cursor.getColumnIndexOrThrow("startNum");
      final int _cursorIndexOfLaunchCount = _cursor.getColumnIndexOrThrow("launchCount");
      final int _cursorIndexOfIsSocialGame = _cursor.getColumnIndexOrThrow("isSocialGame");
      final int _cursorIndexOfInstalledChannelPackage = _cursor.getColumnIndexOrThrow("installedChannelPackage");
      final int _cursorIndexOfAppCategory = _cursor.getColumnIndexOrThrow("appCategory");
      final int _cursorIndexOfSocialVersionList = _cursor.getColumnIndexOrThrow("socialVersionList");
      final int _cursorIndexOfSocialImg = _cursor.getColumnIndexOrThrow("socialImg");
      final int _cursorIndexOfGameChannelId = _cursor.getColumnIndexOrThrow("gameChannelId");
      final int _cursorIndexOfGameCenterUpdateTime = _cursor.getColumnIndexOrThrow("gameCenterUpdateTime");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfIconBg = _cursor.getColumnIndexOrThrow("iconBg");
      final int _cursorIndexOfH5Detail = _cursor.getColumnIndexOrThrow("h5Detail");
      final int _cursorIndexOfTargetPackageName = _cursor.getColumnIndexOrThrow("targetPackageName");
      final int _cursorIndexOfSourcePackageName = _cursor.getColumnIndexOrThrow("sourcePackageName");
      final int _cursorIndexOfIsBlackGame = _cursor.getColumnIndexOrThrow("isBlackGame");
      final int _cursorIndexOfIsMyBlackGame = _cursor.getColumnIndexOrThrow("isMyBlackGame");
      final int _cursorIndexOfH5GameUrl = _cursor.getColumnIndexOrThrow("h5GameUrl");
      final int _cursorIndexOfIsSupportH5Game = _cursor.getColumnIndexOrThrow("isSupportH5Game");
      final int _cursorIndexOfExtras = _cursor.getColumnIndexOrThrow("extras");
      final int _cursorIndexOfAppIcon = _cursor.getColumnIndexOrThrow("appIcon");
      final int _cursorIndexOfAppIconV2 = _cursor.getColumnIndexOrThrow("appIconV2");
      final int _cursorIndexOfTcyTagList = _cursor.getColumnIndexOrThrow("tcyTagList");
      final int _cursorIndexOfAppNameArea = _cursor.getColumnIndexOrThrow("appNameArea");
      // The list is sized to the cursor's row count up front, so adding rows does not make it
      // grow.
      final List<AppBean> _result = new ArrayList<AppBean>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once, and not at all
      // when the table is empty.
      while(_cursor.moveToNext()) {
        final AppBean _item;
        final AppBeanData.ClassicInfo _tmpClassicInfo;
        // The same rule as the single lookup applies: all four ClassicInfo columns NULL gives a
        // null ClassicInfo on that bean.
        if (! (_cursor.isNull(_cursorIndexOfAppIcon) && _cursor.isNull(_cursorIndexOfAppIconV2) && _cursor.isNull(_cursorIndexOfTcyTagList) && _cursor.isNull(_cursorIndexOfAppNameArea))) {
          _tmpClassicInfo = new AppBeanData.ClassicInfo();
          _tmpClassicInfo.appIcon = _cursor.getString(_cursorIndexOfAppIcon);
          _tmpClassicInfo.appIconV2 = _cursor.getString(_cursorIndexOfAppIconV2);
          _tmpClassicInfo.tcyTagList = _cursor.getString(_cursorIndexOfTcyTagList);
          _tmpClassicInfo.appNameArea = _cursor.getString(_cursorIndexOfAppNameArea);
        }  else  {
          _tmpClassicInfo = null;
        }
        _item = new AppBean();
        _item.gamePlay = _cursor.getString(_cursorIndexOfGamePlay);
        _item.appType = _cursor.getInt(_cursorIndexOfAppType);
        _item.appId = _cursor.getString(_cursorIndexOfAppId);
        _item.sort = _cursor.getInt(_cursorIndexOfSort);
        _item.subAppName = _cursor.getString(_cursorIndexOfSubAppName);
        _item.titleLog = _cursor.getString(_cursorIndexOfTitleLog);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsChangeTypeGame);
        _item.isChangeTypeGame = _tmp != 0;
        _item.keyword = _cursor.getString(_cursorIndexOfKeyword);
        _item.gameVersion = _cursor.getString(_cursorIndexOfGameVersion);
        _item.gameSize = _cursor.getString(_cursorIndexOfGameSize);
        _item.gamePackageName = _cursor.getString(_cursorIndexOfGamePackageName);
        _item.gameVersionCode = _cursor.getString(_cursorIndexOfGameVersionCode);
        _item.overlook = _cursor.getInt(_cursorIndexOfOverlook);
        _item.tcyAppDownloadLink = _cursor.getString(_cursorIndexOfTcyAppDownloadLink);
        _item.appLastModifyDatetime = _cursor.getString(_cursorIndexOfAppLastModifyDatetime);
        _item.upDateTimeV2 = _cursor.getLong(_cursorIndexOfUpDateTimeV2);
        _item.gameAbbreviation = _cursor.getString(_cursorIndexOfGameAbbreviation);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsOff);
        _item.isOff = _tmp_1 != 0;
        _item.gameProperty = _cursor.getInt(_cursorIndexOfGameProperty);
        _item.gameName = _cursor.getString(_cursorIndexOfGameName);
        _item.appDetail = _cursor.getString(_cursorIndexOfAppDetail);
        _item.startNum = _cursor.getInt(_cursorIndexOfStartNum);
        _item.launchCount = _cursor.getInt(_cursorIndexOfLaunchCount);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSocialGame);
        _item.isSocialGame = _tmp_2 != 0;
        _item.installedChannelPackage = _cursor.getString(_cursorIndexOfInstalledChannelPackage);
        _item.appCategory = _cursor.getString(_cursorIndexOfAppCategory);
        _item.socialVersionList = _cursor.getString(_cursorIndexOfSocialVersionList);
        _item.socialImg = _cursor.getString(_cursorIndexOfSocialImg);
        _item.gameChannelId = _cursor.getString(_cursorIndexOfGameChannelId);
        _item.gameCenterUpdateTime = _cursor.getString(_cursorIndexOfGameCenterUpdateTime);
        _item.md5 = _cursor.getString(_cursorIndexOfMd5);
        _item.iconBg = _cursor.getString(_cursorIndexOfIconBg);
        _item.h5Detail = _cursor.getString(_cursorIndexOfH5Detail);
        _item.targetPackageName = _cursor.getString(_cursorIndexOfTargetPackageName);
        _item.sourcePackageName = _cursor.getString(_cursorIndexOfSourcePackageName);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsBlackGame);
        _item.isBlackGame = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsMyBlackGame);
        _item.isMyBlackGame = _tmp_4 != 0;
        _item.h5GameUrl = _cursor.getString(_cursorIndexOfH5GameUrl);
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsSupportH5Game);
        _item.isSupportH5Game = _tmp_5 != 0;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfExtras);
        _item.extras = StringMapConverter.fromString(_tmp_6);
        _item.setClassicInfo(_tmpClassicInfo);
        // Beans are appended in cursor order, one per row.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the largest upDateTimeV2 among all rows of appbean_data.
   */
  @Override
  public long getRecentlyUpdateTime() {
    // MAX is an aggregate, so the result has one row even for an empty table. That row then holds
    // NULL, and the value comes from getLong on it rather than from the 0L fallback below.
    final String _sql = "select MAX(upDateTimeV2) from appbean_data ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        // The aggregate has one unnamed result column, so it is read by position 0 instead of by
        // name.
        _result = _cursor.getLong(0);
      } else {
        // Reached only if the cursor has no row at all.
        _result = 0L;
      }
      return _result;
    } finally {
      // The cursor and the pooled statement are released on every path, as in the other queries.
      _cursor.close();
      _statement.release();
    }
  }
}
