/*
 * Holds shared integer and string constants for the app: location switches, login platform codes,
 * advertisement tags, app and channel ids, intent and open-type keys, pay-way ids and names, and
 * update result codes. It also has one helper, getAppId, which picks the app id to report from the
 * current aggregation type in ApiManager.
 */
package com.uc108.mobile.api.constants;

import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hallhome.bean.AggregationType;

public class Constants {
    public static final int LOCATE_OPEN = 1;
    public static final int LOCATE_CLOSE = 2;
    public static final int QQ_CODE = 1;
    /**
     * The value is derived from QQ_CODE, so it is 11. Changing QQ_CODE shifts this code as well.
     */
    public static final int WEIXIN_CODE = 10 + QQ_CODE;
    public static final int ADVERTISEMENT_TAG_APP = 1;
    public static final int ADVERTISEMENT_TAG_EXERCISE = 2;
    public static final int ADVERTISEMENT_TAG_NOTICE = 3;
    public static final int ADVERTISEMENT_TAG_NEWS = 6;
    public static final int ADVERTISEMENT_TAG_SUBJECT = 7;
    public static final int ADVERTISEMENT_TAG_FUNCTION = 8;
    /**
     * system info
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String GAME_CODE = "tcyapp";

    public static final int GAME_ID = 10000;
    public static final int APPID = 3001;
    public static final int GAME_AGGREGATION_ID = 3003;
    public static final String CLIENT_ID = "100301";
    public static final String CHANNLE_ID = "100003";
    public static final String EXCHANGE_ID = "0";
    public static final String MD5 = "YOUR_MD5_KEY";
    public static final String HOUZHUI = ".apk";
    public static final String GIF_FORMAT = ".gif";
    public static final String PAY_FOR_PRODUCT_SUCCESS = "PAY_FOR_PRODUCT_SUCCESS";
    public static final String DEFAULT_LOCATION = "defaultlocation.json";
    public static final String INTENT_KEY_WATCH_FLAG = "watch_flag";
    public static final int TYPE_GAME = 1001;
    public static final int TYPE_RECORD = 1002;

    /**
     * 游戏菜单type
     */
    public static final int TYPE_MYGAME_CLICK = 0;
    public static final int TYPE_MYGAME_SLIDE = 1;
    public static final int SCENE_AFTER_LOGIN = 1;
    public static final int SCENE_BEFORE_PAY = 2;

    /**
     * 分享平台
     */
    public static final int CODE_FENXIANGPINGTAI = 3;

    public static final String SEARCH_SPLIT = "!&!&";

    public static final String PACKAGE = "package";

    /**
     * The aggregation type is read from ApiManager on every call, so the result follows the
     * current type and is not fixed when the class loads. Any type other than NORMAL gives
     * GAME_AGGREGATION_ID as the string "3003"; NORMAL gives APPID as "3001". The int is turned
     * into its decimal text by concatenating it with an empty string.
     */
    public static String getAppId() {
        if (ApiManager.getGameAggregationApi().getAggregationType() != AggregationType.NORMAL) {
            return GAME_AGGREGATION_ID + "";
        }
        return APPID + "";
    }

    public static final int REGISTER_DEFAULT = 0;
    public static final int REGISTER_AUTO = 1;
    public static final String KEY_OPEN_TYPE = "openType";
    public static final String KEY_OPEN_PAGE_NAME = "openPageNameAndroid";
    public static final String KEY_OPEN_USER_HOME_USER_ID = "openUserHomeUserId";
    public static final String KEY_OPEN_GAME_DETAIL_APP_ID = "openGameDetailAppId";
    public static final String KEY_OPEN_URL = "openUrl";
    public static final String KEY_OPEN_URL_TITLE = "openUrlTitle";


    public static final int OPEN_TYPE_OPEN_APP = 1;
    public static final int OPEN_TYPE_OPEN_PAGE = 2;
    public static final int OPEN_TYPE_OPEN_URL = 3;

    /**
     * The pay-way ids are not contiguous (45, 17, 20), so callers must compare against these
     * constants and cannot rely on any order.
     */
    public static final int WX_PAYWAY_ID = 45;
    public static final String WX_PAYWAY_NAME = "微信支付";
    public static final int ZFB_PAYWAY_ID = 17;
    public static final String ZFB_PAYWAY_NAME = "支付宝支付";
    public static final int WY_PAYWAY_ID = 20;
    public static final String WY_PAYWAY_NAME = "网银支付";
    public static final int UPDATE_NOT_STRONG = 3;
    public static final int UPDATE_STRONG = 2;
    public static final int UPDATE_FAILED_DIFFER_ACCOUNT = 32701;
    public static final int BIND_FAILED_DIFFER_ACCOUNT = 32207;

}
