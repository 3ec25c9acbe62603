package com.uc108.httpdnsmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

/** Host names resolved through the HTTP DNS service (its stand-in resolves via the hosts file). */
@RunWith(RobolectricTestRunner.class)
public class AliHttpDNSUtilsTest {

    @Test
    public void resolvesCachesRewritesUrlsAndFallsBackToTheHost() throws Exception {
        // These set-up calls all come before any lookup, and deleteAllCache clears earlier answers
        // so the first lookup really resolves.
        CtGlobalDataCenter.applicationContext = RuntimeEnvironment.getApplication();
        CtSharedPreferencesHelper.init(RuntimeEnvironment.getApplication());
        AliHttpDNSUtils.init(RuntimeEnvironment.getApplication());
        AliHttpDNSUtils.deleteAllCache();

        // resultType 0 accompanies a fresh resolution here.
        HostBean bean = AliHttpDNSUtils.getIpByHost("m1.gamehost.example");
        assertEquals(0, bean.resultType);
        assertEquals("127.0.0.1", bean.host);
        // The answer is cached with its time.
        assertTrue(AliHttpDNSUtils.getIpByHost("m1.gamehost.example").refreshTime > 0);

        // A resolved host is swapped for its address in a URL.
        assertEquals("http://127.0.0.1/api/AppV2/GetGameLibraryV2",
                AliHttpDNSUtils.transformURLCT(new URL("http://m1.gamehost.example/api/AppV2/GetGameLibraryV2")).toString());
        // getIpsByHost returns every address in hostArray, and the first one is the loopback
        // address here.
        assertEquals("127.0.0.1", AliHttpDNSUtils.getIpsByHost("m3.gamehost.example").hostArray[0]);

        // An address is not looked up; a name without an answer comes back as itself after the wait.
        assertEquals(3, AliHttpDNSUtils.getIpByHost("127.0.0.1").resultType);
        // A name with no answer comes back with resultType 5 and the name itself as host, so a
        // caller can still connect by name.
        HostBean unknown = AliHttpDNSUtils.getIpByHost("nowhere.invalid");
        assertEquals(5, unknown.resultType);
        assertEquals("nowhere.invalid", unknown.host);
    }
}
