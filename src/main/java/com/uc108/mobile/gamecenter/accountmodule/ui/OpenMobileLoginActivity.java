/*
 * Lets the signed-in user confirm the phone number stored in their profile with an SMS code and
 * submit it through UserMobileHelper.openMobileLogin. onCreate reads the number once into
 * mobileNum, and both the send-code and submit paths reuse it. If a Countdown is found at startup,
 * the resend button starts disabled and its label is driven by onCount and onCountDownFinished.
 * onDestroy detaches that listener. Layout clicks arrive in onViewClick and branch to back, send
 * code or submit.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.sdk.identity.listener.OnCountdownListener;
import com.ct108.sdk.identity.listener.OnMobileLoginListener;
import com.ct108.sdk.identity.listener.OnSendSmsCodeListener;
import com.ct108.sdk.identity.logic.SmsCodeSender;
import com.ct108.sdk.identity.logic.UserMobileHelper;
import com.ct108.sdk.identity.tools.Countdown;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamecenter.accountmodule.R;

import java.util.HashMap;

public class OpenMobileLoginActivity extends BaseActivity implements OnCountdownListener {
    private TextView tvGetVerifyCode;
    private EditText etVerifyCode;
    /**
     * Taken from the user profile in onCreate, never from input. It is formatted for display in
     * initUi and sent unchanged with both the SMS request and the submit call.
     */
    private String mobileNum;
    /**
     * Null unless Countdown.get returned one in initVerifyCode. It is kept so onDestroy can detach
     * this activity as its listener.
     */
    private Countdown countdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_mobile_login);
        mobileNum = ProfileManager.getInstance().getUserProfile().getMobile();
        initUi();
        // Runs after initUi because it may grey out tvGetVerifyCode, which must already be bound.
        initVerifyCode();
        EventUtil.onEvent("account_upgrade_account_step2");
    }

    private void initUi() {
        tvGetVerifyCode = (TextView) findViewById(R.id.tv_getVerifyCode);
        etVerifyCode = (EditText) findViewById(R.id.et_verifyCode);
        String showNum = mobileNum;
        try {
            // Groups an 11-digit number 3-4-4, so 12345678901 becomes 123 4567 8901. A shorter or
            // null number throws, and the catch leaves showNum as the raw value.
            showNum = showNum.substring(0, 3) + " " + showNum.substring(3, 7) + " " + showNum.substring(7, 11);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_getCodeTip)).setText(String.format(getString(R.string.text_sendmessage_check), showNum));
    }

    private void initVerifyCode() {

        countdown = Countdown.get(CommonUtils.paserSmsType(16));
        // A countdown that is still running for the same number means a code was already sent. In
        // that case the button starts disabled and this activity takes over the tick callbacks;
        // otherwise the button stays active.
        if (countdown != null && !countdown.isOverTime() && !countdown.isChangeOperator(mobileNum)) {
            onGetVerifyCode();
            countdown.setOnCountDownListener(this);
        }
    }

    public void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.ibtn_back) {
            finish();
            overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
        } else if (id == R.id.tv_getVerifyCode) {
            getVerifyCode();
        } else if (id == R.id.btn_openMobileLogin) {
            bindPhone();
        }
    }

    private void bindPhone() {
        String verifyCode = etVerifyCode.getText().toString().trim();
        // Whitespace-only input is trimmed to empty and rejected with a toast before any request
        // is made.
        if (TextUtils.isEmpty(verifyCode)) {
            Toast.makeText(mContext, getString(R.string.tips_pleaseinputverifycode), Toast.LENGTH_SHORT).show();
        } else {
            // This dialog is dismissed only in the failure branch; on success the activity
            // finishes instead.
            mContext.showProgressDialog(getString(R.string.userdata_submiting), false);
            UserMobileHelper bindP = new UserMobileHelper();
            bindP.setOnMobileLoginListener(new OnMobileLoginListener() {

                @Override
                public void OnMobileCompleted(boolean successed, String s, HashMap<String, Object> hashMap) {

                    LogUtil.e("OnBindPhoneCompleted: successed:" + successed + " msg:" + s);
                    if (successed) {
                        Toast.makeText(mContext, getString(R.string.toast_subscribe_phone_login), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        dismissProgressDialog();
                        Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            bindP.openMobileLogin(mobileNum, verifyCode);
        }
    }

    private void getVerifyCode() {
        mContext.showProgressDialog(getString(R.string.loading), false);
        SmsCodeSender csm = new SmsCodeSender(this);
        csm.setOnSendSmsCodeListener(onSendSmsCodeListener);
        // Uses the same 16 that initVerifyCode passes to paserSmsType. The user id is sent as a
        // decimal string.
        csm.sendSmsCode(true, 16, mobileNum, ProfileManager.getInstance().getUserProfile().getUserId() + "");
    }

    private void onGetVerifyCode() {
        tvGetVerifyCode.setTextColor(getResources().getColor(R.color.text_color_grey));
        tvGetVerifyCode.setEnabled(false);
        tvGetVerifyCode.setClickable(false);
    }

    OnSendSmsCodeListener onSendSmsCodeListener = new OnSendSmsCodeListener() {

        @Override
        public void onSendSmsCodeCompleted(boolean result, String msg, int smsState) {
            // Dismissed first so the dialog from getVerifyCode closes on both outcomes.
            dismissProgressDialog();
            if (result) {
                Toast.makeText(mContext, getString(R.string.toast_message_send_success), Toast.LENGTH_SHORT).show();
                // The button is greyed out only on success, so a failed send leaves it clickable
                // for a retry.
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
        // Shows the remaining seconds followed by the resend suffix, so 45 gives "45" plus that
        // string.
        tvGetVerifyCode.setText("" + second + getString(R.string.text_second_resend));
    }

    @Override
    public void onCountDownFinished() {
        // Restores the label, theme color and clickability that onGetVerifyCode took away.
        tvGetVerifyCode.setText(getString(R.string.get_verify_code));
        tvGetVerifyCode.setTextColor(getResources().getColor(R.color.theme_color));
        tvGetVerifyCode.setEnabled(true);
        tvGetVerifyCode.setClickable(true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown comes from a static lookup and can outlive this activity. Clearing its
        // listener keeps later ticks off destroyed views.
        if (countdown != null) {
            countdown.setOnCountDownListener(null);
        }
    }
}
