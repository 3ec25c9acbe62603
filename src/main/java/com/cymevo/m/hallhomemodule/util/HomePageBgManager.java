/*
 * Singleton that decides the home page background image and bottom bar, using network data or a
 * cached copy of it. dealHomePageBgData parses the first object of a JSON array into a HomePageBg,
 * caches and prefetches it, and draws it half a second later into the view remembered by
 * loadHomePageImage. initHomePageBgData picks the background uri from that data or from the
 * bundled default drawable, then starts a blur whose bitmaps the getters return. isNeedLoadLocal
 * chooses between the remote and default images by the data's time window.
 */
package com.cymevo.m.hallhomemodule.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.bean.HomePageBg;
import com.cymevo.m.hallhomemodule.logic.BottomBarLogic;
import com.cymevo.m.hallhomemodule.request.GameAggregationRequestManager;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.listener.CtImageLoadingListener;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.hall.bean.BottomBarBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageBgManager {
    /**
     * Key under which the parsed HomePageBg is saved to and read back from cacheHelper.
     */
    private static final String CACHE_BG_KEY = "bgcachekey";
    private CacheHelper<HomePageBg> cacheHelper = new CacheHelper<>();
    private HomePageBg homePageBg;
    /**
     * Set once data has been handled and never reset; after that, loadHomePageImage no longer
     * replaces the remembered view.
     */
    private boolean isInit = false;
    /**
     * View recorded by loadHomePageImage before data arrives, so the delayed draw in
     * dealHomePageBgData has a target.
     */
    private CtSimpleDraweView bgview;

    private Bitmap blurBitmap;
    private Bitmap defaultBitmap;
    private Uri uri;
    /**
     * Assigned only while parsing network data; the cache path leaves it untouched.
     */
    private String GameIconBgUrl;

    public String getGameIconBgUrl() {
        return GameIconBgUrl;
    }

    public Uri getHomePageUri() {
        return uri;
    }

    public Bitmap getBlurBitmap() {
        return blurBitmap;
    }

    public Bitmap getDefaultBitmap() {
        return defaultBitmap;
    }

    private static class HomePageBgManagerHolder {
        static HomePageBgManager instace = new HomePageBgManager();
    }

    private HomePageBgManager() {
    }

    public static HomePageBgManager getInstance() {
        return HomePageBgManagerHolder.instace;
    }

    public void dealHomePageBgData(JSONArray param) {
        // Marked first, so later loadHomePageImage calls stop overwriting bgview even when parsing
        // yields nothing.
        isInit = true;
        //没有数据时，根据缓存来设置主页背景
        if (param == null) {
            homePageBg = cacheHelper.openObjectSync(CACHE_BG_KEY);
        } else {
            // An empty array parses to null, which is still saved and is then skipped by
            // prefetchImage and by the delayed draw.
            homePageBg = dealBottomBarData(param);
            cacheHelper.saveObject(CACHE_BG_KEY, homePageBg);
            prefetchImage(homePageBg);

            //网络数据缓存本地后，延迟出图
            if(homePageBg!=null){
                // Runs on the main thread after 500 ms; if no view was recorded, bgview is null
                // and loadHomePageImage draws nothing.
                ThreadManager.getInstance().getMainThreadHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadHomePageImage(bgview);
                    }
                },500);
            }
        }
    }

    private void prefetchImage(HomePageBg bean) {
        if (null != bean) {
            HallImageLoader.getInstance().prefetchImageToDiskCache(bean.bgUrl);
            if (null != bean.barBeanList) {
                for (BottomBarBean barBean : bean.barBeanList) {
                    if (!TextUtils.isEmpty(barBean.iconUrl)) {
                        HallImageLoader.getInstance().prefetchImageToDiskCache(barBean.iconUrl);
                    }
                    if (!TextUtils.isEmpty(barBean.selectIconUrl)) {
                        HallImageLoader.getInstance().prefetchImageToDiskCache(barBean.selectIconUrl);
                    }
                }
                HallImageLoader.getInstance().prefetchImageToDiskCache(bean.bottomBgUrl);
            }
        }
    }

    public void init(){
        ThreadManager.getInstance().addTask(new TaskBase() {
            @Override
            public void run() {
                GameAggregationRequestManager.getNewHomePageData(null, "HomeActivity", true);
            }
        });
    }

    public void initHomePageBgData() {
        if (homePageBg == null) {
            homePageBg = cacheHelper.openObjectSync(CACHE_BG_KEY);
        }

        // The remote background is used only when data exists and either ignores the time window
        // or falls inside it. Otherwise the bundled default_bg is used and the bar is built from
        // manifest meta-data.
        boolean isNeedLoadLocal = isNeedLoadLocal(homePageBg);
        if (!isNeedLoadLocal) {
            uri = Uri.parse(homePageBg.bgUrl);
        } else {
            uri = Uri.parse("res:///" + R.drawable.default_bg);
            // 使用本地背景时，加载默认的底部栏
            initGameAggregationDefaultBottomBar();
        }

        // Blurs whichever uri was chosen, so the default image is blurred too when no remote one
        // applies.
        doBlurBitmap();
    }

    //获取底部Bar的背景
    public String getBottombarBgUrl() {
        return homePageBg == null ? "" : homePageBg.bottomBgUrl;
    }


    private void initGameAggregationDefaultBottomBar() {

        // The meta-data value has the form function*name|function*name; nothing is loaded when it
        // is absent or empty.
        String bottombarStr = Utils.getMetaInfoDataString("bottomBarFunction");

        if (TextUtils.isEmpty(bottombarStr)) {
            return;
        }
        //格式: 功能*名称|功能*名称
        List<BottomBarBean> mBottomBarBeans = new ArrayList<>();

        String[] mBottomFunctions = bottombarStr.split("\\|");
        for (int i = 0; i < mBottomFunctions.length; i++) {
            try {
                BottomBarBean bottomBarBean = new BottomBarBean();
                String[] functionDetail = mBottomFunctions[i].split("\\*");
                // Entries with fewer than two parts are skipped, and any exception while parsing
                // one entry also just skips it.
                if (functionDetail.length >= 2) {
                    int idByName = 0;
                    if (mBottomFunctions[i].startsWith("http")) {
                        bottomBarBean.functionLink = functionDetail[0];
                        idByName =  Utils.getIdByName("drawable", functionDetail[0].replace("://", "_").replace(".", "_").replace("/", "_").replace(":", "_").toLowerCase());
                    } else {
                        bottomBarBean.functionStr = functionDetail[0];
                        idByName =  Utils.getIdByName("drawable", functionDetail[0].toLowerCase());
                    }

                    bottomBarBean.functionName = functionDetail[1];

                    if (0 == idByName) continue;
                    bottomBarBean.iconUrl = "res:///" + idByName;

                    mBottomBarBeans.add(bottomBarBean);

                }
            } catch (Exception e) {
                continue;
            }
        }
        BottomBarLogic.getInstance().loadBottomBar(mBottomBarBeans,null);

    }


    public void loadHomePageImage(CtSimpleDraweView bgview) {
        if (!isInit) {
            this.bgview = bgview;
        }
        if(bgview!=null){
            if (homePageBg == null) {
                homePageBg = cacheHelper.openObjectSync(CACHE_BG_KEY);
            }
            // When this is false, homePageBg is non-null, so the bar data below can be read
            // directly.
            boolean isNeedLoadLocal = isNeedLoadLocal(homePageBg);
            if (isNeedLoadLocal) {
                // Loads whatever uri initHomePageBgData set; no bar is loaded here, because the
                // local path builds it in that method.
                HallImageLoader.getInstance().loadImage(bgview, uri, true, null);
            } else {
                if(homePageBg!=null && !TextUtils.isEmpty(homePageBg.bgUrl)){
                    uri = Uri.parse(homePageBg.bgUrl);
                }
                HallImageLoader.getInstance().loadImage(bgview, uri, true, null);
                BottomBarLogic.getInstance().loadBottomBar(homePageBg.barBeanList, homePageBg.bottomBgUrl);
            }
        }
    }

    /**
     * Null data forces the default, and TimeRangeMode 1 ignores the timestamps. Otherwise the data
     * applies only from beginTimestamp to endTimestamp inclusive: with begin 1000 and end 2000, a
     * current time of 2500 returns true.
     */
    private boolean isNeedLoadLocal(HomePageBg bean) {
        if (bean == null) {
            return true;
        }
        if (bean.timeRangeMode == 1) {
            return false;
        }
        if (bean.endTimestamp < System.currentTimeMillis() || bean.beginTimestamp > System.currentTimeMillis()) {
            return true;
        }
        return false;
    }

    //处理bottombar数据
    private HomePageBg dealBottomBarData(JSONArray jsonArray) {
        // A null or empty array gives null, meaning no remote data.
        if (null == jsonArray || 0 == jsonArray.length()) {
            return null;
        }
        HomePageBg homePageBg = null;
        homePageBg = new HomePageBg();
        try {
            // Only the first element is read; a non-object element throws JSONException, and the
            // whole result becomes null.
            JSONObject jsonObject = jsonArray.getJSONObject(0);

            homePageBg.timeRangeMode = jsonObject.optInt("TimeRangeMode");

            homePageBg.beginTimestamp = jsonObject.optLong("BeginTimestamp");

            homePageBg.endTimestamp = jsonObject.optLong("EndTimestamp");

            homePageBg.bgUrl = jsonObject.optString("BgUrl");
            // Stored on the manager rather than in HomePageBg, and set even if later parsing
            // fails.
            GameIconBgUrl = jsonObject.optString("GameIconBgUrl");

            if (TextUtils.isEmpty(homePageBg.bgUrl)) {
                // An empty BgUrl falls back to the bundled default drawable, so a parsed result
                // always has a background uri.
                homePageBg.bgUrl = "res:///" + R.drawable.default_bg;
            }
            homePageBg.bottomBgUrl = jsonObject.optString("BottomBarBgUrl");

            JSONArray resultJsonArray = jsonObject.optJSONArray("BottomBarContent");
            List<BottomBarBean> newIcons = new ArrayList<>();
            // barBeanList is assigned only when BottomBarContent has items; otherwise it keeps
            // HomePageBg's own value.
            if (null != resultJsonArray && 0 != resultJsonArray.length()) {
                for (int j = 0; j < resultJsonArray.length(); j++) {
                    BottomBarBean bean = new BottomBarBean();
                    JSONObject resultJsonObject = resultJsonArray.getJSONObject(j);
                    if (resultJsonObject != null) {
                        bean.functionName = resultJsonObject.optString("Name");

                        bean.iconUrl = resultJsonObject.optString("Before");

                        bean.selectIconUrl = resultJsonObject.optString("After");

                        JSONObject function = resultJsonObject.optJSONObject("Function");
                        // A missing Function object leaves the function fields empty.
                        if (function == null) {
                            function = new JSONObject();
                        }
                        bean.functionStr = function.optString("Short");

                        bean.functionLink = function.optString("Link");
                        newIcons.add(bean);

                    }
                }
                homePageBg.barBeanList = newIcons;
            }

        } catch (JSONException e) {
            homePageBg = null;
            Log.e("bottomBarLogic", "bar data error");
        }


        return homePageBg;
    }

    private void doBlurBitmap() {
        if (uri != null) {

            // Loads the chosen uri as a bitmap; on success (state 0) the result is kept as
            // defaultBitmap and blurred on a download task thread. Until that blur finishes,
            // getBlurBitmap returns null or an older bitmap.
            HallImageLoader.getInstance().loadImage(uri.toString(), new CtImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingComplete(int state, String imageUri, View view, Bitmap bitmap, String msg) {
                    if (0 == state) {
                        defaultBitmap = Bitmap.createBitmap(bitmap);

                        if (bitmap != null) {
                            ThreadManager.getInstance().addDownloadTask(new TaskBase() {
                                @Override
                                public void run() {
                                    LogUtil.d("cdh FastBlur before");
                                    blurBitmap = FastBlur.getBlurBitmap(defaultBitmap);
                                    LogUtil.d("cdh FastBlur after");
                                }
                            });

                        }
                    }
                }
            });


        }
    }

}
