package com.uc108.mobile.ctstatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.uc108.mobile.ctstatistics.services.AppTimeService;
import com.uc108.mobile.ctstatistics.tools.LogListener;
import com.uc108.mobile.debugcompilemodule.CtReleaseTools;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import tcy.log.sdk.model.enums.LogTypes;
import tcy.log.sdk.model.enums.StageStatus;

/** Statistics calls fanned out to the platforms CtStatistics loads by name, custom events to the log SDK only. */
@RunWith(RobolectricTestRunner.class)
public class CtStatisticsTest {
    static final List<String> umeng = Collections.synchronizedList(new ArrayList<String>());
    static final List<String> logsdk = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() {
        umeng.clear();
        logsdk.clear();
        CtStatistics.UMENG = UmengSink.class.getName();
        CtStatistics.LOGSDK = LogSdkSink.class.getName();
        HashMap<String, HashMap> params = new HashMap<>();
        HashMap<String, Object> umengParams = new HashMap<>();
        umengParams.put("appkey", "k");
        params.put(CtStatistics.UMENG, umengParams);
        CtStatistics.init(RuntimeEnvironment.getApplication(), params);
    }

    @Test
    public void eventsReachEveryPlatformAndCustomEventsOnlyTheLogSdk() throws Exception {
        assertTrue(CtStatistics.isValid());
        assertEquals("init {appkey=k}", umeng.get(0));
        assertEquals("init null", logsdk.get(0));

        CtStatistics.onEvent("home_click");
        CtStatistics.reportError("tcyappCrash", "trace");
        assertEquals(umeng.subList(1, 3), logsdk.subList(1, 3));
        assertEquals("reportError tcyappCrash trace", umeng.get(2));

        CtStatistics.customEvent("app_start", 0L, null);
        awaitSize(logsdk, 4);
        assertEquals("customEvent app_start 0 null", logsdk.get(3));
        assertEquals(3, umeng.size());

        final List<String> logs = new ArrayList<>();
        CtStatistics.setLogListener(new LogListener() {
            @Override
            public void onEvent(String msg) {
                logs.add(msg);
            }
        });
        CtStatistics.writeLog("line");
        assertEquals(Collections.singletonList("line"), logs);

        // Matrix issues: the first FPS report of a scene is uploaded, repeats of it are not
        CtReleaseTools.customAppPerformance("Trace_FPS", "1", "k", new JSONObject().put("scene", "home"));
        CtReleaseTools.customAppPerformance("Trace_FPS", "1", "k", new JSONObject().put("scene", "home"));
        CtReleaseTools.customAppPerformance("Trace_FPS", "1", "k", new JSONObject().put("scene", "game"));
        awaitSize(logsdk, 6);
        Thread.sleep(200);
        assertEquals(6, logsdk.size());
        assertTrue(logsdk.get(4).startsWith("customEvent tcyapp_xn_upload 0 {"));
    }

    @Test
    public void appTimeReportsTheSessionThatEnds() throws Exception {
        CtSharedPreferencesHelper.init(RuntimeEnvironment.getApplication());
        AppTimeService service = AppTimeService.getInstance();
        service.onResume("tcyapp");
        service.onPause("tcyapp");
        service.onResume("tcyapp");
        Thread.sleep(20);
        service.onPause("tcyapp");
        assertEquals(1, logsdk.size());

        service.onResume("gamea");
        awaitSize(logsdk, 2);
        String event = logsdk.get(1);
        assertTrue(event, event.startsWith("customEvent tcyapp_online_time "));
        assertTrue(event, event.endsWith(" {gameCode=tcyapp}"));
        long millis = Long.parseLong(event.split(" ")[2]);
        assertTrue(event, millis >= 20 && millis < 10000);
    }

    private static void awaitSize(List<String> list, int size) throws InterruptedException {
        for (int i = 0; i < 100 && list.size() < size; i++) {
            Thread.sleep(50);
        }
        assertEquals(list.toString(), size, list.size());
    }

