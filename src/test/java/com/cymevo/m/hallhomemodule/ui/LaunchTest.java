package com.cymevo.m.hallhomemodule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.cymevo.m.hallhomemodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import hallserver.HallServer;

/** The launch: the launcher asks for the permissions, starts the home, which shows the splash and, with no saved account, the login. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherGetsPermissionsThenHomeShowsLoginWithoutSavedAccount() throws Exception {
        HallServer.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // First start: a dialog explains the permissions; its button asks the system for them.
        Dialog explain = ShadowDialog.getLatestDialog();
        explain.findViewById(R.id.tvOpen).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertNotNull(request);
        assertTrue(Arrays.asList(request.requestedPermissions).contains("android.permission.READ_PHONE_STATE"));
        shadowOf(splash.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The home: splash shown, SDK init and login run; with no account saved it opens the login.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        Intent login = null;
        for (int i = 0; i < 100 && login == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            login = shadowOf((Activity) home).getNextStartedActivity();
        }
        assertNotNull("no login screen", login);
        assertTrue(login.getComponent().getClassName(), login.getComponent().getClassName().endsWith("LoginActivity"));
    }
}
