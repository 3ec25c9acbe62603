/*
 * Drives the account module's screens end to end under Robolectric: each test builds activities
 * from the intents the account API starts, types into their fields, clicks their views, and checks
 * the toasts, started intents, dialogs and results that follow. Server and SDK work finishes
 * outside the test's own steps, so every check of an asynchronous outcome goes through waitFor.
 * waitFor polls a condition while moving the paused main looper ahead in 50 ms steps, for up to 15
 * s of wall time. The login and register helpers call the SDK directly and turn its callbacks into
 * values to assert on. The ProfileManager profile shows who is logged in after each step, and
 * setUp clears saved accounts and SMS countdowns so no test sees another's state.
 */
package com.uc108.mobile.gamecenter.accountmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ct108.plugin.AppProtocol;
import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.plugin.callback.TcySDKListener;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.UserIdentity;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.identity.listener.RegisterCompleted;
import com.ct108.sdk.identity.logic.Register;
import com.ct108.sdk.identity.logic.SmsCodeSender;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.ct108.sdk.identity.tools.Countdown;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.basecontent.module.ModuleManager;
import com.uc108.mobile.gamecenter.accountmodule.ui.FindPwdActivity;
import com.uc108.mobile.gamecenter.accountmodule.ui.FindPwdByHardInfoActivity;
import com.uc108.mobile.gamecenter.accountmodule.ui.FindPwdByServiceActivity;
import com.uc108.mobile.gamecenter.accountmodule.ui.FirstLoginActivity;
import com.uc108.mobile.gamecenter.accountmodule.ui.LoginActivity;
import com.uc108.mobile.gamecenter.accountmodule.ui.FindPwdByMobileActivity;
import com.uc108.mobile.gamecenter.accountmodule.ui.ModifyPasswordActivity;
import com.uc108.mobile.gamecenter.accountmodule.ui.ModifyPhoneStep1Activity;
import com.uc108.mobile.gamecenter.accountmodule.ui.ModifyPhoneStep2Activity;
import com.uc108.mobile.gamecenter.accountmodule.ui.ModifyPwdByMobileActivity;
import com.uc108.mobile.gamecenter.accountmodule.ui.ModifyUsernameActivity;
import com.uc108.mobile.gamecenter.accountmodule.ui.MyBindPhoneActivity;
import com.uc108.mobile.gamecenter.accountmodule.ui.NewModifyNickNameActivity;
import com.uc108.mobile.gamecenter.accountmodule.ui.NewAccountSafeActivity;
import com.uc108.mobile.gamecenter.accountmodule.ui.OpenMobileLoginActivity;
import com.uc108.mobile.gamecenter.accountmodule.ui.PhoneRegisterStep1Activity;
import com.uc108.mobile.gamecenter.accountmodule.ui.PhoneRegisterStep3Activity;
import com.uc108.mobile.gamecenter.accountmodule.ui.SwitchAccountActivity;
import com.uc108.mobile.gamecenter.accountmodule.ui.UnbindPhoneStepActivity;
import com.uc108.mobile.gamecenter.accountmodule.ui.UpgradeAccountStep1Activity;
import com.uc108.mobile.gamecenter.accountmodule.ui.UpgradeAccountStep2Activity;
import com.uc108.mobile.gamecenter.accountmodule.ui.UpgradeAccountStep3Activity;
import com.uc108.mobile.gamecenter.accountmodule.ui.UserNameRegisterActivity;
import com.uc108.mobile.tcy.userlibrary.UserApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import hallserver.HallServer;

