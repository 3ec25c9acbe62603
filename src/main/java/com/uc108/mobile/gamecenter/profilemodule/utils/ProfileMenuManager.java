/*
 * Keeps the profile menus in one process-wide instance: operations, system and goods lists, each
 * loaded lazily from the database by type string or replaced all at once by onGetMenus with server
 * data. Whenever the system list is loaded or set, the "Fwdyx" item is removed from it and kept on
 * its own in myGameFoundModule. onGetMenus also works out the highest red-dot timestamp across the
 * lists, stores it through ProfileConfigUtils and sends a local broadcast. replaceMenu copies a
 * clicked item's red-dot click stamp into the cached lists and writes the item to the
 * "menu_module" table.
 */
package com.uc108.mobile.gamecenter.profilemodule.utils;

import android.app.Activity;
import android.content.Intent;

import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.broadcast.BroadcastActions;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.databasemanager.CommonDaoSupportImpl;
import com.uc108.mobile.gamecenter.profilemodule.db.ProfileDBManager;
import com.uc108.mobile.gamecenter.profilemodule.ui.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 头像下的列表的管理类
 */
public class ProfileMenuManager {

    private boolean isSigned = false;
    /**
     * Stays true until onGetMenus accepts at least one list, and goes back to true in cleanData.
     */
    private boolean isDataEmpty = true;
    private List<FoundModule> listMenuOps = null;    //运营菜单
    private List<FoundModule> listMenuSts = null;    //系统菜单
    private List<FoundModule> listMenuGoods = null;    //商城菜单
    private FoundModule myGameFoundModule = null;    //系统菜单里取出来的我的游戏菜单

    /**
     * Zero means no server menus have been handled since start or since cleanData, so
     * getMaxRedDotTimestamp falls back to the stored value.
     */
    private long maxRedDotTimestamp = 0;

    private ProfileMenuManager() {
    }

    /**
     * The instance is created on the first getInstance call, and class initialisation makes that
     * thread-safe.
     */
    private static class Holder {
        public static final ProfileMenuManager INSTANCE = new ProfileMenuManager();
    }

    public static ProfileMenuManager getInstance() {
        return Holder.INSTANCE;
    }

    public List<FoundModule> getListMenuOps() {
        if (listMenuOps != null) {
            return listMenuOps;
        } else {
            // A null result is not cached, so each later call queries the database again until it
            // returns a list.
            listMenuOps = getMenuFromDb("type_ops");
            return listMenuOps;
        }
    }

    public List<FoundModule> getListMenuSts() {
        if (listMenuSts != null) {
            return listMenuSts;
        } else {
            listMenuSts = getMenuFromDb("type_sts");
            // Extracting the "Fwdyx" item removes it from the list, so the returned system list
            // never contains it.
            myGameFoundModule = getMyGameFromSys(listMenuSts);
            return listMenuSts;
        }

    }

    public FoundModule getMyGameFoundModule() {
        if (myGameFoundModule != null) {
            return myGameFoundModule;
        } else {
            // Runs whenever no "Fwdyx" item is held, and it replaces listMenuSts with the database
            // contents, even if server data had been set.
            listMenuSts = getMenuFromDb("type_sts");
            myGameFoundModule = getMyGameFromSys(listMenuSts);
            return myGameFoundModule;
        }
    }

    public List<FoundModule> getListMenuGoods() {
        if (listMenuGoods != null) {
            return listMenuGoods;
        } else {
            listMenuGoods = getMenuFromDb("type_goods");
            return listMenuGoods;
        }
    }

    public void setSigned(int number) {
        // Any value other than 1 means not signed, and the broadcast is sent even when the state
        // did not change.
        this.isSigned = number == 1 ? true : false;
        //发送广播，更新签到状态
        Intent intent = new Intent(BroadcastActions.TAG_SIGN_STATUS_CHANGED);
        BroadcastManager.getInstance().sendLocalBroadcast(intent);
    }

    public boolean isSigned() {
        return isSigned;
    }

    public boolean isDataEmpty() {
        return isDataEmpty;
    }

    public boolean isDataAndDbEmpty() {
        // Short-circuits when server data exists, returning false without touching the database;
        // otherwise each getter may trigger a lazy database load.
        return (isDataEmpty && CollectionUtils.isEmpty(getListMenuGoods()) && CollectionUtils.isEmpty(getListMenuOps())
                && CollectionUtils.isEmpty(getListMenuSts()));
    }

