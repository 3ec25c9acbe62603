/*
 * Fetches advertisement lists for several position types from the server, expands each entry into
 * one Advertisement per time interval, prefetches their images to disk and caches each list under
 * its position type. Later, the splash and hall home paths pick a random cached advertisement
 * whose start/end window contains the current time. The splash path loads its image into a given
 * view. The hall home path builds a dialog sized from the loaded image. The width and height
 * fields are written by that dialog's image callback and read again in afterShow, so they hold
 * whatever the last completed load produced, or zero before any load. Nothing is shown until
 * requestCommonAdvertisement has saved data for a type, because an empty cache makes the random
 * picker throw and both show paths then quietly give up.
 */
package com.cymevo.m.hallhomemodule.advertisement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.request.HallModuleRequestManager;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.listener.CtControllerCallBack;
import com.uc108.ctimageloader.listener.CtControllerListener;
import com.uc108.ctimageloader.model.CtImageSize;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hallhome.OnImageLoadResult;
import com.uc108.mobile.api.hallhome.bean.Advertisement;
import com.uc108.mobile.basecontent.dialog.HallDialog;
import com.uc108.mobile.basecontent.utils.ActivityUtils;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiseManager {
    public static final String TCY_HOME_ADVERT_TYPE = "10012";
    /**
     * The aggregation flag is read once, when the class initialises, so later changes to it do not
     * switch the position type used for caching and lookup.
     */
    public static final String SPLASH_ADVERT_POSITION_TYPE = ApiManager.getGameAggregationApi().isOpenGameAggregation() ? "10201" : "10013";
    public static final String HALL_HOME_ADVERT_POSITION_TYPE = ApiManager.getGameAggregationApi().isOpenGameAggregation() ? "10203" : "10007";
    //载入界面
    public static final String GAME_LOADING_ADERT_POSITION_TYPE = "10006";
    //综合接口
    public static final String AGGREGATION_HOME_ADVERT_TYPE = "10202";
    public static final String FIGURE_HALL_ADERT_POSITION_TYPE = "10204";
    /**
     * 3600 * 1000 * 24 * 7 = 604,800,000 ms, seven days; the product stays below the int maximum,
     * so the int arithmetic does not overflow before widening to long.
     */
    public static final long NEW_USER_ADVERTISEMENT_PROTECT_TIME = 3600 * 1000 * 24 * 7;
    private static final float ZERO_SIZE = 0;
    /**
     * Dialog size shared between the image callback in showHallHomeAdvertisementDialog and the
     * afterShow hook; halved before use and passed through PxUtils.dip2px.
     */
    private float width;
    private float height;
    private static final int IMG_LOADING_SUCCESS = 0;
    /**
     * Set before the request is sent and not reset anywhere in this class, so
     * requestCommonAdvertisement issues at most one request per singleton, even if that request
     * ends in onError.
     */
    private boolean isRequested = false;
    private String sdkAppCode = "2";
    private CacheHelper<List<Advertisement>> cacheHelper = new CacheHelper<List<Advertisement>>();

    /**
     * Lazy singleton: the JVM creates INSTANCE on the first getInstance call, and class
     * initialisation makes that creation happen once, even across threads.
     */
    private static class Holder {
        public static final AdvertiseManager INSTANCE = new AdvertiseManager();
    }

    public static AdvertiseManager getInstance() {
        return Holder.INSTANCE;
    }

    //宽的最大和最小值
    private static final int HALL_DIALOG_MAX_WIDTH = 720;
    private static final int HALL_DIALOG_MIN_WIDTH = 640;
    //高的最大和最小值
    private static final int HALL_DIALOG_MAX_HEIGHT = 1040;
    private static final int HALL_DIALOG_MIN_HEGIHT = 960;

    /**
     * Shows a hall home advertisement only when three conditions hold in order: the account was
     * registered more than seven days ago, a valid advertisement exists, and more than that
     * advertisement's overdueTime ms have passed since the last recorded show. For example, a user
     * registered eight days ago, shown an ad two hours ago, with overdueTime of one hour, passes
     * all three checks.
     */
    public void showHallHomeDialog(final Context context) {
        long currTime = System.currentTimeMillis();
        //注册时间大于保护时间才显示
        if (currTime - ProfileManager.getInstance().getUserProfile().getRegisteTime() > NEW_USER_ADVERTISEMENT_PROTECT_TIME) {
            final Advertisement hallhomeAdvertisement;
            try {
                // The picker throws when no advertisement is inside its time window; that case
                // ends the method without showing anything.
                hallhomeAdvertisement = getRandomNotexpiredAdvertisement(HALL_HOME_ADVERT_POSITION_TYPE, currTime);
            } catch (Exception e) {
                return;
            }
            //检查是上次显示时间和当日时间差才显示
            if (currTime - ApiManager.getHallApi().getHallHomeAdvertisementLastShowTime() > hallhomeAdvertisement.overdueTime) {
                if (hallhomeAdvertisement.imgUrl == null) {
                    LogUtil.d("testwidth null");
                    return;
                }
                // The dialog itself is built lazily through createDialog, which DialogUtil's queue
                // triggers when it shows the bean.
                final DialogBean dialogBean = new DialogBean(DialogBean.DialogType.HALL_HOME_ADVERTISEMENT, 6,
                        context) {

                    @Override
                    public Dialog createDialog() {
                        return showHallHomeAdvertisementDialog(hallhomeAdvertisement);
                    }
                };

                // Reapplies the size stored in the width and height fields once the dialog is
                // visible, since the window attributes set at build time may be replaced when the
                // dialog shows.
                dialogBean.setAfterDialogShowInterface(new DialogBean.AfterDialogShowInterface() {
                    @Override
                    public void afterShow() {
                        Window window = dialogBean.getDialog().getWindow();
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.width = PxUtils.dip2px(width);
                        lp.height = PxUtils.dip2px(height);
                        window.setAttributes(lp);
                    }
                });
                // DialogUtil decides whether this dialog may appear now; if it refuses, nothing is
                // shown and no last-show time is recorded, because that happens only inside
                // createDialog.
                boolean isShow = DialogUtil.needShowDialog(dialogBean);
                if (isShow && dialogBean != null) {
                    dialogBean.showDialog();
                }
            }
        }
    }

    //显示启动页
    public void showSplashAdvertisement(final CtSimpleDraweView imageView, final OnImageLoadResult onImageLoadResult) {
        Advertisement advertisement = null;
        long currTime = System.currentTimeMillis();
        try {
            advertisement = getRandomNotexpiredAdvertisement(SPLASH_ADVERT_POSITION_TYPE, currTime);
        } catch (Exception e) {
            e.printStackTrace();
            onImageLoadResult.onFinish(true);
            return;
        }
        if (advertisement.imgUrl == null) {
            onImageLoadResult.onFinish(true);
            return;
        } else {
            // Only an image already in the disk cache is used, so a picture that has not been
            // prefetched yet makes the splash finish at once instead of downloading.
            boolean isCacheInDisk = HallFrescoImageLoader.isCacheInDisk(advertisement.imgUrl);
            if (!isCacheInDisk) {
                onImageLoadResult.onFinish(true);
                return;
            } else {
                HallFrescoImageLoader.loadImage(imageView, advertisement.imgUrl, new CtControllerListener() {
                    @Override
                    public void onSubmit(String id, Object callerContext) {

                    }

                    @Override
                    public void onFinalImageSet(String id, CtImageSize imageSize, Animatable animatable) {
                        onImageLoadResult.onFinish(false);
                    }

                    @Override
                    public void onIntermediateImageSet(String id, CtImageSize imageInfo) {

                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {

                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        onImageLoadResult.onFinish(true);
                    }

                    @Override
                    public void onRelease(String id) {

                    }
                });
            }

        }
    }

    /**
     * 从广告列表中随机选择一个广告
     *
     * @param advertPositionType 广告位类型
     */
    public Advertisement getRandomNotexpiredAdvertisement(String advertPositionType, long currTime) throws Exception {
        List<Advertisement> advertisementList = getNotexpiredAdvertisementList(advertPositionType, currTime);
        int size = advertisementList.size();
        if (size <= 0) {
            throw new Exception("Advertisement is null");
        } else {
            Random random = new Random();
            int showImgIndex = random.nextInt(size);
            return advertisementList.get(showImgIndex);
        }
    }

    /**
     * 获取非过期广告列表
     */
    private List<Advertisement> getNotexpiredAdvertisementList(String advertPositionType, long currTime_million) {
        List<Advertisement> advertisementList = cacheHelper.openObjectSync(advertPositionType);
        List<Advertisement> notexpiredadvertisementList = new ArrayList<Advertisement>();
        for (Advertisement advertisement : advertisementList) {
            try {
                long startTime_million = Long.parseLong(advertisement.startTime);
                long endTime_million = Long.parseLong(advertisement.endTime);
                if (startTime_million < currTime_million && endTime_million > currTime_million) {
                    notexpiredadvertisementList.add(advertisement);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return notexpiredadvertisementList;
    }

    // 请求公用广告数据
    public void requestCommonAdvertisement() {
        if (!isRequested) {
            isRequested = true;
            List<String> advertisementTypeList = new ArrayList<String>();
            advertisementTypeList.add(GAME_LOADING_ADERT_POSITION_TYPE);
            advertisementTypeList.add(SPLASH_ADVERT_POSITION_TYPE);
            advertisementTypeList.add(HALL_HOME_ADVERT_POSITION_TYPE);
            advertisementTypeList.add(FIGURE_HALL_ADERT_POSITION_TYPE);
            HallModuleRequestManager.getAdvertisement(advertisementTypeList,
                    sdkAppCode, new HallModuleRequestManager.BaseCommonAdvertisementListener() {
                        @Override
                        public void onSplashAdvertisement(JSONArray arrays) {
                            saveAdvertisement(arrays, SPLASH_ADVERT_POSITION_TYPE);
                        }

                        @Override
                        public void onHallHomeAdvertisement(JSONArray arrays) {
                            saveAdvertisement(arrays, HALL_HOME_ADVERT_POSITION_TYPE);

                        }

                        @Override
                        public void onGameLoadingAdvertisement(JSONArray arrays) {
                            saveAdvertisement(arrays, GAME_LOADING_ADERT_POSITION_TYPE);

                        }

                        @Override
                        public void onError(String desc) {

                        }
                    });
        }
    }

    /**
     * Expands one AdvertList entry into one Advertisement per element of its TimeIntervalList. All
     * fields except startTime and endTime are copied from the outer object. For example, an entry
     * with three intervals yields three advertisements that share an id and image but have
     * different windows. The method returns null when the interval list is empty. It throws
     * JSONException when a required key is missing or has the wrong type, and the caller then
     * skips the whole entry.
     */
    private List<Advertisement> transformJsonToAdvertisement(JSONObject advertJsonObject) throws JSONException {
        List<Advertisement> advertisementList = new ArrayList<Advertisement>();
        JSONArray jsonArray = advertJsonObject.getJSONArray("TimeIntervalList");
        if (jsonArray == null || jsonArray.length() == 0) {
            advertisementList = null;
        } else {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Advertisement advertisement = new Advertisement();
                advertisement.id = advertJsonObject.getInt("ID");
                advertisement.bannerType = advertJsonObject.getInt("BannerType");
                advertisement.tag = advertJsonObject.getString("Tag");
                advertisement.imgUrl = advertJsonObject.getString("ImgUrl");
                // Optional keys; when absent, the field keeps the Advertisement default.
                if (advertJsonObject.has("DialogCloseTime")) {
                    advertisement.dialogCloseTime = advertJsonObject.getLong("DialogCloseTime");
                }
                if (advertJsonObject.has("OverdueTime")) {
                    advertisement.overdueTime = advertJsonObject.getLong("OverdueTime");
                }
                advertisement.packageName = advertJsonObject.getString("PackageName");
                advertisement.url = advertJsonObject.getString("URL");
                advertisement.title = advertJsonObject.getString("Title");
                advertisement.advertPositionType = advertJsonObject.getString("AdvertPositionType");
                advertisement.newsID = advertJsonObject.getInt("NewsID");
                advertisement.businessCode = advertJsonObject.getString("BusinessCode");
                advertisement.specialID = advertJsonObject.getInt("SpecialID");
                advertisement.startTime = jsonObject.optString("StartTime");
                advertisement.endTime = jsonObject.optString("EndTime");
                    // Intervals of an advertisement without an image URL are dropped. Each kept
                    // interval asks for the same image to be prefetched, so an advertisement with
                    // several intervals requests it several times.
                    if (!TextUtils.isEmpty(advertisement.imgUrl)) {
                        HallImageLoader.getInstance().prefetchImageToDiskCache(advertisement.imgUrl);
                        advertisementList.add(advertisement);
                    }
            }
        }
        return advertisementList;
    }

    /**
     * Flattens every AdvertList of every element into one list, sorts it by Advertisement's
     * natural ordering and caches it under the given type. A null array leaves the cache
     * untouched. A non-object element or a missing AdvertList returns early, so nothing from this
     * call is saved and the old cache stays. A single malformed advertisement is only skipped.
     */
    private void saveAdvertisement(JSONArray jsonArray, String advertisementType) {
        if (jsonArray != null) {
            List<Advertisement> advertPositionIdList = new ArrayList<Advertisement>();
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                // 得到JSONArray中的JSONObject
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject == null) {
                    return;
                }
                // 得到AdvertList列表,它有多个ID组成
                JSONArray advertPositionIdJsonArray = jsonObject.optJSONArray("AdvertList");
                if (advertPositionIdJsonArray == null) {
                    return;
                }
                // AdvertList获得长度
                int advertPositionIdSize = advertPositionIdJsonArray.length();
                for (int j = 0; j < advertPositionIdSize; j++) {
                    List<Advertisement> advertisementList = null;
                    // 得到AdvertList列表中的JSONObject对象
                    JSONObject advertJsonObject = advertPositionIdJsonArray.optJSONObject(j);
                    try {
                        advertisementList = transformJsonToAdvertisement(advertJsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (advertisementList != null) {
                        advertPositionIdList.addAll(advertisementList);
                    }
                }
            }
            Collections.sort(advertPositionIdList);
            // An empty list is still saved, which replaces older cached advertisements for this
            // type with none.
            cacheHelper.saveObject(advertisementType, advertPositionIdList);
        }
    }

    /**
     * Builds the advertisement dialog on the currently showing activity. It records the last show
     * time at build time, which the overdueTime check in showHallHomeDialog later reads. It also
     * schedules an automatic dismiss after dialogCloseTime ms.
     */
    private Dialog showHallHomeAdvertisementDialog(final Advertisement advertisement) {
        final Activity activity = ActivityUtils.getShowingActivity();
        LayoutInflater inflaterDl = LayoutInflater.from(activity);
        RelativeLayout layout = (RelativeLayout) inflaterDl.inflate(
                R.layout.dialog_hallhome_advertisement, null);
        final CtSimpleDraweView advertisementImageView = (CtSimpleDraweView) layout.findViewById(R.id.advertisement_imgview);
        LogUtil.d("testwidth1 = " + width + " height = " + height);
        final HallDialog hallHomeAdvertisementDialog = new HallDialog(activity,
                R.style.NoBackGroundDialog);
        final Window window = hallHomeAdvertisementDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        window.setContentView(layout);
        final ImageView closeButton = (ImageView) layout.findViewById(R.id.advertisement_hallhome_close_button);
        advertisementImageView.setOnClickListener(new AdvertisementOnClick(advertisement, hallHomeAdvertisementDialog));
        // Sizing happens only after the image arrives. Each side is clamped into its min-max
        // range, values strictly inside the range keep the image's own size, and the result is
        // shrunk to restore the image's aspect ratio. Example 1080x1920: ratio 1.778, clamped to
        // 720x1040, whose ratio 1.444 is smaller, so width becomes 1040 / 1.778 = 585, and halving
        // gives 292.5x520. Example 600x800: ratio 1.333, clamped to 640x960 (ratio 1.5), so height
        // becomes 640 * 1.333 = 853.3, and halving gives 320x426.7.
        HallImageLoader.getInstance().loadImage(advertisementImageView, Uri.parse(advertisement.imgUrl), true, false, new CtControllerCallBack() {
            @Override
            public void onFinalImageSet(String id, CtImageSize imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                AdvertiseManager.this.width = imageInfo.width;
                AdvertiseManager.this.height = imageInfo.height;
                LogUtil.d("testwidth1 = " + width + " height = " + height);
                // A zero or negative size would make the ratio meaningless, so the window keeps
                // its current size and the close button stays hidden.
                if (width <= ZERO_SIZE||height <= ZERO_SIZE) {
                    return;
                }
                float divide = height * 1.0f / width;
                // 把宽高限制在最大和最小值之间，再按图片原比例调整
                if (width > HALL_DIALOG_MAX_WIDTH) {
                    width = HALL_DIALOG_MAX_WIDTH;
                } else if (width > HALL_DIALOG_MIN_WIDTH) {
                    width = imageInfo.width;
                } else {
                    width = HALL_DIALOG_MIN_WIDTH;
                }
                if (height > HALL_DIALOG_MAX_HEIGHT) {
                    height = HALL_DIALOG_MAX_HEIGHT;
                } else if (height > HALL_DIALOG_MIN_HEGIHT) {
                    height = imageInfo.height;
                } else {
                    height = HALL_DIALOG_MIN_HEGIHT;
                }
                LogUtil.d("testwidth2 = " + width + " height = " + height);
                float localDiviede = height * 1.0f / width;
                if (divide > localDiviede) {
                    width = height / divide;
                } else {
                    height = width * divide;
                }
                LogUtil.d("testwidth3 = " + width + " height = " + height);
                width = width / 2;
                height = height / 2;
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = PxUtils.dip2px(width);
                lp.height = PxUtils.dip2px(height);
                window.setAttributes(lp);
                // The close button is revealed 100 ms after the resize, on the main thread, and is
                // never shown when the image fails to load.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeButton.setVisibility(View.VISIBLE);
                    }
                }, 100);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hallHomeAdvertisementDialog.dismiss();
            }
        });
        ApiManager.getHallApi().setHallHomeAdvertisementLastShowTime(System.currentTimeMillis());
        // Handler() binds to the looper of the calling thread. The dismiss fires after
        // dialogCloseTime ms, counted from dialog creation, and only if the dialog is still
        // showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hallHomeAdvertisementDialog != null && hallHomeAdvertisementDialog.isShowing())
                    hallHomeAdvertisementDialog.dismiss();
            }
        }, advertisement.dialogCloseTime);
        return hallHomeAdvertisementDialog;
    }

    /**
     * Handles a tap on the advertisement image. It logs a per-banner event, then routes by
     * bannerType and dismisses the dialog for each type it handles. The activity is captured when
     * the listener is built, not at click time.
     */
    private class AdvertisementOnClick implements View.OnClickListener {
        private Advertisement advertisement;
        private Activity activity;
        private HallDialog hallHomeAdvertisementDialog;

        public AdvertisementOnClick(Advertisement advertisement, HallDialog dialog) {
            this.advertisement = advertisement;
            this.hallHomeAdvertisementDialog = dialog;
            this.activity = ActivityUtils.getShowingActivity();
        }

        @Override
        public void onClick(View v) {
            //统计id传过来
            String id = "floating_bannerID_click";
            // With id 42, "floating_bannerID_click" becomes "floating_banner42_click".
            String eventID = id.replace("bannerID", "banner" + advertisement.id);
            EventUtil.onEvent(eventID);
            //{"1":"游戏详情","2":"站内url","3":"站外url","4":"活动推广-请求id","6":"资讯","7":"专题活动","8":"功能接口"}
            int bannerType = advertisement.bannerType;
            //游戏详情
            if (1 == bannerType) {
                AppBean gameDetailBean = GameCacheManager.getInstance().getAppCache(advertisement.packageName);
                ApiManager.getHallApi().showGameDetailActivity(activity, gameDetailBean,false,"");
                hallHomeAdvertisementDialog.dismiss();
            }
            // Types 2 and 3 both open the same in-app web page; with an empty url, nothing opens
            // and the dialog stays open.
            if ((3 == bannerType || 2 == bannerType) && !TextUtils.isEmpty(advertisement.url)) {
                ApiManager.getHallApi().showEventWebActivity(activity, advertisement.url,advertisement.title);
                hallHomeAdvertisementDialog.dismiss();
            }
            // Type 4 and any unlisted type match no branch, so only the click event is logged and
            // the dialog stays open.
            if (8 == bannerType) {
                dealFunctionAdvertisement(activity,advertisement);
                hallHomeAdvertisementDialog.dismiss();
            }
            if (7 == bannerType) {
                dealSubjectAdvertisement(activity,advertisement);
                hallHomeAdvertisementDialog.dismiss();
            }
            if (6 == bannerType) {
                ApiManager.getHallApi().showNewsDetail(activity, advertisement.newsID, advertisement.title, advertisement.tag);
                hallHomeAdvertisementDialog.dismiss();
            }
        }
    }

    /**
     * Forwards the business code to the hall API. A null activity, advertisement or business code
     * makes it a no-op.
     */
    public void dealFunctionAdvertisement(Activity activity,Advertisement advertisement) {
        if (advertisement != null && activity != null) {
            if (advertisement.businessCode != null) {
                ApiManager.getHallApi().dealWithFunctionCode(activity, advertisement.businessCode);
            }
        }
    }

    /**
     * Opens a special-topic page, falling back to the R.string.special title when the
     * advertisement has none. An empty url opens the native page by specialID with the
     * "hall_home_dialog" source tag; otherwise the url opens in the web version.
     */
    private void dealSubjectAdvertisement(Activity activity,Advertisement advertisement) {
        if (advertisement!= null&&activity!=null) {
            String title = advertisement.title;
            if (TextUtils.isEmpty(title)) {
                title = activity.getResources().getString(R.string.special);
            }
            if (TextUtils.isEmpty(advertisement.url)) {
                ApiManager.getHallApi().showSpecialActivity(activity, String.valueOf(advertisement.specialID), "hall_home_dialog", title);
            } else {
                ApiManager.getHallApi().showSpecialWebActivity(activity,advertisement.url, title);
            }
        }
    }
}
