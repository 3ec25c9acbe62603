/*
 * Lazily loads the registration config from the bundled asset registerconfig.json and caches it in
 * a process-wide singleton. The first getRegisterConfig call parses the asset, and every later
 * call returns the same object.
 */
package com.uc108.mobile.gamecenter.cache;

import android.text.TextUtils;

import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.mobile.api.hall.bean.RegisterConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class HallCacheManager {

    private final static String REGISTER_CONFIG_NAME = "registerconfig.json";

    private HallCacheManager() {

    }

    /**
     * The holder class is only initialised on the first getInstance call, which defers creating
     * the singleton. The JVM's class-initialisation rules make that creation happen once.
     */
    private static class HallCacheManagerHolder {
        public static HallCacheManager instace = new HallCacheManager();
    }

    public static HallCacheManager getInstance() {
        return HallCacheManagerHolder.instace;
    }



    private RegisterConfig mRegisterConfig;

    /**
     * 初始化注册信息
     */
    private void initRegisterInfo() {
        // The object is created before reading the asset. If the file is missing, empty or bad
        // JSON, callers still get a non-null config with default values.
        mRegisterConfig = new RegisterConfig();

        String jsonStr = PackageUtilsInCommon.getAssetsString(REGISTER_CONFIG_NAME);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                mRegisterConfig.setGameAbbreviation(json.optString("gameAbbreviation"));
                mRegisterConfig.setRegisterType(json.optInt("registerType"));
            } catch (JSONException e) {
                LogUtil.e(e);
            }
        }
    }

    /**
     * 获取注册配置
     */
    public RegisterConfig getRegisterConfig() {
        // The null check doubles as the "loaded" flag. After the first call the asset is never
        // read again.
        if (mRegisterConfig == null) {
            initRegisterInfo();
        }
        return mRegisterConfig;
    }
}
