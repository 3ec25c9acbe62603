/*
 * Caches, per game id, whether the game-shop payment process is used, together with the time it
 * was last fetched. Both values live in a SharedPreferences file under the keys
 * "<gameId>_UseGameShopProcess" and "<gameId>_PayConfigTimestamp". getPayConfig loads the local
 * copy into payConfigBean. If that copy is more than five minutes old it asks the server,
 * otherwise it reports completion at once. Every path shown ends in a single OnGetConfigFinished
 * call, after which callers read payConfigBean.
 */
package com.ct108.sdk.payment.config;

import android.content.Context;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.core.RequestHelper;
import com.ct108.sdk.payment.PayJsonResponse;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.CommonData;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PayConfigurationManager {
    private final static String PAY_CONFIG_SP = "ct108sdkpayconfig";
    private final static String API_USE_PROCESS = "api/Config/UseProcess";
    /**
     * In milliseconds; compared with the saved fetch time in getPayConfig.
     */
    private static final long CONFIG_EXPIRED_TIME = 300000; // 过期时间5分钟

    public interface PayConfigListener {
        void OnGetConfigFinished();
    }

    private static PayConfigurationManager instance = new PayConfigurationManager();
    /**
     * Replaced on each getPayConfig call; server callbacks update the bean held in this field when
     * they run.
     */
    public PayConfigBean payConfigBean;

    private PayConfigurationManager() {
        // Loads under the app's own game id; a game with nothing stored gets timestamp 0, so its
        // first getPayConfig always goes to the server.
        payConfigBean = getPayConfigFromLocal(ProfileManager.getInstance().getAppInfo().getGameId());
    }

    public static PayConfigurationManager getInstance() {
        return instance;
    }

    public void getPayConfig(final int gameId, final String gameCode, final PayConfigListener payConfigListener) {
        // Read under the same game id the server result is saved under.
        payConfigBean = getPayConfigFromLocal(gameId);

        long curTime = System.currentTimeMillis();
        // For example, a value saved at 1,000,000 and checked at 1,200,000 is 200,000 ms old,
        // under 300,000, so the cached value is used. A timestamp of 0 always triggers a fetch.
        if (curTime - payConfigBean.timestamp > CONFIG_EXPIRED_TIME) {
            getPayConfigFromServer(gameId, gameCode, payConfigListener);

        } else {
            // Called before getPayConfig returns, without any network request.
            payConfigListener.OnGetConfigFinished();
        }
    }

    private void getPayConfigFromServer(final int gameId, final String gameCode, final PayConfigListener payConfigListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A failed put is only logged; the request is still sent with whatever fields were
            // set.
            jsonObject.put("SourcePlatformId", CT108SDKManager.getInstance().getAppInfo().getPayPlatformId());
            jsonObject.put("GameId", gameId);
            jsonObject.put("GameCode", gameCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = RequestHelper.getInstance().getPaymentBaseUrl() + API_USE_PROCESS;
        // The two request branches differ only in the event points and the extra EventType
        // argument in the Tcy app.
        if (ProfileManager.getInstance().isTcyApp()) {
            CommonData commonData = new CommonData();
            commonData.requestUrl = url;
            BasicEventUtil.onPoint(EventType.PAY_GET_CONFIG, commonData);
        }

        if (ProfileManager.getInstance().isTcyApp()) {
            RequestHelper.getInstance().sendPriorityPostJsonRequest(jsonObject, url, new PayJsonResponse() {
                @Override
                public void onSucceed(JSONObject data) {
                    // A null body leaves the timestamp unchanged, so the next getPayConfig asks
                    // the server again.
                    if (data == null) {
                        payConfigListener.OnGetConfigFinished();

                    } else {
                        // A missing key defaults to true, the same default used when reading
                        // locally.
                        payConfigBean.useGameShopProcess = data.optBoolean("UseGameShopProcess", true);
                        payConfigBean.timestamp = System.currentTimeMillis();
                        // Saved before the listener runs, so the stored copy and payConfigBean
                        // already agree when it is notified.
                        savePayConfig(gameId, payConfigBean);

                        payConfigListener.OnGetConfigFinished();

                        if (ProfileManager.getInstance().isTcyApp()) {
                            BasicEventUtil.onPoint(EventType.PAY_GET_CONFIG, 200, "");
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    // Failure also keeps the old timestamp and value; the listener still runs, and
                    // the next call retries.
                    payConfigListener.OnGetConfigFinished();
                    if (ProfileManager.getInstance().isTcyApp()) {
                        BasicEventUtil.onPoint(EventType.PAY_GET_CONFIG, statusCode, error);
                    }
                }
            }, EventType.PAY_GET_CONFIG);

        } else {
            RequestHelper.getInstance().sendPriorityPostJsonRequest(jsonObject, url, new PayJsonResponse() {
                @Override
                public void onSucceed(JSONObject data) {
                    if (data == null) {
                        payConfigListener.OnGetConfigFinished();

                    } else {
                        payConfigBean.useGameShopProcess = data.optBoolean("UseGameShopProcess", true);
                        payConfigBean.timestamp = System.currentTimeMillis();
                        savePayConfig(gameId, payConfigBean);

                        payConfigListener.OnGetConfigFinished();
                    }
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    payConfigListener.OnGetConfigFinished();
                }
            });
        }
    }

    private PayConfigBean getPayConfigFromLocal(int gameId) {
        // Returns a fresh bean, defaulting to true and timestamp 0 for a game id with no stored
        // values.
        CtSharedPreferencesHelper ctSharedPreferencesHelper = new CtSharedPreferencesHelper(PAY_CONFIG_SP, Context.MODE_MULTI_PROCESS);
        PayConfigBean returnBean = new PayConfigBean();
        returnBean.useGameShopProcess = ctSharedPreferencesHelper.getBooleanValue(gameId + "_UseGameShopProcess", true);
        returnBean.timestamp = ctSharedPreferencesHelper.getLongValue(gameId + "_PayConfigTimestamp", 0);

        return returnBean;
    }

    /**
     * Writes both keys under the given game id, the same id that getPayConfigFromLocal reads back.
     */
    private void savePayConfig(int gameId, PayConfigBean payConfigBean) {
        CtSharedPreferencesHelper ctSharedPreferencesHelper = new CtSharedPreferencesHelper(PAY_CONFIG_SP, Context.MODE_MULTI_PROCESS);
        ctSharedPreferencesHelper.setBooleanValue(gameId + "_UseGameShopProcess", payConfigBean.useGameShopProcess);
        ctSharedPreferencesHelper.setLongValue(gameId + "_PayConfigTimestamp", payConfigBean.timestamp);
    }

}
