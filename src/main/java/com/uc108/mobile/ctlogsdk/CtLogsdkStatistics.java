/*
 * Acts as the log-SDK back end of the statistics layer. init stores the InitInfo from the data map
 * and starts EventHandle. customEvent builds a CustomEvent, and the error and log calls build a
 * LogEvent; stamp() fills in the shared fields of each before it is saved. Every reportError and
 * logEvent path ends in the four-argument logEvent, with type Error for reports. The many empty
 * overrides satisfy the abstract base class and drop their calls.
 */
package com.uc108.mobile.ctlogsdk;

import android.app.Activity;
import android.content.Context;

import com.uc108.mobile.ctstatistics.CtStatisticsMethod;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import tcy.log.sdk.EventHandle;
import tcy.log.sdk.model.beans.InitInfo;
import tcy.log.sdk.model.enums.LogTypes;
import tcy.log.sdk.model.enums.StageStatus;
import tcy.log.sdk.model.events.CustomEvent;
import tcy.log.sdk.model.events.LogEvent;

/**
 * The LOGSDK platform of CtStatistics (loaded by class name): custom events and error logs go to
 * the log SDK (EventHandle), stamped with the app code, version and channel of the InitInfo it
 * was started with. The Umeng-style calls have no log SDK record and are ignored.
 */
public class CtLogsdkStatistics extends CtStatisticsMethod {
    /**
     * Null until init receives one under the key "InitInfo". While it is null, events go out
     * without app code, version or channel.
     */
    private InitInfo initInfo;

    @Override
    public void init(Context context, boolean isDebug, HashMap<String, Object> data) {
        this.context = context;
        // The instanceof test also rejects a missing key or a value of another type, which leaves
        // initInfo as it was.
        if (data != null && data.get("InitInfo") instanceof InitInfo) {
            initInfo = (InitInfo) data.get("InitInfo");
        }
        // This runs even when initInfo is null, and then passes null to EventHandle.init.
        EventHandle.init(context, initInfo);
    }

    /**
     * The value (a duration or count) travels in the event's map as "value".
     */
    @Override
    public void customEvent(String event, long value, HashMap<String, String> paramMap) {
        CustomEvent ev = new CustomEvent();
        stamp(ev);
        ev.setEvent(event);
        // The caller's map is copied, so adding "value" does not change it, and a null map becomes
        // an empty one. An existing "value" key is overwritten. Example: event "x" with value 1500
        // and map {gameCode=tcyapp} is saved with map {gameCode=tcyapp, value=1500}.
        HashMap<String, String> map = paramMap == null ? new HashMap<String, String>() : new HashMap<>(paramMap);
        map.put("value", String.valueOf(value));
        ev.setMap(map);
        EventHandle.saveCustomLog(ev);
    }

    @Override
    public void reportError(String error) {
        // No abbreviation is given, so the log id is "".
        logEvent("", error, LogTypes.Error, null);
    }

    @Override
    public void reportError(String abbr, String error) {
        logEvent(abbr, error, LogTypes.Error, null);
    }

    @Override
    public void reportError(Throwable e) {
        StringWriter trace = new StringWriter();
        // The full stack trace becomes the content. A null throwable fails here with a
        // NullPointerException.
        e.printStackTrace(new PrintWriter(trace));
        logEvent("", trace.toString(), LogTypes.Error, null);
    }

    @Override
    public void logEvent(String abbr, String error, LogTypes logType) {
        logEvent(abbr, error, logType, null);
    }

    /**
     * reportError(abbr, error, extraData) is not overridden, so that call reaches the log SDK
     * through reportError(abbr, error) without its map.
     */
    @Override
    public void logEvent(String abbr, String error, LogTypes logType, HashMap<String, String> extraData) {
        LogEvent ev = new LogEvent();
        stamp(ev);
        ev.setLogid(abbr);
        // The extra map is appended in its toString form, so "timeout" with {code=5} becomes
        // "timeout {code=5}". Without a map, the content is the error text alone.
        ev.setContent(extraData == null ? error : error + " " + extraData);
        ev.setType(logType);
        EventHandle.saveLog(ev);
    }

    /**
     * Sets the three fields every event shares. It does nothing without initInfo, so events saved
     * before init carry none of them.
     */
    private void stamp(tcy.log.sdk.model.events.BaseEvent ev) {
        if (initInfo != null) {
            ev.setAppcode(initInfo.getAppcode());
            ev.setAppvers(initInfo.getAppvers());
            ev.setPromchann(initInfo.getPromchann());
        }
    }

    /**
     * Every override from here on has an empty body, so these calls reach no SDK.
     */
    @Override
    public void setWrapper(String wrapperType, String wrapperVersion) {
    }

    @Override
    public void setSecret(String secret) {
    }

    @Override
    public void setSessionContinueMillis(int interval) {
    }

    @Override
    public void setCaptureUncaughtException(boolean enabled) {
    }

    @Override
    public void setDebugMode(boolean debug) {
    }

    @Override
    public void setScenarioType(int scenarioType) {
    }

    @Override
    public void onEvent(String eventId) {
    }

    @Override
    public void onEvent(String eventId, HashMap<String, String> curParam) {
    }

    @Override
    public void onEventValue(String eventId, HashMap<String, String> curParam, int du) {
    }

    @Override
    public void onEvent(String eventId, String label) {
    }

    @Override
    public void goodsLog(int nGoodsType, int nGoodsNum, int nGoodsStatus, int nGoodsSource,
                         HashMap<Integer, Long> paramConsume, HashMap<String, String> paramMap) {
    }

    @Override
    public void goodsLog(int nGoodsNum, int nGoodsStatus) {
    }

    @Override
    public void startLog(HashMap<String, String> paramMap) {
    }

    @Override
    public void accountLog(int nAccountStatus, int opChann, HashMap<String, String> paramMap) {
    }

    @Override
    public void upgradeLog(String strUpgradeVersion, int nResGrp, int nUpgradeStatus,
                           HashMap<String, String> paramMap) {
    }

    /**
     * Empty, so stage logs are dropped even though StageStatus is the log SDK's own type.
     */
    @Override
    public void saveStageLog(String stageId, StageStatus status) {
    }

    @Override
    public void startLevel(String level) {
    }

    @Override
    public void unlockLevel(String level) {
    }

    @Override
    public void finishLevel(String level) {
    }

    @Override
    public void failLevel(String level) {
    }

    @Override
    public void pay(double cash, String item, int amount, double price, int source) {
    }

    @Override
    public void pay(double cash, double coin, int source) {
    }

    @Override
    public void buy(String item, int amount, double price) {
    }

    @Override
    public void use(String item, int amount, double price) {
    }

    @Override
    public void use(int nUseType, int nUseAmount) {
    }

    @Override
    public void bonus(String item, int amount, double price, int trigger) {
    }

    @Override
    public void bonus(double coin, int trigger) {
    }

    @Override
    public void setPlayerLevel(int level) {
    }

    @Override
    public void onPageStart(String pageId) {
    }

    @Override
    public void onPageEnd(String pageId) {
    }

    @Override
    public void onProfileSignIn(String userId) {
    }

    @Override
    public void onProfileSignIn(String provider, String userId) {
    }

    @Override
    public void onProfileSignOff() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onKillProcess() {
    }

    @Override
    public void openActivityDurationTrack() {
    }

    @Override
    public void enableEncrypt(boolean enabled) {
    }
}
