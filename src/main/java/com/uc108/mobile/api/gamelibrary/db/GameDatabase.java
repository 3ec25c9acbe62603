/*
 * Keeps one shared Room database whose only table holds AppBean rows, and gives static helpers
 * that send each lookup, write and update-time query through that instance's AppBeanDao. The
 * instance is built lazily on first use from the global application context, so that context must
 * be set before any helper runs.
 */
package com.uc108.mobile.api.gamelibrary.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.dao.AppBeanDao;

import java.util.List;

@Database(entities = AppBean.class, version = 1, exportSchema = false)
@TypeConverters(StringMapConverter.class)
public abstract class GameDatabase extends RoomDatabase {
    private static GameDatabase instance;

    public static GameDatabase getInstance() {
        // Checks before and after taking the class lock, so only the first concurrent callers pay
        // for locking and at most one build happens under that lock.
        if (instance == null) {
            synchronized (GameDatabase.class) {
                if (instance == null) {
                    // allowMainThreadQueries lets the static helpers be called from the UI thread,
                    // and fallbackToDestructiveMigration drops and recreates the tables on a
                    // schema version change instead of failing, losing the stored rows.
                    instance = Room.databaseBuilder(CtGlobalDataCenter.applicationContext, GameDatabase.class, DBNAME).allowMainThreadQueries().fallbackToDestructiveMigration().build();
                }
            }
        }
        return instance;
    }

    public abstract AppBeanDao appBeanDao();

    public final static String DBNAME = "tcygame.db";

    public static AppBean findAppBeanWithPackageName(String packagename) {
        return getInstance().appBeanDao().findAppBeanWithPackageName(packagename);
    }

    public static List<AppBean> findAllAppBeans() {
        return getInstance().appBeanDao().findAllAppBeans();
    }

    public static void replaceAppBean(AppBean appBean) {
        getInstance().appBeanDao().insert(appBean);
    }

    /**
     * Returns the length of the array the DAO insert hands back, one entry per bean passed in, so
     * three beans give 3 and an empty list gives 0.
     */
    public static long replaceAppBeans(List<AppBean> appBeans) {
        return getInstance().appBeanDao().insert(appBeans).length;
    }

    public static long getRecentlyUpdateTime() {
        return getInstance().appBeanDao().getRecentlyUpdateTime();
    }

}
