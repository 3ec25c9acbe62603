/*
 * Checks the hall application's core under Robolectric. The first test checks that the application
 * built from the manifest has set up global state, patching and its crash handler. The next two
 * check that the hall API from ApiManager opens the web screen and maps function codes to screens.
 * The last checks that a downloaded hot patch is handed on only when its MD5 matches. Before each
 * test the cached hall API is cleared from ApiManager so every test gets the implementation
 * afresh.
 */
package com.uc108.mobile.gamecenter.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.profile.ProfileApi;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.api.HallApiImpl;
import com.uc108.mobile.gamecenter.bean.PatchUpgradeResponse;
import com.uc108.mobile.gamecenter.download.TinkerPatchDownloadExtraTask;
import com.uc108.mobile.gamecenter.tinker.HallResultService;
import com.uc108.mobile.gamecenter.ui.EventWebActivity;
import com.uc108.mobile.gamecenter.ui.GameDownloadTopActivity;
import com.uc108.mobile.gamecenter.util.HallConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/**
 * The hall core as the program joins it: the Application the manifest names, the hall API that
 * ApiManager hands out, the web container it opens, function codes and the hot patch's check.
 */
@RunWith(RobolectricTestRunner.class)
public class HallCoreTest {

    /**
     * Clears ApiManager's static hallApi by reflection so getHallApi() cannot return an object
     * left there earlier; the web-page test then asserts that it yields HallApiImpl.
     */
    @Before
    public void handOutTheHallApiAnew() throws Exception {
        // Other test classes in this JVM may have put a stand-in in ApiManager's field.
        Field field = ApiManager.class.getDeclaredField("hallApi");
        field.setAccessible(true);
        field.set(null, null);
        // The launcher has been through, as before any hall screen opens.
        GlobalApplication.setIsDestroyed(false);
    }

    /** The patch report's headers read the profile module; without it, a profile with nothing set. */
    private static void profileApiWhenItsModuleIsMissing() throws Exception {
        // The profile module is detected by loading its implementation class; when that class
        // loads, ApiManager is left as it is.
        try {
            Class.forName("com.uc108.mobile.gamecenter.profilemodule.api.ProfileApiImpl");
        } catch (ClassNotFoundException e) {
            // The proxy answers every ProfileApi method with a default: false for boolean, 0 for
            // int, 0L for long, and null for any other return type, including objects and void.
            Object none = Proxy.newProxyInstance(ProfileApi.class.getClassLoader(), new Class<?>[]{ProfileApi.class},
                    (proxy, method, args) -> method.getReturnType() == boolean.class ? false
                            : method.getReturnType() == int.class ? 0 : method.getReturnType() == long.class ? 0L : null);
            // Written straight into ApiManager's static profileApi field, where it stays for later
            // tests in this JVM, since setUp clears only hallApi.
            Field field = ApiManager.class.getDeclaredField("profileApi");
            field.setAccessible(true);
            field.set(null, none);
        }
    }

    @Test
    public void appStartInMainProcessSetsUpTheHall() {
        Application app = RuntimeEnvironment.getApplication();
        // The Robolectric application is the manifest's HallApplication, and its creation stored
        // it as CtGlobalDataCenter's context.
        assertTrue(app instanceof HallApplication);
        assertTrue(app.getApplicationInfo().nativeLibraryDir != null);
        assertSame(app, CtGlobalDataCenter.applicationContext);
        // The very first start is reported once and the flag is cleared.
        assertTrue(BasicEventUtil.isFirstStart);
        assertFalse(HallConfigManager.getInstance().getBooleanValue("is_first_start_app"));
        // Creation also installed Tinker and made HallApplicationLike the default
        // uncaught-exception handler.
        assertTrue(Tinker.isTinkerInstalled());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof HallApplicationLike);
    }

    @Test
    public void hallApiOpensTheWebPageWithItsTitle() {
        assertTrue(ApiManager.getHallApi() instanceof HallApiImpl);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The call queues an intent on the given activity; the web screen is then built from that
        // intent to check that the title reaches its toolbar.
        ApiManager.getHallApi().showEventWebActivity(activity, "http://event.prod.example/page", "活动");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventWebActivity.class.getName(), intent.getComponent().getClassName());

        EventWebActivity web = Robolectric.buildActivity(EventWebActivity.class, intent).setup().get();
        assertEquals("活动", ((TextView) web.findViewById(R.id.toolbar_tv)).getText().toString());
    }

    @Test
    public void functionCodesOpenTheirScreenAndUnknownOnesAreRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A known code returns true and starts its screen. Reading that intent removes it from the
        // queue, so the later null check sees only what the unknown code started.
        assertTrue(ApiManager.getHallApi().dealWithFunctionCode(activity, "Fyxbd"));
        assertEquals(GameDownloadTopActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ApiManager.getHallApi().dealWithFunctionCode(activity, "Fnothing"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void downloadedPatchIsInstalledOnlyWhenItsMd5Matches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        profileApiWhenItsModuleIsMissing();
        // The patch file holds the five bytes of "patch"; its MD5 is computed below with
        // SharePatchFileUtil rather than written out.
        File patch = new File(app.getCacheDir(), "patch.apk");
        try (FileOutputStream out = new FileOutputStream(patch)) {
            out.write("patch".getBytes("UTF-8"));
        }
        DownloadTask task = new DownloadTask();
        task.setDownloadSavePath(patch.getAbsolutePath());
        PatchUpgradeResponse response = new PatchUpgradeResponse();
        response.patchVersion = "7";

        // With a mismatching MD5, downloadAfter returns true and starts no service.
        response.patchFileMd5 = "00";
        assertTrue(new TinkerPatchDownloadExtraTask(response).downloadAfter(task));
        assertNull(shadowOf(app).getNextStartedService());

        // With the file's own MD5, downloadAfter returns false, records patch version 7 as the
        // last downloaded one and starts HallResultService.
        response.patchFileMd5 = SharePatchFileUtil.getMD5(patch);
        assertFalse(new TinkerPatchDownloadExtraTask(response).downloadAfter(task));
        assertEquals("7", HallConfigManager.getInstance().getStringValue(HallConfigManager.KEY_LAST_DOWNLOAD_TINKER_PATCH_VERSION));
        Intent result = shadowOf(app).getNextStartedService();
        assertEquals(HallResultService.class.getName(), result.getComponent().getClassName());
    }
}