/**
 * Registration, password recovery and change, account switching and the welcome screen, as the app
 * reaches them, against the account server's stand-in (hallserver.AccountServer), which starts with
 * one account (tcytester / tcy123456, phone 13800138000, SMS code 246810) and keeps what the
 * screens change; each test gets a fresh one.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Class name of the hall's home screen, compared by name with the component of started
     * intents; waitForStart can also be told to skip it.
     */
    private static final String HOME = "com.cymevo.m.hallhomemodule.ui.HomeActivity";
    /**
     * Set in setUp. Used to build intents, to read the application's string resources, and as the
     * package manager that the QQ test installs into.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The same call is made again in the pay test, where it returns the running server so that
        // its recorded requests can be read.
        HallServer.start();
        // The launcher's start hands the application's creation to the modules (the account SDK).
        ModuleManager.getInstance().onApplicationCreate();
        // Run after module creation, so the store the account SDK set up is the one emptied; the
        // switch-account test counts rows built only from its own logins.
        for (com.uc108.mobile.tcy.userlibrary.UserInfo saved : UserApi.getUserInfos()) {
            UserApi.deleteUser(saved.getName()); // the saved accounts outlive a test, as on a device
        }
        // Clears the application's destroyed flag before any screen is built, whatever an earlier
        // test left.
        GlobalApplication.setIsDestroyed(false);
        // Walks every countdown type from TYPE_BINDPHONE to TYPE_MobileSMS inclusive, taking the
        // two constants as the ends of one contiguous range of ints. Without this, a get-code
        // button could still be disabled by a countdown from a previous test.
        for (int type = SmsCodeSender.TYPE_BINDPHONE; type <= SmsCodeSender.TYPE_MobileSMS; type++) {
            Countdown.destoryCountDown(type); // a code sent by an earlier test is not waited for
        }
    }

    @After
    public void tearDown() {
        HallServer.stop(); // the next test starts with the one account again
    }

    /**
     * Returns as soon as condition is true, without touching the looper if it already holds.
     * Between polls it advances the main looper by 50 ms of simulated time, so posted and delayed
     * runnables run, then sleeps 20 ms of real time so background threads can finish. The deadline
     * is checked after each false poll, so a condition that never holds fails with "timed out".
     * Exceptions from condition propagate unchanged.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Simulated time moves far faster than real time here, so a countdown's delayed ticks
            // run within a few polls.
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * Only the latest toast counts, and its text must match whole. If the expected text is already
     * the latest toast, the wait ends at once, so each step should expect a text that differs from
     * the toast before it.
     */
    private static void waitForToast(final String text) throws Exception {
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return text.equals(ShadowToast.getTextOfLatestToast());
                }
            });
        } catch (AssertionError e) {
            // Replaces the bare "timed out" with the expected text and the text actually shown
            // last, so a wrong message can be told apart from a missing one.
            throw new AssertionError("no toast \"" + text + "\", last: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The next screen the activity (or, with null, the app) starts, past the ones in skip. */
    private Intent waitForStart(final Activity activity, final String... skip) throws Exception {
        // One-element array, because the anonymous Callable can only write to a captured final
        // reference.
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns from the shadow's queue, so
                // each poll takes the next start in order. With a null activity, the queue read is
                // the application's.
                started[0] = activity != null ? shadowOf(activity).getNextStartedActivity()
                        : shadowOf(app).getNextStartedActivity();
                // An intent whose class is in skip is dropped and the poll reports false. The next
                // poll then reads the start after it, so a skipped screen ahead of the awaited one
                // is passed over.
                for (String name : skip) {
                    if (started[0] != null && name.equals(started[0].getComponent().getClassName())) {
                        started[0] = null;
                    }
                }
                return started[0] != null;
            }
        });
        // The intent has already left the queue, so a second call on the same activity waits for a
        // later start. The welcome test relies on this when it clicks login and then register and
        // expects each in turn.
        return started[0];
    }

    /**
     * setup() drives create, start, resume and visible, so the returned screen is resumed and its
     * views can be clicked. Extras in the intent reach the screen as if the system had delivered
     * it.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * setText goes through the field's text watchers, as typing would.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The SDK login that the login screens run, to its result code (AccountModuleTest uses it too). */
    static int login(String name, String password) throws Exception {
        // Integer.MIN_VALUE means "no answer yet", because 0 and the failure codes are all real
        // answers.
        final int[] code = {Integer.MIN_VALUE};
        UserLoginHelper helper = new UserLoginHelper(RuntimeEnvironment.getApplication());
        helper.setLoginCompleted(new OnLoginCompletedListener() {
            @Override
            public void onLoginCompleted(int statusCode, String msg, HashMap<String, Object> data) {
                code[0] = statusCode;
            }
        });
        // 10000 is the same value this file passes to Register, to AppProtocol.login and as the
        // order's Game_Id. A successful login also replaces the ProfileManager profile, which the
        // tests read right after.
        helper.login(10000, name, password, "", null, null);
        // A login that never calls back fails here after 15 s.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return code[0] != Integer.MIN_VALUE;
            }
        });
        return code[0];
    }

    /** A registration through the SDK, as the register screens run it: the new account's name and password. */
    private String[] register(Register register) throws Exception {
        // Index 0 holds the name and index 1 the password. onRegisterFailed records nothing, so a
        // failed registration ends only when the wait times out.
        final String[] made = new String[2];
        register.setRegisterCompleted(new RegisterCompleted() {
            @Override
            public void onRegisterSucceed(String name, String password) {
                // Set before the name, which is the value the wait below watches, so the password
                // is in place once the name appears.
                made[1] = password;
                made[0] = name;
            }

            @Override
            public void onRegisterFailed(int code, String msg) {
            }

            @Override
            public void onDestroy() {
            }
        });
        register.register();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return made[0] != null;
            }
        });
        // For a one-key Register, the name and password are the ones the SDK reports, and the
        // tests log in with exactly these.
        return made;
    }

    /** The account and security centre, opened as the hall opens it. */
    private NewAccountSafeActivity openSecurityCentre() {
        // A bare Activity whose shadow records the intent that the account API starts from it.
        Activity caller = start(Activity.class, new Intent());
        ApiManager.getAccountApi().showNewAccountSafeActivity(caller);
        // Robolectric does not launch started intents itself, so the screen is built here from the
        // recorded one.
        return start(NewAccountSafeActivity.class, shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void registerByPhoneThenSetTheNickname() throws Exception {
        PhoneRegisterStep1Activity step1 = start(PhoneRegisterStep1Activity.class, new Intent(app, PhoneRegisterStep1Activity.class));
        // A number with no account yet on the server.
        type(step1, R.id.et_phoneNum, "13900139000");
        step1.findViewById(R.id.tv_getVerifyCode).performClick();
        waitForToast(step1.getString(R.string.toast_message_send_success));
        // After a successful send, the get-code view stays disabled while its countdown runs.
        assertFalse(step1.findViewById(R.id.tv_getVerifyCode).isEnabled());

        // A wrong code is refused with the server's message and the screen stays open, so the same
        // screen is reused for the retry below.
        type(step1, R.id.et_verify_code, "111111");
        type(step1, R.id.et_password, "newpass1");
        step1.findViewById(R.id.btn_register).performClick();
        waitForToast("验证码错误");

        type(step1, R.id.et_verify_code, "246810");
        step1.findViewById(R.id.btn_register).performClick();
        Intent next = waitForStart(step1);
        assertEquals(PhoneRegisterStep3Activity.class.getName(), next.getComponent().getClassName());
        // The server's one account has id 10001, as the find-password test's userId extra shows.
        // So the first account a test makes gets 10002, and the profile already belongs to it
        // before the nickname step.
        assertEquals(10002, ProfileManager.getInstance().getUserProfile().getUserId());

        PhoneRegisterStep3Activity step3 = start(PhoneRegisterStep3Activity.class, next);
        // The nickname is the only thing this step types; submitting sends the user to the hall
        // and closes the step.
        type(step3, R.id.et_username, "新玩家");
        step3.findViewById(R.id.btn_submit).performClick();
        assertEquals(HOME, waitForStart(step3).getComponent().getClassName());
        assertTrue(step3.isFinishing());

        // The account now exists on the server, with that password and nickname.
        assertEquals(0, login("13900139000", "newpass1"));
        assertEquals("新玩家", ProfileManager.getInstance().getUserProfile().getNickName());
    }

    @Test
    public void findPasswordByMobileResetsItAndLogsIn() throws Exception {
        Activity caller = start(Activity.class, new Intent());
        ApiManager.getAccountApi().openFindPwd(caller);
        FindPwdActivity find = start(FindPwdActivity.class, shadowOf(caller).getNextStartedActivity());
        // Submitting with the field empty is refused by the screen with a prompt toast.
        find.findViewById(R.id.btn_next).performClick();
        waitForToast(find.getString(R.string.toast_pleaseinput_usernameorphone));

        type(find, R.id.et_username, "tcytester");
        find.findViewById(R.id.btn_next).performClick();
        Intent next = waitForStart(find);
        assertEquals(FindPwdByMobileActivity.class.getName(), next.getComponent().getClassName());
        // tcytester has a bound phone, so the mobile reset route opens. The phone and the user id
        // are passed as string extras.
        assertEquals("13800138000", next.getStringExtra("mobile"));
        assertEquals("10001", next.getStringExtra("userId"));

        FindPwdByMobileActivity reset = start(FindPwdByMobileActivity.class, next);
        // The code is typed and checked at submit, without a send on this screen.
        type(reset, R.id.et_verifyCode, "246810");
        type(reset, R.id.et_password, "found777");
        reset.findViewById(R.id.btn_submit).performClick();
        waitForToast(reset.getString(R.string.toast_modifypsw_and_lgoin_success));
        assertEquals(HOME, waitForStart(reset).getComponent().getClassName());
        // The reset screen logs the account in as well as changing its password, so the profile is
        // tcytester's, id 10001.
        assertEquals(10001, ProfileManager.getInstance().getUserProfile().getUserId());

        // The old password is refused with 20105 and the new one is accepted with 0.
        assertEquals(20105, login("tcytester", "tcy123456"));
        assertEquals(0, login("tcytester", "found777"));
    }

    @Test
    public void securityCentreChangesThePasswordBySms() throws Exception {
        // Logging in first gives the centre a profile with the bound phone to show.
        assertEquals(0, login("tcytester", "tcy123456"));
        Activity caller = start(Activity.class, new Intent());
        ApiManager.getAccountApi().showNewAccountSafeActivity(caller);
        NewAccountSafeActivity centre = start(NewAccountSafeActivity.class, shadowOf(caller).getNextStartedActivity());
        assertEquals("13800138000", ((TextView) centre.findViewById(R.id.bind_mobile_content)).getText().toString());

        Thread.sleep(600); // a tap within 500 ms of an earlier one is dropped as a double tap
        centre.findViewById(R.id.modify_password).performClick();
        Intent next = waitForStart(centre);
        // An account with a phone changes its password by SMS code; a one-key account goes to
        // ModifyPasswordActivity instead, as a later test shows.
        assertEquals(ModifyPwdByMobileActivity.class.getName(), next.getComponent().getClassName());
        ModifyPwdByMobileActivity modify = start(ModifyPwdByMobileActivity.class, next);
        modify.findViewById(R.id.tv_getVerifyCode).performClick();
        waitForToast(modify.getString(R.string.toast_message_send_success));
        type(modify, R.id.et_verifyCode, "246810");
        // Five characters fails the password rule; the eight-character "changed99" below passes
        // it.
        type(modify, R.id.et_password, "12345");
        modify.findViewById(R.id.btn_submit).performClick();
        waitForToast(modify.getString(R.string.toast_tips_pws_regulation));

        type(modify, R.id.et_password, "changed99");
        modify.findViewById(R.id.btn_submit).performClick();
        waitForToast(modify.getString(R.string.toast_modify_psw));
        // The screen closes itself on success, with nothing started after it.
        assertTrue(modify.isFinishing());
        assertEquals(20105, login("tcytester", "tcy123456"));
        assertEquals(0, login("tcytester", "changed99"));
    }

    @Test
    public void switchAccountLogsInAsASavedAccountThenLogsOut() throws Exception {
        // This login saves tcytester into the UserApi store, which the switch screen lists.
        assertEquals(0, login("tcytester", "tcy123456"));
        // A second account on the server (as phone registration makes it), logged in now.
        final boolean[] made = {false};
        // A phone registration completed with regMobileSmsCode and the server's code, without a
        // send first.
        Register register = new Register(app, "13900139000", "other123", null, 10000, "");
        register.setRegisterCompleted(new RegisterCompleted() {
            @Override
            public void onRegisterSucceed(String name, String password) {
                made[0] = true;
            }

            @Override
            public void onRegisterFailed(int code, String msg) {
            }

            @Override
            public void onDestroy() {
            }
        });
        register.regMobileSmsCode("246810");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return made[0];
            }
        });
        // Logging in as the new account saves it too and makes it the current one, so the switch
        // screen has two saved accounts.
        assertEquals(0, login("13900139000", "other123"));
        assertEquals(10002, ProfileManager.getInstance().getUserProfile().getUserId());

        Activity caller = start(Activity.class, new Intent());
        ApiManager.getAccountApi().openSwitchAccountActivity(caller, "");
        SwitchAccountActivity screen = start(SwitchAccountActivity.class, shadowOf(caller).getNextStartedActivity());
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.accountRecyclerView);
        // With two accounts saved, the adapter reports 4 items. The positions used below are 1 for
        // the other saved account's row and 3 for the row with the exit button.
        assertEquals(4, list.getAdapter().getItemCount());
        // Measured and laid out by hand, so the RecyclerView binds its rows and
        // findViewHolderForAdapterPosition finds holders. A height of 2000 px leaves room for all
        // four.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        // The other saved account's row shows the nickname its login brought.
        View other = list.findViewHolderForAdapterPosition(1).itemView;
        // The same nickname the nickname test reads for tcytester.
        assertEquals("测试玩家", ((TextView) other.findViewById(R.id.nickNameTextView)).getText().toString());
        // Switching logs in the saved account off the main thread, so the wait watches the
        // profile's user id.
        other.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ProfileManager.getInstance().getUserProfile().getUserId() == 10001;
            }
        });
        // The switched-to account becomes the last saved user.
        assertEquals("tcytester", UserApi.getLastUserInfo().getName());

        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.exitButton).performClick();
        // Runs the click's posted work so the confirm dialog exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_positive).performClick();
        // Runs the confirm's work before the logout flag and the started screen are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ApiManager.getAccountApi().getLoginOutFlag());
        assertEquals(LoginActivity.class.getName(), waitForStart(screen).getComponent().getClassName());
    }

    @Test
    public void welcomeScreenLeadsToLoginAndRegisterAndRegistersAGuest() throws Exception {
        Activity caller = start(Activity.class, new Intent());
        // The welcome screen's ViewPager must have pages once the screen is set up.
        ApiManager.getAccountApi().openFirstLoginActivity(caller, 0);
        FirstLoginActivity welcome = start(FirstLoginActivity.class, shadowOf(caller).getNextStartedActivity());
        assertTrue(((ViewPager) welcome.findViewById(R.id.pager)).getAdapter().getCount() > 0);

        welcome.findViewById(R.id.btn_login).performClick();
        // Each click's start is taken off the queue, so the register click below is matched
        // against its own start.
        assertEquals(LoginActivity.class.getName(), waitForStart(welcome).getComponent().getClassName());
        welcome.findViewById(R.id.btn_register).performClick();
        assertEquals(PhoneRegisterStep1Activity.class.getName(), waitForStart(welcome).getComponent().getClassName());

        // One-key registration from the welcome screen makes the second account on the server, so
        // 10002. It opens the hall, finishes the welcome screen and marks the identity as
        // registered by one key.
        welcome.findViewById(R.id.tv_firstlogin_autoregister).performClick();
        assertEquals(HOME, waitForStart(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        assertEquals(10002, ProfileManager.getInstance().getUserProfile().getUserId());
        assertTrue(IdentityManager.getInstance().getUserIdentity().isRegisteredByOneKey());
    }

    @Test
    public void registerByUserNameOpensTheHall() throws Exception {
        UserNameRegisterActivity screen = start(UserNameRegisterActivity.class, new Intent(app, UserNameRegisterActivity.class));
        type(screen, R.id.et_username, "newname1");
        type(screen, R.id.et_password, "abc12345");
        // The two passwords differ only in the last digit, and the screen refuses them with the
        // mismatch hint.
        type(screen, R.id.et_password_again, "abc12346");
        screen.findViewById(R.id.btn_register).performClick();
        waitForToast(screen.getString(R.string.password_hint4));

        type(screen, R.id.et_password_again, "abc12345");
        screen.findViewById(R.id.btn_register).performClick();
        // A valid registration goes straight to the hall, logged in under the chosen user name.
        assertEquals(HOME, waitForStart(screen).getComponent().getClassName());
        assertEquals("newname1", ProfileManager.getInstance().getUserProfile().getUsername());
        assertEquals(0, login("newname1", "abc12345"));
    }

    @Test
    public void welcomeScreenWeChatAndQqLoginEndAtTheirAnswers() throws Exception {
        Activity caller = start(Activity.class, new Intent());
        ApiManager.getAccountApi().openFirstLoginActivity(caller, 0);
        final FirstLoginActivity welcome = start(FirstLoginActivity.class, shadowOf(caller).getNextStartedActivity());
        Thread.sleep(600); // a tap within 500 ms of an earlier one is dropped as a double tap
        // Robolectric's package manager has no WeChat app installed, so this path ends in the
        // not-installed toast.
        welcome.findViewById(R.id.ll_login_weixin).performClick();
        waitForToast(welcome.getString(R.string.toast_tips_uninstasll_weixin));

        // With the QQ app on the device its sign-in page opens; the user backs out of it.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registers the QQ package with the shadow package manager, so the QQ path finds the app
        // and starts its page for a result.
        shadowOf(app.getPackageManager()).installPackage(qq);
        // The same 500 ms double-tap rule applies after the WeChat tap.
        Thread.sleep(600);
        welcome.findViewById(R.id.ll_login_qq).performClick();
        final ShadowActivity.IntentForResult[] page = new ShadowActivity.IntentForResult[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Read from the for-result queue, which getNextStartedActivity does not see.
                page[0] = shadowOf(welcome).getNextStartedActivityForResult();
                return page[0] != null;
            }
        });
        assertEquals("com.tencent.mobileqq", page[0].intent.getComponent().getPackageName());
        // Delivers RESULT_CANCELED with no data to the welcome screen's onActivityResult, as
        // backing out of the QQ page would.
        shadowOf(welcome).receiveResult(page[0].intent, Activity.RESULT_CANCELED, null);
        waitForToast(welcome.getString(R.string.toast_tips_login_cancel_qq));
        // A cancelled QQ login leaves the welcome screen open.
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void securityCentreBindsAPhoneThenSetsTheNickname() throws Exception {
        // A user-name account with no phone, so the centre's bind entry opens the upgrade steps.
        // tcytester, which has a phone, opens MyBindPhoneActivity instead.
        String[] account = register(new Register(app, "binder1", "bind1234"));
        assertEquals(0, login(account[0], account[1]));
        NewAccountSafeActivity centre = openSecurityCentre();
        Thread.sleep(600);
        centre.findViewById(R.id.bind_mobile).performClick();
        Intent next = waitForStart(centre);
        assertEquals(UpgradeAccountStep1Activity.class.getName(), next.getComponent().getClassName());

        UpgradeAccountStep1Activity step1 = start(UpgradeAccountStep1Activity.class, next);
        type(step1, R.id.et_phoneNum, "13900139000");
        // Moving to step 2 carries the typed number as the "mobile" extra.
        step1.findViewById(R.id.btn_next).performClick();
        next = waitForStart(step1);
        assertEquals(UpgradeAccountStep2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900139000", next.getStringExtra("mobile"));

        UpgradeAccountStep2Activity step2 = start(UpgradeAccountStep2Activity.class, next);
        type(step2, R.id.et_verifyCode, "111111");
        step2.findViewById(R.id.btn_next).performClick();
        waitForToast("验证码错误");
        type(step2, R.id.et_verifyCode, "246810");
        step2.findViewById(R.id.btn_next).performClick();
        // The bind is made on the server at step 2; step 3 only sets the nickname.
        waitForToast(step2.getString(R.string.toast_bind_account_success));
        next = waitForStart(step2);
        assertEquals(UpgradeAccountStep3Activity.class.getName(), next.getComponent().getClassName());

        final UpgradeAccountStep3Activity step3 = start(UpgradeAccountStep3Activity.class, next);
        type(step3, R.id.et_username, "绑定玩家");
        step3.findViewById(R.id.btn_submit).performClick();
        // Step 3 closes on submit without starting another screen, and step 2 is closed along with
        // it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return step3.isFinishing();
            }
        });
        assertTrue(step2.isFinishing());

        // The phone now signs the account in, with the nickname set.
        assertEquals(0, login("13900139000", "bind1234"));
        assertEquals("binder1", ProfileManager.getInstance().getUserProfile().getUsername());
        assertEquals("绑定玩家", ProfileManager.getInstance().getUserProfile().getNickName());
    }

    @Test
    public void boundPhoneIsChangedThenUnbound() throws Exception {
        assertEquals(0, login("tcytester", "tcy123456"));
        NewAccountSafeActivity centre = openSecurityCentre();
        Thread.sleep(600);
        centre.findViewById(R.id.bind_mobile).performClick();
        Intent next = waitForStart(centre);
        assertEquals(MyBindPhoneActivity.class.getName(), next.getComponent().getClassName());
        MyBindPhoneActivity bound = start(MyBindPhoneActivity.class, next);
        // Only the last four digits are checked, the ones shared with the full number.
        assertTrue(((TextView) bound.findViewById(R.id.mobileTv)).getText().toString().endsWith("8000"));

        Thread.sleep(600);
        bound.findViewById(R.id.modifyPhoneBtn).performClick();
        next = waitForStart(bound);
        assertEquals(ModifyPhoneStep1Activity.class.getName(), next.getComponent().getClassName());
        ModifyPhoneStep1Activity old = start(ModifyPhoneStep1Activity.class, next);
        // No number is typed on this step; the code goes to the phone already bound.
        old.findViewById(R.id.tv_getVerifyCode).performClick();
        waitForToast(old.getString(R.string.toast_message_send_success));
        type(old, R.id.et_verifyCode, "111111");
        old.findViewById(R.id.btn_next).performClick();
        waitForToast("验证码错误");
        type(old, R.id.et_verifyCode, "246810");
        old.findViewById(R.id.btn_next).performClick();
        next = waitForStart(old);
        assertEquals(ModifyPhoneStep2Activity.class.getName(), next.getComponent().getClassName());

        ModifyPhoneStep2Activity fresh = start(ModifyPhoneStep2Activity.class, next);
        // The new number, which must then receive and return its own code.
        type(fresh, R.id.et_phoneNum, "13900139000");
        fresh.findViewById(R.id.tv_getVerifyCode).performClick();
        waitForToast(fresh.getString(R.string.toast_message_send_success));
        type(fresh, R.id.et_verifyCode, "246810");
        fresh.findViewById(R.id.btn_submit).performClick();
        // Success is a literal toast text, not a string resource.
        waitForToast("修改绑定手机成功！");
        // Both phone-change steps close together on success.
        assertTrue(fresh.isFinishing() && old.isFinishing());
        // The new number logs in with the account's unchanged password, and the profile now
        // carries that number.
        assertEquals(0, login("13900139000", "tcy123456"));
        assertEquals("13900139000", ProfileManager.getInstance().getUserProfile().getMobile());

        Thread.sleep(600);
        bound.findViewById(R.id.unbindBtn).performClick();
        // Runs the click's posted work so the confirm dialog exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        next = waitForStart(bound);
        assertEquals(UnbindPhoneStepActivity.class.getName(), next.getComponent().getClassName());
        UnbindPhoneStepActivity unbind = start(UnbindPhoneStepActivity.class, next);
        unbind.findViewById(R.id.tv_getVerifyCode).performClick();
        waitForToast(unbind.getString(R.string.toast_message_send_success));
        type(unbind, R.id.et_verifyCode, "246810");
        unbind.findViewById(R.id.btn_unbind).performClick();
        waitForToast("解绑手机号成功！");
        // The bound-phone screen closes along with the unbind step.
        assertTrue(unbind.isFinishing() && bound.isFinishing());
        // A fresh login reloads the identity from the server; only after it does the unbound state
        // show.
        assertEquals(0, login("tcytester", "tcy123456"));
        assertFalse(IdentityManager.getInstance().getUserIdentity().isMobilePhoneBound());
    }

    /**
     * A game asks the SDK to turn on phone login (AppProtocol.openMobileLogin): the SDK's dialog mode
     * "OPEN_MOBILE_LOGIN" opens this module's screen by its class name, which does it by SMS code.
     */
    @Test
    public void gameTurnsOnPhoneLoginThroughTheSdkScreen() throws Exception {
        assertEquals(0, login("tcytester", "tcy123456"));
        Activity game = start(Activity.class, new Intent());
        final List<Integer> results = new ArrayList<Integer>();
        // Registers the game's listener with the SDK, and every result code it reports is appended
        // in arrival order.
        TcyPluginWrapper.init(game, new TcySDKListener() {
            @Override
            public void onCallback(int code, String msg, Hashtable<String, String> data) {
                results.add(code);
            }
        });
        AppProtocol.getInstance().openMobileLogin();
        // The SDK starts the screen from the game's activity, so that activity's queue holds the
        // intent.
        Intent next = waitForStart(game);
        assertEquals(OpenMobileLoginActivity.class.getName(), next.getComponent().getClassName());

        OpenMobileLoginActivity open = start(OpenMobileLoginActivity.class, next);
        // The tip shows the bound number split into groups of three, four and four digits.
        assertTrue(((TextView) open.findViewById(R.id.tv_getCodeTip)).getText().toString().contains("138 0013 8000"));
        open.findViewById(R.id.tv_getVerifyCode).performClick();
        waitForToast(open.getString(R.string.toast_message_send_success));
        type(open, R.id.et_verifyCode, "111111");
        open.findViewById(R.id.btn_openMobileLogin).performClick();
        waitForToast("验证码错误");
        // A wrong code keeps the screen open for the retry.
        assertFalse(open.isFinishing());
        type(open, R.id.et_verifyCode, "246810");
        open.findViewById(R.id.btn_openMobileLogin).performClick();
        waitForToast(open.getString(R.string.toast_subscribe_phone_login));
        assertTrue(open.isFinishing());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.contains(27); // the game hears the success, after the failure
            }
        });
        // indexOf returns -1 for a missing code, so the >= 0 check makes sure 28 was reported
        // before the order between the two is compared.
        assertTrue(results.indexOf(28) >= 0 && results.indexOf(28) < results.indexOf(27));
    }

    @Test
    public void oneKeyAccountSetsItsPasswordInTheSecurityCentre() throws Exception {
        // One-key registration, with no name or password chosen by the user; both come back from
        // the SDK.
        String[] account = register(new Register(app, 10000, "一键玩家", ""));
        assertEquals(0, login(account[0], account[1]));
        NewAccountSafeActivity centre = openSecurityCentre();
        Thread.sleep(600);
        centre.findViewById(R.id.modify_password).performClick();
        Intent next = waitForStart(centre);
        // The one-key account opens the plain password screen, not the SMS one.
        assertEquals(ModifyPasswordActivity.class.getName(), next.getComponent().getClassName());

        ModifyPasswordActivity modify = start(ModifyPasswordActivity.class, next);
        // Only a new password is typed on this screen.
        type(modify, R.id.et_new_password, "12345");
        modify.findViewById(R.id.btn_submit).performClick();
        waitForToast(modify.getString(R.string.toast_tips_pws_regulation));
        type(modify, R.id.et_new_password, "mypass88");
        modify.findViewById(R.id.btn_submit).performClick();
        waitForToast(modify.getString(R.string.toast_tips_pwd_modify_success));
        assertTrue(modify.isFinishing());
        // The password made at registration stops working once the new one is set.
        assertEquals(20105, login(account[0], account[1]));
        assertEquals(0, login(account[0], "mypass88"));
    }

    @Test
    public void nicknameAndUserNameAreChanged() throws Exception {
        assertEquals(0, login("tcytester", "tcy123456"));
        Activity caller = start(Activity.class, new Intent());
        ApiManager.getAccountApi().openModifyNicknameActivity(caller, 7);
        NewModifyNickNameActivity nick = start(NewModifyNickNameActivity.class, shadowOf(caller).getNextStartedActivity());
        // The screen opens showing the current nickname from the profile.
        assertEquals("测试玩家", ((TextView) nick.findViewById(R.id.tv_nickname)).getText().toString());
        type(nick, R.id.et_modifynickname, "测试玩家");
        nick.findViewById(R.id.btn_submit).performClick();
        // Submitting an unchanged nickname sets the error text at once, so no wait is needed.
        assertEquals(nick.getString(R.string.text_nickname_need_not_modify),
                ((TextView) nick.findViewById(R.id.tv_modifyerror)).getText().toString());
        type(nick, R.id.et_modifynickname, "新的昵称");
        nick.findViewById(R.id.btn_submit).performClick();
        waitForToast(nick.getString(R.string.toast_nickname_modify_success));
        assertTrue(nick.isFinishing());
        // The screen reports RESULT_OK to its caller before it finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());

        // The same caller is reused; its queue now holds only the rename intent.
        ApiManager.getAccountApi().openModifyUsernameActivity(caller);
        ModifyUsernameActivity rename = start(ModifyUsernameActivity.class, shadowOf(caller).getNextStartedActivity());
        type(rename, R.id.et_username, "newtester");
        rename.findViewById(R.id.btn_submit).performClick();
        waitForToast("登录名修改成功！");
        assertTrue(rename.isFinishing());
        assertEquals("newtester", ProfileManager.getInstance().getUserProfile().getUsername());

        // Both come back from the server at the next login, under the new name.
        assertEquals(20110, login("tcytester", "tcy123456"));
        assertEquals(0, login("newtester", "tcy123456"));
        assertEquals("新的昵称", ProfileManager.getInstance().getUserProfile().getNickName());
    }

    /** A game's listener on the SDK's results, as a game's activity registers it. */
    private static List<Integer> gameResults(Activity game) {
        // Collects each code in arrival order. Tests poll it inside waitFor and may clear it to
        // count only later callbacks.
        final List<Integer> results = new ArrayList<Integer>();
        TcyPluginWrapper.init(game, new TcySDKListener() {
            @Override
            public void onCallback(int code, String msg, Hashtable<String, String> data) {
                results.add(code);
            }
        });
        return results;
    }

    /**
     * A game started in its own process: the SDK's session in memory is new; the saved accounts and
     * the SDK's preferences are what the earlier process left. The game logs in with no dialog.
     */
    private static void gameProcessLogsIn() throws Exception {
        // Replaces ProfileManager's private userIdentity field by reflection with a fresh
        // UserIdentity, emptying the in-memory session while the saved accounts and preferences
        // stay. A rename of that field breaks every test that calls this helper.
        java.lang.reflect.Field session = ProfileManager.class.getDeclaredField("userIdentity");
        session.setAccessible(true);
        session.set(ProfileManager.getInstance(), new UserIdentity());
        Map<String, Object> extInfo = new HashMap<String, Object>();
        // False here means the login shows no dialog; the result arrives only through the game's
        // listener.
        extInfo.put("SilentLoginDialog", false);
        AppProtocol.getInstance().login(10000, extInfo);
    }

    @Test
    public void gameProcessLogsItsSavedAccountInSilently() throws Exception {
        // This login saves tcytester with a good password for the new process to reuse.
        assertEquals(0, login("tcytester", "tcy123456"));
        Activity game = start(Activity.class, new Intent());
        final List<Integer> results = gameResults(game);
        gameProcessLogsIn();
        // 44 is the code the pay test also waits for after this same call.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.contains(44);
            }
        });
        assertTrue(IdentityManager.getInstance().getUserIdentity().isLogined());
        assertTrue(shadowOf(game).getNextStartedActivity() == null); // no switch-account screen

        // After a failed login of the saved account, the next game start asks for the account.
        assertEquals(20105, login("tcytester", "not-the-password"));
        gameProcessLogsIn();
        assertEquals(SwitchAccountActivity.class.getName(), waitForStart(game).getComponent().getClassName());
    }

    /**
     * Types the name and submits, then returns the screen so the caller can wait on whatever it
     * starts or shows.
     */
    private FindPwdActivity findPassword(String name) throws Exception {
        Activity caller = start(Activity.class, new Intent());
        ApiManager.getAccountApi().openFindPwd(caller);
        FindPwdActivity find = start(FindPwdActivity.class, shadowOf(caller).getNextStartedActivity());
        type(find, R.id.et_username, name);
        find.findViewById(R.id.btn_next).performClick();
        return find;
    }

    @Test
    public void findPasswordOffersTheDeviceResetTheServicePageAndPhoneRegistration() throws Exception {
        // A one-key account, registered on this device: its password is reset here.
        String[] oneKey = register(new Register(app, 10000, "一键玩家", ""));
        // A one-key account registered on this device resets its password with no code, on the
        // hard-info screen.
        FindPwdActivity find = findPassword(oneKey[0]);
        Intent next = waitForStart(find);
        assertEquals(FindPwdByHardInfoActivity.class.getName(), next.getComponent().getClassName());
        FindPwdByHardInfoActivity reset = start(FindPwdByHardInfoActivity.class, next);
        type(reset, R.id.et_new_password, "device77");
        reset.findViewById(R.id.btn_submit).performClick();
        waitForToast(reset.getString(R.string.toast_mofifypsw_success));
        assertEquals(0, login(oneKey[0], "device77"));

        // An account with no phone, from no one-key registration here: the service page.
        String[] named = register(new Register(app, "nophone1", "nophone1"));
        find = findPassword(named[0]);
        // HOME is passed as a skip name, so if this screen starts the hall before the service
        // page, that start is passed over.
        assertEquals(FindPwdByServiceActivity.class.getName(), waitForStart(find, HOME).getComponent().getClassName());

        // A phone number with no account: the offer to register by it.
        findPassword("13700137000");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_text) != null
                        && app.getString(R.string.dialog_tips_phonelogin_because_phone_not_bound)
                        .equals(((TextView) dialog.findViewById(R.id.tv_text)).getText().toString());
            }
        });
    }

    /** What one account changes comes back at its next login, and only at its own. */
    @Test
    public void accountStateIsKeptForEachAccount() throws Exception {
        Activity game = start(Activity.class, new Intent());
        // The listener is registered before the registration, and the list is cleared after it, so
        // the count below covers only the two logins.
        final List<Integer> results = gameResults(game);
        String[] account = register(new Register(app, "stateful1", "state1234"));
        results.clear();
        assertEquals(0, login(account[0], account[1]));
        assertEquals(0, login(account[0], account[1]));
        assertEquals(1, java.util.Collections.frequency(results, 24)); // new at its first login only

        // Returned unshown by the API; the test shows it itself before filling it in.
        Dialog dialog = ApiManager.getAccountApi().showIdcardAuthorDialog(game, false, false);
        dialog.show();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("李四");
        ((EditText) dialog.findViewById(R.id.et_idcard)).setText("32050119900101001X");
        dialog.findViewById(R.id.btn_submit).performClick();
        waitForToast(app.getString(R.string.toast_idcard_author_success));

        // Logging in as tcytester shows an empty real name, so the real name set above stayed with
        // the new account.
        assertEquals(0, login("tcytester", "tcy123456"));
        assertEquals("", ProfileManager.getInstance().getUserProfile().getRealName());
        assertEquals(0, login(account[0], account[1]));
        assertEquals("李四", ProfileManager.getInstance().getUserProfile().getRealName());
    }

    /** The showing dialog that holds a view with this text, once it shows. */
    private static Dialog dialogWith(final String text) throws Exception {
        // Only the latest dialog is examined, so an older dialog behind a newer one is never
        // found.
        final Dialog[] found = new Dialog[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The search starts at the window's decor view, so it covers the dialog's whole
                // tree, title included.
                found[0] = dialog != null && dialog.isShowing() && viewWith(dialog.getWindow().getDecorView(), text) != null
                        ? dialog : null;
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** The view that shows this text (or hint), else null. */
    private static TextView viewWith(View view, String text) {
        // A match on either the text or the hint counts. A view with no hint gives String.valueOf
        // the value "null", which is compared as text.
        if (view instanceof TextView && (text.equals(((TextView) view).getText().toString())
                || text.equals(String.valueOf(((TextView) view).getHint())))) {
            return (TextView) view;
        }
        // Searches depth first in child order and returns the first match, so when the same text
        // appears twice the earlier view in the tree wins.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = viewWith(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A game's order with no pay way chosen: the SDK asks for the real name that the pay scene's
     * rule (fetched at the game's login) wants, then for the pay way, here the game card.
     */
    @Test
    public void gamePaysByCardAndThePayProxyAnswersNotPaid() throws Exception {
        assertEquals(0, login("tcytester", "tcy123456"));
        Activity game = start(Activity.class, new Intent());
        // Each result is kept as "code message", so the final check covers both parts.
        final List<String> results = new ArrayList<String>();
        TcyPluginWrapper.init(game, new TcySDKListener() {
            @Override
            public void onCallback(int code, String msg, Hashtable<String, String> data) {
                results.add(code + " " + msg);
            }
        });
        // The order fields the SDK's pay call reads. The role id and name match tcytester, the
        // account logged in above.
        Map<String, Object> order = new HashMap<String, Object>();
        order.put("GameCode", "ddz");
        order.put("Game_Id", "10000");
        order.put("Client_Id", "1880");
        order.put("Product_Id", "p1");
        order.put("Product_Price", "6");
        order.put("Role_Id", "10001");
        order.put("Role_Name", "tcytester");
        gameProcessLogsIn();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The silent login also fetches the pay scene's rule, which decides whether a real
                // name is asked for.
                return results.contains("44 静默登录成功");
            }
        });
        // Cleared so only the pay flow's callbacks are counted.
        results.clear();
        AppProtocol.getInstance().payForProduct(order);
        Dialog realName = dialogWith("实名认证");
        ((EditText) realName.findViewById(com.ct108.sdk.R.id.user)).setText("张三");
        ((EditText) realName.findViewById(com.ct108.sdk.R.id.cardId)).setText("11010519491231002X");
        realName.findViewById(com.ct108.sdk.R.id.save).performClick();
        // In the pay-way dialog, clicks the view whose text names the game card.
        viewWith(dialogWith("充值卡").getWindow().getDecorView(), "充值卡").performClick();
        View card = dialogWith("确定支付").getWindow().getDecorView();
        // The card fields are found by their hints, since the test uses no ids for them.
        viewWith(card, "卡号").setText("1234567890");
        viewWith(card, "密码").setText("card-pwd");
        viewWith(card, "确定支付").performClick();
        // Exactly two callbacks end the flow: the real-name result, then the pay result.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.size() == 2;
            }
        });
        assertEquals("[17 实名登记完成, 9 未支付：这是服务器的替身，不收款]", results.toString());
        String sent = null;
        // Keeps the body of the last request to the card charge path among all those the server
        // recorded.
        for (HallServer.Request request : HallServer.start().requests()) {
            sent = request.path.endsWith("/cardpay/chargecard.aspx") ? request.bodyText() : sent;
        }
        // The card number typed and the card pay way must both be in the form body sent, and sent
        // is also the message shown if the check fails.
        assertTrue(sent, sent.contains("card_no=1234567890") && sent.contains("way_op=way_wap_gamecardall"));
    }
}