    public static class UmengSink extends RecordingSink {
        public UmengSink() {
            super(umeng);
        }
    }

    public static class LogSdkSink extends RecordingSink {
        public LogSdkSink() {
            super(logsdk);
        }
    }

    /** Writes each call it gets as a line. */
    abstract static class RecordingSink extends CtStatisticsMethod {
        private final List<String> calls;

        RecordingSink(List<String> calls) {
            this.calls = calls;
        }

        private void add(Object... parts) {
            StringBuilder line = new StringBuilder();
            for (Object part : parts) {
                line.append(line.length() == 0 ? "" : " ").append(part);
            }
            calls.add(line.toString());
        }

        @Override public void init(Context context, boolean isDebug, HashMap<String, Object> data) { add("init", data); }
        @Override public void customEvent(String event, long value, HashMap<String, String> paramMap) { add("customEvent", event, value, paramMap); }
        @Override public void onEvent(String eventId) { add("onEvent", eventId); }
        @Override public void reportError(String abbr, String error) { add("reportError", abbr, error); }
        @Override public void reportError(String error) { add("reportError", error); }
        @Override public void reportError(Throwable e) { add("reportError", e); }
        @Override public void onEvent(String eventId, HashMap<String, String> curParam) { add("onEvent", eventId, curParam); }
        @Override public void onEventValue(String eventId, HashMap<String, String> curParam, int du) { add("onEventValue", eventId); }
        @Override public void onEvent(String eventId, String label) { add("onEvent", eventId, label); }
        @Override public void onResume() { add("onResume"); }
        @Override public void onResume(Activity activity) { add("onResume"); }
        @Override public void onPause() { add("onPause"); }
        @Override public void onPause(Activity activity) { add("onPause"); }
        @Override public void setWrapper(String wrapperType, String wrapperVersion) { }
        @Override public void setSecret(String secret) { }
        @Override public void setSessionContinueMillis(int interval) { }
        @Override public void setCaptureUncaughtException(boolean enabled) { }
        @Override public void setDebugMode(boolean debug) { }
        @Override public void setScenarioType(int scenarioType) { }
        @Override public void logEvent(String abbr, String error, LogTypes logType) { }
        @Override public void logEvent(String abbr, String error, LogTypes logType, HashMap<String, String> extraData) { }
        @Override public void goodsLog(int a, int b, int c, int d, HashMap<Integer, Long> e, HashMap<String, String> f) { }
        @Override public void goodsLog(int nGoodsNum, int nGoodsStatus) { }
        @Override public void startLog(HashMap<String, String> paramMap) { }
        @Override public void accountLog(int nAccountStatus, int opChann, HashMap<String, String> paramMap) { }
        @Override public void upgradeLog(String version, int resGrp, int status, HashMap<String, String> paramMap) { }
        @Override public void saveStageLog(String stageId, StageStatus status) { }
        @Override public void startLevel(String level) { }
        @Override public void unlockLevel(String level) { }
        @Override public void finishLevel(String level) { }
        @Override public void failLevel(String level) { }
        @Override public void pay(double cash, String item, int amount, double price, int source) { }
        @Override public void pay(double cash, double coin, int source) { }
        @Override public void buy(String item, int amount, double price) { }
        @Override public void use(String item, int amount, double price) { }
        @Override public void use(int nUseType, int nUseAmount) { }
        @Override public void bonus(String item, int amount, double price, int trigger) { }
        @Override public void bonus(double coin, int trigger) { }
        @Override public void setPlayerLevel(int level) { }
        @Override public void onPageStart(String pageId) { }
        @Override public void onPageEnd(String pageId) { }
        @Override public void onProfileSignIn(String userId) { }
        @Override public void onProfileSignIn(String provider, String userId) { }
        @Override public void onProfileSignOff() { }
        @Override public void onKillProcess() { }
        @Override public void openActivityDurationTrack() { }
        @Override public void enableEncrypt(boolean enabled) { }
    }
}
