/*
 * Sets a global context and fake memory figures, starts the local HallServer with a handler for
 * the upload path, and records an event before init. The test then polls. awaitUpload scans the
 * server's recorded requests and recomputes each one's signature from its body. holds reads event
 * files back with CtFileUtils to see which folder still keeps an event. The @After hook stops the
 * server whether the test passes or fails.
 */
package com.uc108.preciselogsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.EventType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.HashMap;

import hallserver.HallServer;

/**
 * Experience events go through the precise log to their event file; the task that init schedules
 * sends each file signed to the log server and removes it, keeping a refused one under errordata.
 * A plain application keeps the app's own start event out of the event folder; the test waits on
 * the server's log and on errordata, which the task never empties. Each event is sent before the
 * next is made (event files are named by the millisecond).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CtPreciseLogsdkTest {

    /**
     * Used both to register the handler and, through endsWith, to pick uploads out of the recorded
     * requests.
     */
    private static final String UPLOAD = "/api/interactivelog/upload";

    @After
    public void stopServer() {
        HallServer.stop();
    }

    @Test
    public void eventsAreUploadedSignedAndRefusedOnesKeptAside() throws Exception {
        CtGlobalDataCenter.applicationContext = RuntimeEnvironment.getApplication();
        // A quarter of the device's memory is free.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // getTotalRam is multiplied by 1024 twice to get bytes for availMem. A quarter is free, so
        // the usage rate is 1 − 0.25 = 0.75, as checked below; with 2048, availMem is 536870912.
        memory.availMem = AndroidTools.getTotalRam() * 1024L * 1024 / 4;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // The log server refuses the login-click event (20701) and takes every other one.
        HallServer server = HallServer.start().on(UPLOAD, request -> {
            HallServer.Response response = HallServer.Response.json("{\"Code\":0}");
            // The raw body is matched, so only the 20701 event gets status 400; its body still
            // reads {"Code":0}, so the status alone marks the refusal.
            if (request.bodyText().contains("\"event\":\"20701\"")) {
                response.status = 400;
            }
            return response;
        });
        // An event before init waits for it; init (as AppSDKInit calls it) then writes and sends it.
        BasicEventUtil.isInTcyApp = true;
        BasicEventUtil.onPoint(EventType.HOMEPAGE_ENTER);
        HashMap<String, Object> init = new HashMap<>();
        // Caller type "5" shows up as the "5-" prefix of the session id and as the last folder
        // name of the event paths.
        init.put(CtPreciseLogsdk.INITDATA_CALLER_TYPE, "5");
        init.put(CtPreciseLogsdk.INITDATA_CHANNEL_ID, 123);
        init.put(CtPreciseLogsdk.INITDATA_PKG_CODE, "tcyapp");
        init.put(CtPreciseLogsdk.INITDATA_PKG_ID, 3003);
        init.put(CtPreciseLogsdk.INITDATA_PKG_VERSION, "6.5.0");
        init.put(CtPreciseLogsdk.INITDATA_PLATFORM_VERSION, "1");
        CtPreciseLogsdk.init(init);
        assertTrue(CtPreciseLogsdk.getAppSessionId().startsWith("5-"));

        JSONObject enter = awaitUpload(server, "20801");
        assertEquals(CtPreciseLogsdk.getAppSessionId(), enter.getString("appSessionId"));
        assertEquals(5, enter.getInt("callerType"));
        assertEquals(3003, new JSONObject(enter.getString("ExtData")).getInt("appId"));
        assertEquals(0.75, new JSONObject(enter.getString("ExtData")).getDouble("memoryUsageRate"), 0.01);
        // The folder name joins "class", the bean class name and the caller type.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "classcom.uc108.preciselogsdk.PreciseDataBean/5");
        // Sending and removing happen off the test thread, so this polls for up to 100 × 100 ms =
        // 10 s.
        for (int i = 0; i < 100 && holds(dir, "20801"); i++) {
            Thread.sleep(100);
        }
        assertFalse("uploaded event file not removed", holds(dir, "20801"));

        BasicEventUtil.onPoint(EventType.CLICK_ACCOUNT_LOGIN);
        File errorDir = new File(dir.getParentFile(), "errordata/5");
        // The refused copy may take longer to appear, so this waits up to 200 × 100 ms = 20 s.
        for (int i = 0; i < 200 && !holds(errorDir, "20701"); i++) {
            Thread.sleep(100);
        }
        assertTrue("refused event not kept aside", holds(errorDir, "20701"));
        for (int i = 0; i < 100 && holds(dir, "20701"); i++) {
            Thread.sleep(100);
        }
        assertFalse("refused event file not removed", holds(dir, "20701"));
    }

    /** Waits for the upload of this event and checks that its Sign header signs its body. */
    private static JSONObject awaitUpload(HallServer server, String event) throws Exception {
        // Polls up to 200 × 100 ms = 20 s, then fails with the event code.
        for (int i = 0; i < 200; i++) {
            for (HallServer.Request request : server.requests()) {
                // Every recorded upload body is parsed as JSON, so a body that is not JSON throws
                // JSONException and fails the test.
                if (request.path.endsWith(UPLOAD) && new JSONObject(request.bodyText()).optString("event").equals(event)) {
                    assertEquals("POST", request.method);
                    JSONObject body = new JSONObject(request.bodyText());
                    // Only these nine fields are copied from the body; all others keep the
                    // PreciseDataBean defaults when getSign runs.
                    PreciseDataBean signed = new PreciseDataBean();
                    signed.callerType = body.getInt("callerType");
                    signed.appSessionId = body.getString("appSessionId");
                    signed.event = event;
                    signed.eventSessionId = body.getString("eventSessionId");
                    signed.eventSessionIndex = body.getInt("eventSessionIndex");
                    signed.fromEvent = body.getString("fromEvent");
                    signed.eventBeginTs = body.getLong("eventBeginTs");
                    signed.eventEndTs = body.getLong("eventEndTs");
                    signed.code = body.getInt("code");
                    // Only the first Sign header value is compared.
                    assertEquals(signed.getSign(), request.headers.get("Sign").get(0));
                    return body;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("event " + event + " never uploaded");
    }

    /** Whether a finished event file in this folder holds the event. */
    private static boolean holds(File dir, String event) {
        // listFiles gives null while the folder does not exist yet, which counts as not holding
        // the event.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                try {
                    // The background task may delete a file or still be writing it between listing
                    // and reading; the exception is swallowed and the file skipped.
                    PreciseDataBean bean = CtFileUtils.readUpLoadFile(file.getAbsolutePath());
                    if (bean != null && event.equals(bean.event)) {
                        return true;
                    }
                } catch (Exception goneOrStillWriting) {
                }
            }
        }
        return false;
    }
}
