/*
 * Room data-access object for the appbean_data table keyed by gamePackageName, offering lookup by
 * package, replace-on-conflict inserts, updates, full listing and the latest upDateTimeV2.
 */
package com.uc108.mobile.api.gamelibrary.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.uc108.mobile.api.gamelibrary.bean.AppBean;

import java.util.List;

@Dao
public abstract class AppBeanDao {

    /**
     * Returns null when no row matches.
     */
    @Query("SELECT * FROM appbean_data WHERE gamePackageName == :gamePackageName")
    public abstract AppBean findAppBeanWithPackageName(String gamePackageName);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(AppBean appBean);

    /**
     * Returns the row id of each inserted item, in list order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long[] insert(List<AppBean> appBeanList);

    /**
     * Matches the row by primary key and returns how many rows changed.
     */
    @Update
    public abstract int update(AppBean appBean);

    @Update
    public abstract int update(List<AppBean> appBeanList);

    @Query("select MAX(upDateTimeV2) from appbean_data ")
    public abstract long getRecentlyUpdateTime();

    @Query("select * from appbean_data")
    public abstract List<AppBean> findAllAppBeans();
}
