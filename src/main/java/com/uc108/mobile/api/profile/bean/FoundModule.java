/*
 * Holds one menu entry as a mutable record: a code naming the entry, a business type, display
 * data, red-dot timestamps and corner-badge state. getContentValues and parseContentValues map the
 * fields to and from database columns, some under other names, and the two methods must change
 * together. The static constants list known menu codes, type numbers and badge states, and
 * notContains checks a code against FOUND_CODES. equals and hashCode identify an entry by four of
 * its fields.
 */
package com.uc108.mobile.api.profile.bean;

import android.content.ContentValues;
import android.text.TextUtils;

import com.uc108.mobile.databasemanager.bean.BaseBean;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONArray;

/**
 * 更多选项model
 */
public class FoundModule extends BaseBean implements Serializable {
    public static final String CODE_FRIEND = "Fwdhy";
    public static final String CODE_FLOWER = "Fxhsj";
    public static final String CODE_BENDIMINGXIN = "Fbdmx";
    public static final String CODE_TUIJIANHAOYOU = "Ftjhy";
    public static final String CODE_BENDIRENDOUZAIWAN = "Fbdrdzw";
    public static final String CODE_TONGBAOCHONGZHI = "Ftbcz";
    public static final String CODE_ZHANGHAOSHENGJI = "Fzhsj";
    public static final String CODE_SHEZHI = "Fgnsz";
    public static final String CODE_ZHANGHAOANQUAN = "Fzhaq";
    public static final String CODE_DUIHUANSHANGCHENG = "Hdhsc";
    public static final String CODE_QIANDAO = "Hmrqd";
    public static final String CODE_HAPPY_COIN = "Fhlb";
    public static final String CODE_FEEDBACK = "Fzxkf";
    public static final String CODE_WEALTH_COLLECTION = "Fcfhj";
    /**
     * Holds the same value as CODE_FUJINDEREN, so the two compare equal and both are covered by
     * FOUND_CODES.
     */
    public static final String CODE_NEARBY_FRAGMENT = "Ffjdr";
    public static final String CODE_SAOYISAO = "Fsys";
    public static final String CODE_DOWNLOAD_TOP = "Fyxbd";
    public static final String CODE_MAIN_HALL = "Fjdyx";
    public static final String CODE_WODELIBAO = "Hwdlb";
    public static final String CODE_OPEN_ROOM = "Fsrkf";
    public static final String CODE_SWITCH_ACCOUNT = "Fqhzh";
    public static final String CODE_MY_INFO = "Ftcyw";
    public static final String CODE_LOGOUT = "CODE_LOGOUT";
    public static final String CODE_GAME_DETAIL = "Fyxxq";
    public static final String CODE_GAME_CENTER = "Fyxk";
    public static final String CODE_MY_GAME = "Fwdyx";
    public static final String CODE_FUJINDEREN = "Ffjdr";
    public static final String CODE_NOTICE = "Fggxx";
    public static final String CODE_FLRW = "Fflrw";

    /**
     * These setting codes, up to CODE_SETTING_SHARE, hold Chinese text instead of short codes, and
     * none of them is in FOUND_CODES.
     */
    public static final String CODE_SETTING_CHECKUPDATE = "检查更新";
    public static final String CODE_SETTING_SWITCH_CHANNEL = "切换渠道号";
    public static final String CODE_SETTING_H5_TEST = "打开h5测试页";
    public static final String CODE_SETTING_CLEAN_CACHE = "清除缓存";
    public static final String CODE_SETTING_BUILD_GAME = "集成游戏";
    public static final String CODE_SETTING_SWTICH_URL = "切换链接";
    public static final String CODE_SETTING_LOGOUT = "退出登录";
    public static final String CODE_SETTING_SHARE = "分享";
    public static final String CODE_SETTING_CURRENT_CITY = "Fqhcs";
    public static final String CODE_SETTING_ABOUT_TCY = "Fgytcy";

