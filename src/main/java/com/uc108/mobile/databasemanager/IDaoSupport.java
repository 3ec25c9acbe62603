/*
 * Contract for table access in which each bean converts itself to and from ContentValues, so one
 * implementation serves every table. Writes take a bean or a list of beans, plain or with an
 * SQLite conflict algorithm. Reads return beans of a given class, or raw ContentValues rows when
 * no bean class fits.
 */
package com.uc108.mobile.databasemanager;

import android.content.ContentValues;

import com.uc108.mobile.databasemanager.bean.BaseBean;

import java.util.List;

/**
 * Table access by BaseBean: each bean writes and reads its own row as ContentValues.
 */
public interface IDaoSupport {

    <T extends BaseBean> long insert(String tableName, T t);

    <T extends BaseBean> long insertWithOnConflict(String tableName, T t, int conflictAlgorithm);

    <T extends BaseBean> long insert(String tableName, List<T> data);

    <T extends BaseBean> long insertWithOnConflict(String tableName, List<T> data, int conflictAlgorithm);

    <T extends BaseBean> long replace(String tableName, T t);

    <T extends BaseBean> long replace(String tableName, List<T> data);

    /**
     * Works on rows directly through a where clause with ? placeholders filled from whereArgs,
     * without any bean.
     */
    int delete(String tableName, String whereCaluse, String[] whereArgs);

    /**
     * Takes ContentValues rather than a bean, so only the columns put into contentValues are
     * changed.
     */
    int update(String tableName, ContentValues contentValues, String whereClause, String[] whereArgs);

    <T extends BaseBean> T findSingle(Class<T> clazz, String tableName, String selection, String[] selecttionArgs);

    <T extends BaseBean> List<T> find(Class<T> clazz, String tableName, String[] columns, String selection,
                                      String[] selectionArgs, String groupBy, String having, String orderBy, String limit);

    /**
     * Untyped form of the bean find. It takes the same query parts but returns each row as
     * ContentValues.
     */
    List<ContentValues> find(String tableName, String[] columns, String selection, String[] selectionArgs,
                             String groupBy, String having, String orderBy, String limit);

    <T extends BaseBean> List<T> findAll(Class<T> clazz, String tableName);

    /**
     * Takes only the table name, with no where clause.
     */
    void clearTable(String strTableName);
}
