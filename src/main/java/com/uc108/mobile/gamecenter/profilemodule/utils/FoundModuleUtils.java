/*
 * Turns a server JSON array of found-page entries into FoundModule objects for one position type,
 * keeping only entries whose business type is handled. It extends FoundModule and uses
 * FoundModule's FOUND_CODES and optCornerImg unqualified. With updateDB set, local click and
 * corner state is copied from the stored record with the same menu code and type. The whole parsed
 * list is then written back through ProfileDBManager.updateFoundModules.
 */
package com.uc108.mobile.gamecenter.profilemodule.utils;

import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBeanData;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.gamecenter.profilemodule.db.ProfileDBManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoundModuleUtils extends FoundModule {

    /**
     * Parses and also syncs with the database.
     */
    public static List<FoundModule> parseFoundModules(JSONArray array, String type) {
        return parseFoundModules(array, type, true);
    }

    public static List<FoundModule> parseFoundModules(JSONArray array, String type, boolean updateDB) {
        List<FoundModule> menuInfos = new ArrayList<FoundModule>();

        // Whitelist of menu codes allowed for business type 2 entries.
        List<String> menuCodes = Arrays.asList(FOUND_CODES);

        // Output keeps the array order. Sort is stored on each module but not applied here.
        for (int i = 0; i < array.length(); i++) {

            // Any exception, such as a null element returned by optJSONObject, drops only that
            // entry, and parsing continues with the next one.
            try {

                FoundModule foundModule = new FoundModule();

                JSONObject itemObj = array.optJSONObject(i);

                foundModule.id = itemObj.optInt("ID");

                // A missing BusinessType defaults to -1, which matches no branch below, so that
                // entry is dropped. A missing ShowWay defaults to 1.
                foundModule.businessType = itemObj.optInt("BusinessType", -1);

                foundModule.menuCode = itemObj.optString("BusinessCode");

                foundModule.menuName = itemObj.optString("BusinessName");

                foundModule.iconUrl = itemObj.optString("Icon");

                foundModule.redDotStamp = itemObj.optLong("RedDotStamp");

                foundModule.showWay = itemObj.optInt("ShowWay", 1);

                foundModule.sort = itemObj.optInt("Sort");

                foundModule.positionType = type;

                foundModule.tagColor = itemObj.optString("TcyTagColor");

                // Only the "type_ops" position prefetches the icon and reads the corner images and
                // corner type.
                if (type.equals("type_ops")) {

                    HallFrescoImageLoader.prefetchImage(foundModule.iconUrl);

                    JSONArray cornerJsonArray = itemObj.optJSONArray("SuperscriptICon");

                    foundModule.cornerIconUncomplete = optCornerImg(0, cornerJsonArray); //角标未完成图片

                    foundModule.cornerIconComplete = optCornerImg(1, cornerJsonArray);   //角标完成图片

                    foundModule.cornerType = itemObj.optInt("SuperscriptType");
                }

                if (updateDB) {
                    // Local state the JSON does not carry (last red-dot click time, corner state
                    // and corner red flag) is carried over from the stored record with the same
                    // menu code and type, so a refresh does not reset it.
                    FoundModule oldInfo = ProfileDBManager.getFoundModules(foundModule.menuCode, type);

                    if (oldInfo != null) {
                        foundModule.redDotLastClickStamp = oldInfo.redDotLastClickStamp;

                        foundModule.cornerState = oldInfo.cornerState;

                        foundModule.cornerRedFlag = oldInfo.cornerRedFlag;
                    }
                }

                // Type 1 entries are kept only with an AppDetail object. The app bean is marked as
                // a social game and pushed into the hall app cache before its package name and
                // start count are copied.
                if (foundModule.businessType == 1) {

                    JSONObject appDetailObj = itemObj.optJSONObject("AppDetail");

                    if (appDetailObj != null) {

                        AppBeanData appBean = AppBeanData.getAppBean(appDetailObj);

                        appBean.isSocialGame = true;

                        ApiManager.getHallApi().replaceAppCache(appBean);

                        foundModule.gamePackageName = appBean.gamePackageName;

                        foundModule.startNum = appBean.startNum;

                        foundModule.backgroundImage = appDetailObj.optString("DownloadBackgroundImg");

                        menuInfos.add(foundModule);
                    }

                } else if (foundModule.businessType == 2) {

                    //只能显示这些页面
                    if (menuCodes.contains(foundModule.menuCode)) {

                        menuInfos.add(foundModule);
                    }

                } else if (foundModule.businessType == 3) {

                    // Type 3 entries carry an H5 URL. Types 4 and 5 carry a tag ID instead.
                    foundModule.h5Url = itemObj.optString("URL");

                    menuInfos.add(foundModule);
                } else if (foundModule.businessType == 4) {
                    foundModule.tagId = itemObj.optInt("TcyTagId");

                    menuInfos.add(foundModule);

                } else if (foundModule.businessType == 5) {

                    foundModule.tagId = itemObj.optInt("TcyTagId");

                    menuInfos.add(foundModule);
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        // The stored list is rewritten with the filtered result even when that result is empty.
        if (updateDB) {

            ProfileDBManager.updateFoundModules(menuInfos, type);
        }

        return menuInfos;
    }

}
