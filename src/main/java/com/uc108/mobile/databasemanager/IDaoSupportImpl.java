/*
 * Implements IDaoSupport on top of a SQLiteDatabase in db, which a subclass must open. Write
 * operations are wrapped in TaskBase objects and queued on ThreadManager's single-thread executor,
 * so they run off the caller's thread, and they return 1 at once rather than the database result.
 * Read methods query on the caller's thread, copy each row into ContentValues through
 * getContentValues and, for typed results, create beans by reflection and fill them with
 * parseContentValues. Exceptions are converted to a stack-trace string and sent through
 * CtStatistics.reportError instead of propagating.
 */
package com.uc108.mobile.databasemanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.mobile.ctstatistics.CtStatistics;
import com.uc108.mobile.databasemanager.bean.BaseBean;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IDaoSupportImpl implements IDaoSupport{

    private static final String LOG_ID = "tcyappCrash";
    /**
     * Stays null until a subclass opens it; every method checks it and then does nothing or
     * returns -1, null or an empty list.
     */
    protected SQLiteDatabase db;
    /**
     * Action codes used only by insertOrReplace to pick between insertWithOnConflict and replace.
     */
    private static final int INSERT = 1;
    private static final int REPLACE = 2;
    //在一个事务中的操作超过这么多条数据就开启事务
    private static final int NEED_TRANS_SIZE = 15;

    /**
     * 截取异常信息并上报
     */
    public void updaloadCrachInfo(Exception ex) {
        // The outer catch also absorbs failures while reporting, so this method never throws to
        // its caller.
        try {
            Writer result = new StringWriter();
            PrintWriter printWriter = new PrintWriter(result);
            ex.printStackTrace(printWriter);
            String server = result.toString();
            CtStatistics.reportError(LOG_ID, server);
        }catch (Exception nex) {
            nex.printStackTrace();
        }
    }

    @Override
    public synchronized <T extends BaseBean> long insert(final String tableName, final T t) {
        //放入单线程队列中异步执行
        TaskBase taskBase = new TaskBase() {
            @Override
            public void run() {
                try {
                    if (db == null || t == null) {
                        return;
                    }
                    db.insert(tableName,null,t.getContentValues());
                }catch (Exception e) {
                    updaloadCrachInfo(e);
                }
            }
        };
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(taskBase);
        return 1;
    }

    @Override
    public synchronized <T extends BaseBean> long insertWithOnConflict(final String tableName, final T t, final int conflictAlgorithm) {
        //放入单线程队列中异步执行
        TaskBase taskBase = new TaskBase() {
            @Override
            public void run() {
                try {
                    if (db == null || t == null) {
                        return;
                    }
                    db.insertWithOnConflict(tableName,null,t.getContentValues(),conflictAlgorithm);
                }catch (Exception e) {
                    updaloadCrachInfo(e);
                }
            }
        };
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(taskBase);
        return 1;
    }

    @Override
    public <T extends BaseBean> long insert(final String tableName, final List<T> data) {
        //放入单线程队列中异步执行
        TaskBase taskBase = new TaskBase() {
            @Override
            public void run() {
                try {
                    if (db == null) {
                        return;
                    }
                    // Unlike the single-bean insert, the list goes through insertOrReplace with
                    // conflictAlgorithm 0, which is SQLiteDatabase.CONFLICT_NONE, and may be
                    // wrapped in a transaction.
                    insertOrReplace(tableName,data,INSERT);
                }catch (Exception e) {
                    updaloadCrachInfo(e);
                }
            }
        };
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(taskBase);
        return 1;
    }

    @Override
    public <T extends BaseBean> long insertWithOnConflict(final String tableName, final List<T> data, final int conflictAlgorithm) {
        //放入单线程队列中异步执行
        TaskBase taskBase = new TaskBase() {
            @Override
            public void run() {
                try {
                    if (db == null) {
                        return;
                    }
                    // Same batch path as the list insert, but with the caller's conflict
                    // algorithm.
                    insertOrReplace(tableName,data,INSERT,conflictAlgorithm);
                }catch (Exception e) {
                    updaloadCrachInfo(e);
                }
            }
        };
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(taskBase);
        return 1;
    }

    @Override
    public synchronized <T extends BaseBean> long replace(final String tableName, final T t) {
        //放入单线程队列中异步执行
        TaskBase taskBase = new TaskBase() {
            @Override
            public void run() {
                try {
                    if (db == null || t == null) {
                        return;
                    }
                    db.replace(tableName,null,t.getContentValues());
                }catch (Exception e) {
                    updaloadCrachInfo(e);
                }
            }
        };
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(taskBase);
        return 1;
    }

    @Override
    public synchronized <T extends BaseBean> long replace(final String tableName, final List<T> data) {
        //放入单线程队列中异步执行
        TaskBase taskBase = new TaskBase() {
            @Override
            public void run() {
                try {
                    if (db == null) {
                        return;
                    }
                    insertOrReplace(tableName,data,REPLACE);
                }catch (Exception e) {
                    updaloadCrachInfo(e);
                }
            }
        };
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(taskBase);
        return 1;
    }

    @Override
    public synchronized int delete(final String tableName, final String whereCaluse, final String[] whereArgs) {
        //放入单线程队列中异步执行
        TaskBase taskBase = new TaskBase() {
            @Override
            public void run() {
                try {
                    if (db == null) {
                        return;
                    }
                    db.delete(tableName,whereCaluse,whereArgs);
                }catch (Exception e) {
                    updaloadCrachInfo(e);
                }
            }
        };
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(taskBase);
        // Constant 1, not the number of rows deleted; update returns the same way.
        return 1;
    }

    @Override
    public synchronized int update(final String tableName, final ContentValues contentValues, final String whereClause, final String[] whereArgs) {
        //放入单线程队列中异步执行
        TaskBase taskBase = new TaskBase() {
            @Override
            public void run() {
                try {
                    if (db == null || contentValues == null) {
                        return;
                    }
                    db.update(tableName,contentValues,whereClause,whereArgs);
                }catch (Exception e) {
                    updaloadCrachInfo(e);
                }
            }
        };
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(taskBase);
        return 1;
    }


    @Override
    public <T extends BaseBean> T findSingle(Class<T> clazz, String tableName, String selection, String[] selecttionArgs) {
        if (db == null) {
            return null;
        }
        Cursor cursor = null;
        long t = System.currentTimeMillis();
        try {
            // Reads all columns with no ordering or limit; every row that matches is fetched.
            cursor = db.query(tableName, null, selection, selecttionArgs, null, null, null, null);
            // This line logs the elapsed time, the table name and the selection arguments.
            Log.i("zht111", "findSingle waste time:" + (System.currentTimeMillis() - t)+"  "+tableName+" "+Arrays.toString(selecttionArgs));
            // getContentValues returns null when no rows match, so t1 stays null and null is
            // returned.
            List<ContentValues> contentValues = getContentValues(cursor);
            T t1 = null;
            if (contentValues != null) {
                t1 = clazz.newInstance();
                // Every row is parsed into the same instance, so with two matching rows the second
                // row's values are applied after the first's.
                for (ContentValues contentValue : contentValues) {
                    t1.parseContentValues(contentValue);
                }
            }
            Log.i("zht111", "findSingle waste time2:" + (System.currentTimeMillis() - t)+"  "+tableName+" "+Arrays.toString(selecttionArgs));
            return t1;
        } catch (Exception e) {
            updaloadCrachInfo(e);
            e.printStackTrace();
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Reached only after an exception was reported, so the result is null.
        Log.i("zht111", "findSingle waste time:" + (System.currentTimeMillis() - t));
        return null;

    }

    @Override
    public <T extends BaseBean> List<T> find(Class<T> clazz, String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        if (db == null) {
            // Returns an empty list when db is null, while findAll returns null in that case.
            return new ArrayList<T>();
        }
        Cursor cursor = null;
        List<T> list = new ArrayList<>();
        try {
            cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            List<ContentValues> contentValues = getContentValues(cursor);
            if (contentValues != null) {
                for (ContentValues contentValue : contentValues) {
                    T t = clazz.newInstance();
                    t.parseContentValues(contentValue);
                    list.add(t);
                }
            }
            return list;
        } catch (Exception e) {
            updaloadCrachInfo(e);
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    @Override
    public List<ContentValues> find(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        if (db == null) {
            return new ArrayList<>();
        }
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            return getContentValues(cursor);
        } catch (Exception e) {
            updaloadCrachInfo(e);
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return new ArrayList<>();
    }

    @Override
    public <T extends BaseBean> List<T> findAll(Class<T> clazz, String tableName) {
        if (db == null) {
            return null;
        }
        Cursor cursor = null;
        List<T> list = new ArrayList<>();
        try {
            cursor = db.query(tableName, null, null,null,null,null,null);
            List<ContentValues> contentValues = getContentValues(cursor);
            if (contentValues != null) {
                // If building any bean fails, the loop stops, but the beans already added are
                // still returned.
                try {
                    for (ContentValues contentValue : contentValues) {
                        T t = clazz.newInstance();
                        t.parseContentValues(contentValue);
                        list.add(t);
                    }
                }catch (Exception e) {
                    updaloadCrachInfo(e);
                }
            }
            return list;
        } catch (Exception e) {
            updaloadCrachInfo(e);
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    @Override
    public synchronized void clearTable(String strTableName) {
        try {
            // Runs on the caller's thread rather than on the queue, so it can run before queued
            // writes to the same table have finished.
            if (db != null) {
                String strSQL="delete from "+strTableName;
                db.execSQL(strSQL);
            }
        }catch (Exception e) {
            updaloadCrachInfo(e);
        }
    }

    private List<ContentValues> getContentValues(Cursor cursor) {
        // Returns null rather than an empty list for a null or closed cursor or for zero rows;
        // each caller checks for null.
        if (db == null || cursor == null || cursor.isClosed()) {
            return null;
        }
        List<ContentValues> list = null;
        String[] columnNames = cursor.getColumnNames();
        ContentValues values ;
        if (cursor != null && cursor.getCount() > 0){
            list = new ArrayList<>();
            while (cursor.moveToNext()){
                values = new ContentValues();
                for (String columnName : columnNames){
                    int index = cursor.getColumnIndex(columnName);
                    // BLOB columns become byte[], INTEGER columns become long, and every other
                    // type, including REAL and NULL, is read with getString.
                    if (cursor.getType(index) == Cursor.FIELD_TYPE_BLOB) {
                        byte[] bytes = cursor.getBlob(index);
                        values.put(columnName,bytes);
                    }else if (cursor.getType(index) == Cursor.FIELD_TYPE_INTEGER) {
                        long valueLong = cursor.getLong(index);
                        values.put(columnName,valueLong);
                    }else {
                        String value = cursor.getString(cursor.getColumnIndex(columnName));
                        values.put(columnName,value);
                    }
                }
                list.add(values);
            }
        }
        return list;
    }

    /**
     * @return 操作数据表的结果，-1表示失败，1表示成功
     * 在一个事务中插入多条数据，提高批量插入的效率
     */
    private <T extends BaseBean> int insertOrReplace(String tableName, List<T> data, int action) {
        return insertOrReplace(tableName, data, action, 0);
    }

    /**
     * @return 操作数据表的结果，-1表示失败，1表示成功
     * 在一个事务中插入多条数据，提高批量插入的效率
     */
    private synchronized <T extends BaseBean> int insertOrReplace(String tableName, List<T> data, int action, int conflictAlgorithm) {
        if (db == null || data == null) {
            return -1;
        }
        // A list with 16 or more entries sets transFlag, matching NEED_TRANS_SIZE.
        boolean transFlag = data.size() > NEED_TRANS_SIZE;
        try {
            if (transFlag) {
                db.beginTransaction();
            }
            for (T datum : data) {
                try {
                    if (action == INSERT) {
                        db.insertWithOnConflict(tableName, null, datum.getContentValues(), conflictAlgorithm);
                    } else if (action == REPLACE) {
                        db.replace(tableName, null, datum.getContentValues());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (transFlag) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            updaloadCrachInfo(e);
            return -1;
        } finally {
            // If an exception escapes before setTransactionSuccessful, endTransaction rolls back
            // everything written in this batch.
            if (transFlag && db.inTransaction()) {
                db.endTransaction();
            }
        }
        return 1;
    }



}
