/*
 * Collects a phone number, validates it and decides which SMS flow comes next. doNext strips
 * spaces and checks the format. If a countdown under key 7 is still running for this number, it
 * jumps straight to PhoneLoginStep2Activity; otherwise hasOpenMobileLogin asks the server whether
 * the number is open for mobile login. That callback chains into getVerifyCode, which opens step
 * 2, or into getRegVerifyCode, which opens PhoneRegisterStep1Activity. One progress dialog spans
 * the whole chain, and each request is reported through BasicEventUtil.onPoint.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ct108.sdk.core.RequestHelper;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.identity.listener.OnSendSmsCodeListener;
import com.ct108.sdk.identity.listener.OnSendSmsLoginListener;
import com.ct108.sdk.identity.logic.SmsCodeSender;
import com.ct108.sdk.identity.logic.UserMobileHelper;
import com.ct108.sdk.identity.tools.Countdown;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.CommonData;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.gamecenter.accountmodule.R;
import com.uc108.mobile.gamecenter.accountmodule.ui.widget.PhoneTextWatcher;

import java.util.HashMap;

public class PhoneLoginStep1Activity extends BaseActivity {
    private ImageView ivPhoneNumClear;
    private EditText etPhoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login_step1);
        initUi();
        EventUtil.onEvent("verify_code_login_step1");
    }

    private void initUi() {
        ivPhoneNumClear = (ImageView) findViewById(R.id.iv_phoneNum_clear);
        etPhoneNum = (EditText) findViewById(R.id.et_phoneNum);
        // PhoneTextWatcher gets the clear icon as well as the field. The focus listener below adds
        // the rule that the icon hides whenever the field loses focus.
        etPhoneNum.addTextChangedListener(new PhoneTextWatcher(etPhoneNum, ivPhoneNumClear));
        etPhoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The icon is visible only while the field is focused and non-empty. INVISIBLE
                // keeps the icon's layout space.
                ivPhoneNumClear.setVisibility(b && etPhoneNum.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    public void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.ibtn_back) {
            finish();
            overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
        } else if (id == R.id.iv_phoneNum_clear) {
            // Clearing the text fires the text watcher like any typed edit.
            etPhoneNum.setText("");
        } else if (id == R.id.btn_next) {
            doNext();
        }
    }

    private void doNext() {
        String mobile = etPhoneNum.getText().toString().trim();
        // Removes every space, so a grouped entry such as "123 4567 8901" is checked and sent as
        // 12345678901.
        mobile = mobile.replace(" ", "");
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToastNoRepeat(R.string.tips_pleaseinputphone);
        } else {
            boolean ismobile = StringUtils.isPhoneNumber(mobile);
            if (!ismobile) {
                ToastUtils.showToastNoRepeat(R.string.tips_phonenotregulation);
            } else {
                //判断本机验证码是否还在倒数，如果没有在倒数，再请求网络
                Countdown countdown = Countdown.get(7);
                // Uses the same key 7 and the same test as PhoneLoginStep2Activity.initVerifyCode,
                // so a code already sent to this number is reused without a network call. A
                // different number or an expired countdown falls through to the request.
                if (countdown != null && !countdown.isOverTime() && !countdown.isChangeOperator(mobile)) {
                    Intent intent = new Intent(mContext, PhoneLoginStep2Activity.class);
                    intent.putExtra("mobile", mobile);
                    startActivity(intent);
                    mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                    // Step 1 finishes on every forward path, so Back from step 2 does not return
                    // here.
                    finish();
                } else {
                    // Not dismissed here. Each callback in the chain started by hasOpenMobileLogin
                    // dismisses it at the point where the flow stops.
                    mContext.showProgressDialog(getString(R.string.loading), false);
                    hasOpenMobileLogin(mobile);
                }
            }
        }
    }

    /**
     * 看是否开通了免密登录
     */
    private void hasOpenMobileLogin(final String mobile) {
        //访问网络请求
        CommonData commonData = new CommonData();
        commonData.requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + "User/IsOpenMobileLoginByMobile";
        BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_VERIFYPHONE, commonData);
        UserMobileHelper userMobileHelper = new UserMobileHelper();
        userMobileHelper.isOpenMobileLoginByMobile(mobile, new MCallBack() {
            @Override
            public void onCompleted(int resultCode, String msg, HashMap<String, Object> result) {
                LogUtil.e("onCompleted:" + resultCode + " s:" + msg + " hashmap:" + result);
                BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_VERIFYPHONE, resultCode == 0 ? 200 : 1000, msg, RequestHelper.getInstance().getSdkBaseUrl() + "User/SendLoginOrRegisterSmsCode");
                // A zero result code continues to the login SMS. A message equal to the
                // network-error string stops with a toast. Any other failure is treated as a
                // number to register, and the registration code is sent.
                if (resultCode == 0) {
                    getVerifyCode(mobile);
                } else if (getString(R.string.network_error_task).equals(msg)) {
                    dismissProgressDialog();
                    ToastUtils.showToastNoRepeat(msg);
                } else {
                    getRegVerifyCode(mobile);
                }
            }
        }, EventType.SENDREQUEST_FOR_VERIFYPHONE);
    }

    private void getVerifyCode(final String mobile) {
        CommonData commonData = new CommonData();
        commonData.requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + "User/SendLoginOrRegisterSmsCode";
        BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_GETVERIFYCODE_FOR_LOGIN, commonData);
        // Built with null, unlike the step 2 sender, which passes the activity.
        SmsCodeSender csm = new SmsCodeSender(null);
        csm.setOnSendSmsLoginCodeListener(new OnSendSmsLoginListener() {
            @Override
            public void onSendSmsCodeCompleted(boolean result, String msg, HashMap<String, Object> extendInfo) {
                BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_GETVERIFYCODE_FOR_LOGIN, result ? 200 : -1, msg, RequestHelper.getInstance().getSdkBaseUrl() + "User/SendLoginOrRegisterSmsCode");
                dismissProgressDialog();
                if (result) {
                    // Success requires extendInfo to hold a Boolean under IsOpenMobileLogin. Only
                    // true opens step 2, which receives a showdialog flag along with the number.
                    boolean isOpenMobileLogin = (Boolean) extendInfo.get("IsOpenMobileLogin");
                    if (isOpenMobileLogin) {
                        Intent intent = new Intent(mContext, PhoneLoginStep2Activity.class);
                        intent.putExtra("showdialog", true);
                        intent.putExtra("mobile", mobile);
                        startActivity(intent);
                        mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                        finish();
                    } else {
                        // The code was sent but the number is not open for mobile login, so the
                        // server message is shown and the user stays on this screen.
                        ToastUtils.showToastNoRepeat(msg);
                    }
                } else {
                    ToastUtils.showToastNoRepeat(msg);
                }
            }

            @Override
            public void onRequestStartSendSms() {

            }

            @Override
            public void onBerforSendSms() {

            }
        });
        csm.SendMobileSmsCode(mobile, EventType.SENDREQUEST_FOR_GETVERIFYCODE_FOR_LOGIN);
    }

    /**
     * Reached only when the open-login check failed for a reason other than the network-error
     * message.
     */
    private void getRegVerifyCode(final String mobile) {
        SmsCodeSender csm = new SmsCodeSender(null);
        csm.setOnSendSmsCodeListener(new OnSendSmsCodeListener() {
            @Override
            public void onSendSmsCodeCompleted(boolean result, String msg, int smsState) {
                dismissProgressDialog();
                if (result) {
                    // The registration screen receives the same unspaced number under the mobile
                    // key.
                    Intent intent = new Intent(mContext, PhoneRegisterStep1Activity.class);
                    intent.putExtra("mobile", mobile);
                    startActivity(intent);
                    mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                    finish();
                } else {
                    ToastUtils.showToastNoRepeat(msg);
                }
            }

            @Override
            public void onRequestStartSendSms() {

            }

            @Override
            public void onBerforSendSms() {

            }
        });
        csm.SendRegisterSmsCode(mobile);
    }
}
