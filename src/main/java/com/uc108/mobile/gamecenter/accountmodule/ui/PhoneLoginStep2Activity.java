/*
 * Takes the number handed over by step 1, lets the user request or resend an SMS code, and logs in
 * with number and code through UserLoginHelper. Resend state follows the shared Countdown under
 * key 7. initVerifyCode disables the button while a countdown runs, onCount and
 * onCountDownFinished update it, and onDestroy detaches the listener. Both the on-screen back
 * button and the system back key go through onBackPressed, which asks for confirmation. A
 * successful login finishes the other tracked activities, opens the hall home screen and closes
 * the login and upgrade flows.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.sdk.core.RequestHelper;
import com.ct108.sdk.identity.listener.OnCountdownListener;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.identity.listener.OnSendSmsLoginListener;
import com.ct108.sdk.identity.logic.SmsCodeSender;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.ct108.sdk.identity.tools.Countdown;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.CommonData;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.accountmodule.R;

import java.util.HashMap;

public class PhoneLoginStep2Activity extends BaseActivity implements OnCountdownListener {
    private TextView tvGetVerifyCode;
    private EditText etVerifyCode;
    /**
     * Comes from the mobile extra that step 1 writes with spaces already removed; null if the
     * extra is absent.
     */
    private String mobileNum;
    private Countdown countdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login_step2);
        // Must be set before initUi and initVerifyCode, which both read it.
        mobileNum = getIntent().getStringExtra("mobile");
        initUi();
        initVerifyCode();
        EventUtil.onEvent("verify_code_login_step2");
    }

    private void initVerifyCode() {
        countdown = Countdown.get(7);
        // Key 7 matches the check in PhoneLoginStep1Activity.doNext, which skips sending a new
        // code when this condition holds.
        if (countdown != null && !countdown.isOverTime() && !countdown.isChangeOperator(mobileNum)) {
            onGetVerifyCode();
            countdown.setOnCountDownListener(this);
        }
    }

    private void initUi() {
        tvGetVerifyCode = (TextView) findViewById(R.id.tv_getVerifyCode);
        etVerifyCode = (EditText) findViewById(R.id.et_verifyCode);
        String showNum = mobileNum;
        try {
            // Shows an 11-digit number grouped 3-4-4, so 12345678901 becomes 123 4567 8901. A
            // shorter or null value throws, and the raw value is kept.
            showNum = showNum.substring(0, 3) + " " + showNum.substring(3, 7) + " " + showNum.substring(7, 11);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_getCodeTip)).setText(String.format(getString(R.string.text_sendmessage_check), showNum));
    }

    @Override
    public void onBackPressed() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_phoneregister_showlogin, null);
        TextView textView = (TextView) contentView.findViewById(R.id.tv_text);
        textView.setText(R.string.phonemessagelogin_cancel);
        // The dialog is described as a DialogBean so that DialogUtil decides whether it is shown.
        // If needShowDialog returns false, back does nothing.
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.CANCEL_LOGIN, 5, mContext, true) {
            @Override
            public Dialog createDialog() {
                Dialog cancelDialog = new HallAlertDialog.Builder(PhoneLoginStep2Activity.this)
                        .setCancelable(true)
                        .setContentView(contentView)
                        .setPositiveButton(getString(R.string.giveup),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the give-up button leaves the screen; the cancel
                                        // listener below has an empty body.
                                        PhoneLoginStep2Activity.this.finish();
                                        PhoneLoginStep2Activity.this.overridePendingTransition(R.anim.activity_stay,
                                                R.anim.activity_finsh);
                                    }
                                }).setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                        .create();
                return cancelDialog;
            }
        };
        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        }
    }

    public void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.ibtn_back) {
            // Routes the on-screen back button through the same confirmation as the system back
            // key.
            onBackPressed();
        } else if (id == R.id.tv_getVerifyCode) {
            getVerifyCode();
        } else if (id == R.id.btn_login) {
            login();
        }
    }

    /**
     * mActivities comes from BaseActivity. Every entry that is not an instance of this class is
     * finished, so this screen remains to open the home screen.
     */
    private void finishOtherActivities() {
        for (Activity act : mActivities) {
            if (!(act instanceof PhoneLoginStep2Activity)) {
                act.finish();
            }
        }
    }
    private void login() {
        BasicEventUtil.onPoint(EventType.CLICK_VERIFYCODE_LGOIN);
        String verifyCode = etVerifyCode.getText().toString().trim();
        // A blank or whitespace-only code is rejected locally with a toast.
        if (TextUtils.isEmpty(verifyCode)) {
            Toast.makeText(mContext, getString(R.string.tips_pleaseinputverifycode), Toast.LENGTH_SHORT).show();
        } else {
            CommonData commonData = new CommonData();
            commonData.requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + "login/authorizeandcurrentuser";
            BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_LOGINBYPHONE, commonData);
            UserLoginHelper loginMethod = new UserLoginHelper(mContext);
            loginMethod.setLoginCompleted(new OnLoginCompletedListener() {
                @Override
                public void onLoginCompleted(int resultCode, String msg, HashMap<String, Object> result) {
                    BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_LOGINBYPHONE, resultCode == 0 ? 200 : 1000, msg, RequestHelper.getInstance().getSdkBaseUrl() + "login/authorizeandcurrentuser");
                    // Dismissed before branching so the dialog closes on success and failure
                    // alike.
                    dismissProgressDialog();
                    if (resultCode == 0) {
                        // Runs before the home screen is started, so the sweep covers only
                        // activities already open.
                        finishOtherActivities();
                        EventUtil.onEvent("verify_code_login_success");
                        UIHelper.showHallHomeActivity(PhoneLoginStep2Activity.this);
                        Toast.makeText(PhoneLoginStep2Activity.this, getString(R.string.toast_tips_login_success),
                                Toast.LENGTH_SHORT).show();
                        UIHelper.finishAllLoginActivity();
                        UIHelper.finishAllUpgradeAccountActs();
                    } else {
                        // The failure message is recorded in a custom event under errorMsg before
                        // it is shown.
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("errorMsg", msg);
                        EventUtil.onEventCustom("verify_code_login_fail", map);
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            loginMethod.login(0, mobileNum, null, verifyCode, null, CommonUtils.getSdkLoginExtInfo(), EventType.SENDREQUEST_FOR_LOGINBYPHONE);
            showProgressDialog();
        }
    }

    private void getVerifyCode() {
        // Unlike step 1, this sender is given the activity and uses the SendMobileSmsCode overload
        // without an event type.
        mContext.showProgressDialog(getString(R.string.loading), false);
        SmsCodeSender csm = new SmsCodeSender(this);
        csm.setOnSendSmsLoginCodeListener(onSendSmsLoginListener);
        csm.SendMobileSmsCode(mobileNum);
    }

    private void onGetVerifyCode() {
        tvGetVerifyCode.setTextColor(getResources().getColor(R.color.text_color_grey));
        tvGetVerifyCode.setEnabled(false);
        tvGetVerifyCode.setClickable(false);
    }

    OnSendSmsLoginListener onSendSmsLoginListener = new OnSendSmsLoginListener() {

        @Override
        public void onSendSmsCodeCompleted(boolean result, String msg, HashMap<String, Object> extendInfo) {
            dismissProgressDialog();
            if (result) {
                ToastUtils.showToastNoRepeat(R.string.toast_message_send_success);
                // The button is disabled only after a successful send, so a failure keeps it
                // usable.
                onGetVerifyCode();
            } else {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onRequestStartSendSms() {
            LogUtil.d("onRequestStartSendSms");
        }

        @Override
        public void onBerforSendSms() {
            LogUtil.d("onBerforSendSms");
        }
    };

    @Override
    public void onCount(int second, String s) {
        // Shows the remaining seconds then the resend suffix, so 30 gives "30" followed by that
        // string.
        tvGetVerifyCode.setText("" + second + getString(R.string.text_second_resend));
    }

    @Override
    public void onCountDownFinished() {
        // Undoes onGetVerifyCode by restoring the label, theme color, enabled state and
        // clickability.
        tvGetVerifyCode.setText(getString(R.string.get_verify_code));
        tvGetVerifyCode.setTextColor(getResources().getColor(R.color.theme_color));
        tvGetVerifyCode.setEnabled(true);
        tvGetVerifyCode.setClickable(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown from the static lookup can outlive this screen. Clearing the listener
        // stops it from ticking into destroyed views.
        if (countdown != null) {
            countdown.setOnCountDownListener(null);
        }
    }
}
