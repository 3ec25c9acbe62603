/*
 * Turns a JSON array of found-page entries into FoundModule objects, tagging each one with the
 * given source. Each element is read field by field, then kept or dropped by its BusinessType.
 * Type 1 needs an AppDetail object, type 2 needs a menu code listed in FoundModule.FOUND_CODES,
 * and types 3 to 5 are kept with their extra field. Any other type is dropped, including the
 * default -1 used when the value is missing.
 */
package com.cymevo.m.hallhomemodule.util;

import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBeanData;
import com.uc108.mobile.api.profile.bean.FoundModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoundModuleUtil {
	public static List<FoundModule> parseFoundModules(JSONArray foundArr, String source) {
		List<FoundModule> foundList;
		// A null array yields an empty list, not null.
		if (null == foundArr) {
			foundList = new ArrayList<>();
		} else {
			foundList = new ArrayList<>();
			List<String> asList = Arrays.asList(FoundModule.FOUND_CODES);
			JSONObject foundJsonObj;
			for (int i = 0; i < foundArr.length(); i++) {
				try {
					FoundModule foundModule = new FoundModule();
					// optJSONObject gives null for a non-object element; the resulting
					// NullPointerException is caught below, so that element is skipped and parsing
					// continues.
					foundJsonObj = foundArr.optJSONObject(i);
					foundModule.id = foundJsonObj.optInt("ID");
					foundModule.businessType = foundJsonObj.optInt("BusinessType", -1);
					foundModule.menuCode = foundJsonObj.optString("BusinessCode");
					foundModule.menuName = foundJsonObj.optString("BusinessName");
					foundModule.iconUrl = foundJsonObj.optString("Icon");
					foundModule.redDotStamp = foundJsonObj.optLong("RedDotStamp");
					foundModule.topposition = foundJsonObj.optInt("TopPosition");
					foundModule.showWay = foundJsonObj.optInt("ShowWay", 1);
					foundModule.sort = foundJsonObj.optInt("Sort");
					foundModule.positionType = source;
					foundModule.tagColor = foundJsonObj.optString("TcyTagColor");
					// Only entries from the "type_ops" source prefetch their icon and read the
					// corner images and corner type.
					if(source.equals("type_ops")) {
						HallFrescoImageLoader.prefetchImage(foundModule.iconUrl);
						JSONArray superscriptICon = foundJsonObj.optJSONArray("SuperscriptICon");
						foundModule.cornerIconUncomplete = FoundModule.optCornerImg(0,superscriptICon);
						foundModule.cornerIconComplete = FoundModule.optCornerImg(1, superscriptICon);
						foundModule.cornerType = foundJsonObj.optInt("SuperscriptType");
					}
					if (foundModule.businessType == 1) {
						JSONObject app = foundJsonObj.optJSONObject("AppDetail");
						if (null != app) {
							// The parsed app replaces the hall's cached entry before the module is
							// linked to it by package name, so the cache is updated whenever
							// AppDetail is present.
							AppBeanData beanData = AppBeanData.getAppBean(app);
							beanData.isSocialGame = true;
							ApiManager.getHallApi().replaceAppCache(beanData);

							foundModule.gamePackageName = beanData.gamePackageName;
							foundModule.startNum = beanData.startNum;

							foundModule.backgroundImage = app.optString("DownloadBackgroundImg");
							foundList.add(foundModule);
						}
					} else if (foundModule.businessType == 2) {
						if(asList.contains(foundModule.menuCode)) {
							foundList.add(foundModule);
						}
					} else if(foundModule.businessType == 3) {
						foundModule.h5Url = foundJsonObj.optString("URL");
						foundList.add(foundModule);
					} else if(foundModule.businessType == 4) {
						foundModule.tagId = foundJsonObj.optInt("TcyTagId");
						foundList.add(foundModule);
					} else if(foundModule.businessType == 5) {
						foundModule.tagId = foundJsonObj.optInt("TcyTagId");
						foundList.add(foundModule);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return foundList;
	}
}
