/*
 * Drives the account SDK end to end under Robolectric against a loopback HttpServer. setUp starts
 * the server and points the JVM's HTTP proxy at it, then initialises the shared preferences, the
 * SDK, the saved-account store and the plugin wrapper. The wrapper's listener records every
 * callback code and message in order. Each test puts the JSON answers for the paths it expects
 * into answers and triggers an SDK call. It then uses waitFor, which advances the main looper
 * while polling, until a code arrives or a request has been recorded; requests lets tests check
 * what was sent. tearDown clears the proxy properties and stops the server so the next setUp
 * starts on a fresh port.
 */
package com.ct108.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ct108.plugin.AppProtocol;
import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.plugin.callback.TcySDKListener;
import com.ct108.sdk.core.ChannelConfigHelper;
import com.ct108.sdk.core.RequestHelper;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.listener.OnCountdownListener;
import com.ct108.sdk.identity.listener.OnSendSmsLoginListener;
import com.ct108.sdk.identity.listener.RegisterCompleted;
import com.ct108.sdk.identity.logic.Register;
import com.ct108.sdk.identity.logic.SmsCodeSender;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.ct108.sdk.identity.tools.Countdown;
import com.ct108.sdk.identity.ui.RealNameAuthenticationDialog;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.tcy.TcySdkPlugin;
import com.ct108.sdk.usercenter.Ct108UserSdk;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;
import com.uc108.mobile.tcy.userlibrary.UserApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The account SDK as the app joins it: init from the configuration, login codes reaching the
 * listeners, registration, SMS countdowns, the real-name dialog, payment to the payment stand-in's
 * "not paid" answer, and the configured channel plugin's exit. The SDK servers are a local
 * HttpServer that the JVM's HTTP proxy setting points the code's own host names at.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSdkTest {
    /**
     * Bound to a free loopback port in setUp. That port becomes the proxy port, so each plain-HTTP
     * request the SDK makes, to any host name, lands in the single handler.
     */
    private HttpServer server;
    /** Path -> JSON answer. */
    private final Map<String, String> answers = new ConcurrentHashMap<String, String>();
    /** Path -> last request (query and body). */
    private final Map<String, String> requests = new ConcurrentHashMap<String, String>();
    /**
     * Callback codes in arrival order, kept parallel to messages: entry i of one matches entry i
     * of the other. That is how messages.get(codes.indexOf(2)) finds the text of the first code-2
     * callback. Entries from earlier steps stay until a test clears both lists.
     */
    private final List<Integer> codes = new ArrayList<Integer>();
    private final List<String> messages = new ArrayList<String>();
    /**
     * Built and set up in setUp; the plugin wrapper and the dialogs run on it, and tearDown
     * destroys it through the wrapper.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port and backlog 0 takes the system default; the
        // chosen port is read back when the proxy port is set.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // One context at the root catches every path. Both maps are keyed by path alone, so
        // different query strings don't separate requests, and a later request to the same path
        // overwrites the earlier record.
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                String path = exchange.getRequestURI().getPath();
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Reads the whole body before answering. read returns -1 at the end of the stream;
                // the > 0 test also stops on a zero-length read.
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
                // Recorded as the raw query, a space, then the body, so contains checks match a
                // value whether the SDK sent it as a URL parameter or in a POST body. A request
                // with no query records the text null in front.
                requests.put(path, exchange.getRequestURI().getRawQuery() + " " + body.toString("UTF-8"));
                String answer = answers.get(path);
                // A path with no answer gets 404 and an empty JSON object, so a missing answer
                // drives the SDK's error path instead of leaving it waiting. The length given to
                // sendResponseHeaders is the exact byte count of the UTF-8 body.
                byte[] bytes = (answer == null ? "{}" : answer).getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        // With http.proxyHost set, HttpURLConnection sends plain-http requests for any host to the
        // proxy, so the SDK's configured host names never need resolving. Emptying
        // http.nonProxyHosts stops its default exclusions from bypassing the proxy. Only http is
        // routed this way, not https.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");

        // As the app's start does: the shared preferences first, then the SDK.
        CtSharedPreferencesHelper.init(RuntimeEnvironment.getApplication());
        // Loads the SDK configuration, chooses the channel plugin and sets the base URLs that the
        // first test asserts on.
        CT108SDKManager.getInstance().initializeSDK(RuntimeEnvironment.getApplication());
        // initializeSDK opens the saved-account store only in the main process, found by pid;
        // Robolectric's process has pid 0, so the store is opened here as the main process would.
        UserApi.init(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume, so dialogs shown on it
        // attach to a live window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener records every callback. Tests look results up by code rather than by
        // position, because callbacks from earlier steps remain in the list.
        TcyPluginWrapper.init(activity, new TcySDKListener() {
            @Override
            public void onCallback(int code, String msg, Hashtable<String, String> data) {
                codes.add(code);
                messages.add(msg);
            }
        });
    }

    @After
    public void tearDown() {
        // Undoes the wrapper's init. The proxy properties are cleared so later tests in the same
        // JVM don't route HTTP to a closed port, and stop(0) closes the server without waiting for
        // open exchanges.
        TcyPluginWrapper.onDestroy(activity);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
        server.stop(0);
    }

    /**
     * Polls the condition for up to ten seconds. Each round advances the paused main looper by ten
     * milliseconds of its clock and sleeps ten real milliseconds, so both main-thread posts and
     * background HTTP threads make progress. On timeout the message lists the paths requested and
     * the codes received so far.
     */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out; requests " + requests.keySet() + ", codes " + codes, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /**
     * True as soon as any callback with this code has arrived since the list was last cleared,
     * including one from an earlier step of the same test.
     */
    private void waitForCode(final int code) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return codes.contains(code);
            }
        });
    }

    /**
     * Builds a successful login body with status 0 and tokens derived from the user id. For
     * example, 3001 gives AccessToken tok-3001 and LoginToken lt-3001, which the login test
     * asserts on.
     */
    private static String loginAnswer(int userId, String name) {
        return "{\"StatusCode\":0,\"Message\":\"\",\"Data\":{\"UserID\":" + userId + ",\"UserName\":\"" + name
                + "\",\"Sex\":1,\"IsBindMobile\":false,\"IsOneKeyRegHardInfo\":false,\"IsOpenMobileLogon\":false,"
                + "\"IsBindEmail\":false,\"HasSecurePwd\":false,\"AllowModifyUn\":true,\"AccessToken\":\"tok-" + userId
                + "\",\"ExpiredTimestamp\":\"0\",\"LoginToken\":\"lt-" + userId + "\"}}";
    }

    /**
     * Checks the values set by setUp's initializeSDK. It then requests the server configuration
     * and polls until the parsed ThirdUserInfoExpiresIn of 100 appears, because that fetch
     * completes asynchronously.
     */
    @Test
    public void initLoadsConfigurationPluginHostsAndServerConfig() throws Exception {
        assertEquals("tcy", CT108SDKManager.getInstance().getConfigurator().getSdkUsing());
        assertTrue(CT108SDKManager.getInstance().getPlugin() instanceof TcySdkPlugin);
        assertEquals("http://sdk.platform.example/", RequestHelper.getInstance().getSdkBaseUrl());
        assertTrue(ChannelConfigHelper.getInstance().isSupoort("switchAccount"));
        assertFalse(ChannelConfigHelper.getInstance().isSupoort("moregame"));

        // The nested sections give the shape the parser reads; only ThirdUserInfoExpiresIn and
        // ShowPageAfterLogon are asserted.
        answers.put("/Configure/Get", "{\"StatusCode\":0,\"Data\":{\"Timestamp\":5,\"IDCardTrueName\":{\"ShowPageAfterLogon\":true,"
                + "\"AllowPageClose\":true,\"AllowDefault\":false},\"NickName\":{\"OnlyModifyOnce\":false},"
                + "\"YiQiWan\":{\"ThirdUserInfoExpiresIn\":100}}}");
        IdentityManager.getInstance().getServeConfig();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CT108SDKManager.getInstance().getServeConfig().getThirdUserInfoExpiresIn() == 100;
            }
        });
        assertTrue(CT108SDKManager.getInstance().getServeConfig().isShowPageAfterLogon());
    }

    @Test
    public void loginCodesReachListenersAndFillTheSession() throws Exception {
        // A name-and-password login posts to this path. After this answer the listener receives
        // code 1, and AppProtocol then holds the id, name and access token from loginAnswer.
        answers.put("/login/authorizeandcurrentuser", loginAnswer(3001, "player1"));
        Ct108UserSdk.LoginByUserinfo("player1", "secret1");
        waitForCode(1);
        assertTrue(requests.get("/login/authorizeandcurrentuser").contains("player1"));
        assertEquals(3001, AppProtocol.getInstance().getUserId());
        assertEquals("player1", AppProtocol.getInstance().getUserName());
        assertEquals("tok-3001", AppProtocol.getInstance().getAccessToken());
        assertTrue(AppProtocol.getInstance().isLogined());

        // A non-zero StatusCode makes the same call end in code 2, and the server's Message
        // reaches the listener unchanged.
        answers.put("/login/authorizeandcurrentuser", "{\"StatusCode\":20104,\"Message\":\"密码错误\"}");
        Ct108UserSdk.LoginByUserinfo("player1", "wrong");
        waitForCode(2);
        assertEquals("密码错误", messages.get(codes.indexOf(2)));
    }

    @Test
    public void autoAndSilentLoginUseTheSavedAccountAndTheGameIdLoginStored() throws Exception {
        // The first login saves the account; the reconnect and silent login below depend on that
        // saved account.
        answers.put("/login/authorizeandcurrentuser", loginAnswer(3002, "player2"));
        Ct108UserSdk.LoginByUserinfo("player2", "secret2");
        waitForCode(1);

        // Within the hour the game's login reconnects at once and re-checks the saved account.
        codes.clear();
        answers.put("/Login/ReCheck", "{\"StatusCode\":0,\"Data\":{}}");
        // With a null parameter map, the game's login keeps the game id from its argument in the
        // plugin context. The reconnect then reports code 1 again, which is why the list was
        // cleared first.
        AppProtocol.getInstance().login(10000, (Map<String, Object>) null);
        assertEquals(10000, CT108SDKManager.getInstance().getPlugin().pluginContext.getGameId());
        waitForCode(1);
        // The re-check completes separately from the reconnect callback, so the identity's
        // needCallBack flag is polled before the recorded ReCheck request is inspected.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return IdentityManager.getInstance().getUserIdentity().isNeedCallBack();
            }
        });
        assertTrue(requests.get("/Login/ReCheck").contains("player2"));
        assertFalse(IdentityManager.getInstance().getUserIdentity().isBackgroundLoginFailed());

        // Silent login with the session already in place; the test only waits for code 44 to
        // arrive.
        CT108SDKManager.getInstance().getPlugin().silentLogin();
        waitForCode(44);
    }

    @Test
    public void qqLoginGoesThroughTheConfiguredWayAndTheScreensActivityResult() throws Exception {
        // Registering a package under this name makes the SDK find the third-party app installed,
        // so login type 1 starts that app's screen for a result.
        android.content.pm.PackageInfo qq = new android.content.pm.PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        answers.put("/login/authorizeandcurrentuser", loginAnswer(3004, "qqplayer"));

        // The started intent targets the registered package and carries the client_id taken from
        // the configuration.
        new UserLoginHelper(activity).login(0, null, 1);
        android.content.Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", started.getComponent().getPackageName());
        assertEquals("QQ_APP_ID", started.getStringExtra("client_id"));

        // The response JSON rides in key_response. Once it is passed back through the wrapper's
        // onActivityResult, its openid appears in the login request and the account from
        // loginAnswer becomes the session.
        android.content.Intent answer = new android.content.Intent().putExtra("key_response",
                "{\"openid\":\"o-3004\",\"access_token\":\"qa\",\"expires_in\":\"7776000\"}");
        TcyPluginWrapper.onActivityResult(activity, 11101, Activity.RESULT_OK, answer);
        waitForCode(1);
        assertTrue(requests.get("/login/authorizeandcurrentuser").contains("o-3004"));
        assertEquals(3004, AppProtocol.getInstance().getUserId());

        // A second attempt, cancelled with no data, ends in code 3 instead of a login request.
        new UserLoginHelper(activity).login(0, null, 1);
        TcyPluginWrapper.onActivityResult(activity, 11101, Activity.RESULT_CANCELED, null);
        waitForCode(3);
    }

    @Test
    public void registerByUserNameHandsBackTheNewAccount() throws Exception {
        // Answering false to the name check lets the flow go on to Register/Register. The password
        // comes back Base64-encoded without line breaks, and the callback must hand back the
        // decoded text.
        answers.put("/Register/CheckUserNameExist", "{\"StatusCode\":0,\"Data\":false}");
        answers.put("/Register/Register", "{\"StatusCode\":0,\"Data\":{\"UserName\":\"newplayer\",\"UserID\":4001,"
                + "\"Password\":\"" + android.util.Base64.encodeToString("pass1234".getBytes("UTF-8"), android.util.Base64.NO_WRAP) + "\"}}");
        // Slot 0 receives the user name on success or a failure description; slot 1 receives the
        // password. The final array lets the anonymous listener write results the test can read.
        final String[] result = new String[2];
        Register register = new Register(activity, "newplayer", "pass1234");
        register.setRegisterCompleted(new RegisterCompleted() {
            @Override
            public void onRegisterSucceed(String userName, String password) {
                result[0] = userName;
                result[1] = password;
            }

            @Override
            public void onRegisterFailed(int resultCode, String message) {
                result[0] = "failed " + resultCode + " " + message;
            }

            @Override
            public void onDestroy() {
            }
        });
        // chooseRegister runs asynchronously. Polling slot 0 catches success and failure alike, so
        // a failure shows up in the assertEquals message instead of as a timeout. Code 24 reaches
        // the wrapper's listener as well.
        register.chooseRegister();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        assertEquals("newplayer", result[0]);
        assertEquals("pass1234", result[1]);
        assertTrue(requests.get("/Register/Register").contains("newplayer"));
        waitForCode(24);
    }

    @Test
    public void smsCodeStartsACountdownThatBlocksResendingUntilItEnds() throws Exception {
        answers.put("/User/SendLoginOrRegisterSmsCode", "{\"StatusCode\":0,\"Data\":{\"IsOpenMobileLogin\":true}}");
        final List<Integer> ticks = new ArrayList<Integer>();
        final boolean[] finished = new boolean[1];
        final List<String> results = new ArrayList<String>();
        // Records every second the countdown reports; the first tick must be 60, the full span.
        SmsCodeSender sender = new SmsCodeSender(new OnCountdownListener() {
            @Override
            public void onCount(int seconds, String text) {
                ticks.add(seconds);
            }

            @Override
            public void onCountDownFinished() {
                finished[0] = true;
            }
        });
        sender.setOnSendSmsLoginCodeListener(new OnSendSmsLoginListener() {
            @Override
            public void onBerforSendSms() {
            }

            @Override
            public void onRequestStartSendSms() {
            }

            @Override
            public void onSendSmsCodeCompleted(boolean isSuccess, String msg, HashMap<String, Object> data) {
                results.add(isSuccess + " " + msg);
            }
        });
        // The first send posts the number and starts the countdown. The test waits for the first
        // tick before checking the recorded request.
        sender.SendMobileSmsCode("13800138000");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ticks.isEmpty();
            }
        });
        assertEquals(60, (int) ticks.get(0));
        assertTrue(requests.get("/User/SendLoginOrRegisterSmsCode").contains("13800138000"));

        // A second send while the countdown runs is refused at once: it reports false with a
        // message starting with the wait text, so no polling is needed.
        sender.SendMobileSmsCode("13800138000");
        assertTrue(results.get(results.size() - 1).startsWith("false 请等待"));

        // Advancing the main looper's clock by 61 seconds runs every tick of the 60-second
        // countdown. After that the listener has been told it finished, and the shared Countdown
        // for this type reports over time.
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        assertTrue(finished[0]);
        assertTrue(Countdown.get(SmsCodeSender.TYPE_MobileSMS).isOverTime());
    }

    @Test
    public void realNameDialogRejectsEmptyInputAndRegistersAValidId() throws Exception {
        // An empty real name leaves the player unverified, so the dialog can show. The add-ID path
        // is answered ahead of the second save.
        ProfileManager.getInstance().getUserProfile().setRealName("");
        answers.put("/Account/AddIDCardTrueName", "{\"StatusCode\":0,\"Data\":{}}");
        new RealNameAuthenticationDialog(activity, null).setSceneType(0).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Saving with both fields empty shows the error text and sends no request.
        dialog.findViewById(R.id.save).performClick();
        TextView error = (TextView) dialog.findViewById(R.id.errorName);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("请完整填写实名信息", error.getText().toString());
        assertNull(requests.get("/Account/AddIDCardTrueName"));

        ((EditText) dialog.findViewById(R.id.user)).setText("李四");
        ((EditText) dialog.findViewById(R.id.cardId)).setText("11010519491231002X");
        // With a name and an 18-character ID, save posts the ID. After code 17 the profile holds
        // the card ID and reports real-name verified, and the dialog has closed itself.
        dialog.findViewById(R.id.save).performClick();
        waitForCode(17);
        assertTrue(requests.get("/Account/AddIDCardTrueName").contains("11010519491231002X"));
        assertEquals("11010519491231002X", ProfileManager.getInstance().getUserProfile().getCardID());
        assertTrue(ProfileManager.getInstance().getUserProfile().isRealNameAuthention());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void realNameDialogAskedOnAClosingScreenStillComesOnTheNextOne() throws Exception {
        ProfileManager.getInstance().getUserProfile().setRealName("");
        // Showing on a finishing activity produces no dialog. The next request, on a live
        // activity, must still show one, so the refused request must not block later ones.
        Activity closing = Robolectric.buildActivity(Activity.class).setup().get();
        closing.finish();
        new RealNameAuthenticationDialog(closing, null).setSceneType(0).show();
        assertNull(ShadowDialog.getLatestDialog());

        new RealNameAuthenticationDialog(activity, null).setSceneType(0).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.shutdown_button).performClick();
        // Runs anything the click posted before the dialog's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /**
     * A purchase order as the game hands it to payForProduct, with every value a string. The test
     * later checks which pay way the trade request carries.
     */
    private static Map<String, Object> order() {
        Map<String, Object> order = new HashMap<String, Object>();
        order.put("GameCode", "ddz");
        order.put("Game_Id", "10000");
        order.put("Client_Id", "1880");
        order.put("Product_Id", "p1");
        order.put("Product_Price", "6");
        order.put("Role_Id", "3003");
        order.put("Role_Name", "player3");
        order.put("QuickPayWay", "2");
        return order;
    }

    @Test
    public void paymentIsGatedByRealNameAndEndsNotPaid() throws Exception {
        // A session token is set and the card ID cleared, so the player counts as unverified. The
        // three answers cover the shop-process check, trade creation and the report of the trade
        // result.
        IdentityManager.getInstance().getUserIdentity().setAccessToken("tok-3003");
        ProfileManager.getInstance().getUserProfile().setCardID("");
        answers.put("/api/Config/UseProcess", "{\"Code\":0,\"Data\":{\"UseGameShopProcess\":true}}");
        answers.put("/thirdpay/createtrade.aspx", "{\"data\":{\"result_code\":1,\"order_no\":\"T100\",\"ext_info\":"
                + "{\"res_client_content\":\"biz\",\"res_client_sign\":\"s\",\"res_client_sign_type\":\"RSA\"}}}");
        answers.put("/thirdpay/returntrade.aspx", "{\"data\":{\"result_code\":1}}");

        // The real-name rule before paying is in force: the dialog comes and no order is made.
        CT108SDKManager.getInstance().getCertificationInfo().setShowRealNameDialogBeforePay(true);
        // Closing is disallowed, yet the close button below still ends the attempt: code 9 arrives
        // and no trade is created.
        CT108SDKManager.getInstance().getCertificationInfo().setAllowCloseBeforePay(false);
        AppProtocol.getInstance().payForProduct(order());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.cardId) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.shutdown_button).performClick();
        waitForCode(9);
        assertNull(requests.get("/thirdpay/createtrade.aspx"));

        codes.clear();
        messages.clear();
        // With the rule off, the trade is created and the payment ends not paid. The listener
        // receives code 9 with that message and never code 8. The client's report of status 3 to
        // returntrade is polled, because it may arrive after the callback.
        CT108SDKManager.getInstance().getCertificationInfo().setShowRealNameDialogBeforePay(false);
        AppProtocol.getInstance().payForProduct(order());
        waitForCode(9);
        assertEquals("payment service stand-in: not paid", messages.get(codes.indexOf(9)));
        assertFalse(codes.contains(8));
        assertTrue(requests.get("/thirdpay/createtrade.aspx").contains("way_op=alipay"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String back = requests.get("/thirdpay/returntrade.aspx");
                return back != null && back.contains("client_pay_status=3");
            }
        });
    }

    @Test
    public void configuredPluginAsksBeforeExit() throws Exception {
        // The configured plugin shows a confirm dialog instead of exiting at once; pressing its
        // positive button leads to code 5.
        AppProtocol.getInstance().exit();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForCode(5);
    }
}