    public static final String CODE_SETTING_OLD_SSYX = "Foldssyx";
    /**
     * A code listed here makes notContains return false. The 24 entries include CODE_LOGOUT and
     * three setting codes. CODE_FLOWER, CODE_MAIN_HALL, CODE_WODELIBAO, CODE_OPEN_ROOM,
     * CODE_MY_INFO, CODE_GAME_DETAIL and CODE_GAME_CENTER are left out.
     */
    public static final String[] FOUND_CODES = {CODE_FUJINDEREN, CODE_SAOYISAO, CODE_BENDIMINGXIN, CODE_TUIJIANHAOYOU, CODE_BENDIRENDOUZAIWAN,
            CODE_TONGBAOCHONGZHI, CODE_ZHANGHAOSHENGJI, CODE_SHEZHI, CODE_ZHANGHAOANQUAN, CODE_DUIHUANSHANGCHENG, CODE_QIANDAO, CODE_HAPPY_COIN
            , CODE_FEEDBACK, CODE_WEALTH_COLLECTION, CODE_DOWNLOAD_TOP, CODE_LOGOUT, CODE_MY_GAME,CODE_SWITCH_ACCOUNT,CODE_FRIEND,
            CODE_NOTICE,CODE_FLRW,CODE_SETTING_CURRENT_CITY,CODE_SETTING_ABOUT_TCY, CODE_SETTING_OLD_SSYX};

    public static final String TYPE_GOODS = "type_goods";
    public static final String TYPE_OPS = "type_ops";
    public static final String TYPE_STS = "type_sts";
    public static final int SHOW_WAY_STATIC = 1;
    public static final int SHOW_WAY_DYNAMIC = 2;
    public static final String MENU_LOCAL = "local";
    public static final String MENU_HOME = "home";
    public static final String MENU_FINDGAME = "find_game";
    public static final int POSITION_ONE = 1;
    public static final int POSITION_TWO = 2;
    /**
     * Several of these ints share values: FOUND_MODULE_TYPE_HOME, TYPE_FUNCTION and POSITION_TWO
     * are all 2, and TYPE_ME_INT and TYPE_GAME are both 5. A bare number can't tell them apart.
     */
    public static final int FOUND_MODULE_TYPE_HOME = 2;
    public static final int FOUND_MODULE_TYPE_FINDGAME = 8;
    public static final int TYPE_ME_INT = 5;
    /**
     * cornerState starts at -1, which matches neither of these constants. A freshly built entry
     * therefore counts as neither complete nor uncomplete until a value is assigned or parsed.
     */
    public static final int CORNER_STATE_UNCOMPLETE = 0;
    public static final int CORNER_STATE_COMPLETE = 1;

    public static final int TYPE_WEALTH_INT = 6;//发现-财富汇
    public static final int TYPE_OPS_INT = 7;
    public static final int TYPE_SOCIAL_GAME = 1;//大厅-社区游戏
    public static final int TYPE_TAG = 4;
    public static final int TYPE_H5 = 3;
    public static final int TYPE_FUNCTION = 2;
    public static final int TYPE_GAME = 5;
    public static final int TYPE_HALLHOME = 9;
    public static final int TYPE_USERCENTER = 10;
    public static final int TYPE_SETTING = 11;

    public int id; // 标记

    public String menuCode;//菜单的code

    public int businessType; // 业务类型，见TYPE_*常量

    public String menuName;

    public String iconUrl;

    public String h5Url;

    public String gamePackageName;

    public String backgroundImage;

    public String tagColor;//标签颜色 #022124

    /**
     * 是否显示红点，false=不显示
     */
    public boolean showRedPoint;
    public long startNum; // 开始时间

    public long redDotStamp; // 状态变化时间戳

    public int showWay = SHOW_WAY_STATIC;

    public long redDotLastClickStamp; // 点击时间戳

    /**
     * Held as a String, while POSITION_ONE and POSITION_TWO are ints, so comparing them needs a
     * conversion. It is persisted under the column name "source".
     */
    public String positionType;//菜单位置 ;-1其他1代表一级项，即行菜单; 2、代表二级项，
    /**
     * 分组中菜单顺序
     */
    public int sort;
    /**
     * 角标：0-没有，有限制，1-有角标
     */
    public int cornerRedFlag = 1;

    public int topposition;

    /**开始显示：0-未完成，1-已完成*/
    public int cornerType;

    /**
     * 任务完成状态:0-未完成，1-已完成
     */
    public int cornerState = -1;
    /**
     * 角标图片：0-未完成，
     */
    public String cornerIconUncomplete;

    /**
     * 角标图片：1-已完成
     */
    public String cornerIconComplete;


    /**
     * 标签
     */
    public int tagId;

    /**
     * Scans FOUND_CODES with equals, so the match is case-sensitive. For example,
     * notContains("Fxhsj") is true because CODE_FLOWER is not listed, and notContains("Ffjdr") is
     * false. A null code gives true, since the array holds no null.
     */
    public static boolean notContains(String code) {

        return !Arrays.asList(FOUND_CODES).contains(code);

    }


