/*
 * Adapts the CtStatisticsMethod interface to the Umeng analytics SDK. Session, page, event, error
 * and profile calls go to MobclickAgent, while level, payment and item calls go to UMGameAgent,
 * mostly with the arguments passed through unchanged. Several overrides have empty bodies, so
 * those calls have no effect through this class. init assigns context, which the forwarding calls
 * that take a Context use, so init must run before them.
 */
package com.uc108.mobile.ctumeng;

import android.app.Activity;
import android.content.Context;

import com.uc108.mobile.ctstatistics.CtStatisticsMethod;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;

import tcy.log.sdk.model.enums.LogTypes;
import tcy.log.sdk.model.enums.StageStatus;

public class CtUmengsdkStatistics extends CtStatisticsMethod {

    /**
     * Static, so calling setDebugMode on any instance changes the value for every instance; this
     * class only writes it.
     */
    public static boolean isDebug = false;

    @Override
    public void init(Context context, boolean isDebug,
                     HashMap<String, Object> data) {
        this.context = context;

        if (data != null) {
            String appKey = null, channelID = null;
            // "channelId" is read only when "appkey" is present; a missing "channelId" leaves it null.
            if (data.get("appkey") != null) {
                appKey = data.get("appkey").toString();
                channelID = data.get("channelId") != null ? data.get("channelId").toString() : null;
            }
            // The keyed init runs only when both appKey and channelID are non-empty strings.
            if (appKey != null && !appKey.equals("") && channelID != null && !channelID.equals(""))
                UMConfigure.init(context, appKey, channelID, UMConfigure.DEVICE_TYPE_PHONE, "");
        }
        // This init runs in every case, whether or not data was null and whether or not the keyed
        // init ran.
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    @Override
    public void setWrapper(String wrapperType, String wrapperVersion) {
    }

    /**
     * Uses the context stored by init.
     */
    @Override
    public void setSecret(String secret) {
        MobclickAgent.setSecret(context, secret);
    }

    @Override
    public void setSessionContinueMillis(int interval) {
        MobclickAgent.setSessionContinueMillis(interval);
    }

    @Override
    public void setCaptureUncaughtException(boolean enabled) {
        MobclickAgent.setCatchUncaughtExceptions(enabled);
    }

    @Override
    public void setDebugMode(boolean debug) {
        isDebug = debug;
    }

    /**
     * The abbr argument is ignored; this makes the same call as reportError(String).
     */
    @Override
    public void reportError(String abbr, String error) {
        MobclickAgent.reportError(context, error);
    }

    /**
     * Both logEvent overloads have empty bodies, so nothing is recorded.
     */
    @Override
    public void logEvent(String abbr, String error, LogTypes logType) {

    }

    @Override
    public void logEvent(String abbr, String error, LogTypes logType, HashMap<String, String> extraData) {

    }

    @Override
    public void reportError(String error) {
        MobclickAgent.reportError(context, error);
    }

    @Override
    public void reportError(Throwable e) {
        MobclickAgent.reportError(context, e);
    }

    @Override
    public void onEvent(String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    @Override
    public void onEvent(String eventId, HashMap<String, String> curParam) {
        MobclickAgent
                .onEvent(context, eventId, curParam);
    }

    @Override
    public void onEventValue(String eventId, HashMap<String, String> curParam, int du) {
        MobclickAgent.onEventValue(context, eventId, curParam, du);
    }

    @Override
    public void onEvent(String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    /**
     * The goodsLog, startLog, accountLog, upgradeLog, unlockLevel, use(int, int) and saveStageLog
     * overrides have empty bodies and report nothing.
     */
    @Override
    public void goodsLog(int nGoodsType, int nGoodsNum, int nGoodsStatus, int nGoodsSource, HashMap<Integer, Long> paramConsume, HashMap<String, String> paramMap) {
    }

    @Override
    public void goodsLog(int nGooldsNum, int nGoodsStatus) {

    }

    @Override
    public void startLog(HashMap<String, String> paramMap) {
    }

    public void accountLog(int nAccountStatus,
                           HashMap<String, String> paramMap) {
    }

    @Override
    public void accountLog(int nAccountStatus, int opChann, HashMap<String, String> paramMap) {

    }

    @Override
    public void upgradeLog(String strUpgradeVersion, int nResGrp,
                           int nUpgradeStatus, HashMap<String, String> paramMap) {
    }

    /**
     * A null level is dropped instead of being passed on; finishLevel and failLevel apply the same
     * check.
     */
    @Override
    public void startLevel(String level) {
        if (level != null)
            UMGameAgent.startLevel(level);

    }

    @Override
    public void unlockLevel(String level) {
    }

    @Override
    public void finishLevel(String level) {
        if (level != null)
            UMGameAgent.finishLevel(level);
    }

    @Override
    public void failLevel(String level) {
        if (level != null)
            UMGameAgent.failLevel(level);
    }

    /**
     * Both pay overloads forward their arguments unchanged; source is passed as given and is not
     * mapped.
     */
    @Override
    public void pay(double cash, String item, int amount, double price, int source) {
        UMGameAgent.pay(cash, item, amount, price, source);
    }

    @Override
    public void pay(double cash, double coin, int source) {
        UMGameAgent.pay(cash, coin, source);
    }

    @Override
    public void buy(String item, int amount, double price) {
        UMGameAgent.buy(item, amount, price);
    }

    @Override
    public void use(String item, int amount, double price) {
        UMGameAgent.use(item, amount, price);
    }

    @Override
    public void use(int nUseType, int nUseAmount) {
    }

    @Override
    public void bonus(String item, int amount, double price, int trigger) {
        UMGameAgent.bonus(item, amount, price, trigger);
    }

    @Override
    public void bonus(double coin, int trigger) {
        UMGameAgent.bonus(coin, trigger);
    }

    @Override
    public void setPlayerLevel(int level) {
        UMGameAgent.setPlayerLevel(level);
    }

    /**
     * Has an empty body, so the event, its value and paramMap are all dropped by this
     * implementation.
     */
    @Override
    public void customEvent(String event, long value,
                            HashMap<String, String> paramMap) {
    }

    @Override
    public void onPageEnd(String pageId) {
        MobclickAgent.onPageEnd(pageId);
    }

    @Override
    public void onPageStart(String pageId) {
        MobclickAgent.onPageStart(pageId);
    }

    @Override
    public void onProfileSignIn(String userId) {
        MobclickAgent.onProfileSignIn(userId);
    }

    @Override
    public void onProfileSignIn(String provider, String userId) {
        MobclickAgent.onProfileSignIn(provider, userId);
    }

    @Override
    public void onProfileSignOff() {
        MobclickAgent.onProfileSignOff();
    }

    /**
     * The no-argument onResume and onPause use the Context stored by init, while the Activity
     * overloads pass the given activity.
     */
    @Override
    public void onResume() {
        MobclickAgent.onResume(context);
    }

    @Override
    public void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    @Override
    public void onPause() {
        MobclickAgent.onPause(context);
    }

    @Override
    public void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    /**
     * Uses the stored context, so it depends on init having run.
     */
    @Override
    public void onKillProcess() {
        MobclickAgent.onKillProcess(context);
    }

    @Override
    @Deprecated
    public void openActivityDurationTrack() {
    }

    @Override
    @Deprecated
    public void enableEncrypt(boolean enabled) {
        MobclickAgent.enableEncrypt(enabled);
    }

    /**
     * Only 0 (normal) and 1 (game) are mapped; any other value makes no call and leaves the
     * scenario type as it was.
     */
    @Override
    public void setScenarioType(int myscenarioType) {
        if (myscenarioType == 0) {
            MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        } else if (myscenarioType == 1) {
            MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_GAME);
        }
    }

    @Override
    public void saveStageLog(String stageId, StageStatus status) {
    }

}
