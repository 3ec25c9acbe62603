/*
 * Keeps one shared writable database for the current user, opened through UserDBHelper with the
 * given uid. Each init call releases the previous handle in the db field inherited from
 * IDaoSupportImpl before opening the new one, so calling init again switches users.
 */
package com.uc108.mobile.databasemanager;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

public class UserDaoSupportImpl extends IDaoSupportImpl {
    private UserDaoSupportImpl() {
    }

    private static class Holder {
        public static final UserDaoSupportImpl INSTANCE = new UserDaoSupportImpl();
    }

    public static UserDaoSupportImpl getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * synchronized so that two callers cannot interleave the close and the reopen of the shared
     * db. Any open transaction is ended before close. If the open fails, db stays null and the
     * exception is passed to updaloadCrachInfo.
     */
    public synchronized void init(String uid) {
        if (db != null) {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            if (db.isOpen()) {
                db.close();
            }
            db = null;
        }
        try {
            UserDBHelper dbHelper = new UserDBHelper(CtGlobalDataCenter.applicationContext, uid);
            db = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            updaloadCrachInfo(e);
        }
    }

}
