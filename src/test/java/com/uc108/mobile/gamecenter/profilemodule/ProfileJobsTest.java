package com.uc108.mobile.gamecenter.profilemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.ctimageloader.CtImageLoader;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.profile.bean.UserCity;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.gamecenter.accountmodule.ui.NewModifyNickNameActivity;
import com.uc108.gamecenter.commonutils.utils.RequestUtils;
import com.uc108.mobile.gamecenter.profilemodule.ui.NewMyUserinfoActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.NewUserInfoActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.QRCodeScanActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.SettingsActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.UserChoosePrivinceActivity;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtils;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;
import com.uc108.mobile.tcy.userlibrary.UserApi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import hallserver.HallServer;

/**
 * The profile module's jobs as the app reaches them, signed in as the account server stand-in's
 * one account (tcytester): my profile edits, settings, QR decoding, the wallet's recharge, city
 * choice and nearby people.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfileJobsTest {
    private Application app;
    private HallServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HallServer.start();
        CtGlobalDataCenter.applicationContext = app;
        CtSharedPreferencesHelper.init(app);
        CT108SDKManager.getInstance().initializeSDK(app);
        CT108SDKManager.getInstance().getAppInfo().setGameId(10000);
        UserApi.init(app);
        app.getApplicationInfo().nativeLibraryDir = new File(System.getProperty("java.library.path")).getAbsolutePath();
        CtImageLoader.getInstance().init(app);
        GlobalApplication.setIsDestroyed(false);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, null);
    }

    private static void waitFor(Callable<Boolean> condition, Object shown) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out: " + (shown instanceof TextView ? ((TextView) shown).getText() : shown)
                    + ", toast " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private static void waitForText(final TextView view, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        }, view);
    }

    private static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private void login() throws Exception {
        final int[] code = {Integer.MIN_VALUE};
        UserLoginHelper helper = new UserLoginHelper(app);
        helper.setLoginCompleted(new OnLoginCompletedListener() {
            @Override
            public void onLoginCompleted(int statusCode, String msg, HashMap<String, Object> data) {
                code[0] = statusCode;
            }
        });
        helper.login(10000, "tcytester", "tcy123456", "", null, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return code[0] != Integer.MIN_VALUE;
            }
        });
        assertEquals(0, code[0]);
    }

    private HallServer.Request lastRequest(String path) {
        HallServer.Request found = null;
        for (HallServer.Request request : server.requests()) {
            if (request.path.endsWith(path)) {
                found = request;
            }
        }
        assertNotNull("no request to " + path, found);
        return found;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** DialogUtil shows its dialogs from the main looper. */
    private static Dialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void clickRow(final Activity screen, final String title) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(screen.getWindow().getDecorView(), title) != null;
            }
        }, dump(screen.getWindow().getDecorView(), ""));
        ((View) findText(screen.getWindow().getDecorView(), title).getParent()).performClick();
    }

    static String dump(View v, String ind) {
        StringBuilder b = new StringBuilder(ind + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight()
                + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "")
                + (v instanceof android.support.v7.widget.RecyclerView ? " n=" + ((android.support.v7.widget.RecyclerView) v).getAdapter() : "") + "\n");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(dump(((ViewGroup) v).getChildAt(i), ind + " "));
        return b.toString();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void myProfileEditsAreSavedOnTheAccountServer() throws Exception {
        login();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.getProfileApi().openMyHomePageActivity(caller);
        final NewMyUserinfoActivity screen = start(NewMyUserinfoActivity.class, shadowOf(caller).getNextStartedActivity());
        TextView sex = (TextView) screen.findViewById(R.id.tv_sex);
        assertEquals("女", sex.getText().toString());

        // Sex: the dialog's choice goes to the server, then to the row and the profile.
        screen.findViewById(R.id.rl_sex).performClick();
        Dialog dialog = latestDialog();
        dialog.findViewById(R.id.btn_male).performClick();
        waitForText(sex, "男");
        assertEquals(0, new JSONObject(lastRequest("User/UpdateSex").bodyText()).getInt("Sex"));
        assertEquals(0, ProfileManager.getInstance().getUserProfile().getGender());

        // Area: the picker's city comes back as the city code plus "00".
        screen.findViewById(R.id.rl_area).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(UserChoosePrivinceActivity.class.getName(), picker.getComponent().getClassName());
        UserCity hangzhou = ApiManager.getProfileApi().getCityByName("浙江省", "杭州市",
                ApiManager.getProfileApi().getUserProvinceList(app));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectArea", hangzhou));
        waitForText((TextView) screen.findViewById(R.id.tv_area), "浙江省 杭州市");
        assertEquals("330100", new JSONObject(lastRequest("User/UpdateArea").bodyText()).getString("Area"));

        // Nickname: the account module's screen saves it, and the row shows it on return.
        screen.findViewById(R.id.rl_nickname).performClick();
        Intent modify = shadowOf(screen).getNextStartedActivityForResult().intent;
        final Activity modifyScreen = start(NewModifyNickNameActivity.class, modify);
        ((TextView) modifyScreen.findViewById(R.id.et_modifynickname)).setText("新昵称");
        modifyScreen.findViewById(R.id.btn_submit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return modifyScreen.isFinishing();
            }
        });
        shadowOf(screen).receiveResult(modify, Activity.RESULT_OK, null);
        assertEquals("新昵称", ((TextView) screen.findViewById(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void settingsClearTheCacheAndLogOut() throws Exception {
        login();
        ProfileConfigUtils.getInstance().setLastChoiceLocation("浙江省", "杭州市", "西湖区");
        File webCache = new File(app.getCacheDir(), "webviewCache/page.html");
        webCache.getParentFile().mkdirs();
        assertTrue(webCache.createNewFile());

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.getProfileApi().openSettingActivity(caller);
        final SettingsActivity screen = start(SettingsActivity.class, shadowOf(caller).getNextStartedActivity());
        clickRow(screen, "清除缓存");
        latestDialog().findViewById(R.id.btn_positive).performClick();
        waitForToast("清除缓存成功");
        assertFalse(webCache.exists());
        assertEquals("", ProfileConfigUtils.getInstance().getLastChoiceCity());

        // Log out: the entry comes after the server's menus; the login screen opens.
        clickRow(screen, "退出登录");
        latestDialog().findViewById(R.id.btn_positive).performClick();
        assertTrue(ApiManager.getAccountApi().getLoginOutFlag());
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertTrue(login.getComponent().getClassName().endsWith("LoginActivity"));
    }

    @Test
    public void qrScanOfAPictureOpensTheProfileOffersTheUrlAndShowsText() throws Exception {
        login();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.getProfileApi().showQRCodeScanActivity(caller);
        final QRCodeScanActivity scan = start(QRCodeScanActivity.class, shadowOf(caller).getNextStartedActivity());
        // The preview surface comes up and the scanner opens the camera on it.
        SurfaceView preview = (SurfaceView) scan.findViewById(R.id.capture_preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);

        scanPicture(scan, "今晚八点老地方");
        waitForDialogText("今晚八点老地方");
        ShadowDialog.getLatestDialog().dismiss();

        scanPicture(scan, "https://www.example.com/room?id=7");
        waitForDialogText(app.getString(R.string.dialog_tips_get_url_open));
        ShadowDialog.getLatestDialog().dismiss();

        // A profile card (the text QrPopUpWindow encodes) opens that user's page.
        scanPicture(scan, RequestUtils.getBaseUrl()
                + "/ClientMisc/TcyAppUrl?os=1&tcyVersion=&tcyCode=&soVersion=&tcyPromoter=&userID=10002");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return scan.isFinishing();
            }
        });
        Intent profile = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(NewUserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("10002", profile.getStringExtra("friendid"));
    }

    /** The gallery button, the picked picture, the system crop writing the QR image out, then decoding. */
    private void scanPicture(Activity scan, String text) throws Exception {
        scan.findViewById(R.id.btn_photo).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/internal/images/media/1")));
        Intent crop = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap code = ApiManager.getProfileApi().getQrBitmap(text);
        BufferedImage image = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                image.setRGB(x, y, code.getPixel(x, y));
            }
        }
        ImageIO.write(image, "png", new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(scan).receiveResult(crop, Activity.RESULT_OK, null);
    }

    private static void waitForDialogText(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null;
            }
        }, text);
    }
}
