package com.uc108.mobile.gamecenter.profilemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.graphics.drawable.BitmapDrawable;

import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.hallhomemodule.request.HallModuleRequestManager;
import com.cymevo.m.widgets.recyclerview.SwipeRefreshRecyclerView;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.bean.Share;
import com.uc108.mobile.api.profile.bean.UserCity;
import com.uc108.mobile.api.profile.bean.UserDistrict;
import com.uc108.mobile.api.profile.bean.UserProvince;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.basecontent.module.ModuleManager;
import com.uc108.mobile.basecontent.widget.dragableview.DraggableGridView;
import com.uc108.mobile.gamecenter.accountmodule.ui.NewModifyNickNameActivity;
import com.uc108.mobile.gamecenter.profilemodule.request.HallLocationManager;
import com.uc108.gamecenter.commonutils.utils.RequestUtils;
import com.uc108.mobile.gamecenter.profilemodule.ui.AboutTcyActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.ChooseLocationActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.ChooseProfileActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.FresherTaskActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.GiveHappyCoinStep1Activity;
import com.uc108.mobile.gamecenter.profilemodule.ui.GiveHappyCoinStep2Activity;
import com.uc108.mobile.gamecenter.profilemodule.ui.GiveHappyCoinStep3Activity;
import com.uc108.mobile.gamecenter.profilemodule.ui.H5ChoosePayWayActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.IdentifyActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.LocalStarActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.LocationCityEditActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.LocationDistrictActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.HappyCoinChoosePayWayActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.HappyCoinPayActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.MyHappyCoinActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.MyWealthCollectionActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.NearbyActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.NewMyUserinfoActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.NewTongbaoChoosePayWayActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.NewUserInfoActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.PaysuccessInfoActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.QRCodeScanActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.SettingsActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.TongbaoPayActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.UserChoosePrivinceActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.UserGiftListActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.MyCharmsActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.MyGiftListActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.UserCenterActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.HeadFrameActivity;
import com.ct108.sdk.avatarUploader.ui.SelectPhotoDialogActivity;
import com.ct108.tcysdk.data.struct.PortraitData;
import android.os.Environment;
import org.robolectric.shadows.ShadowEnvironment;
import com.uc108.mobile.gamecenter.profilemodule.ui.VisitorListActivity;
import com.uc108.mobile.gamecenter.friendmodule.ui.FriendAddActivity;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import ct.tcy.location.TcyLocationManager;

import hallserver.HallServer;

