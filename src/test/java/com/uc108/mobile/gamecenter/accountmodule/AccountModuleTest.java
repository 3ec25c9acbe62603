/*
 * Drives the account module's screens end to end under Robolectric: each test builds an activity,
 * types into its fields, clicks, then polls until the reply from the locally started HallServer
 * shows up as a toast, a started activity, a dialog or a changed profile. setUp starts a fresh
 * server and runs the modules' application-creation hook before every test, and tearDown stops the
 * server again. All asynchronous results go through waitFor, which advances the main looper and
 * sleeps so background replies get posted. Started-activity intents come from the shadows' queues,
 * which hand each intent out once.
 */
package com.uc108.mobile.gamecenter.accountmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ct108.sdk.profile.ProfileManager;
import com.uc108.mobile.api.account.AccountApi;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.basecontent.module.ModuleManager;
import com.uc108.mobile.gamecenter.accountmodule.api.AccountApiImpl;
import com.uc108.mobile.gamecenter.accountmodule.ui.LoginActivity;
import com.uc108.mobile.gamecenter.accountmodule.ui.PhoneLoginStep1Activity;
import com.uc108.mobile.gamecenter.accountmodule.ui.PhoneLoginStep2Activity;
import com.uc108.mobile.gamecenter.accountmodule.ui.SwitchAccountActivity;
import com.uc108.mobile.gamecenter.accountmodule.ui.UpgradeAccountStep1Activity;
import com.uc108.mobile.gamecenter.accountmodule.ui.VerifySecurePwdActivity;
import com.uc108.mobile.tcy.userlibrary.UserApi;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import hallserver.HallServer;