    @Override
    public ContentValues getContentValues() {
        // Column names don't all match the fields: businessType goes to "type", positionType to
        // "source", and the two corner icons to "cornerIcon1" and "cornerIcon2". showRedPoint and
        // topposition get no column, so an entry rebuilt by parseContentValues keeps its defaults
        // for them.
        ContentValues contentValues = new ContentValues();
        contentValues.put("code", menuCode);
        contentValues.put("type", businessType);
        contentValues.put("name", menuName);
        contentValues.put("icon", iconUrl);
        contentValues.put("url", h5Url);
        contentValues.put("packagename", gamePackageName);
        contentValues.put("start_num", startNum);
        contentValues.put("background_image", backgroundImage);
        contentValues.put("redDotStamp", redDotStamp);
        contentValues.put("showWay", showWay);
        contentValues.put("redDotLastClickStamp", redDotLastClickStamp);
        contentValues.put("source", positionType);
        contentValues.put("sort", sort);
        contentValues.put("cornerRedFlag", cornerRedFlag);
        contentValues.put("cornerIcon1", cornerIconUncomplete);
        contentValues.put("cornerIcon2", cornerIconComplete);
        contentValues.put("cornerType", cornerType);
        contentValues.put("cornerState", cornerState);
        contentValues.put("id", id);
        contentValues.put("tag_id", tagId);
        contentValues.put("tag_color", tagColor);
        return contentValues;
    }

    /**
     * Fills this object in place from the columns getContentValues writes. Each numeric column is
     * unboxed from getAsInteger or getAsLong, which return null for a missing or unconvertible
     * value, so any absent numeric column throws NullPointerException. String columns may simply
     * be null.
     */
    @Override
    public void parseContentValues(ContentValues contentValues) {
        menuCode = contentValues.getAsString("code");
        businessType = contentValues.getAsInteger("type");
        menuName = contentValues.getAsString("name");
        iconUrl = contentValues.getAsString("icon");
        h5Url = contentValues.getAsString("url");
        gamePackageName = contentValues.getAsString("packagename");
        startNum = contentValues.getAsLong("start_num");
        backgroundImage = contentValues.getAsString("background_image");
        redDotStamp = contentValues.getAsLong("redDotStamp");
        showWay = contentValues.getAsInteger("showWay");
        redDotLastClickStamp = contentValues.getAsLong("redDotLastClickStamp");
        positionType = contentValues.getAsString("source");
        sort = contentValues.getAsInteger("sort");
        cornerRedFlag = contentValues.getAsInteger("cornerRedFlag");
        cornerIconUncomplete = contentValues.getAsString("cornerIcon1");
        cornerIconComplete = contentValues.getAsString("cornerIcon2");
        cornerType = contentValues.getAsInteger("cornerType");
        cornerState = contentValues.getAsInteger("cornerState");
        id = contentValues.getAsInteger("id");
        tagId = contentValues.getAsInteger("tag_id");
        tagColor = contentValues.getAsString("tag_color");
    }


    /**
     * Returns element i as a string, or an empty string when the array is null.
     * JSONArray.optString also gives an empty string for an index past the end, so optCornerImg(1,
     * a one-element array) returns empty.
     */
    public static String optCornerImg(int i, JSONArray cornerIconArry) {
        if (cornerIconArry != null) {
            return cornerIconArry.optString(i);
        } else {
            return "";
        }
    }

    @Override
    public String toString() {
        // Produces one line such as "Tagid = 3 &Type = 4 &name = Sign\r\n", ending in CR LF.
        return "Tagid = "+ tagId + " &Type = " + businessType + " &name = " + menuName + "\r\n";
    }

    /**
     * Equality compares only id, iconUrl, menuCode and menuName. hashCode uses the same fields.
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }
        // Uses instanceof rather than a class check, so a subclass instance can equal a plain
        // FoundModule. TextUtils.equals treats two null strings as equal.
        if (!(obj instanceof FoundModule)) {
            return false;
        }
        FoundModule foundModule = (FoundModule) obj;
        return !((foundModule.id != this.id)
                || !TextUtils.equals(foundModule.iconUrl, iconUrl)
                || !TextUtils.equals(foundModule.menuCode, menuCode)
                || !TextUtils.equals(foundModule.menuName, menuName));
    }

    @Override
    public int hashCode() {
        // Boxes id into the array alongside the three strings. Changing any of these public fields
        // while the entry is a HashSet element or HashMap key leaves it in the wrong bucket.
        return Arrays.hashCode(new Object[]{id, iconUrl, menuCode, menuName});
    }
}