/**
 * The profile module's jobs as the app reaches them, signed in as the account server stand-in's
 * one account (tcytester): my profile edits and birthday, settings, QR decoding, the wallet's and
 * tongbao recharges (ending "not paid" through the pay broadcast), the real-name check before
 * paying, H5 pay, newcomer tasks, city choice and nearby people; the user centre's and the
 * wealth list's server menus, giving happy coins, a recharge receipt, another user's gift list,
 * settings' share, update check and city switch, about and debug settings, and the star
 * identification's photo upload. Under the app's start (TestHallApplication), on screens laid out
 * as they show, tapping only what shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    private Application app;
    private HallServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HallServer.start();
        // The launcher's start (SplashActivityBase.init) hands the application's creation to the
        // modules: the account SDK for the hall's game 10000.
        ModuleManager.getInstance().onApplicationCreate();
        GlobalApplication.setIsDestroyed(false);
    }

    @After
    public void tearDown() {
        HallServer.stop(); // the account's sex, area, birthday and nickname changed by a test stay with it
        System.clearProperty("hall.server.data");
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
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

    /** Logs in as the stand-in's account, as the login screen does. */
    static void login() throws Exception {
        final int[] code = {Integer.MIN_VALUE};
        UserLoginHelper helper = new UserLoginHelper(RuntimeEnvironment.getApplication());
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

    /** The start of the given screen among those Robolectric recorded (they are kept for the whole process). */
    private static Intent startedForResult(Activity screen, Class<?> cls) {
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(screen).getNextStartedActivityForResult()) != null) {
            if (cls.getName().equals(started.intent.getComponent().getClassName())) {
                return started.intent;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not started");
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
        });
        ((View) findText(screen.getWindow().getDecorView(), title).getParent()).performClick();
    }

    /** Starts the screen as Android does, up to visible(), and lets it lay out. */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T screen = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Taps the view as a user can: it shows on the laid-out screen, with a size. */
    private static void tap(View view) {
        shown(view);
        view.performClick();
    }

    /** The view, which shows on the laid-out screen with a size. */
    static View shown(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("does not show: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        return view;
    }

    /** Whether the row's text view shows the text on the laid-out screen, with a size. */
    private static boolean shows(View row, int id, String text) {
        TextView view = row.findViewById(id);
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && text.equals(view.getText().toString());
    }

    /** The text of a text view that shows. */
    private static String shownText(View view) {
        return ((TextView) shown(view)).getText().toString();
    }

    @Test
    public void myProfileEditsAreSavedOnTheAccountServer() throws Exception {
        login();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.getProfileApi().openMyHomePageActivity(caller);
        final NewMyUserinfoActivity screen = start(NewMyUserinfoActivity.class, shadowOf(caller).getNextStartedActivity());
        TextView sex = (TextView) screen.findViewById(R.id.tv_sex);
        assertEquals("女", shownText(sex));

        // Sex: the dialog's choice goes to the server, then to the row and the profile.
        tap(screen.findViewById(R.id.rl_sex));
        Dialog dialog = latestDialog();
        tap(dialog.findViewById(R.id.btn_male));
        waitForText(sex, "男");
        assertEquals(0, new JSONObject(lastRequest("User/UpdateSex").bodyText()).getInt("Sex"));
        assertEquals(0, ProfileManager.getInstance().getUserProfile().getGender());

        // Area: the picker's city comes back as the city code plus "00".
        // The area row ignores a tap soon after another (CommonUtils keeps the last tap across screens).
        Thread.sleep(1100);
        tap(screen.findViewById(R.id.rl_area));
        Intent picker = startedForResult(screen, UserChoosePrivinceActivity.class);
        // The picker lists the provinces; a province leads on to its cities.
        Activity provinces = start(UserChoosePrivinceActivity.class, picker);
        assertNotNull(pickRow(provinces, "浙江省"));
        UserCity hangzhou = ApiManager.getProfileApi().getCityByName("浙江省", "杭州市",
                ApiManager.getProfileApi().getUserProvinceList(app));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectArea", hangzhou));
        waitForText((TextView) screen.findViewById(R.id.tv_area), "浙江省 杭州市");
        assertEquals("330100", new JSONObject(lastRequest("User/UpdateArea").bodyText()).getString("Area"));

        // Nickname: the account module's screen saves it, and the row shows it on return.
        tap(screen.findViewById(R.id.rl_nickname));
        Intent modify = startedForResult(screen, NewModifyNickNameActivity.class);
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
        // The scan line animates for ever; frames are drawn only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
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

    @Test
    public void cityChoiceGoesProvinceCityDistrictAndIsStored() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.getProfileApi().showChooseLocationActivity(caller, "settings");
        Activity choose = start(ChooseLocationActivity.class, shadowOf(caller).getNextStartedActivity());
        Intent toCity = pickRow(choose, "浙江省");
        Activity cityScreen = start(LocationCityEditActivity.class, toCity);
        Intent toDistrict = pickRow(cityScreen, "杭州市");
        Activity districtScreen = start(LocationDistrictActivity.class, toDistrict);
        pickRow(districtScreen, "西湖区");
        assertTrue(districtScreen.isFinishing());
        shadowOf(cityScreen).receiveResult(toDistrict, Activity.RESULT_OK, shadowOf(districtScreen).getResultIntent());
        assertTrue(cityScreen.isFinishing());
        shadowOf(choose).receiveResult(toCity, Activity.RESULT_OK, shadowOf(cityScreen).getResultIntent());
        assertTrue(choose.isFinishing());
        assertEquals("杭州市", ProfileConfigUtils.getInstance().getLastChoiceCity());
        assertEquals("西湖区", ProfileConfigUtils.getInstance().getLastChoiceDistrict());
    }

    @Test
    public void areaPickerLocatedInANewDistrictShowsItAndHandsItBack() throws Exception {
        // No fix kept from an earlier test: the picker asks for one.
        Field kept = HallLocationManager.class.getDeclaredField("mLocationManager");
        kept.setAccessible(true);
        kept.set(null, null);
        LocationManager locationManager = locatedIn("上海市", "上海市", "浦东新区");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        com.uc108.mobile.gamecenter.profilemodule.ui.UIHelper.showUserChooseProvinceActivityForResult(caller, "", "", "");
        Activity provinces = start(UserChoosePrivinceActivity.class, startedForResult(caller, UserChoosePrivinceActivity.class));
        arriveAt(locationManager, 31.22, 121.54);
        // A district named as a new district keeps its whole name.
        waitForText((TextView) provinces.findViewById(R.id.tv_gps), "上海 浦东新区");
        tap(provinces.findViewById(R.id.ll_locate_area));
        assertTrue(provinces.isFinishing());
        assertEquals("310115", ((UserDistrict) shadowOf(provinces).getResultIntent().getSerializableExtra("selectArea")).getDistrictID());
        kept.set(null, null);
    }

    /** Grants the location permissions and lets the geocoder name this place for any fix. */
    private LocationManager locatedIn(String province, String city, String district) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Geocoder geocoder = new Geocoder(app, Locale.CHINA);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea(province);
        address.setLocality(city);
        address.setSubLocality(district);
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
        TcyLocationManager.setGeocoder(geocoder);
        return locationManager;
    }

    /** The GPS gives a fix here, now. */
    private static void arriveAt(LocationManager locationManager, double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
    }

    /** Taps the row named so in the screen's list; returns the screen it starts for a result, if any. */
    private static Intent pickRow(Activity screen, String name) {
        ListView list = (ListView) shown(screen.findViewById(R.id.lv_location));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            String itemName = item instanceof UserProvince ? ((UserProvince) item).getProvinceName()
                    : item instanceof UserCity ? ((UserCity) item).getCityName()
                    : item instanceof UserDistrict ? ((UserDistrict) item).getDistrictName() : null;
            if (name.equals(itemName)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
                return next == null ? null : next.intent;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void walletRechargeEndsNotPaid() throws Exception {
        login();
        giveRealName();
        // The wallet offers recharge as the server's setting says, which the hall fetches.
        HallModuleRequestManager.getAgentInfo(new HallModuleRequestManager.GetAgentInfoListener(), "");
        waitFor(() -> ProfileConfigUtils.getInstance().getHappyCoinPayShow());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.getProfileApi().showMyHappyCoinActivity(caller);
        Activity wallet = start(MyHappyCoinActivity.class, shadowOf(caller).getNextStartedActivity());
        // The entry ignores a tap soon after another (CommonUtils keeps the last tap across screens).
        Thread.sleep(1100);
        tap(wallet.findViewById(R.id.rl_item2_outer));
        Intent toPay = started(wallet, HappyCoinPayActivity.class);
        final Activity pay = start(HappyCoinPayActivity.class, toPay);
        Intent toWay = payFirstAmount(pay);
        assertEquals(HappyCoinChoosePayWayActivity.class.getName(), toWay.getComponent().getClassName());
        assertEquals(6, toWay.getIntExtra("money", 0));

        ActivityController<HappyCoinChoosePayWayActivity> wayScreen =
                Robolectric.buildActivity(HappyCoinChoosePayWayActivity.class, toWay).setup();
        final Activity way = wayScreen.get();
        // The pay ways ignore a tap soon after another (CommonUtils keeps the last tap across screens).
        Thread.sleep(1100);
        tap(way.findViewById(R.id.relativelayout_payway_zfb));
        // The order is made; Alipay's stand-in does not pay, and its answer comes back in the pay
        // broadcast, which the screen reports to the server as "failed" (3).
        assertEquals("3", completedStatus("api/androidCharge/complete"));
        reportedOnce("api/androidCharge/complete");
        assertTrue(lastRequest("api/androidCharge/createOrder").bodyText().contains("alipay"));
        // Not paid: no jump to the wallet.
        assertNull(shadowOf(way).getNextStartedActivity());
        wayScreen.destroy();
    }

    /** An account with a real name: the pay screens let it through. */
    private static void giveRealName() {
        ProfileManager.getInstance().getUserProfile().setRealName("张三");
        ProfileManager.getInstance().getUserProfile().setCardID("330106199001010011");
    }

    /** The client_pay_status of the first order-completion report the server got. */
    private String completedStatus(final String path) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (HallServer.Request request : server.requests()) {
                    if (request.path.endsWith(path)) {
                        return true;
                    }
                }
                return false;
            }
        }, path);
        String biz = new JSONObject(lastRequest(path).bodyText()).getString("biz_content");
        return new JSONObject(URLDecoder.decode(biz, "UTF-8")).getString("client_pay_status");
    }

    /** The server took the report: the screen does not send it again (it retries every 1.5 s until then). */
    private void reportedOnce(String path) throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        int reports = 0;
        for (HallServer.Request request : server.requests()) {
            if (request.path.endsWith(path)) {
                reports++;
            }
        }
        assertEquals(1, reports);
    }

    @Test
    public void nearbyPeopleComeFromTheFixFilterBySexAndOpenTheirPage() throws Exception {
        login();
        LocationManager locationManager = locatedIn("浙江省", "杭州市", "西湖区");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.getProfileApi().showNearbyActivity(caller);
        final NearbyActivity nearby = start(NearbyActivity.class, shadowOf(caller).getNextStartedActivity());
        arriveAt(locationManager, 30.25, 120.15);

        final RecyclerView list = ((SwipeRefreshRecyclerView) nearby.findViewById(R.id.lv_nearby)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(list, 1) != null;
            }
        }, new Object() {
            @Override
            public String toString() {
                return "located " + HallLocationManager.getInstance().getCity() + ", rows "
                        + (list.getAdapter() == null ? "none" : list.getAdapter().getItemCount());
            }
        });
        assertEquals("30.25", new JSONObject(lastRequest("api/PeopleNearby/GetPeopleNearby").bodyText()).getString("Latitude"));
        assertEquals("杭州市", HallLocationManager.getInstance().getCity());

        // Only women: the list is asked again with the filter.
        tap(nearby.findViewById(R.id.bt_nearby_select));
        Dialog filter = latestDialog();
        filter.findViewById(R.id.rb_woman).performClick();
        filter.findViewById(R.id.btn_nearby_positive).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return new JSONObject(lastRequest("api/PeopleNearby/GetPeopleNearby").bodyText()).optString("Sex").equals("1");
            }
        });

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(list, 0) != null;
            }
        });
        // A row ignores a tap soon after another (CommonUtils keeps the last tap across screens).
        Thread.sleep(1100);
        row(list, 0).itemView.performClick();
        Intent profile = shadowOf(nearby).getNextStartedActivityForResult().intent;
        assertEquals(NewUserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("10002", profile.getStringExtra("friendid"));
    }

    @Test
    public void payingWithoutARealNameMeetsTheForcedDialogAndIsNotLetThrough() throws Exception {
        login();
        assertFalse(ProfileManager.getInstance().getUserProfile().isRealNameAuthention());
        final Activity pay = openTongbaoPay();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.et_idcard) != null;
            }
        });
        // The pay scene's rule was asked for.
        boolean askedForPay = false;
        for (HallServer.Request request : server.requests()) {
            if (request.path.endsWith("api/Config/GetConfig") && new JSONObject(request.bodyText()).optInt("Scene") == 2) {
                askedForPay = true;
            }
        }
        assertTrue(askedForPay);
        // Closing the forced dialog closes the pay screen: nothing is bought.
        ShadowDialog.getLatestDialog().findViewById(R.id.igv_shutdown).performClick();
        assertTrue(pay.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void tongbaoRechargeGetsNotPaidThroughThePayBroadcast() throws Exception {
        login();
        giveRealName();
        final Activity pay = openTongbaoPay();
        Intent toWay = payFirstAmount(pay);
        assertEquals(NewTongbaoChoosePayWayActivity.class.getName(), toWay.getComponent().getClassName());
        assertEquals(6, toWay.getIntExtra("money", 0));
        assertEquals(600, toWay.getIntExtra("tongbao", 0));

        ActivityController<NewTongbaoChoosePayWayActivity> wayScreen =
                Robolectric.buildActivity(NewTongbaoChoosePayWayActivity.class, toWay).setup();
        // The pay ways ignore a tap soon after another (CommonUtils keeps the last tap across screens).
        Thread.sleep(1100);
        tap(wayScreen.get().findViewById(R.id.relativelayout_payway_zfb));
        assertEquals("3", completedStatus("api/chargeV2/complete"));
        reportedOnce("api/chargeV2/complete");
        assertEquals("payment service stand-in: not paid", ShadowToast.getTextOfLatestToast());
        assertTrue(new JSONObject(lastRequest("api/chargeV2/createOrder").bodyText()).getString("payway").equals("alipay"));
        assertFalse(wayScreen.get().isFinishing());
        wayScreen.destroy();
    }

    @Test
    public void tongbaoCustomAmountPastAnIntCountsAsNoAmount() throws Exception {
        login();
        giveRealName();
        final Activity pay = openTongbaoPay();
        waitFor(() -> pay.findViewById(R.id.view).getVisibility() == View.GONE);
        final RecyclerView amounts = (RecyclerView) pay.findViewById(R.id.recycleview);
        waitFor(() -> row(amounts, amounts.getAdapter().getItemCount() - 1) != null);
        EditText custom = (EditText) row(amounts, amounts.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.edit_num);
        TextView payButton = (TextView) pay.findViewById(R.id.button_pay);
        custom.setText("12");
        assertEquals("支付12元", payButton.getText().toString());
        // More digits than an int holds: no amount, as for an empty field, typed or touched again.
        custom.setText("99999999999");
        assertEquals("支付0元", payButton.getText().toString());
        custom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("支付0元", payButton.getText().toString());
    }

    @Test
    public void h5SilverPayEndsAtTheStandInsNotPaid() throws Exception {
        login();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        com.uc108.mobile.gamecenter.ui.UIHelper.showH5PayActivity(caller,
                "{\"Price\":6,\"ProductSubject\":\"6万两银子\",\"ActivityId\":\"7\",\"ActivityKind\":3}", 10101);
        Intent toPay = startedForResult(caller, H5ChoosePayWayActivity.class);
        final Activity pay = start(H5ChoosePayWayActivity.class, toPay);
        assertEquals("6万两银子", ((TextView) pay.findViewById(R.id.textview_tongbao_number)).getText().toString());
        assertEquals("￥6", ((TextView) pay.findViewById(R.id.textview_money_number)).getText().toString());
        // Each pay way is a labelled row that shows and can be tapped.
        for (String label : new String[]{"支付宝", "微信"}) {
            View row = (View) findText(pay.getWindow().getDecorView(), label).getParent();
            assertTrue(label, row.isShown() && row.isClickable() && row.getHeight() > 0 && row.getWidth() > 0);
        }
        // The pay ways ignore a tap soon after another (CommonUtils keeps the last tap across screens).
        Thread.sleep(1100);
        tap(pay.findViewById(R.id.relativelayout_payway_zfb));
        // The order is made and paid for through the account SDK, which the pay proxy's stand-in
        // answers "not paid": the screen closes with no success for the page.
        waitFor(() -> pay.isFinishing());
        JSONObject order = new JSONObject(lastRequest("api/activityCharge/createOrder").bodyText());
        assertEquals(17, order.getInt("PaywayId"));
        assertEquals("7", order.getString("ActivityId"));
        assertTrue(lastRequest("thirdpay/createtrade.aspx").bodyText().contains("YZ1700000001"));
        assertNull(shadowOf(pay).getResultIntent());
    }

    @Test
    public void newcomerTasksLeadToTheirScreenAndNoAwardIsHandedOut() throws Exception {
        login();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.getProfileApi().showFresherTaskActivity(caller);
        final Activity tasks = start(FresherTaskActivity.class, shadowOf(caller).getNextStartedActivity());
        final RecyclerView list = (RecyclerView) tasks.findViewById(R.id.recyclerView);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        // The award reads as the server writes it, with its unit once, apart from the count of those rewarded.
        View money = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_money);
        assertEquals("0.5元", shownText(money));
        assertEquals("  已有 12 人领取福利！  ", shownText(tasks.findViewById(R.id.tv_receive_number)));
        Rect moneyRect = new Rect();
        Rect countRect = new Rect();
        money.getGlobalVisibleRect(moneyRect);
        tasks.findViewById(R.id.tv_receive_number).getGlobalVisibleRect(countRect);
        assertFalse(Rect.intersects(moneyRect, countRect));
        Button avatar = (Button) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_right);
        assertEquals("上传头像", avatar.getText().toString());
        tap(avatar);
        assertEquals(ChooseProfileActivity.class.getName(), shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());

        // The finished task's award is asked for; the stand-in hands none out.
        Thread.sleep(250);
        final Button claim = (Button) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_right);
        assertEquals("领取奖励", claim.getText().toString());
        tap(claim);
        waitForToast("替身不发放奖励");
        assertTrue(lastRequest("api/Task/GetReceiveSubTaskType").query.contains("subTaskID=6"));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_right).getVisibility());
        tap(tasks.findViewById(R.id.ibtn_back));
        assertTrue(tasks.isFinishing());
    }

    @Test
    public void withdrawingWhenNoAwardIsLeftSaysSo() throws Exception {
        login();
        // My newcomer tasks may be withdrawn, but the awards have run out.
        final String tasks = new String(java.nio.file.Files.readAllBytes(
                new File("stubs/server/data/api/Task/GetNewTask.json").toPath()), "UTF-8");
        server.on("/api/Task/GetNewTask", request -> HallServer.Response.json(
                tasks.replace("\"IsCanReceiveStatus\": 0", "\"IsCanReceiveStatus\": 1")));
        server.on("/api/Task/GetReceiveConfig", request -> HallServer.Response.json(
                "{\"Successed\": true, \"Message\": \"奖励已领完\", \"Data\": []}"));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.getProfileApi().showFresherTaskActivity(caller);
        final Activity screen = start(FresherTaskActivity.class, shadowOf(caller).getNextStartedActivity());
        // Tapped until the awards' answer is in, the withdrawal tells what the server said.
        waitFor(() -> {
            tap(screen.findViewById(R.id.btn_right));
            Dialog result = latestDialog();
            return result != null && findText(result.getWindow().getDecorView(), "奖励已领完") != null;
        });
    }

    @Test
    public void birthdayEditIsSavedOnTheAccountServer() throws Exception {
        login();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.getProfileApi().openMyHomePageActivity(caller);
        NewMyUserinfoActivity screen = start(NewMyUserinfoActivity.class, shadowOf(caller).getNextStartedActivity());
        // The row ignores a tap soon after another (CommonUtils keeps the last tap across screens).
        // The account's birthday as the server keeps it (yyyyMMdd).
        assertEquals("1990年01月01日", shownText(screen.findViewById(R.id.tv_birthday)));
        Thread.sleep(1100);
        tap(screen.findViewById(R.id.rl_birthday));
        Dialog dialog = latestDialog();
        DatePicker picker = findView(dialog.getWindow().getDecorView(), DatePicker.class);
        picker.updateDate(1995, 4, 20);
        dialog.findViewById(R.id.btn_positive).performClick();
        waitForText((TextView) screen.findViewById(R.id.tv_birthday), "1995年05月20日");
        assertEquals("19950520", new JSONObject(lastRequest("User/UpdateBirthday").bodyText()).getString("Birthday"));
    }

    @Test
    public void anotherUsersPageShowsTheirInfoAndSendsAFriendRequest() throws Exception {
        login();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.getProfileApi().openUserinfoActivity(caller, "10002", "");
        Intent toPage = startedForResult(caller, NewUserInfoActivity.class);
        assertEquals("10002", toPage.getStringExtra("friendid"));
        final NewUserInfoActivity page = start(NewUserInfoActivity.class, toPage);
        waitForText((TextView) page.findViewById(R.id.textview_userid), "10002");
        assertEquals("小明", ((TextView) page.findViewById(R.id.textview_username)).getText().toString());
        // The name shows on the screen as the page opens, below the portraits.
        assertTrue(page.findViewById(R.id.textview_username).getGlobalVisibleRect(new android.graphics.Rect()));
        // The rows further down (the visitors last) come into view as the page scrolls.
        android.widget.ScrollView scroll = ((com.uc108.mobile.gamecenter.profilemodule.widget.PullToRefreshListenerYScrollView) page.findViewById(R.id.listener_sv)).getRefreshableView();
        scroll.scrollTo(0, page.findViewById(R.id.rl_vistor).getTop());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.findViewById(R.id.rl_vistor).getGlobalVisibleRect(new android.graphics.Rect()));
        assertEquals(" 20", ((TextView) page.findViewById(R.id.textview_age)).getText().toString());
        assertTrue(lastRequest("api/friend/GetInfo").query.contains("friendID=10002"));
        // A second user's page shows that user.
        ApiManager.getProfileApi().openUserinfoActivity(caller, "10003", "");
        NewUserInfoActivity other = start(NewUserInfoActivity.class, startedForResult(caller, NewUserInfoActivity.class));
        waitForText((TextView) other.findViewById(R.id.textview_userid), "10003");
        assertEquals("小红", shownText(other.findViewById(R.id.textview_username)));
        assertEquals(" 22", shownText(other.findViewById(R.id.textview_age)));

        // Not in my friend list here: the page offers to add them; the request goes to the server.
        Button action = (Button) page.findViewById(R.id.btn_sendmsg);
        assertEquals("添加好友", action.getText().toString());
        // The button ignores a tap soon after another (CommonUtils keeps the last tap across screens).
        Thread.sleep(1100);
        action.performClick();
        Intent toAdd = startedForResult(page, FriendAddActivity.class);
        final Activity add = start(FriendAddActivity.class, toAdd);
        ((TextView) add.findViewById(com.uc108.mobile.gamecenter.friendmodule.R.id.et_friend_message)).setText("一起玩吧");
        Thread.sleep(1100);
        add.findViewById(com.uc108.mobile.gamecenter.friendmodule.R.id.tv_send).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return add.isFinishing();
            }
        });
        String query = URLDecoder.decode(lastRequest("api/friend/AddUser").query, "UTF-8");
        assertTrue(query, query.contains("addUserID=10002") && query.contains("Message=一起玩吧"));
        // The request sent, the page closes back to its caller.
        shadowOf(page).receiveResult(toAdd, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void myCharmShowsMyVisitorsAndGiftsAndOpensTheirLists() throws Exception {
        login();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.getProfileApi().openMyHomePageActivity(caller);
        NewMyUserinfoActivity screen = start(NewMyUserinfoActivity.class, shadowOf(caller).getNextStartedActivity());
        waitForText((TextView) screen.findViewById(R.id.tv_charm_value), "3");
        // The row ignores a tap soon after another (CommonUtils keeps the last tap across screens).
        Thread.sleep(1100);
        tap(screen.findViewById(R.id.rl_charmvalue));
        Activity charms = start(MyCharmsActivity.class, started(screen, MyCharmsActivity.class));
        assertEquals(" 1", shownText(charms.findViewById(R.id.tv_visit_count)));
        assertEquals(View.VISIBLE, charms.findViewById(R.id.layout_visitors).getVisibility());
        assertEquals(View.VISIBLE, charms.findViewById(R.id.layout_gifts).getVisibility());

        tap(charms.findViewById(R.id.layout_visitors));
        final Activity visitors = start(VisitorListActivity.class, started(charms, VisitorListActivity.class));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listRowWithText((ListView) visitors.findViewById(R.id.lv_all_visitors), "小红") != null;
            }
        });

        tap(charms.findViewById(R.id.layout_gifts));
        final Activity gifts = start(MyGiftListActivity.class, started(charms, MyGiftListActivity.class));
        waitForText((TextView) gifts.findViewById(R.id.textview_title_message), "我的魅力值： 3");
        assertTrue(listRowWithText((ListView) gifts.findViewById(R.id.listview_user_gifts_list), "小红") != null);
    }

    @Test
    public void myGiftsOfferAReloadWhenTheRankingCannotBeHad() throws Exception {
        login();
        // The gift ranking's server fails.
        server.on("/api/usergift/gettopmy", request -> {
            HallServer.Response failed = HallServer.Response.json("{}");
            failed.status = 500;
            return failed;
        });
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        String me = String.valueOf(UserDataCenter.getInstance().getUserID());
        com.uc108.mobile.gamecenter.profilemodule.ui.UIHelper.showMyGiftListActivity(caller, me, me);
        final Activity gifts = start(MyGiftListActivity.class, started(caller, MyGiftListActivity.class));
        final View reload = gifts.findViewById(R.id.empty_view).findViewById(R.id.reload_btn);
        waitFor(() -> reload.isShown());

        // It answers again: a tap on reload shows my gifts.
        server.on("/api/usergift/gettopmy", request -> null);
        tap(reload);
        waitForText((TextView) gifts.findViewById(R.id.textview_title_message), "我的魅力值： 3");
    }

    @Test
    public void qrCardFromMyProfileCarriesMyPageAddress() throws Exception {
        login();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.getProfileApi().openMyHomePageActivity(caller);
        NewMyUserinfoActivity screen = start(NewMyUserinfoActivity.class, shadowOf(caller).getNextStartedActivity());
        // The row ignores a tap soon after another (CommonUtils keeps the last tap across screens).
        Thread.sleep(1100);
        screen.findViewById(R.id.rl_qrcode).performClick();
        PopupWindow card = shadowOf(app).getLatestPopupWindow();
        assertTrue(card.isShowing());
        Bitmap code = ((BitmapDrawable) ((ImageView) card.getContentView().findViewById(R.id.ig_getqr_qrcode)).getDrawable()).getBitmap();
        // The card's code has no margin; a scanner sees it on a white background.
        int w = code.getWidth() + 40;
        int h = code.getHeight() + 40;
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, 0xffffffff);
        code.getPixels(pixels, 20 * w + 20, w, 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        assertEquals(RequestUtils.getBaseUrl() + "/ClientMisc/TcyAppUrl?os=1&tcyVersion=&tcyCode=&soVersion=&tcyPromoter=&userID="
                + UserDataCenter.getInstance().getUserID(), text);
    }

    @Test
    public void userCentreShowsMeAndLeadsToMyProfile() throws Exception {
        login();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.getProfileApi().openUserCenterActivity(caller);
        final UserCenterActivity centre = start(UserCenterActivity.class, started(caller, UserCenterActivity.class));
        assertTrue(shownText(centre.findViewById(R.id.tv_userid))
                .endsWith(String.valueOf(UserDataCenter.getInstance().getUserID())));
        // The menu grid is asked for the user centre's menus (type 10).
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (HallServer.Request request : server.requests()) {
                    if (request.path.endsWith("api/FindModular/GetClientMenuV2")) {
                        return true;
                    }
                }
                return false;
            }
        });
        assertEquals("10", new JSONObject(lastRequest("api/FindModular/GetClientMenuV2").bodyText()).getJSONArray("MenuTypeList").get(0).toString());
        Thread.sleep(1100);
        tap(centre.findViewById(R.id.icon_edit_profile));
        started(centre, NewMyUserinfoActivity.class);
    }

    @Test
    public void newAvatarGoesToTheFileStoreAndThePortraitServerForReview() throws Exception {
        login();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.getProfileApi().openMyHomePageActivity(caller);
        NewMyUserinfoActivity screen = start(NewMyUserinfoActivity.class, shadowOf(caller).getNextStartedActivity());
        // The row ignores a tap soon after another (CommonUtils keeps the last tap across screens).
        Thread.sleep(1100);
        tap(screen.findViewById(R.id.rl_profile));
        Activity choose = start(ChooseProfileActivity.class, started(screen, ChooseProfileActivity.class));
        tap(choose.findViewById(R.id.iv_choose_profile));
        final Activity select = start(SelectPhotoDialogActivity.class, started(choose, SelectPhotoDialogActivity.class));
        // From the gallery, through the system crop, which writes the picture out.
        select.findViewById(com.ct108.sdk.R.id.btn_photo).performClick();
        Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(select).receiveResult(crop, Activity.RESULT_OK, null);
        waitForToast(app.getString(R.string.toast_uploadavator_success));
        assertTrue(select.isFinishing());
        String key = URLDecoder.decode(lastRequest("portrait/updateportrait").bodyText(), "UTF-8");
        assertTrue(key, key.startsWith("PortraitKey=Portrait/") && key.contains(".jpg&FromAppID="));
        // The new portrait waits for review, and the newcomer task for an avatar is reported done.
        PortraitData portrait = UserDataCenter.getInstance().getPortraitData();
        assertEquals(PortraitData.STATUS_AUDING, portrait.status);
        assertEquals("http://img.example/" + key.substring("PortraitKey=".length(), key.indexOf('&')), portrait.portraiturl);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (HallServer.Request request : server.requests()) {
                    if (request.path.endsWith("api/Task/CompleteSubTask")) {
                        return request.query.contains("subTaskType=1");
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void headFramesListTheServersFramesAndNoneIsGranted() throws Exception {
        // My portrait, as the hall keeps it once signed in to the friend server (portrait/getportrait).
        PortraitData portrait = new PortraitData();
        portrait.portraiturl = "http://files.prod.example/games/icon.png";
        portrait.status = PortraitData.STATUS_AUDINGSUCCEED;
        final Activity frames = openHeadFrames(portrait);
        // Only the built-in frame is mine, and it is worn; the server's frame is not owned.
        waitForText((TextView) frames.findViewById(R.id.headFrameName), "经典头像框");
        RecyclerView list = (RecyclerView) frames.findViewById(R.id.headFrameDetailRecycleView);
        row(list, 1).itemView.performClick();
        assertEquals("金色头像框", ((TextView) frames.findViewById(R.id.headFrameName)).getText().toString());
        Button dress = (Button) frames.findViewById(R.id.dressButton);
        assertEquals("未获得", dress.getText().toString());
        dress.performClick();
        assertEquals("头像框未获得", ShadowToast.getTextOfLatestToast());
        for (HallServer.Request request : server.requests()) {
            assertFalse(request.path.endsWith("api/UserHeadFrame/Wearing"));
        }
    }

    @Test
    public void aFrameTypeTitleThatTheStripCutsIsScrolledToItsMiddle() throws Exception {
        // Forty frame types, many more than the strip shows at once.
        StringBuilder types = new StringBuilder();
        for (int i = 1; i <= 40; i++) {
            types.append(i > 1 ? "," : "").append("{\"HeadFrameTypeId\":").append(i)
                    .append(",\"HeadFrameTypeName\":\"活动").append(i).append("\",\"SortArray\":\"[1]\"}");
        }
        String list = new String(java.nio.file.Files.readAllBytes(
                new File("stubs/server/data/api/UserHeadFrame/GetList.json").toPath()), "UTF-8");
        server = com.uc108.mobile.gamecenter.ui.GameScreensTest.serverData("api/UserHeadFrame/GetList.json",
                list.substring(0, list.indexOf("\"TypeTabList\"")) + "\"TypeTabList\": [" + types + "]}}");
        // My portrait, as the hall keeps it once signed in to the friend server.
        PortraitData portrait = new PortraitData();
        portrait.portraiturl = "http://files.prod.example/games/icon.png";
        final Activity frames = openHeadFrames(portrait);
        final RecyclerView titles = (RecyclerView) frames.findViewById(R.id.headTitileRecycleView);
        waitFor(() -> titles.getChildCount() > 0 && titles.getChildAt(titles.getChildCount() - 1).getRight() > titles.getWidth());
        // The title that the strip's right edge cuts, once tapped, is brought to the strip's middle.
        View cut = null;
        for (int i = 0; cut == null; i++) {
            if (titles.getChildAt(i).getRight() > titles.getWidth()) {
                cut = titles.getChildAt(i);
            }
        }
        int position = titles.getChildAdapterPosition(cut);
        tap(cut);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        View title = titles.getLayoutManager().findViewByPosition(position);
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, titles.getScrollState());
        assertEquals(titles.getWidth() / 2, (title.getLeft() + title.getRight()) / 2, 1);
    }

    /** Signs in with the given portrait, opens my home page and from it the head frames. */
    private Activity openHeadFrames(PortraitData portrait) throws Exception {
        login();
        UserDataCenter.getInstance().setPortraitData(portrait);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.getProfileApi().openMyHomePageActivity(caller);
        NewMyUserinfoActivity screen = start(NewMyUserinfoActivity.class, shadowOf(caller).getNextStartedActivity());
        Thread.sleep(1100);
        screen.findViewById(R.id.rl_profile_frame).performClick();
        return start(HeadFrameActivity.class, started(screen, HeadFrameActivity.class));
    }

    /** The hall hosts the tab that ProfileApi hands out in one of its screens. */
    private static com.uc108.mobile.basecontent.BaseActivity hostMeTab() {
        com.uc108.mobile.basecontent.BaseActivity host =
                Robolectric.buildActivity(com.uc108.mobile.basecontent.BaseActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ApiManager.getProfileApi().getPofileFragment()).commitNow();
        return host;
    }

    @Test
    public void meTabShowsWhereAHostAddsItAndLeadsToTheSignIn() throws Exception {
        login();
        // The home asks for my basic info once logged in (HallHomePresenter), which brings my portrait.
        ApiManager.getProfileApi().getUserBasicInfo();
        waitFor(() -> UserDataCenter.getInstance().getPortraitData() != null);
        com.uc108.mobile.basecontent.BaseActivity host = hostMeTab();
        // My goods show under the header, each with its count. Each bind of the header (goods, menus,
        // a goods change) gives the goods a new adapter and new cells, so a cell is read where it is found.
        final View tab = host.findViewById(R.id.rv_data);
        waitFor(() -> {
            View coins = findText(tab, "欢乐币");
            TextView count = coins == null ? null : (TextView) ((View) coins.getParent()).findViewById(R.id.tv_num);
            return count != null && coins.isShown() && coins.getHeight() > 0 && count.isShown()
                    && count.getWidth() > 0 && count.getHeight() > 0 && "10".equals(count.getText().toString());
        });
        tap(host.findViewById(R.id.rl_qiandao));
        Intent sign = started(host, com.uc108.mobile.gamecenter.ui.EventWebActivity.class);
        assertEquals(RequestUtils.getSignUrl(), sign.getStringExtra("webviewUrl"));
    }

    @Test
    public void meTabBeforeMyPortraitIsKnownStillShowsMyNumberAndGoods() throws Exception {
        login();
        // No portrait yet: neither the basic info nor a stored avatar record has brought one.
        assertNull(UserDataCenter.getInstance().getPortraitData());
        com.uc108.mobile.basecontent.BaseActivity host = hostMeTab();
        final View tab = host.findViewById(R.id.rv_data);
        waitFor(() -> {
            View coins = findText(tab, "欢乐币");
            return coins != null && coins.isShown();
        });
        assertTrue(shownText(tab.findViewById(R.id.tv_userid))
                .contains(String.valueOf(UserDataCenter.getInstance().getUserID())));
    }

    @Test
    public void userCentreMenuRowsComeFromTheServerAndOpenTheirScreen() throws Exception {
        login();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.getProfileApi().openUserCenterActivity(caller);
        final UserCenterActivity centre = start(UserCenterActivity.class, started(caller, UserCenterActivity.class));
        final RecyclerView grid = (RecyclerView) centre.findViewById(R.id.rv_funs);
        // The built-in account security row first, then the server's user-centre menus (type 10). Each
        // bind of the grid may hand its cells other rows, so a row is read, and tapped, where it is found.
        waitFor(() -> grid.getChildCount() == 3 && shows(grid.getChildAt(0), R.id.tv_name, "账号安全")
                && shows(grid.getChildAt(1), R.id.tv_name, "我的财富") && shows(grid.getChildAt(2), R.id.tv_name, "设置"));
        // A row goes through its function code to its screen.
        grid.getChildAt(1).performClick();
        started(centre, MyWealthCollectionActivity.class);
    }

    @Test
    public void wealthCollectionListsMyGoodsAndLeadsToTheWallet() throws Exception {
        login();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The hall's function code for it, as its menus use it.
        ApiManager.getHallApi().dealWithFunctionCode(caller, "Fcfhj");
        Activity wealth = start(MyWealthCollectionActivity.class, started(caller, MyWealthCollectionActivity.class));
        final RecyclerView list = (RecyclerView) wealth.findViewById(R.id.recycleview);
        // The server's wealth menus (type 6) with the counts of my goods (api/user/getinfo2). The menus
        // and the goods each bind the list anew, so a row is read, and tapped, where it is found.
        waitFor(() -> list.getChildCount() == 2 && shows(list.getChildAt(0), R.id.tv_name, "通宝")
                && shows(list.getChildAt(0), R.id.tv_num, "0") && shows(list.getChildAt(1), R.id.tv_name, "欢乐币")
                && shows(list.getChildAt(1), R.id.tv_num, "10"));
        list.getChildAt(1).performClick();
        started(wealth, MyHappyCoinActivity.class);
    }

    @Test
    public void givingHappyCoinsFindsTheUserGivesWhatMayBeGivenAndTheBalanceDrops() throws Exception {
        login();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.getProfileApi().showMyHappyCoinActivity(caller);
        Activity wallet = start(MyHappyCoinActivity.class, started(caller, MyHappyCoinActivity.class));
        // My balance, all of it one I may give, from the server.
        waitForText((TextView) wallet.findViewById(R.id.tv_happy_coin_num), "10");
        shown(wallet.findViewById(R.id.tv_happy_coin_num));
        tap(wallet.findViewById(R.id.rl_item1_outer));
        Activity step1 = start(GiveHappyCoinStep1Activity.class, started(wallet, GiveHappyCoinStep1Activity.class));
        // An id that the server does not know goes no further.
        ((TextView) shown(step1.findViewById(R.id.edit_text))).setText("99999");
        tap(step1.findViewById(R.id.tv_next_step));
        waitForToast("用户不存在");
        assertTrue(lastRequest("api/User/GetInfoByUserId").query.contains("userID=99999"));
        assertNull(shadowOf(step1).peekNextStartedActivity());
        ((TextView) shown(step1.findViewById(R.id.edit_text))).setText("10002");
        tap(step1.findViewById(R.id.tv_next_step));
        waitFor(() -> shadowOf(step1).peekNextStartedActivity() != null);
        Activity step2 = start(GiveHappyCoinStep2Activity.class, started(step1, GiveHappyCoinStep2Activity.class));
        assertTrue(shownText(step2.findViewById(R.id.tv_name)).contains("小明"));
        // More than may be given: the error shows and confirm sends nothing.
        ((TextView) shown(step2.findViewById(R.id.et_hlb_num))).setText("11");
        shown(step2.findViewById(R.id.tv_err));
        // The confirm button ignores a tap soon after another (CommonUtils keeps the last tap across screens).
        Thread.sleep(1100);
        tap(step2.findViewById(R.id.btn_confirm));
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(step2).peekNextStartedActivity());
        for (HallServer.Request request : server.requests()) {
            assertFalse(request.path.endsWith("api/happycoin/Donate"));
        }
        ((TextView) shown(step2.findViewById(R.id.et_hlb_num))).setText("5");
        Thread.sleep(1100);
        tap(step2.findViewById(R.id.btn_confirm));
        waitFor(() -> shadowOf(step2).peekNextStartedActivity() != null);
        JSONObject donate = new JSONObject(lastRequest("api/happycoin/Donate").bodyText());
        assertEquals(5, donate.getInt("Amount"));
        assertEquals("10002", donate.getString("ReceiveUserId"));
        // Given: the result page says so, the coins that may be given drop, and the wallet shows the new balance.
        Activity step3 = start(GiveHappyCoinStep3Activity.class, started(step2, GiveHappyCoinStep3Activity.class));
        assertEquals("成功转赠5个欢乐币至用户小明", shownText(step3.findViewById(R.id.tv_info)));
        waitFor(() -> "可转赠欢乐币5个".equals(((TextView) step2.findViewById(R.id.et_hlb_num)).getHint().toString()));
        tap(step3.findViewById(R.id.btn_confirm));
        Activity back = start(MyHappyCoinActivity.class, started(step3, MyHappyCoinActivity.class));
        waitForText((TextView) back.findViewById(R.id.tv_happy_coin_num), "5");
        // The back buttons: the result page leads to the wallet too, the steps close.
        tap(step3.findViewById(R.id.ibtn_back));
        started(step3, MyHappyCoinActivity.class);
        tap(step2.findViewById(R.id.ibtn_back));
        assertTrue(step2.isFinishing());
        tap(step1.findViewById(R.id.ibtn_back));
        assertTrue(step1.isFinishing());
    }

    @Test
    public void receiptOfARechargeMessageShowsTheOrder() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A tongbao recharge's system message, whose attributes the message list hands over.
        ApiManager.getProfileApi().openPayInfoActivityForTongBao(caller, "{\"TypeId\":1007,\"Tongbao\":600,\"Money\":\"6\","
                + "\"PayDate\":\"2026-12-14T10:30:00+08:00\",\"OrderNo\":\"T20261214001\",\"PaywayId\":17}");
        Activity receipt = start(PaysuccessInfoActivity.class, started(caller, PaysuccessInfoActivity.class));
        assertEquals("600通宝", ((TextView) receipt.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("¥6", ((TextView) receipt.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("2026-12-14  10:30:00", ((TextView) receipt.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("支付宝支付", ((TextView) receipt.findViewById(R.id.tv_payway)).getText().toString());
        assertEquals("T20261214001", ((TextView) receipt.findViewById(R.id.tv_order)).getText().toString());
    }

    @Test
    public void anotherUsersGiftListShowsTheirGiversAndOffersFlowers() throws Exception {
        login();
        // My portrait, as the hall keeps it once signed in to the friend server (portrait/getportrait).
        PortraitData portrait = new PortraitData();
        portrait.portraiturl = "http://files.prod.example/games/icon.png";
        portrait.status = PortraitData.STATUS_AUDINGSUCCEED;
        UserDataCenter.getInstance().setPortraitData(portrait);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.getProfileApi().openUserinfoActivity(caller, "10002", "");
        NewUserInfoActivity page = start(NewUserInfoActivity.class, startedForResult(caller, NewUserInfoActivity.class));
        // The row ignores a tap soon after another (CommonUtils keeps the last tap across screens).
        Thread.sleep(1100);
        page.findViewById(R.id.gifts_rank_parent_rl).performClick();
        Intent toGifts = startedForResult(page, UserGiftListActivity.class);
        assertEquals("10002", toGifts.getStringExtra("friendid"));
        final Activity gifts = start(UserGiftListActivity.class, toGifts);
        waitFor(() -> listRowWithText((ListView) gifts.findViewById(R.id.listview_user_gifts_list), "小红") != null);
        assertTrue(lastRequest("api/usergift/gettopother").query.contains("otherid=10002"));
        View header = gifts.findViewById(R.id.relativelayout_my_order_info);
        assertEquals("没有送出任何礼物", ((TextView) header.findViewById(R.id.textview_message1)).getText().toString());
        Button send = (Button) header.findViewById(R.id.button_send_flowers);
        assertEquals("我要送礼物", send.getText().toString());
        send.performClick();
        assertEquals(View.VISIBLE, gifts.findViewById(R.id.send_flower_view).getVisibility());
    }

    /** Settings as the hall opens them; the server's rows (type 11) come after the built-in ones. */
    private SettingsActivity openSettings() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.getProfileApi().openSettingActivity(caller);
        return start(SettingsActivity.class, started(caller, SettingsActivity.class));
    }

    @Test
    public void settingsShareHandsTheHallsShareToTheShareScreen() throws Exception {
        // The share the hall keeps from the server (api/Share/GetInfo).
        ApiManager.getProfileApi().setKeyShareJson("{\"Title\":\"一起来玩\",\"Url\":\"http://share.example/app\",\"Content\":\"好玩\"}");
        SettingsActivity screen = openSettings();
        // The row ignores a tap soon after another (CommonUtils keeps the last tap across screens).
        Thread.sleep(1100);
        clickRow(screen, "分享");
        Intent share = started(screen, com.uc108.mobile.gamecenter.wxapi.ShareApp2WXActivity.class);
        Share shared = (Share) share.getSerializableExtra("share");
        assertEquals("一起来玩", shared.getTitle());
        assertEquals("http://share.example/app", shared.getUrl());
    }

    @Test
    public void settingsCheckUpdateAsksTheUpdateServerAndSaysThereIsNone() throws Exception {
        SettingsActivity screen = openSettings();
        clickRow(screen, "检查更新");
        waitForToast(app.getString(com.uc108.mobile.gamecenter.R.string.no_upgrade));
        assertTrue(lastRequest("api/version/Checkupdate").query.contains("os=1"));
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void settingsCitySwitchFromTheServersRowOpensTheCityChoice() throws Exception {
        SettingsActivity screen = openSettings();
        clickRow(screen, "切换城市");
        started(screen, ChooseLocationActivity.class);
    }

    @Test
    public void aboutShowsMyAccountAndThePhone() throws Exception {
        login();
        SettingsActivity screen = openSettings();
        clickRow(screen, "关于");
        Activity about = start(AboutTcyActivity.class, started(screen, AboutTcyActivity.class));
        assertEquals(String.valueOf(UserDataCenter.getInstance().getUserID()),
                ((TextView) about.findViewById(R.id.setting_userid)).getText().toString());
        assertEquals(android.os.Build.MODEL, ((TextView) about.findViewById(R.id.setting_phonetype)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.settingTcyAppVerstion)).getText().toString().startsWith("V"));
    }

    @Test
    public void debugSettingsAfterTheHiddenTapsTurnOnHttpdnsDebugging() throws Exception {
        SettingsActivity screen = openSettings();
        clickRow(screen, "关于");
        Activity about = start(AboutTcyActivity.class, started(screen, AboutTcyActivity.class));
        // Quick taps on the page unlock the debug entry (once per process).
        View page = ((ViewGroup) about.findViewById(R.id.about_tcy_sv)).getChildAt(0);
        View debug = about.findViewById(R.id.llDebug);
        assertEquals(View.GONE, debug.getVisibility());
        for (int i = 0; i < 12 && debug.getVisibility() != View.VISIBLE; i++) {
            page.performClick();
        }
        assertEquals(View.VISIBLE, debug.getVisibility());
        tap(debug);
        Activity settings = start(DebugSettingsActivity.class, started(about, DebugSettingsActivity.class));
        settings.findViewById(R.id.btnDns).performClick();
        Field flag = com.uc108.httpdnsmodule.AliHttpDNSUtils.class.getDeclaredField("debug");
        flag.setAccessible(true);
        assertTrue(flag.getBoolean(null));
    }

    @Test
    public void localStarsRankTheServersStarsAndTheIdentificationSendsPhotosAndDetails() throws Exception {
        login();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // As the hall's web pages open it (CustomH5InterfaceListener).
        ApiManager.getProfileApi().showLocalstarActivity(caller);
        final LocalStarActivity stars = start(LocalStarActivity.class, started(caller, LocalStarActivity.class));
        // The ranking's first three by name (none of them is my friend, so no remark replaces it).
        final View page = stars.getWindow().getDecorView();
        waitFor(() -> findText(page, "小红") != null);
        shown(findText(page, "小红"));
        shown(findText(page, "老王"));
        shown(findText(page, "小明"));
        // The ranking has stars; the local celebrities have none, and their tab offers the identification.
        tap(findText(page, "本地名人"));
        final View celebrities = (View) stars.findViewById(R.id.gv_localcelebrity).getParent().getParent();
        waitFor(() -> celebrities.findViewById(R.id.btn_null).isShown());
        tap(celebrities.findViewById(R.id.btn_null));
        Intent toIdentify = startedForResult(stars, IdentifyActivity.class);
        final IdentifyActivity identify = start(IdentifyActivity.class, toIdentify);

        // Sex, birthday and area, each from its row.
        tap(identify.findViewById(R.id.rl_sex));
        tap(latestDialog().findViewById(R.id.btn_female));
        assertEquals("女", shownText(identify.findViewById(R.id.tv_sex)));
        tap(identify.findViewById(R.id.rl_birthday));
        Dialog date = latestDialog();
        findView(date.getWindow().getDecorView(), DatePicker.class).updateDate(1995, 4, 20);
        date.findViewById(R.id.btn_positive).performClick();
        assertEquals("1995年05月20日", shownText(identify.findViewById(R.id.tv_birthday)));
        tap(identify.findViewById(R.id.rl_area));
        Intent picker = startedForResult(identify, UserChoosePrivinceActivity.class);
        UserCity hangzhou = ApiManager.getProfileApi().getCityByName("浙江省", "杭州市",
                ApiManager.getProfileApi().getUserProvinceList(app));
        shadowOf(identify).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectArea", hangzhou));
        assertTrue(shownText(identify.findViewById(R.id.tv_area)).contains("杭州"));

        // The first photo slot, then the album, through the system crop, which writes the picture out.
        DraggableGridView slots = (DraggableGridView) identify.findViewById(R.id.gridview_dragable);
        shown(slots.getChildAt(0));
        slots.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        slots.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 20, 20, 0));
        latestDialog().findViewById(R.id.btn_photo).performClick();
        Intent pick = shadowOf(identify).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(identify).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/2")));
        Intent crop = shadowOf(identify).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(identify).receiveResult(crop, Activity.RESULT_OK, null);
        final View progress = slots.getChildAt(0).findViewById(R.id.progress_bar_head);
        waitFor(() -> progress.getVisibility() == View.GONE);
        HallServer.Request put = null;
        for (HallServer.Request request : server.requests()) {
            if ("PUT".equals(request.method) && request.path.contains("/Portrait/")) {
                put = request;
            }
        }
        assertNotNull(put);

        // Submitting saves the photo and the details, then asks for the identification in my area;
        // the stand-in identifies no star.
        tap(identify.findViewById(R.id.btn_identify_submit));
        waitForToast("替身不做明星认证");
        String key = put.path.substring(put.path.indexOf("Portrait/"));
        JSONObject saved = new JSONObject(lastRequest("api/user/setuserinfo").bodyText());
        assertTrue(saved.toString(), saved.getJSONObject("UserPortrait").getJSONArray("PortraitList").getString(0).endsWith(key));
        assertEquals("19950520", saved.getString("Birthday"));
        assertEquals("1", saved.getString("Sex"));
        assertTrue(URLDecoder.decode(lastRequest("api/Star/AuthUser").query, "UTF-8").contains("杭州"));

        // Back saves again and hands the photos to the star screen.
        tap(identify.findViewById(R.id.ibtn_back));
        waitFor(() -> identify.isFinishing());
        shadowOf(stars).receiveResult(toIdentify, Activity.RESULT_OK, shadowOf(identify).getResultIntent());
        assertTrue(LocalStarActivity.mPortraitInfoList.get(0).getPortraitUrl().endsWith(key));
    }

    private static View listRowWithText(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (findText(row, text) != null) {
                return row;
            }
        }
        return null;
    }

    /** The start of the given screen among those Robolectric recorded. */
    private static Intent started(Activity screen, Class<?> cls) {
        Intent started;
        while ((started = shadowOf(screen).getNextStartedActivity()) != null) {
            if (cls.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    /** The row's views, the list laid out at a phone's size first (as a frame would do). */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static <T extends View> T findView(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the server's amounts to replace the defaults, picks the first one and pays. */
    /** Opens the Tongbao pay screen as the profile API does for a caller. */
    private Activity openTongbaoPay() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.getProfileApi().showTongbaoPayActivity(caller);
        return start(TongbaoPayActivity.class, shadowOf(caller).getNextStartedActivity());
    }

    private Intent payFirstAmount(final Activity pay) throws Exception {
        // The server's amounts replace the defaults; the first one, then pay.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pay.findViewById(R.id.view).getVisibility() == View.GONE;
            }
        });
        final RecyclerView amounts = (RecyclerView) pay.findViewById(R.id.recycleview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(amounts, 0) != null;
            }
        });
        row(amounts, 0).itemView.findViewById(R.id.relativelayout_payitem_parent).performClick();
        pay.findViewById(R.id.button_pay).performClick();
        return shadowOf(pay).getNextStartedActivity();
    }
}