/**
 * The account screens as the app reaches them, against the account server's stand-in, which knows
 * one account (stubs/server/data/account-server/test-account.json: tcytester / 13800138000).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountModuleTest {
    /**
     * Set anew in setUp for every test; used as the context for intents and for reading string
     * resources.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        HallServer.start(); // with its account server (AccountServer)
        // The launcher's start hands the application's creation to the modules (the account SDK).
        ModuleManager.getInstance().onApplicationCreate();
        GlobalApplication.setIsDestroyed(false); // as the launcher leaves it
    }

    @After
    public void tearDown() {
        HallServer.stop(); // what a test changes on the account server stays with that test
    }

    /**
     * Polls the condition until it holds, failing with "timed out" once 15000 ms of real time have
     * passed. Each round advances the main looper's clock by 50 ms, running posted and delayed
     * tasks such as UI callbacks, then sleeps 20 ms so background threads can reply; from the
     * sleep alone that is at most about 15000 / 20 = 750 rounds. A condition that is already true
     * returns at once, without idling the looper.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * Compares only the latest toast, so a toast left from an earlier step with the same text
     * would satisfy it immediately.
     */
    private static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Polls until the activity has started another one and returns that intent.
     * getNextStartedActivity removes the intent it returns from the shadow's queue, so the caller
     * gets it exactly once. The one-element array carries it out of the anonymous Callable, whose
     * captured locals must be final.
     */
    private static Intent waitForStart(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /**
     * Builds the activity with this intent and runs setup(), that is create, start, post-create,
     * resume and visible, so its views exist and can be clicked.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void smsLoginChecksThePhoneThenAsksForTheCode() throws Exception {
        PhoneLoginStep1Activity step1 = start(PhoneLoginStep1Activity.class, new Intent(app, PhoneLoginStep1Activity.class));
        EditText phone = (EditText) step1.findViewById(R.id.et_phoneNum);
        // Digits are grouped 3-4-rest as they are typed: the ten digits 1380013800 show as 138
        // 0013 800.
        phone.setText("1380013800");
        assertEquals("138 0013 800", phone.getText().toString());
        // A number one digit short is refused with a toast, and no next screen is queued.
        step1.findViewById(R.id.btn_next).performClick();
        waitForToast(step1.getString(R.string.tips_phonenotregulation));
        assertTrue(shadowOf(step1).getNextStartedActivity() == null);

        // Eleven digits, 13800138000, show as 138 0013 8000; the next screen gets them without
        // spaces in the mobile extra.
        phone.setText("13800138000");
        assertEquals("138 0013 8000", phone.getText().toString());
        step1.findViewById(R.id.btn_next).performClick();
        Intent next = waitForStart(step1);
        assertEquals(PhoneLoginStep2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800138000", next.getStringExtra("mobile"));

        // Step two is built from the very intent step one queued, so it sees the same mobile
        // extra.
        PhoneLoginStep2Activity step2 = start(PhoneLoginStep2Activity.class, next);
        ((EditText) step2.findViewById(R.id.et_verifyCode)).setText("111111");
        step2.findViewById(R.id.btn_login).performClick();
        // A wrong code comes back from the server as a toast and leaves the screen open for
        // another try.
        waitForToast("验证码错误");
        assertFalse(step2.isFinishing());

        ((EditText) step2.findViewById(R.id.et_verifyCode)).setText("246810");
        step2.findViewById(R.id.btn_login).performClick();
        // With the right code the profile takes the server account's user id 10001, and step two
        // starts the home screen, which is named here by its class-name string.
        waitForToast(step2.getString(R.string.toast_tips_login_success));
        assertEquals(10001, ProfileManager.getInstance().getUserProfile().getUserId());
        assertEquals("com.cymevo.m.hallhomemodule.ui.HomeActivity",
                shadowOf(step2).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oneKeyPhoneLoginFallsBackToTheSmsLoginScreen() throws Exception {
        Activity caller = start(Activity.class, new Intent());
        // The call queues an intent on the caller; the test then builds LoginActivity itself from
        // that intent.
        ApiManager.getAccountApi().openLoginActivity(caller, "", "");
        LoginActivity screen = start(LoginActivity.class, shadowOf(caller).getNextStartedActivity());
        // The carrier sign-in has no carrier here, so the phone's number never comes back.
        screen.findViewById(R.id.ll_login_duanxin).performClick();
        // Tapping the SMS entry opens step one of the phone login, and the login screen is not
        // finished.
        Intent next = waitForStart(screen);
        assertEquals(PhoneLoginStep1Activity.class.getName(), next.getComponent().getClassName());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void passwordLoginRefusesAWrongPasswordThenOpensTheHall() throws Exception {
        // A second remembered account is saved first, so the store holds another user while the
        // name passed to openLoginActivity is the one put in the name field.
        UserInfo saved = new UserInfo();
        saved.setName("oldfriend");
        saved.setPassword("stale");
        saved.setUserId(20002);
        saved.setRemember(true);
        saved.setPhoneNum("");
        UserApi.saveUserInfo(saved);
        Activity caller = start(Activity.class, new Intent());
        ApiManager.getAccountApi().openLoginActivity(caller, "tcytester", "");
        LoginActivity screen = start(LoginActivity.class, shadowOf(caller).getNextStartedActivity());
        EditText name = (EditText) screen.findViewById(R.id.usernameEt);
        EditText password = (EditText) screen.findViewById(R.id.passwordEt);
        assertEquals("tcytester", name.getText().toString());

        // Clicking with an empty password is refused with the empty-password toast.
        screen.findViewById(R.id.loginBtn).performClick();
        waitForToast(screen.getString(R.string.pwd_can_not_be_empty));
        password.setText("tcy12345");
        screen.findViewById(R.id.loginBtn).performClick();
        // A password one digit short reaches the server and comes back as an error toast; the
        // screen stays open.
        waitForToast("密码错误");
        assertFalse(screen.isFinishing());

        password.setText("tcy123456");
        screen.findViewById(R.id.loginBtn).performClick();
        waitForToast(screen.getString(R.string.login_success));
        // Success also makes tcytester the last saved user.
        assertEquals(10001, ProfileManager.getInstance().getUserProfile().getUserId());
        assertEquals("tcytester", UserApi.getLastUserInfo().getName());
        // Activities started through the application are read from its own queue; LoginActivity
        // intents in it are skipped, and the first other one must be the home screen.
        Intent hall = shadowOf(app).getNextStartedActivity();
        while (hall != null && LoginActivity.class.getName().equals(hall.getComponent().getClassName())) {
            hall = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("com.cymevo.m.hallhomemodule.ui.HomeActivity", hall.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void switchAccountListsSavedAccountsRefusesAStalePasswordAndDeletes() throws Exception {
        // AccountJobsTest.login returns the server's result code: 20105 for the wrong password and
        // 0 for success, after which the profile holds user 10001.
        assertEquals(20105, AccountJobsTest.login("tcytester", "not-the-password"));
        assertEquals(0, AccountJobsTest.login("tcytester", "tcy123456"));
        assertEquals(10001, ProfileManager.getInstance().getUserProfile().getUserId());
        // oldfriend is stored with a password the server rejects, which the row click below
        // exercises.
        UserInfo other = new UserInfo();
        other.setName("oldfriend");
        other.setPassword("stale");
        other.setUserId(20002);
        other.setRemember(true);
        other.setPhoneNum("");
        UserApi.saveUserInfo(other);

        // Confirms that the module's own implementation answers, so the switch screen opened below
        // is this module's.
        assertTrue(ApiManager.getAccountApi() instanceof AccountApiImpl);
        Activity caller = start(Activity.class, new Intent());
        ApiManager.getAccountApi().openSwitchAccountActivity(caller, "");
        final SwitchAccountActivity screen = start(SwitchAccountActivity.class, shadowOf(caller).getNextStartedActivity());
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.accountRecyclerView);
        // current account, the other saved one, the "add account" row, the exit row
        assertEquals(4, list.getAdapter().getItemCount());
        // The list is measured and laid out at a fixed 720 x 2000 so the RecyclerView binds its
        // rows; findViewHolderForAdapterPosition only finds holders for rows that have been laid
        // out.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        // Position 1 is the other saved account, after the current one at 0.
        View otherRow = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("oldfriend", ((TextView) otherRow.findViewById(R.id.nickNameTextView)).getText().toString());
        assertEquals("20002", ((TextView) otherRow.findViewById(R.id.userIdTextView)).getText().toString());

        // Clicking the row logs in with the stored stale password. The refusal appears as a
        // dialog, not a toast, so the poll looks for a showing dialog whose view tree holds the
        // error text.
        otherRow.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing()
                        && textIn(dialog.getWindow().getDecorView(), "密码错误，请重新输入密码");
            }
        });
        Dialog wrong = ShadowDialog.getLatestDialog();
        View cancel = wrong.findViewById(R.id.btn_negative);
        cancel.performClick();
        // Runs whatever the cancel click posted to the main looper before the dialog's state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wrong.isShowing());
        assertFalse(screen.isFinishing());

        TextView edit = (TextView) screen.findViewById(R.id.editTextView);
        // The edit toggle switches the list into delete mode and changes its own label.
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        // Laid out again so the rows rebind in delete mode; row 1's delete control must then be
        // visible.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        View delete = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.deleteAccountLinearLayout);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation must be a new dialog, not the dismissed error dialog.
        assertTrue(confirm != wrong && confirm.isShowing());
        clickPositive(confirm);
        shadowOf(Looper.getMainLooper()).idle();
        // After confirming, no saved user is named oldfriend, and the logged-in account 10001
        // comes first in the stored list.
        for (UserInfo saved : UserApi.getUserInfos()) {
            assertFalse("oldfriend".equals(saved.getName()));
        }
        assertEquals(10001, UserApi.getUserInfos().get(0).getUserId());
    }

    @Test
    public void securePasswordIsCheckedBeforeBindingAPhone() throws Exception {
        // UpdateAccountType 2 goes in here and must come out unchanged in the next screen's
        // intent.
        VerifySecurePwdActivity screen = start(VerifySecurePwdActivity.class,
                new Intent(app, VerifySecurePwdActivity.class).putExtra("UpdateAccountType", 2));
        screen.findViewById(R.id.btn_next_step).performClick();
        // An empty field is refused with a toast.
        waitForToast(screen.getString(R.string.toast_please_input_secure_pwd));

        EditText pwd = (EditText) screen.findViewById(R.id.et_secure_pwd);
        pwd.setText("secure000");
        screen.findViewById(R.id.btn_next_step).performClick();
        // A wrong secure password is refused by the server with a toast, and the screen stays
        // open.
        waitForToast("二级密码错误");
        assertFalse(screen.isFinishing());

        pwd.setText("secure888");
        screen.findViewById(R.id.btn_next_step).performClick();
        // The correct password moves on to upgrade step one with the password and the type
        // forwarded, and this screen finishes.
        Intent next = waitForStart(screen);
        assertEquals(UpgradeAccountStep1Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("secure888", next.getStringExtra("SecurePwd"));
        assertEquals(2, next.getIntExtra("UpdateAccountType", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void realNameDialogChecksItsFieldsThenRegisters() throws Exception {
        // Any started activity serves as the dialog's host; no login happens first.
        Activity showing = start(VerifySecurePwdActivity.class, new Intent(app, VerifySecurePwdActivity.class));
        Dialog dialog = ApiManager.getAccountApi().showIdcardAuthorDialog(showing, false, false);
        // The dialog is shown explicitly here before its views are used.
        dialog.show();
        TextView tips = (TextView) dialog.findViewById(R.id.tv_errortips);
        // The field checks run on the click itself, so the error text is read straight away
        // without waiting.
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals(app.getString(R.string.text_input_canot_empty), tips.getText().toString());

        ((EditText) dialog.findViewById(R.id.et_name)).setText("张三");
        ((EditText) dialog.findViewById(R.id.et_idcard)).setText("32050119900101");
        dialog.findViewById(R.id.btn_submit).performClick();
        // A 14-character ID number is rejected with the number-format error.
        assertEquals(app.getString(R.string.text_idcard_number_error), tips.getText().toString());

        ((EditText) dialog.findViewById(R.id.et_idcard)).setText("32050119900101001X");
        // An 18-character number ending in X passes. Success is then waited for as a toast, and
        // the dialog must be closed and the name stored in the profile.
        dialog.findViewById(R.id.btn_submit).performClick();
        waitForToast(app.getString(R.string.toast_idcard_author_success));
        assertFalse(dialog.isShowing());
        assertEquals("张三", ProfileManager.getInstance().getUserProfile().getRealName());
    }

    /** What the hall, the profile screens and the web pages ask through AccountApi once logged in. */
    @Test
    public void accountApiAnswersTheCallsOfOtherParts() throws Exception {
        AccountApi api = ApiManager.getAccountApi();
        // Login goes straight through AccountJobsTest, after which the API reports logged in with
        // last user id 10001.
        assertEquals(0, AccountJobsTest.login("tcytester", "tcy123456"));
        assertTrue(api.isLogined());
        assertEquals(10001, api.getLastTcyUserId());
        // One slot per callback; a slot stays null until its callback runs, so the poll below
        // waits for all three replies in any order.
        final Object[] answers = new Object[3];
        // Scene 2 answers with two flags. The slot holds TRUE only when both are set, and holds
        // the string error on failure, which fails the TRUE assertion.
        api.obtainRealNameConfig(2, new AccountApi.RealNameConfigListener() {
            @Override
            public void onresult(boolean isOpen, boolean isForce) {
                answers[0] = isOpen && isForce; // the pay scene's rule: on and forced
            }

            @Override
            public void onerror() {
                answers[0] = "error";
            }
        });
        // The slot joins result code and map, so "0 {}" means result 0 with an empty map.
        api.queryThirdAccountBindInfos(app, new int[]{11, 1}, new AccountApi.QueryThirdAccountBindInfosListener() {
            @Override
            public void onCompleted(int result, String msg, HashMap<String, Object> hash) {
                answers[1] = result + " " + hash; // neither WeChat nor QQ is bound
            }
        });
        api.isOpenMobileLoginByMobile("13800138000", new AccountApi.IsOpenMobileLoginByMobileListener() {
            @Override
            public void onCompleted(int result, String msg, HashMap<String, Object> hash) {
                // On result 0 the slot holds the UserName entry for the number; otherwise it holds
                // the non-zero code, which then shows in the failed assertion.
                answers[2] = result == 0 ? hash.get("UserName") : result;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answers[0] != null && answers[1] != null && answers[2] != null;
            }
        });
        assertEquals(Boolean.TRUE, answers[0]);
        assertEquals("0 {}", answers[1]);
        assertEquals("tcytester", answers[2]);
    }

    /**
     * Depth-first search of the view tree for a TextView, or a subclass such as Button, whose text
     * equals the given string exactly. A TextView that does not match falls through and, not being
     * a ViewGroup, returns false.
     */
    private static boolean textIn(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (textIn(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clicks the dialog's positive button; a dialog without that view fails as an assertion rather
     * than with a NullPointerException.
     */
    private static void clickPositive(Dialog dialog) {
        View button = dialog.findViewById(R.id.btn_positive);
        assertNotNull(button);
        button.performClick();
    }
}
