package com.uc108.mobile.gamelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.ct108.download.CtDownloadManager;
import com.ct108.download.DownloadTask;
import com.ct108.download.GameStateBradge;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.InstallGame;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.util.EngineUtils;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.library.mcagent.BusinessUtils;
import com.uc108.mobile.runtime.PlatformActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * GameUtils.openGame: an APK game by its launcher activity, a plugin game through the game
 * runtime's activity with the downloaded engine library.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLaunchTest {
    private Activity hall;

    @Before
    public void setUp() throws Exception {
        ModuleApis.install();
        CtGlobalDataCenter.applicationContext = RuntimeEnvironment.getApplication();
        CtSharedPreferencesHelper.init(RuntimeEnvironment.getApplication());
        hall = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static AppBean bean(String pkg, String abbr, int type) {
        AppBean bean = new AppBean();
        bean.gamePackageName = pkg;
        bean.gameAbbreviation = abbr;
        bean.appType = type;
        bean.appId = "201";
        return bean;
    }

    private static InstallGame installed(String pkg, int type) {
        InstallGame game = new InstallGame();
        game.packageName = pkg;
        game.gameType = type;
        return game;
    }

    @Test
    public void apkGameStartsByItsLauncherActivity() {
        ComponentName main = new ComponentName("com.example.apkgame", "com.example.apkgame.Main");
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.apkgame";
        shadowOf(hall.getPackageManager()).installPackage(info);
        shadowOf(hall.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(hall.getPackageManager()).addIntentFilterForActivity(main, launcher);
        GameCacheManager.getInstance().addInstallApkGame(installed("com.example.apkgame", 1));

        AppBean game = bean("com.example.apkgame", "apkgame", AppBean.APP_TYPE_APK);
        assertEquals(1, GameUtils.openGame(hall, game, null, null, null, null, true));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(main, started.getComponent());
        assertEquals(1, game.launchCount);
    }

    @Test
    public void pluginGameStartsInTheRuntimeWithTheDownloadedEngine() throws Exception {
        GameCacheManager.getInstance().addInstallPluginGame(installed("com.example.plugin", 2));
        DownloadTask engine = new DownloadTask();
        engine.setId(EngineUtils.ENGINE_PACKAGE_NAME);
        engine.setStatus(16);
        CtDownloadManager.getInstance().saveDownloadTask(engine);
        assertTrue(new File(EngineUtils.getEngineSaveFilePath()).createNewFile());

        AppBean game = bean("com.example.plugin", "plugingame", AppBean.APP_TYPE_PLUGIN);
        assertEquals(1, GameUtils.openGame(hall, game, null, null, null, null, true));
        Intent started = shadowOf(hall).getNextStartedActivity();
        assertEquals(PlatformActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(BusinessUtils.getUpdateDirectory(hall) + "plugingame/", started.getStringExtra("LaunchPath"));
        assertEquals(EngineUtils.getEngineSaveFilePath(), started.getStringExtra("DynamicLibraryPath"));
        assertEquals(2, started.getIntExtra("LaunchMode", 0));
        assertTrue(GameStateBradge.isIngame);
        assertEquals("com.example.plugin", GameStateBradge.gameAbbr);
        assertEquals("plugingame", PlatformActivity.getGameAbbr());
    }
}
