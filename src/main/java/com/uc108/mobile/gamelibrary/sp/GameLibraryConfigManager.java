/*
 * Gives the whole process one access point to a single named preference store, plus file-backed
 * storage for long strings. Typed getters and setters pass straight through to
 * CtSharedPreferencesHelper. String sets are copied into fresh HashSets on the way in and out.
 * String maps are stored as one JSON string under a single key using Gson. Long text goes to cache
 * files through FileUtils instead of preferences. The constants are the key and file names callers
 * pass in.
 */
package com.uc108.mobile.gamelibrary.sp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uc108.gamecenter.commonutils.utils.FileUtils;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GameLibraryConfigManager {
    public static final String KEY_DOWNLOAD_APK_GAME_LIST = "download_apk_game_List";
    public static final String KEY_LAST_BUILDIN_GAMES = "KEY_LAST_BUILDIN_GAMES";
    public static final String KEY_H5_GAME_START_LIST = "h5_game_start_list";
    public static final String KEY_OPEN_SILENT_DOWNLOAD = "OPEN_SILENT_DOWNLOAD";
    public static final String KEY_START_APP_TIMES = "KEY_START_APP_TIMES";
    public static final String KEY_LAST_UPLOAD_INSTALL_APPS_TIME = "last_upload_install_apps_time";
    public static final String KEY_GAME_CENTER_UPDATE_TIME = "game_center_update_time";
    public static final String FILE_GAMECENTER_TAG_CACHE = "game_center_tcytag";

    //应用第一次启动, 把已安装应用上传,包括游戏,是否过来的一个标志
    public static final String KEY_IS_FIRST_START_APP = "is_first_start_app";
    //应用压后台的标志.
    public static final String KEY_IS_HOME_PASUE = "is_home_pause";
    //点击开始玩游戏的总数
    public static final String FILE_GAME_PLAY_NUM_LIST = "game_play_num_list";
    //记录自动更新的游戏黑名单
    public static final String FILE_SWITCH_GAME_LIST = "switch_game_list";
    //记录安装失败的app黑名单
    public static final String FILE_BLACK_APP_LIST = "black_app_list";
    public static final String KEY_BLACK_APP_FIRST_TIME = "black_app_first_time";
    //忽略静默更新的应用, 只是忽略,没有保存到服务器， 下载到本地和打开前的一刻会检测版本.
    public static final String KEY_IGNORE_SILENT_UPDATE = "ignore_silent_update_list";
    public static final String KEY_RECOM_GAME_TIME = "recom_game_time";
    //下载提示, 4GWIFI提示
    public static final int SHOW_DOWNLOAD_TIPS = 0x01;

    public static final String KEY_TCYAPP_UPDATE_URL = "TCYAPP_UPDATE_URL";
    public static final String KEY_TCYAPP_UPDATE_WAY = "TCYAPP_UPDATE_WAY";

    public static final int START_APP_TIMES_NONE = 0;
    public static final int START_APP_TIMES_MANY = -1;
    public static final int START_APP_TIMES_FIRST = 1;

    public static final String FILE_MY_BLACK_GAME_LIST = "my_black_game_list";
    public static final String FILE_OPEN_ROOM_TAG_CACHE = "play_together_tcytag";
    
    /**
     * Name of the one preference store every instance method reads and writes. It is static, so it
     * is set before the instance field that uses it is initialized.
     */
    private static String SP_GAME_SIMPLE_NAME = "game_library_simple";

    /**
     * The holder class is initialized by the JVM only on first access, so the single instance is
     * created lazily and exactly once.
     */
    public static GameLibraryConfigManager getInstance() {
        return GameLibraryConfigManagerHolder.instance;
    }

    private GameLibraryConfigManager() {
    }

    /**
     * Bound to the store named above when the singleton is constructed; every typed accessor below
     * forwards to it.
     */
    private CtSharedPreferencesHelper ctSharedPreferencesHelper = new CtSharedPreferencesHelper(SP_GAME_SIMPLE_NAME);

    public String getStringValue(String key) {
        return ctSharedPreferencesHelper.getStringValue(key);
    }

    public void setStringValue(String key, String value) {
        ctSharedPreferencesHelper.setStringValue(key, value);
    }

    public int getIntValue(String key) {
        return ctSharedPreferencesHelper.getIntValue(key);
    }

    public int getIntValue(String key, int defaultValue) {
        return ctSharedPreferencesHelper.getIntValue(key, defaultValue);
    }

    public void setIntValue(String key, int vaule) {
        ctSharedPreferencesHelper.setIntValue(key, vaule);
    }

    public boolean getBooleanValue(String key) {
        return ctSharedPreferencesHelper.getBooleanValue(key);
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return ctSharedPreferencesHelper.getBooleanValue(key, defaultValue);
    }

    public void setBooleanValue(String key, boolean value) {
        ctSharedPreferencesHelper.setBooleanValue(key, value);
    }

    /**
     * Never returns null: a missing value yields an empty set. The result is a new HashSet, so
     * callers can change it without altering the set the helper returned.
     */
    public Set<String> getSetStringValue(String key) {
        Set<String> set = ctSharedPreferencesHelper.getStringSetValue(key);
        Set<String> stringSet = new HashSet<>();
        if (set != null) {
            stringSet.addAll(set);
        }
        return stringSet;
    }

    /**
     * A null argument is written as an empty set, not removed. The value is copied first, so later
     * changes to the caller's set are not part of what is passed to the helper.
     */
    public void setStringSetValue(String key, Set<String> stringSet) {
        Set<String> hashMaps = new HashSet<>();
        if (stringSet != null) {
            hashMaps.addAll(stringSet);
        }
        ctSharedPreferencesHelper.setStringSetValue(key, hashMaps);
    }

    public void setLongValue(String key, long value) {
        ctSharedPreferencesHelper.setLongValue(key, value);
    }

    public long getLongValue(String key) {
        return ctSharedPreferencesHelper.getLongValue(key);
    }

    /**
     * Goes to a cache file named by fileName rather than to a preference key; read it back with
     * getLongStringFromFile using the same name.
     */
    public void setLongStringToFile(String fileName, String value) {
        FileUtils.writeCacheByFileName(fileName, value);
    }

    public String getLongStringFromFile(String fileName) {
        return FileUtils.readCacheByFileName(fileName);
    }

    public void removeKey(String key) {
        ctSharedPreferencesHelper.removeKey(key);
    }

    /**
     * A null map leaves any stored value untouched. A serialization error is printed and
     * swallowed, so nothing is written.
     */
    public void setStringMap(String key, Map<String, String> map) {
        if (map != null) {
            try {
                Gson gson = new Gson();
                String stringJson = gson.toJson(map);
                ctSharedPreferencesHelper.setStringValue(key, stringJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a raw Map built as HashMap<String, String>. An empty or missing stored string gives
     * an empty map, and so does a parse error. For example, a stored value of {"a":"1"} gives a
     * map of a to "1".
     */
    public Map getStringMap(String key) {
        HashMap map;
        try {
            String mapString = ctSharedPreferencesHelper.getStringValue(key);
            if (TextUtils.isEmpty(mapString)) {
                map = new HashMap<String, String>(1);
            } else {
                Gson gson = new Gson();
                map = gson.fromJson(mapString, new TypeToken<HashMap<String, String>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
            map = new HashMap<String, String>(1);
        }
        return map;
    }

    private static class GameLibraryConfigManagerHolder {
        public static GameLibraryConfigManager instance = new GameLibraryConfigManager();
    }
}
