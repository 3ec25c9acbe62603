/*
 * Static facade that fans analytics calls out to statistics back ends loaded by reflection. init
 * must run first: it builds each class named by UMENG and LOGSDK, initializes it with its own
 * parameter map, and keeps the ones that succeed in a shared static list. Nearly every other
 * method loops over that list in init order and forwards its arguments unchanged, so a call made
 * before init, or after every back end failed to load, reaches no back end. customEvent is the
 * exception: it goes only to the LOGSDK instance, on a queued task. onResume and onPause also
 * update the AppTimeService singleton.
 */
package com.uc108.mobile.ctstatistics;

import android.app.Activity;
import android.content.Context;

import com.cymevo.m.ctthread.TaskBase;
import com.uc108.mobile.ctstatistics.services.AppTimeService;
import com.uc108.mobile.ctstatistics.tools.LogListener;
import com.uc108.mobile.ctstatistics.tools.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;

import tcy.log.sdk.model.enums.LogTypes;
import tcy.log.sdk.model.enums.StageStatus;

public class CtStatistics {
    /**
     * Back ends whose init returned normally, in the order of the class array in init; every
     * forwarding method walks this list.
     */
    private static ArrayList<CtStatisticsMethod> ctStatisticsMethodArrayList = new ArrayList<>();

    /**
     * Fully qualified class names loaded by reflection in init, and also the keys init looks up in
     * its params map; both fields are public and non-final, so a value changed before init changes
     * which class is loaded.
     */
    public static String UMENG = "com.uc108.mobile.ctumeng.CtUmengsdkStatistics";
    public static String LOGSDK = "com.uc108.mobile.ctlogsdk.CtLogsdkStatistics";

    /**
     * Single receiver for writeLog; setLogListener replaces any earlier one, and setting null
     * makes writeLog silent again.
     */
    private static LogListener logListener;
    /**
     * Set from init's argument; nothing else in this class reads it.
     */
    public static Context context;
    /**
     * The LOGSDK instance, held apart so customEvent can reach it alone. It is assigned before
     * that back end's init runs, so it stays set even if that init throws and the instance never
     * joins the list.
     */
    private static CtStatisticsMethod ctStatisticsMethodLogsdk;

    /**
     * 初始化相应的统计方案实现类（UMENG、LOGSDK）。
     * <p>
     * 通过反射创建各统计平台的实现类对象，并以HashMap中对应的参数执行其初始化方法。
     */
    public static void init(Context context, HashMap<String, HashMap> params) {
        CtStatistics.context= context;
        // Clearing first lets init run again: a second call rebuilds the list with fresh instances
        // instead of adding a second copy of each back end.
        ctStatisticsMethodArrayList.clear();
        // UMENG is created and initialized before LOGSDK, and this is also the order in which
        // every forwarding method reaches them.
        String[] classes = {UMENG, LOGSDK};
        for (String classString : classes) {
            CtStatisticsMethod ctStatisticsMethod;
            try {
                // Needs a public no-argument constructor and a class that implements
                // CtStatisticsMethod; a missing class, a failing constructor or a failed cast
                // throws into the catch below and skips only this entry.
                ctStatisticsMethod = (CtStatisticsMethod) Class.forName(classString).newInstance();
                if (classString.equals(LOGSDK)) {
                    ctStatisticsMethodLogsdk = ctStatisticsMethod;
                }
                HashMap<String, Object> param;
                // With no params at all each back end gets an empty map; otherwise it gets the
                // entry keyed by its class name. For example, if params holds only a LOGSDK key,
                // the UMENG back end receives null here.
                if (params == null) {
                    param = new HashMap<>();

                } else {
                    // The outer map's values are raw HashMaps, so this assignment is unchecked and
                    // the value types are not verified.
                    param = params.get(classString);
                }
                // The second argument is always false here. The instance is added only after this
                // call returns, so a back end whose init throws is never reached by the forwarding
                // methods.
                ctStatisticsMethod.init(context, false, param);
                ctStatisticsMethodArrayList.add(ctStatisticsMethod);
            } catch (Exception exp) {
                // Failures are only printed and init itself does not throw; isValid is how a
                // caller learns whether any back end loaded.
                exp.printStackTrace();
            }
        }
    }

    public static void setLogListener(LogListener mymsg) {
        logListener = mymsg;
    }

