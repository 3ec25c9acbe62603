/*
 * Tests how CtStatistics fans calls out to platforms. setUp initializes it with a Umeng entry and
 * a log SDK entry. The tests then check what each platform recorded, through
 * MobclickAgent.takePendingRecords and EventHandle.takePendingLogs, both of which drain what they
 * return. setUp drains both first so records left by earlier tests are discarded. Log SDK records
 * can arrive later on another thread, so awaitLogs polls for them.
 */
package com.uc108.mobile.ctstatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.umeng.analytics.MobclickAgent;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import tcy.log.sdk.EventHandle;
import tcy.log.sdk.model.beans.InitInfo;

/**
 * Statistics fanned out to the platforms CtStatistics loads by name (Umeng, the log SDK);
 * custom events go to the log SDK only.
 */
@RunWith(RobolectricTestRunner.class)
public class CtStatisticsTest {

    @Before
    public void setUp() {
        MobclickAgent.takePendingRecords();
        EventHandle.takePendingLogs();
        // Each key is a platform constant, and each value is that platform's own settings map.
        HashMap<String, HashMap> params = new HashMap<>();
        HashMap<String, Object> umeng = new HashMap<>();
        umeng.put("appkey", "key");
        umeng.put("channelId", "100");
        params.put(CtStatistics.UMENG, umeng);
        HashMap<String, Object> logsdk = new HashMap<>();
        InitInfo info = new InitInfo();
        // The appcode set here shows up in custom event records, as asserted for app_start below.
        info.setAppcode("tcyapp");
        logsdk.put("InitInfo", info);
        params.put(CtStatistics.LOGSDK, logsdk);
        CtStatistics.init(RuntimeEnvironment.getApplication(), params);
    }

    @Test
    public void eventsReachEveryPlatformAndCustomEventsOnlyTheLogSdk() throws Exception {
        assertTrue(CtStatistics.isValid());
        CtStatistics.onEvent("home_click");
        CtStatistics.reportError("tcyappCrash", "trace");
        // Umeng records both calls in call order. awaitLogs(1) asserts exactly one log SDK record,
        // the error, so onEvent adds nothing there.
        assertEquals(Arrays.asList("event home_click", "error trace"), MobclickAgent.takePendingRecords());
        JSONObject error = new JSONObject(awaitLogs(1).get(0));
        assertEquals("tcyappCrash", error.getString("logid"));
        assertEquals("trace", error.getString("content"));

        // A custom event with 0 and null reaches the log SDK only; the Umeng check two lines down
        // proves nothing was recorded there.
        CtStatistics.customEvent("app_start", 0L, null);
        JSONObject start = new JSONObject(awaitLogs(1).get(0));
        assertEquals("app_start", start.getString("event"));
        assertEquals("tcyapp", start.getString("appcode"));
        assertTrue(MobclickAgent.takePendingRecords().isEmpty());

        final List<String> lines = new ArrayList<>();
        CtStatistics.setLogListener(new LogListener() {
            @Override
            public void onEvent(String msg) {
                lines.add(msg);
            }
        });
        // The line reaches the listener unchanged and before writeLog returns, since the list is
        // checked immediately after.
        CtStatistics.writeLog("line");
        assertEquals(Collections.singletonList("line"), lines);

        // Matrix issues: the first FPS report of a scene is uploaded, repeats of it are not
        CtReleaseTools.customAppPerformance("Trace_FPS", "1", "k", new JSONObject().put("scene", "home"));
        // The repeat for the same scene must not upload. Three reports over two scenes are
        // expected to give two uploads.
        CtReleaseTools.customAppPerformance("Trace_FPS", "1", "k", new JSONObject().put("scene", "home"));
        CtReleaseTools.customAppPerformance("Trace_FPS", "1", "k", new JSONObject().put("scene", "game"));
        List<String> uploads = awaitLogs(2);
        // Waiting a further 200 ms, then finding nothing pending, shows the repeated home report
        // was dropped rather than merely late.
        Thread.sleep(200);
        assertTrue(EventHandle.takePendingLogs().isEmpty());
        assertEquals("tcyapp_xn_upload", new JSONObject(uploads.get(0)).getString("event"));
    }

    @Test
    public void appTimeReportsTheSessionThatEnds() throws Exception {
        CtSharedPreferencesHelper.init(RuntimeEnvironment.getApplication());
        AppTimeService service = AppTimeService.getInstance();
        service.onResume("tcyapp");
        Thread.sleep(100);
        EventHandle.takePendingLogs(); // a session another test left open
        // Pausing and resuming the same game within about 20 ms must not report a session, as the
        // empty drain below checks.
        service.onPause("tcyapp");
        service.onResume("tcyapp");
        Thread.sleep(20);
        service.onPause("tcyapp");
        Thread.sleep(100);
        assertTrue(EventHandle.takePendingLogs().isEmpty());

        // Resuming another game ends the tcyapp session and reports it as one event.
        service.onResume("gamea");
        JSONObject event = new JSONObject(awaitLogs(1).get(0));
        assertEquals("tcyapp_online_time", event.getString("event"));
        JSONObject map = event.getJSONObject("map");
        assertEquals("tcyapp", map.getString("gameCode"));
        long millis = Long.parseLong(map.getString("value"));
        // The value covers at least the 100 + 20 ms slept while tcyapp was resumed, so the short
        // pause did not split the session.
        assertTrue(event.toString(), millis >= 120);
    }

    /** The log SDK records saved so far, once there are count of them (custom events are saved on a pool thread). */
    private static List<String> awaitLogs(int count) throws InterruptedException {
        // Polls up to 100 rounds of 50 ms, about 5 s, until count records have arrived. It then
        // drains once more and asserts exactly count, so an extra record also fails.
        List<String> logs = new ArrayList<>();
        for (int i = 0; i < 100 && logs.size() < count; i++) {
            logs.addAll(EventHandle.takePendingLogs());
            Thread.sleep(50);
        }
        logs.addAll(EventHandle.takePendingLogs());
        assertEquals(logs.toString(), count, logs.size());
        return logs;
    }
}
