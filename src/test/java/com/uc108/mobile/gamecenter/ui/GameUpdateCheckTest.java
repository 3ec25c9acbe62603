/*
 * Drives the update check for an installed game from start to finish. A broadcast of
 * ACTION_GAME_UPDATE that names a package must start GameUpdateUrlReqService, which the test then
 * runs by hand. A receiver registered through HallBroadcastManager captures the AppBean the
 * service announces. Both tests share mjAsksForItsUpdate: one then inspects the game cache, the
 * other checks that an already open detail screen keeps showing its own game. setUp marks the SDK
 * start finished, then builds the hall activity, then loads the catalogue that supplies the newer
 * version.
 */
package com.uc108.mobile.gamecenter.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.cymevo.m.hallhomemodule.logic.AppSDKInitBase;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.InstallGame;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.broadcast.BroadcastActions;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game-update check (GameUpdateBroadcastReceiver from the manifest, then
 * GameUpdateUrlReqService) for an installed game that the server has newer. Its own class: it
 * installs an old version of the game.
 */
@RunWith(RobolectricTestRunner.class)
public class GameUpdateCheckTest {
    private Application app;
    private BaseActivity hall;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GameScreensTest.hallStarted(app);
        // The launcher's SDK start has finished (AppSDKInitBase).
        AppSDKInitBase.isInitSdkFinish = true;
        hall = Robolectric.buildActivity(BaseActivity.class).setup().get();
        GameScreensTest.loadCatalogue();
    }

    /**
     * Version 0.9 of the second game of the catalogue is installed (the server has 1.0) and asks
     * for its update; answers what a screen that listens for the announcement, as the gift page
     * does, was handed.
     */
    private AppBean[] mjAsksForItsUpdate() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.mj";
        info.versionName = "0.9";
        // The installed game has to be recorded in two places: the package manager's entry and the
        // game cache's InstallGame. Both record version 0.9, which the catalogue's 1.0 exceeds.
        shadowOf(app.getPackageManager()).installPackage(info);
        InstallGame game = new InstallGame();
        game.packageName = "com.example.mj";
        game.versionName = "0.9";
        game.gameType = 1;
        GameCacheManager.getInstance().addInstallApkGame(game);
        // The one-element array gives the lambda a slot it can write to. The slot stays null until
        // the announcement arrives, and waitFor polls it.
        AppBean[] announced = {null};
        HallBroadcastManager.getInstance().registerGameUpdateBroadcastReceiver(hall,
                new HallBroadcastManager.HallGameUpdateBroadcastReceiver((intent, receiver) ->
                        announced[0] = (AppBean) intent.getSerializableExtra("appBean")));

        app.sendBroadcast(new Intent(BroadcastActions.ACTION_GAME_UPDATE).putExtra("gamePackageName", "com.example.mj"));
        // Idling the main looper delivers the broadcast, so the receiver has started the service
        // before it is read back.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(GameUpdateUrlReqService.class.getName(), start.getComponent().getClassName());
        // Robolectric records a started service but does not run it. The test therefore builds the
        // service from the captured intent and calls startCommand with flags 0 and start id 1.
        Robolectric.buildService(GameUpdateUrlReqService.class, start).create().startCommand(0, 1);
        GameScreensTest.waitFor(() -> announced[0] != null);
        assertEquals("com.example.mj", announced[0].gamePackageName);
        return announced;
    }

    @Test
    public void gameUpdateBroadcastPutsTheServersNewerVersionInTheCacheAndAnnouncesIt() throws Exception {
        AppBean[] announced = mjAsksForItsUpdate();
        assertEquals("1.0", announced[0].gameVersion);
        // The cached entry keeps the catalogue's name while its version becomes the server's 1.0.
        // The other game's entry is left as it was.
        assertEquals("麻将", GameCacheManager.getInstance().getAppCache("com.example.mj").gameName);
        assertEquals("1.0", GameCacheManager.getInstance().getAppCache("com.example.mj").gameVersion);
        assertEquals("斗地主", GameCacheManager.getInstance().getAppCache("com.example.ddz").gameName);
    }

    @Test
    public void updateOfAnotherGameLeavesAnOpenDetailOnItsOwnGame() throws Exception {
        GameDetailActivity detail = GameScreensTest.openDetail(hall);
        // The other game asks for its update while the detail of the first one is open.
        mjAsksForItsUpdate();
        // The announcement concerns the mahjong package, so the open detail screen still shows the
        // other game's name.
        assertEquals("斗地主", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
    }
}
