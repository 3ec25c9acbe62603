package com.uc108.mobile.api.hallhome;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.api.hallhome.bean.Advertisement;
import com.uc108.mobile.api.profile.bean.FoundModule;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Services of the hall home module, used by other modules without depending on its code.
 */
public interface HallHomeApi {
    /**
     * 判断当前ativity是否是SplashActivity
     * @param activity
     * @return
     */
    boolean isSplashActivity(Activity activity);


    /**
     * 获取首页各个模块的jsonobject
     * @param isNeedFriend 是否需要查询好友流水
     * @param isCache 是否需要展示缓存
     * @param activityId 插播活动ID 为非null时显示插播活动 为空时显示大厅首页数据
     * @return
     */
    JSONObject getHomepageDataNeedJsonobject(boolean isNeedFriend,boolean isCache, String activityId);

    /**
     * 告知大厅首页当前的tagId
     * @param fragment
     * @param model 对应getModel（getTagId）
     */
    void changeTagId(Fragment fragment,int model);

    /**
     * 在非init的时候进行tabId的切换赋值。
     * @param fragment
     * @param tabId
     */
    void changeTabIdNotInit(Fragment fragment,int tabId);

    /**
     * Home page background image sources.
     */
    Uri getHomePageBg();

    Bitmap getDefalutBitmap();

    Bitmap getBlurBgBitmap();

    /**
     * With no argument, clears ads of every position type. The overload clears a single type.
     */
    void clearAdvertise();

    /**
     * 清理相应类型的广告位置广告
     * @param advertPositionType
     */
    void clearAdvertise(String advertPositionType);

    /**
     * newTime is the time the ad must be valid for, in the same units as the ad times.
     */
    Advertisement getGameloadingAdvertisement(long newTime);

    /**
     * 获取发现标签的数据
     * @param listener
     */
    void getMenuData(MenuDataListener listener,int tabId);

    void requestCommonAdvertisement();

    /**
     * onGetMenus may be called more than once per request. Check isCache before replacing shown
     * data.
     */
    interface MenuDataListener{
        /**
         * 发现标签数据
         * @param menuModules 获取到的数据
         * @param webUrl 静态资源、浮窗等图片的的url
         * @param isCache true 为缓存数据；false 为网络数据
         */
        void onGetMenus(List<FoundModule> menuModules, JSONArray webUrl, boolean isCache);

        /**
         * 发现标签获取数据出错时处理
         */
        void onError();
    }

    /**
     * 解析JSONArray装换为List<FoundModule>
     * @param arrayFoundModule
     * @return
     */
    List<FoundModule> parseFoundModule(JSONArray arrayFoundModule);

    void showHallHomeDialog(Context context);


    /**
     * Lets callers wait for SDK setup before using features that depend on it.
     */
    boolean getIsInitSdkFinish();

    void showSplashAdvertisement(CtSimpleDraweView imageView, OnImageLoadResult listener);


    /**
     * Reports and resets the game card operate mode. Clear it once handled so it is not applied
     * again.
     */
    boolean isGamecardOperateMode();

    void clearGamecardOperateMode();

    void openGameCenterActivity(Context context,String gameAppCode);

    void openHttpdnsDebug();

}
