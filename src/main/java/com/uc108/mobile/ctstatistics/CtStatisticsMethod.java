/*
 * The abstract contract of one statistics back end. Every call the facade fans out has an abstract
 * method here, so each subclass must implement all of them, even as empty bodies. Only reportError
 * with an extra map has a default, which forwards to the two-argument form. The context field is
 * protected so subclasses can set it in init; nothing here sets or reads it.
 */
package com.uc108.mobile.ctstatistics;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

import tcy.log.sdk.model.enums.LogTypes;
import tcy.log.sdk.model.enums.StageStatus;

/**
 * One statistics platform (Umeng, the log SDK). CtStatistics creates each by class name with the
 * public no-argument constructor, calls init, then fans every call out to them.
 */
public abstract class CtStatisticsMethod {
    /**
     * Null until a subclass's init stores it. The base class never reads it.
     */
    protected Context context;

    /**
     * data carries setup objects keyed by name, such as "InitInfo" for the log-SDK back end. A
     * back end has to cope with a null map or a missing entry.
     */
    public abstract void init(Context context, boolean isDebug, HashMap<String, Object> data);

    public abstract void setWrapper(String wrapperType, String wrapperVersion);

    public abstract void setSecret(String secret);

    public abstract void setSessionContinueMillis(int interval);

    public abstract void setCaptureUncaughtException(boolean enabled);

    public abstract void setDebugMode(boolean debug);

    public abstract void setScenarioType(int scenarioType);

    public abstract void reportError(String error);

    public abstract void reportError(String abbr, String error);

    /**
     * The extra map has no place on a platform that does not override this, so the error goes on
     * as reportError(abbr, error).
     */
    public void reportError(String abbr, String error, HashMap<String, String> extraData) {
        reportError(abbr, error);
    }

    public abstract void reportError(Throwable e);

    public abstract void logEvent(String abbr, String error, LogTypes logType);

    public abstract void logEvent(String abbr, String error, LogTypes logType, HashMap<String, String> extraData);

    public abstract void onEvent(String eventId);

    public abstract void onEvent(String eventId, HashMap<String, String> curParam);

    public abstract void onEventValue(String eventId, HashMap<String, String> curParam, int du);

    public abstract void onEvent(String eventId, String label);

    /**
     * value is a long, unlike the int du of onEventValue. The log-SDK back end writes it into the
     * event's map under "value".
     */
    public abstract void customEvent(String event, long value, HashMap<String, String> paramMap);

    public abstract void goodsLog(int nGoodsType, int nGoodsNum, int nGoodsStatus, int nGoodsSource,
                                  HashMap<Integer, Long> paramConsume, HashMap<String, String> paramMap);

    public abstract void goodsLog(int nGoodsNum, int nGoodsStatus);

    public abstract void startLog(HashMap<String, String> paramMap);

    public abstract void accountLog(int nAccountStatus, int opChann, HashMap<String, String> paramMap);

    public abstract void upgradeLog(String strUpgradeVersion, int nResGrp, int nUpgradeStatus,
                                    HashMap<String, String> paramMap);

    public abstract void saveStageLog(String stageId, StageStatus status);

    public abstract void startLevel(String level);

    public abstract void unlockLevel(String level);

    public abstract void finishLevel(String level);

    public abstract void failLevel(String level);

    /**
     * There are two pay overloads, one with item details and one with a coin amount. A back end
     * that ignores payments still has to implement both.
     */
    public abstract void pay(double cash, String item, int amount, double price, int source);

    public abstract void pay(double cash, double coin, int source);

    public abstract void buy(String item, int amount, double price);

    public abstract void use(String item, int amount, double price);

    public abstract void use(int nUseType, int nUseAmount);

    public abstract void bonus(String item, int amount, double price, int trigger);

    public abstract void bonus(double coin, int trigger);

    public abstract void setPlayerLevel(int level);

    public abstract void onPageStart(String pageId);

    public abstract void onPageEnd(String pageId);

    public abstract void onProfileSignIn(String userId);

    public abstract void onProfileSignIn(String provider, String userId);

    public abstract void onProfileSignOff();

    public abstract void onResume();

    public abstract void onResume(Activity activity);

    public abstract void onPause();

    public abstract void onPause(Activity activity);

    public abstract void onKillProcess();

    public abstract void openActivityDurationTrack();

    public abstract void enableEncrypt(boolean enabled);
}