    /**
     * Does nothing until a listener is set; the string reaches the listener unchanged.
     */
    public static void writeLog(String string) {
        if (null != logListener) {
            logListener.onEvent(string);
        }
    }

    public static void customEvent(final String event, final long du, final HashMap<String, String> dataMap) {
        // Queued through ThreadUtils instead of running on the caller's thread. The task holds the
        // caller's own dataMap, so changes made to that map before the task runs are what the back
        // end sees.
        ThreadUtils.addTask(new TaskBase() {
            @Override
            public void run() {
                // Checked when the task runs, not when it is queued: an event queued before init
                // is delivered if init has set the field by then, and dropped silently otherwise.
                if (ctStatisticsMethodLogsdk == null) {
                    return;
                }
                ctStatisticsMethodLogsdk.customEvent(event, du, dataMap);
            }

        });

    }

    public static String getSDKVersion() {
        // Fixed string; it is not read from either back end.
        return "1.0.0";
    }

    /**
     * Like every forwarding method below, this has no exception handling: a back end that throws
     * stops delivery to the ones after it in the list, and the exception reaches the caller.
     */
    public static void reportError(String error) {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.reportError(error);
        }
    }

    /**
     * Settings reach only the instances in the list right now. A later init creates new instances
     * that never get earlier settings, so configuration calls belong after init.
     */
    public static void setWrapper(String wrapper, String version) {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.setWrapper(wrapper, version);
        }
    }

    public static void setScenarioType(int scenarioType) {

        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.setScenarioType(scenarioType);
        }
    }

    public static void onResume() {
        if (ctStatisticsMethodArrayList == null) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.onResume();
        }
        // AppTimeService is notified after the back ends and even when the list is empty, so
        // app-time tracking runs without any back end loaded.
        AppTimeService.getInstance().onResume();
    }

    /**
     * The activity goes to each back end, but AppTimeService gets the same argument-less call as
     * in onResume().
     */
    public static void onResume(Activity activity) {
        if (ctStatisticsMethodArrayList == null) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.onResume(activity);
        }
        AppTimeService.getInstance().onResume();
    }


    public static void onPause() {
        if (ctStatisticsMethodArrayList == null) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.onPause();
        }
        // Mirrors onResume: back ends first, then AppTimeService, whatever the list holds.
        AppTimeService.getInstance().onPause();
    }

    /**
     * As in onResume(Activity), only the back ends see the activity.
     */
    public static void onPause(Activity activity) {
        if (ctStatisticsMethodArrayList == null) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.onPause(activity);
        }
        AppTimeService.getInstance().onPause();
    }

    public static void setSessionContinueMillis(int millis) {
        if (null == ctStatisticsMethodArrayList || null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.setSessionContinueMillis(millis);
        }
    }

    public static void setCaptureUncaughtException(boolean value) {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.setCaptureUncaughtException(value);
        }
    }

    /**
     * The back ends receive null for the extra map.
     */
    public static void reportError(String msgError, String desc) {
        reportError(msgError, desc, null);
    }

    public static void reportError(String msgError, String desc, HashMap<String, String> map) {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.reportError(msgError, desc, map);
        }
    }

    /**
     * Unlike the string overloads, the throwable object itself is handed to each back end.
     */
    public static void reportError(Throwable throwable) {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.reportError(throwable);
        }
    }

    public static void onEvent(String method) {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.onEvent(method);
        }
    }

    public static void unlockLevel(String method) {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.unlockLevel(method);
        }
    }

    /**
     * A call such as onEvent(name, null) does not compile, since null fits both this overload and
     * onEvent(String, String); a cast on null picks one.
     */
    public static void onEvent(String method, HashMap<String, String> map) {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.onEvent(method, map);
        }
    }

    /**
     * The int du is passed as is; no unit conversion happens here.
     */
    public static void onEventValue(String event, HashMap<String, String> map, int du) {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.onEventValue(event, map, du);
        }
    }

    public static void onEvent(String statisticsType, String msgKey) {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.onEvent(statisticsType, msgKey);
        }
    }

    public static void startLevel(String game) {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.startLevel(game);
        }
    }

    public static void finishLevel(String game) {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.finishLevel(game);
        }
    }

    public static void failLevel(String game) {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.failLevel(game);
        }
    }

    public static void pay(double fCurrency, String accountType, int count, double fUnitPrice, int nPayType) {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.pay(fCurrency, accountType, count, fUnitPrice, nPayType);
        }
    }

    public static void pay(double fCurrency, double fVirtualCurrency, int nPayType) {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.pay(fCurrency, fVirtualCurrency, nPayType);
        }
    }

    public static void buy(String item, int count, double price) {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.buy(item, count, price);
        }
    }

    /**
     * True only when at least one back end finished init; since init swallows errors, this is the
     * one way to tell whether calls reach anything.
     */
    public static boolean isValid() {
        return !(null == ctStatisticsMethodArrayList || ctStatisticsMethodArrayList.isEmpty());
    }

    public static void use(int item, int nNum) {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.use(item, nNum);
        }
    }

    public static void use(String item, int nNum, double nPrice) {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.use(item, nNum, nPrice);
        }
    }

    public static void bonus(String item, int count, double price, int trigger) {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }

        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.bonus(item, count, price, trigger);
        }
    }

    public static void bonus(double coin, int trigger) {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }

        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.bonus(coin, trigger);
        }
    }

    public static void onPageStart(String pageName) {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.onPageStart(pageName);
        }
    }

    public static void onPageEnd(String pageName) {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.onPageEnd(pageName);
        }
    }


    public static void onProfileSignIn(String account) {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.onProfileSignIn(account);
        }
    }

    public static void onProfileSignIn(String provider, String account) {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.onProfileSignIn(provider, account);
        }
    }

    public static void onProfileSignOff() {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.onProfileSignOff();
        }
    }

    /**
     * Status codes and the extra map are forwarded untouched; any meaning of nResGrp or
     * nUpgradeStatus belongs to the back ends.
     */
    public static void upgradeLog(String strUpgradeVersion, int nResGrp,
                                  int nUpgradeStatus, HashMap<String, String> paramMap) {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.upgradeLog(strUpgradeVersion, nResGrp, nUpgradeStatus, paramMap);
        }
    }

    public static void setSecret(String secretkey) {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.setSecret(secretkey);
        }
    }

    /**
     * Each current back end receives the same flag value.
     */
    public static void setDebugMode(boolean debug) {
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.setDebugMode(debug);
        }
    }

    public static void startLog(HashMap<String, String> paramMap) {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }

        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.startLog(paramMap);
        }
    }

    /**
     * The list is not cleared afterwards, so calls made after this one still reach the same back
     * ends.
     */
    public static void onKillProcess() {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.onKillProcess();
        }
    }

    public static void openActivityDurationTrack() {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.openActivityDurationTrack();
        }
    }

    public static void enableEncrypt(boolean enable) {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.enableEncrypt(enable);
        }
    }

    public static void setPlayerLevel(int level) {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.setPlayerLevel(level);
        }
    }

    /**
     * Passes a null map to the full overload below.
     */
    public static void logEvent(String eventId, String label, LogTypes logTypes) {
        logEvent(eventId, label, logTypes, null);
    }

    public static void logEvent(String eventId, String label, LogTypes logTypes, HashMap<String, String> map) {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.logEvent(eventId, label, logTypes, map);
        }
    }

    /**
     * Both maps go through as given; the consume map keyed by Integer is not read or copied here.
     */
    public static void goodsLog(int nGoodsType, int nGoodsNum, int nGoodsStatus,
                                int nGoodsSource, HashMap<Integer, Long> paramConsume, HashMap<String, String> paramMap) {

        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.goodsLog(nGoodsType, nGoodsNum, nGoodsStatus, nGoodsSource, paramConsume, paramMap);
        }
    }

    /**
     * Short form with only count and status; each back end decides what the missing fields become.
     */
    public static void goodsLog(int nGoodsNum, int nGoodsStatus) {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.goodsLog(nGoodsNum, nGoodsStatus);
        }
    }

    public static void accountLog(int nAccountStatus, int opChann, HashMap<String, String> paramMap) {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.accountLog(nAccountStatus, opChann, paramMap);
        }
    }

    /**
     * The StageStatus value comes from the log SDK's enum and is handed to every back end in the
     * list, including the UMENG one.
     */
    public static void saveStageLog(String strLogName, StageStatus stageStatus) {
        if (null == ctStatisticsMethodArrayList) {
            return;
        }
        for (CtStatisticsMethod ctStatisticsMethod : ctStatisticsMethodArrayList) {
            ctStatisticsMethod.saveStageLog(strLogName, stageStatus);
        }
    }
}
