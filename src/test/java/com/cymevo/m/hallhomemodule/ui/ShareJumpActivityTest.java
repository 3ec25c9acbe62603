/*
 * Sends three hallshare links to ShareJumpActivity and checks its static fields and started
 * intents. A correctly signed bind link must resolve to ShareJumpActivity, finish it, start the
 * home with INTENT_KEY_FROM_XIAOYAOYOU set, and leave url and title in static fields. A link with
 * an altered signature must finish without starting anything and toast the parse error. A link
 * with tid 9 sets needShowDialogNotSupported; the home started through HallApi then shows the
 * upgrade dialog and clears the flag. shareLink signs its links with the activity's own key, so
 * the signatures match what the activity checks.
 */
package com.cymevo.m.hallhomemodule.ui;

import static com.cymevo.m.hallhomemodule.ui.HomeStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.ctdataprocessing.MD5;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLEncoder;

import hallserver.HallServer;

/**
 * The share-jump link (a VIEW link, scheme hallshare, under the app's start, TestHallApplication):
 * a signed link to bind an account keeps its page for the H5 screens and opens the home; a link
 * with a wrong signature is refused; a link of a kind this version does not know makes the home,
 * when it comes up, ask for an upgrade.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJumpActivityTest {

    @After
    public void tearDown() {
        HallServer.stop();
    }

    @Test
    public void shareJumpLinkKeepsItsPageForTheHomeOrAsksForAnUpgrade() throws Exception {
        HallServer.start();
        // A signed link to bind an account: its page is kept and the home is opened.
        Intent bind = new Intent(Intent.ACTION_VIEW, Uri.parse(shareLink("{\"tid\":1,\"url\":\"http://www.prod.example/h5/bind\",\"title\":\"绑定\"}")));
        // Resolving through the package manager checks that the manifest routes this VIEW link to
        // ShareJumpActivity, before the activity is driven directly.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(bind, 0);
        assertEquals(ShareJumpActivity.class.getName(), target.activityInfo.name);
        ShareJumpActivity jump = Robolectric.buildActivity(ShareJumpActivity.class, bind).setup().get();
        assertTrue(jump.isFinishing());
        Intent home = shadowOf(jump).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra(ShareJumpActivity.INTENT_KEY_FROM_XIAOYAOYOU, false));
        // The kept url gains a query that starts with t=, so only the prefix is compared. The
        // field is static and can still be read after the activity has finished.
        assertTrue(ShareJumpActivity.url, ShareJumpActivity.url.startsWith("http://www.prod.example/h5/bind?t="));
        assertEquals("绑定", ShareJumpActivity.title);

        // A link with a wrong signature: the user is told, nothing opens.
        ShareJumpActivity forged = Robolectric.buildActivity(ShareJumpActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse(shareLink("{\"tid\":1,\"url\":\"http://www.prod.example/h5/bind\"}") + "0"))).setup().get();
        assertTrue(forged.isFinishing());
        assertNull(shadowOf(forged).getNextStartedActivity());
        assertEquals("链接解析失败", ShadowToast.getTextOfLatestToast());

        // A link of a kind this version does not know, with no screen of the hall open: the home,
        // when it comes up (as HallApi opens it), asks for an upgrade.
        Robolectric.buildActivity(ShareJumpActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse(shareLink("{\"tid\":9}")))).setup();
        // The flag is left set for the next home, which is started fresh through HallApi so that
        // it reads the flag.
        assertTrue(ShareJumpActivity.needShowDialogNotSupported);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.getHallApi().showHallhomeActivity(caller, 0, false, false);
        Robolectric.buildActivity(HomeActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        View upgrade = null;
        // Up to 150 idle passes, searching every showing dialog for the upgrade text. The upgrade
        // == null check keeps the first match.
        for (int i = 0; i < 150 && upgrade == null; i++) {
            idle();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && upgrade == null) {
                    upgrade = withText(dialog.getWindow().getDecorView(), "当前版本过低，请升级后使用");
                }
            }
        }
        assertNotNull("no upgrade asked", upgrade);
        // The flag is cleared once the home has asked.
        assertFalse(ShareJumpActivity.needShowDialogNotSupported);
    }

    /** A share-jump link as the share page builds it: its data (Base64 JSON) and signature. */
    static String shareLink(String json) throws Exception {
        // The key is read by reflection from the activity's private static field, so links signed
        // here follow the key the activity verifies with.
        Field key = ShareJumpActivity.class.getDeclaredField("MD5_KEY");
        key.setAccessible(true);
        String md5Key = (String) key.get(null);
        String data = Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP);
        // The signature is MD5.md5(key + MD5.md5(data + key)), taken over the Base64 text before
        // URL encoding. The receiving side must therefore get the same Base64 string back from
        // data= for the two hashes to agree.
        String sign = MD5.md5(md5Key + MD5.md5(data + md5Key));
        // data is URL-encoded because standard Base64 can contain +, / and =, which the query
        // string would otherwise alter. sign is added exactly as MD5.md5 returned it.
        return "hallshare://jump?data=" + URLEncoder.encode(data, "UTF-8") + "&sign=" + sign;
    }

    /**
     * The same search as in LaunchTest: depth-first, returning the first TextView whose text
     * equals the string, or null.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
