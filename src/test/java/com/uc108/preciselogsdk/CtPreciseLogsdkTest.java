package com.uc108.preciselogsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.EventType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import hallserver.HallServer;

/** Experience events go through the precise log to their event file, and the upload task sends it on. */
@RunWith(RobolectricTestRunner.class)
public class CtPreciseLogsdkTest {

    @After
    public void stopServer() {
        HallServer.stop();
    }

    @Test
    public void eventIsWrittenToItsFileThenUploadedAndRemoved() throws Exception {
        CtGlobalDataCenter.applicationContext = RuntimeEnvironment.getApplication();
        HallServer server = HallServer.start().on("/api/interactivelog/upload",
                request -> HallServer.Response.json("{\"Code\":0}"));
        HashMap<String, Object> init = new HashMap<>();
        init.put(CtPreciseLogsdk.INITDATA_CALLER_TYPE, 3);
        init.put(CtPreciseLogsdk.INITDATA_PKG_ID, 100);
        init.put(CtPreciseLogsdk.INITDATA_PKG_CODE, "tcyapp");
        init.put(CtPreciseLogsdk.INITDATA_PKG_VERSION, "6.5.0");
        init.put(CtPreciseLogsdk.INITDATA_PLATFORM_VERSION, "1");
        init.put(CtPreciseLogsdk.INITDATA_CHANNEL_ID, 123);
        CtPreciseLogsdk.init(init);
        assertTrue(CtPreciseLogsdk.getAppSessionId().startsWith("3-"));

        BasicEventUtil.isInTcyApp = true;
        BasicEventUtil.onPoint(EventType.HOMEPAGE_ENTER);

        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "classcom.uc108.preciselogsdk.PreciseDataBean/3");
        PreciseDataBean written = null;
        for (int i = 0; i < 200 && written == null; i++) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                try {
                    written = CtFileUtils.readUpLoadFile(files[0].getAbsolutePath());
                } catch (Exception stillWriting) {
                }
            }
            Thread.sleep(10);
        }
        assertNotNull("no event file", written);
        assertEquals("20801", written.event);
        assertEquals(CtPreciseLogsdk.getAppSessionId(), written.appSessionId);
        assertEquals(100, written.data.appId);

        // The task scheduled by init sends the file within a few seconds and then deletes it.
        HallServer.Request upload = null;
        for (int i = 0; i < 100 && upload == null; i++) {
            List<HallServer.Request> requests = server.requests();
            for (HallServer.Request request : requests) {
                if (request.path.endsWith("/api/interactivelog/upload")) {
                    upload = request;
                }
            }
            Thread.sleep(100);
        }
        assertNotNull("nothing uploaded", upload);
        assertEquals("POST", upload.method);
        assertEquals("20801", new JSONObject(upload.bodyText()).getString("event"));
        assertEquals(written.getSign(), upload.headers.get("Sign").get(0));
        for (int i = 0; i < 50 && dir.list().length > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, dir.list().length);

        // An event the server refuses is kept aside under errordata instead.
        server.on("/api/interactivelog/upload", request -> {
            HallServer.Response refused = HallServer.Response.json("{\"Code\":1}");
            refused.status = 400;
            return refused;
        });
        BasicEventUtil.onPoint(EventType.CLICK_ACCOUNT_LOGIN);
        File errorDir = new File(dir.getParentFile(), "errordata/3");
        PreciseDataBean refused = null;
        for (int i = 0; i < 100 && (refused == null || dir.list().length > 0); i++) {
            Thread.sleep(100);
            File[] kept = errorDir.listFiles();
            if (refused == null && kept != null && kept.length == 1) {
                try {
                    refused = CtFileUtils.readUpLoadFile(kept[0].getAbsolutePath());
                } catch (Exception stillCopying) {
                }
            }
        }
        assertNotNull("refused event not kept", refused);
        assertEquals("20701", refused.event);
        assertEquals(0, dir.list().length);
    }
}
