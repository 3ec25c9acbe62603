/*
 * Follows a bill from its detail screen to the picture share screen and through two share targets.
 * It reuses GameBillAndLoadingTest's helpers to start the hall, open the bill list and wait for
 * its rows, then builds each later screen from the intent the previous one started. The share
 * screen is built twice from the same intent. With the QQ package installed, a tap starts that
 * app. For WeChat, which is not installed, a tap shows the share SDK's failure toast. Both taps
 * finish the screen.
 */
package com.uc108.mobile.gamecenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A bill shared as a picture (BillView) from its detail (kept apart from GameBillAndLoadingTest:
 * the bill screens start the engine's download, which the replay there waits for).
 */
@RunWith(RobolectricTestRunner.class)
public class GameBillShareTest {
    private Application app;
    private BaseActivity hall;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        hall = GameBillAndLoadingTest.startHall(app);
    }

    @Test
    public void billIsSharedAsAPictureToQqAndWeChat() throws Exception {
        MyGameBillActivity bills = GameBillAndLoadingTest.openBills(hall);
        ListView list = GameBillAndLoadingTest.billRows(bills);
        // Row 1 is the first bill, because row 0 is the list's refresh header.
        list.performItemClick(null, 1, 0);
        GameBillDetailActivity detail = Robolectric.buildActivity(GameBillDetailActivity.class,
                shadowOf(bills).getNextStartedActivity()).setup().get();
        android.view.View share = detail.findViewById(R.id.btn_share);
        // The share button stays hidden until the detail's data is in.
        GameScreensTest.waitFor(() -> share.getVisibility() == android.view.View.VISIBLE);
        share.performClick();
        // The bill is drawn (BillView) a moment later, once the share list is laid out.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(GameBillShareActivity.class.getName(), intent.getComponent().getClassName());
        // The extra holds a file path; a nonzero length shows the drawn bill was written out.
        assertTrue(new java.io.File(intent.getStringExtra("gamebill")).length() > 0);

        // The QQ app is on the device.
        android.content.pm.PackageInfo qq = new android.content.pm.PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering the package with the shadow package manager is what makes the share screen
        // see the app as installed.
        shadowOf(app.getPackageManager()).installPackage(qq);
        GameBillShareActivity screen = Robolectric.buildActivity(GameBillShareActivity.class, intent).setup().get();
        assertTrue(((android.widget.ImageView) screen.findViewById(R.id.igv_gamebill)).getDrawable() != null);
        // Idling 200 ms lets the screen's delayed setup run; the screen must still be open
        // afterwards, so the finish checked later comes from the tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertTrue(!screen.isFinishing());
        GameScreensTest.tap(screen.findViewById(R.id.igv_qqfriend));
        Intent toQq = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", toQq.getComponent().getPackageName());
        assertTrue(screen.isFinishing());

        // To WeChat, which is not on the device: the share SDK says so.
        GameBillShareActivity again = Robolectric.buildActivity(GameBillShareActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        GameScreensTest.tap(again.findViewById(R.id.igv_weixinfriend));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The expected text is read from the screen's own share_fail string, so the check does not
        // depend on the locale.
        assertEquals(again.getString(R.string.share_fail), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
    }
}
