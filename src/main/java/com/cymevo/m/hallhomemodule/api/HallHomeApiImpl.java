/*
 * Implements HallHomeApi as a thin facade. Advertisement calls go to the AdvertiseManager
 * singleton or to a CacheHelper keyed by ad position, background images go to HomePageBgManager,
 * home-page and menu requests go to HallModuleRequestManager, and tag changes go to a
 * NewFindGameFragment. The class holds no state of its own: the gamecard mode lives in
 * HallhomeConfigManager as an int key, and SDK readiness is read from a static flag on AppSDKInit.
 */
package com.cymevo.m.hallhomemodule.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.cymevo.m.hallhomemodule.advertisement.AdvertiseManager;
import com.cymevo.m.hallhomemodule.logic.AppSDKInit;
import com.cymevo.m.hallhomemodule.request.HallModuleRequestManager;
import com.cymevo.m.hallhomemodule.ui.GameCategoryActivity;
import com.cymevo.m.hallhomemodule.ui.HomeActivity;
import com.cymevo.m.hallhomemodule.ui.NewFindGameFragment;
import com.cymevo.m.hallhomemodule.util.FoundModuleUtil;
import com.cymevo.m.hallhomemodule.util.HallhomeConfigManager;
import com.cymevo.m.hallhomemodule.util.HomePageBgManager;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.httpdnsmodule.AliHttpDNSUtils;
import com.uc108.mobile.api.hallhome.HallHomeApi;
import com.uc108.mobile.api.hallhome.OnImageLoadResult;
import com.uc108.mobile.api.hallhome.bean.Advertisement;
import com.uc108.mobile.api.profile.bean.FoundModule;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HallHomeApiImpl implements HallHomeApi {
    /**
     * Removes the cached advertisement list stored under the given position key, using a fresh
     * CacheHelper for each call.
     */
    @Override
    public void clearAdvertise(String postition) {
        CacheHelper<List<Advertisement>> cacheHelper = new CacheHelper<List<Advertisement>>();
        cacheHelper.removeObject(postition);
    }

    /**
     * Drops the cached lists for the game-loading, hall-home and splash positions, one key each.
     */
    @Override
    public void clearAdvertise() {
        CacheHelper<List<Advertisement>> cacheHelper = new CacheHelper<List<Advertisement>>();
        cacheHelper.removeObject(AdvertiseManager.GAME_LOADING_ADERT_POSITION_TYPE);
        cacheHelper.removeObject(AdvertiseManager.HALL_HOME_ADVERT_POSITION_TYPE);
        cacheHelper.removeObject(AdvertiseManager.SPLASH_ADVERT_POSITION_TYPE);
    }

    /**
     * Any exception from the lookup is printed and swallowed, so callers must be ready for null,
     * which is what a failed lookup returns.
     */
    @Override
    public Advertisement getGameloadingAdvertisement(long requestTime) {
        Advertisement advertisement = null;
        try {
            advertisement = AdvertiseManager.getInstance().getRandomNotexpiredAdvertisement(AdvertiseManager.GAME_LOADING_ADERT_POSITION_TYPE, requestTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return advertisement;
    }

    @Override
    public void showSplashAdvertisement(CtSimpleDraweView ctSimpleDraweView, OnImageLoadResult onImageLoadResult) {
        AdvertiseManager.getInstance().showSplashAdvertisement(ctSimpleDraweView, onImageLoadResult);
    }

    @Override
    public void requestCommonAdvertisement() {
        AdvertiseManager.getInstance().requestCommonAdvertisement();
    }

    @Override
    public void showHallHomeDialog(Context context) {
        AdvertiseManager.getInstance().showHallHomeDialog(context);
    }

    @Override
    public Uri getHomePageBg() {
        return HomePageBgManager.getInstance().getHomePageUri();
    }

    /**
     * tagId is parsed as an int, and null or non-numeric input leaves the default 0. For example,
     * "12" opens category 12, while "abc" logs a NumberFormatException and opens 0.
     */
    @Override
    public void openGameCenterActivity(Context context, String tagId) {
        int tag = 0;
        try {
            if (tagId != null) {
                tag = Integer.valueOf(tagId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        GameCategoryActivity.startGameCategoryActivtiy(context, tag);
    }

    /**
     * The fragment must be a NewFindGameFragment or the cast throws ClassCastException; this
     * variant switches the shown tab right away.
     */
    @Override
    public void changeTagId(Fragment fragment, int categoryId) {
        NewFindGameFragment newFindGameFragment = (NewFindGameFragment) fragment;
        newFindGameFragment.changeFragmentByTagid(categoryId);
    }

    /**
     * Has the same cast requirement, but only records the chosen tag id through setChoosedTagId
     * instead of switching the fragment.
     */
    @Override
    public void changeTabIdNotInit(Fragment fragment, int categoryId) {
        NewFindGameFragment newFindGameFragment = (NewFindGameFragment) fragment;
        newFindGameFragment.setChoosedTagId(categoryId);
    }

    @Override
    public JSONObject getHomepageDataNeedJsonobject(boolean checkNoOpation, boolean isNeedNewRecmmand, String findModules) {
        return HallModuleRequestManager.getHomepageDataNeedJsonobject(checkNoOpation, isNeedNewRecmmand, findModules);
    }

    /**
     * The mode is on only when the stored value is exactly 2; the default -1 for an unset key, and
     * any other value, mean off.
     */
    @Override
    public boolean isGamecardOperateMode() {
        return HallhomeConfigManager.getinstance().getIntValue("KEY_IS_GAMECARD_OPERATE_MODE", -1) == 2;
    }

    /**
     * Resets to -1, the same value the reader uses as its default, so isGamecardOperateMode then
     * returns false.
     */
    @Override
    public void clearGamecardOperateMode() {
        HallhomeConfigManager.getinstance().setIntValue("KEY_IS_GAMECARD_OPERATE_MODE", -1);
    }

    @Override
    public boolean getIsInitSdkFinish() {
        return AppSDKInit.isInitSdkFinish;
    }

    @Override
    public void getMenuData(MenuDataListener menuDataListener, int checkType) {
        HallModuleRequestManager.getMenuData(menuDataListener, checkType);
    }

    @Override
    public Bitmap getBlurBgBitmap() {
        return HomePageBgManager.getInstance().getBlurBitmap();
    }

    @Override
    public Bitmap getDefalutBitmap() {
        return HomePageBgManager.getInstance().getDefaultBitmap();
    }

    @Override
    public List<FoundModule> parseFoundModule(JSONArray jSONArray) {
        return FoundModuleUtil.parseFoundModules(jSONArray, "");
    }

    /**
     * True only for HomeActivity instances, including subclasses.
     */
    @Override
    public boolean isSplashActivity(Activity activity) {
        return activity instanceof HomeActivity;
    }

    @Override
    public void openHttpdnsDebug() {
        AliHttpDNSUtils.setDebug();
    }


}
