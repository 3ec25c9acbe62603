/*
 * Each getter fetches the channel section afresh from CT108SDKManager's Configurator, so it always
 * reflects the last loaded configuration. Before loading, or without a configurator, every getter
 * sees an empty object and returns its default: empty text, false, 0, or 1 for music. The helper
 * is a single instance and holds no state of its own.
 */
package com.ct108.sdk.core;

import com.ct108.sdk.CT108SDKManager;

import org.json.JSONObject;

/**
 * Reads the settings of the channel in use (the "sdks" section that "sdkusing" picks in the SDK
 * configuration): app id and key, the features it supports, login and pay proxy names, ...
 */
public class ChannelConfigHelper {
    private static ChannelConfigHelper instance = new ChannelConfigHelper();

    public static ChannelConfigHelper getInstance() {
        return instance;
    }

    private ChannelConfigHelper() {
    }

    private JSONObject channel() {
        Configurator configurator = CT108SDKManager.getInstance().getConfigurator();
        JSONObject sdk = configurator == null ? null : configurator.getSdkConfig();
        // An empty object instead of null keeps the opt calls below from failing and turns every
        // lookup into its default.
        return sdk == null ? new JSONObject() : sdk;
    }

    public String getAppId() {
        return channel().optString("appid", "");
    }

    public String getAppKey() {
        return channel().optString("appkey", "");
    }

    /** Whether the channel offers a feature such as "switchAccount", "enterPlatform", "moregame". */
    public boolean isSupoort(String key) {
        JSONObject support = channel().optJSONObject("support");
        // A missing "support" object or key counts as not supported.
        return support != null && support.optBoolean(key, false);
    }

    public String getFirstRegisterType() {
        return channel().optString("firstregistertype", "");
    }

    public boolean getLoginFailedCloseDialog() {
        return channel().optBoolean("loginfailedclosedialog", false);
    }

    public String getLoginProxyName() {
        return channel().optString("loginproxy", "");
    }

    public String getPayProxyName() {
        return channel().optString("payproxy", "");
    }

    public int getRetryLoginTimes() {
        return channel().optInt("retrylogintimes", 0);
    }

    public String getUserParams() {
        return channel().optString("userparams", "");
    }

    public boolean isForbidTcyRealnameRegister() {
        return channel().optBoolean("forbidtcyrealnameregister", false);
    }

    public int isForbidTcyUser() {
        return channel().optInt("forbidtcyuser", 0);
    }

    public boolean isFromTcyApp() {
        return channel().optBoolean("fromtcyapp", false);
    }

    public int isMusicEnabled() {
        // Music counts as on (1) when the key is absent.
        return channel().optInt("musicenabled", 1);
    }

    /** The channel section itself; its "payparams" object is copied into each order. */
    public JSONObject getPayParamsHashtable() {
        // This is the Configurator's own object, not a copy, so changes made to it alter the
        // loaded configuration.
        return channel();
    }
}
