/*
 * Holds one shared instance, created lazily by the JVM when getInstance first loads Holder. init
 * opens the writable database that IDaoSupportImpl's operations use through db.
 */
package com.uc108.mobile.databasemanager;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

public class CommonDaoSupportImpl extends IDaoSupportImpl implements IDaoSupport {

    private CommonDaoSupportImpl() {
    }

    public static CommonDaoSupportImpl getInstance() {
        return CommonDaoSupportImpl.Holder.INSTANCE;
    }

    private static class Holder {
        public static final CommonDaoSupportImpl INSTANCE = new CommonDaoSupportImpl();
    }

    /**
     * 打开数据库，已打开时不重复创建
     */
    public void init() {
        if (db == null) {
            try {
                CommonDBHelper dbHelper = new CommonDBHelper(CtGlobalDataCenter.applicationContext);
                db = dbHelper.getWritableDatabase();
            } catch (Exception e) {
                // On failure db stays null, so later operations do nothing and a later init tries
                // again.
                updaloadCrachInfo(e);
            }
        }
    }
}