    public void onMenuClick(FoundModule item, Activity mContext) {
        // Type 2 goes through the hall function code, type 3 opens a web page, and any other type
        // does nothing.
        if (item.businessType == 2) {
            //发现点击直接进入
            String menuCode = item.menuCode;
            ApiManager.getHallApi().dealWithFunctionCode(mContext, menuCode);
        } else if (item.businessType == 3) {
            //网页菜单，打开对应的网页
            if (item.menuCode.equals("Hwdlb")) {
                UIHelper.showGiftWebActivity(mContext, item.h5Url, item.menuName);
            } else {
                ApiManager.getHallApi().showEventWebActivity(mContext, item.h5Url, item.menuName, item.menuCode);
            }


        }
    }


    public void replaceMenu(FoundModule menuBean, String menuType) {
        // The list for the given type must already be non-null. Every cached item with the same
        // menuCode gets the new click stamp.
        if (menuType.equals("type_goods")) {
            for (FoundModule menuItem : listMenuGoods) {
                if (menuItem.menuCode.equals(menuBean.menuCode)) {
                    menuItem.redDotLastClickStamp = menuBean.redDotLastClickStamp;
                }
            }
        } else if (menuType.equals("type_ops")) {
            for (FoundModule menuItem : listMenuOps) {
                if (menuItem.menuCode.equals(menuBean.menuCode)) {
                    menuItem.redDotLastClickStamp = menuBean.redDotLastClickStamp;
                }
            }
        } else if (menuType.equals("type_sts")) {
            for (FoundModule menuItem : listMenuSts) {
                if (menuItem.menuCode.equals(menuBean.menuCode)) {
                    menuItem.redDotLastClickStamp = menuBean.redDotLastClickStamp;
                }
            }
        }
        List<FoundModule> list = new ArrayList<>();
        list.add(menuBean);
        // The row is written for any menuType, including one that matches none of the three lists.
        CommonDaoSupportImpl.getInstance().replace("menu_module", list);

    }


    public long getMaxRedDotTimestamp() {
        // For example, after onGetMenus computed 250, this returns 250 without reading the stored
        // value.
        if (maxRedDotTimestamp != 0) {
            return maxRedDotTimestamp;
        }
        return ProfileConfigUtils.getInstance().getMaxRedpointTimestamp();
    }

    //从系统菜单里取出我的游戏菜单，并将它从菜单列表里删除，单独处理
    private FoundModule getMyGameFromSys(List<FoundModule> listSys) {
        if (listSys != null) {
            for (FoundModule myGameModule : listSys) {
                if (myGameModule.menuCode.equals("Fwdyx")) {
                    listSys.remove(myGameModule);
                    return myGameModule;
                }
            }
        }
        return null;
    }

    public void onGetMenus(List<FoundModule> listOps, List<FoundModule> listSts, List<FoundModule> listGoods) {
        // Any non-null list is accepted, and a null list then overwrites the previously cached
        // list of that type.
        if (listOps == null && listSts == null && listGoods == null) {
            LogUtil.e("ProfileMenuManager onGetMenus error : no menus");
            return;
        }

        isDataEmpty = false;

        listMenuGoods = listGoods;
        listMenuOps = listOps;
        listMenuSts = listSts;

        // Done before the timestamp pass, so the removed "Fwdyx" item's redDotStamp does not count
        // towards the maximum.
        myGameFoundModule = getMyGameFromSys(listMenuSts);

        // The field is not reset first, so the result is the maximum over every call since the
        // last cleanData.
        calculateMaxRedDotTimestamp(listOps);
        calculateMaxRedDotTimestamp(listSts);
        calculateMaxRedDotTimestamp(listGoods);

        ProfileConfigUtils.getInstance().setMaxRedpointTimestamp(maxRedDotTimestamp);

        Intent intent = new Intent(BroadcastActions.TAG_PROFILE_MENU_GETTED);
        BroadcastManager.getInstance().sendLocalBroadcast(intent);
    }

    private void calculateMaxRedDotTimestamp(List<FoundModule> listUserItem) {
        if (listUserItem != null) {
            for (FoundModule userItem : listUserItem) {
                // Type 2 items for which FoundModule.notContains is true are skipped. For example,
                // stamps 100 and 250 on counted items give 250.
                if (userItem.businessType == 2
                        && FoundModule.notContains(userItem.menuCode)) {
                    continue;
                }
                maxRedDotTimestamp = Math.max(userItem.redDotStamp, maxRedDotTimestamp);
            }
        }
    }

    public List<FoundModule> getMenuFromDb(String menuType) {
        return ProfileDBManager.getFoundModules(false, menuType);
    }

    /**
     * Cached menu lists are kept; only the timestamp and the empty flag are reset.
     */
    public void cleanData() {
        maxRedDotTimestamp = 0;
        isDataEmpty = true;
    }
}
