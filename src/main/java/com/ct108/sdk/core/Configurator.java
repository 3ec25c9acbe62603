/*
 * loadConfiguration must run before any getter is used. It reads the whole asset as UTF-8 text,
 * parses it, picks the channel section named by "sdkusing", and caches the top-level environment
 * and pay settings in fields. Until then every getter returns null, 0 or false. The getters only
 * read those fields; setDev alone changes state, overriding the loaded isdev flag.
 */
package com.ct108.sdk.core;

import android.content.Context;


import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The SDK configuration, read from assets/ct108sdkconfig.json: which channel SDK is in use
 * ("sdkusing"), the server environment, the pay settings, and per channel ("sdks") the plugin
 * class CT108SDKManager creates, its activity hooks and the channel's own settings
 * (ChannelConfigHelper).
 */
public class Configurator {
    public static final String CONFIG_FILE = "ct108sdkconfig.json";

    private JSONObject config;
    private JSONObject sdkConfig;
    private String sdkUsing;
    private int environment;
    private boolean dev;
    private String payProxy;
    private Map<String, Object> payParams;
    private int payAppClientId;

    public void loadConfiguration(Context context) throws IOException, JSONException {
        InputStream in = context.getAssets().open(CONFIG_FILE);
        String text;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Decoding only after all bytes are collected keeps multi-byte UTF-8 characters intact
            // when they are split across two buffer reads.
            text = out.toString("UTF-8");
        } finally {
            in.close();
        }
        config = new JSONObject(text);
        // A missing "sdkusing", "sdks" or channel section throws JSONException, and so does a
        // channel section without "plugin", so loading fails before any field below is set.
        sdkUsing = config.getString("sdkusing");
        sdkConfig = config.getJSONObject("sdks").getJSONObject(sdkUsing);
        if (!sdkConfig.has("plugin")) {
            throw new JSONException("no plugin class for " + sdkUsing);
        }
        // A missing environment falls back to RequestHelper.REALASE_URL.
        environment = config.optInt("environment", RequestHelper.REALASE_URL);
        dev = config.optBoolean("isdev", false);
        // An absent key and a JSON null both give a null pay proxy, rather than the text "null".
        payProxy = config.has("payproxy") && !config.isNull("payproxy") ? config.getString("payproxy") : null;
        payAppClientId = config.optInt("payappclientid", 0);
        JSONObject params = config.optJSONObject("payparams");
        // Without a "payparams" object this load leaves the field untouched, so getPayParams may
        // return null.
        if (params != null) {
            payParams = new HashMap<String, Object>();
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                payParams.put(key, params.get(key));
            }
        }
    }

    /** The channel's own section of the configuration. */
    JSONObject getSdkConfig() {
        return sdkConfig;
    }

    /** "thirdlogin": login way id -> {"class": ThirdLoginMethod class, "appid": partner app id}. */
    public JSONObject getThirdLoginConfig() {
        return config == null ? null : config.optJSONObject("thirdlogin");
    }

    public String getPlugInClassName() {
        // An absent "plugin" or "pluginactivity" key yields null rather than empty text.
        return sdkConfig == null ? null : sdkConfig.optString("plugin", null);
    }

    public String getPluginActivityClassName() {
        return sdkConfig == null ? null : sdkConfig.optString("pluginactivity", null);
    }

    public String getSdkUsing() {
        return sdkUsing;
    }

    public boolean isTcyChannel() {
        return "tcy".equalsIgnoreCase(sdkUsing);
    }

    public int getEnvironment() {
        return environment;
    }

    public boolean isDev() {
        return dev;
    }

    public void setDev(boolean dev) {
        this.dev = dev;
    }

    public String getPayProxy() {
        return payProxy;
    }

    public Map<String, Object> getPayParams() {
        return payParams;
    }

    public int getPayAppClientId() {
        return payAppClientId;
    }
}
