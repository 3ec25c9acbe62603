/*
 * Lets a user reset a forgotten password with an SMS code sent to a bound mobile number, then logs
 * straight in with the new password. onCreate reads mobile, userId and username from the intent,
 * and the user requests a code with getVerifyCode, which greys out the resend link. A Countdown
 * found by SMS type drives onCount and onCountDownFinished. On submit, the input is checked and
 * the password saved through PasswordByMobile, and only a successful save calls login. One
 * progress dialog, shown before saving, stays up across save and login and is dismissed in
 * whichever callback ends the chain.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ct108.sdk.identity.listener.OnCountdownListener;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.identity.listener.OnSendSmsCodeListener;
import com.ct108.sdk.identity.listener.OnSetPasswordListener;
import com.ct108.sdk.identity.logic.PasswordByMobile;
import com.ct108.sdk.identity.logic.SmsCodeSender;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.ct108.sdk.identity.tools.Countdown;
import com.uc108.gamecenter.commonutils.utils.ByteUtil;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.accountmodule.R;

import java.util.HashMap;

public class FindPwdByMobileActivity extends BaseActivity implements OnCountdownListener {

    /**
     * All three come from intent extras and are passed unchanged to the SMS, save and login
     * requests; mobileNum may be masked with '*', which getVerifyCode checks for.
     */
    private String userId;
    private String mobileNum;
    private String username;

    private EditText etPassword;
    private ImageView ivPasswordClear;
    private TextView tvGetVerifyCode;
    private EditText etVerifyCode;

    /**
     * Kept as a field so onDestroy can detach this activity as its listener.
     */
    private Countdown countdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd_by_mobile);

        mobileNum = getIntent().getStringExtra("mobile");
        userId = getIntent().getStringExtra("userId");
        username = getIntent().getStringExtra("username");

        // initUi must run first: initVerifyCode may call onGetVerifyCode, which uses
        // tvGetVerifyCode, and that view is only assigned in initUi.
        initUi();
        initVerifyCode();
    }

    private void initUi() {
        ivPasswordClear = (ImageView) findViewById(R.id.iv_password_clear);
        etPassword = (EditText) findViewById(R.id.et_password);
        tvGetVerifyCode = (TextView) findViewById(R.id.tv_getVerifyCode);
        etVerifyCode = (EditText) findViewById(R.id.et_verifyCode);
        // 清空密码输入框
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On focus change the clear icon shows only if the field is focused and non-empty.
                ivPasswordClear.setVisibility(hasFocus && etPassword.getText().length() > 0 ? View.VISIBLE
                        : View.INVISIBLE);
            }

        });
        etPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // While typing, visibility depends only on whether the text is non-empty, not on
                // focus.
                ivPasswordClear.setVisibility(text.toString().length() > 0 ? View.VISIBLE
                        : View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // 是否展示密码
        ((CheckBox) findViewById(R.id.cb_password_visiable)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 选择状态 显示明文--设置为可见的密码
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    // 默认状态--设置为不可见的密码
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Swapping the transformation method can move the cursor, so it is put back after
                // the last character and typing continues at the end.
                etPassword.setSelection(etPassword.getText().toString().length());
            }
        });

        // Formats an 11-digit number as 3-4-4 groups, e.g. "12345678901" becomes "123 4567 8901".
        // A shorter string makes substring throw, which is caught, and showNum keeps the raw value
        // because it is only reassigned after all three substrings succeed. Characters past the
        // eleventh are dropped.
        String showNum = mobileNum;
        try {
            showNum = showNum.substring(0, 3) + " " + showNum.substring(3, 7) + " "
                    + showNum.substring(7, 11);

        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_getCodeTip)).setText(String.format(getString(R.string.text_sendmessage_check), showNum));
    }

    /**
     * 恢复未结束的验证码倒计时
     */
    private void initVerifyCode() {
        // Uses the same SMS type number, 13, that getVerifyCode sends with, so a countdown started
        // by an earlier send is found again here.
        countdown = Countdown.get(CommonUtils.paserSmsType(13));
        // The timer is resumed only if one exists, has not run out, and isChangeOperator(userId)
        // is false. Only in that case does this activity register for its ticks and disable the
        // resend link.
        if (countdown != null && !countdown.isOverTime() && !countdown.isChangeOperator(userId)) {
            onGetVerifyCode();
            countdown.setOnCountDownListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        // The content view is inflated again on every back press, so each dialog gets a fresh
        // view.
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_phoneregister_showlogin, null);
        TextView textView = (TextView) contentView.findViewById(R.id.tv_text);
        textView.setText(R.string.findpwsbymobile);

        // Back never closes the screen directly: a confirmation dialog is built and shown only if
        // DialogUtil.needShowDialog allows it.
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.CANCEL_FIND_PASSWORD, 5, mContext, true) {
            @Override
            public Dialog createDialog() {
                Dialog mCancelDialog = new HallAlertDialog.Builder(FindPwdByMobileActivity.this)
                        .setCancelable(true)
                        .setContentView(contentView)
                        .setPositiveButton(getString(R.string.giveup), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only "give up" closes the screen; the cancel button just lets
                                // the dialog dismiss.
                                finish();
                                overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
                            }
                        })

                        .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();
                return mCancelDialog;
            }
        };

        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        }
    }

    /**
     * Dispatches clicks by view id; any other id is ignored.
     */
    public void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.ibtn_back) {
            onBackPressed();
        } else if (id == R.id.iv_password_clear) {
            etPassword.setText("");
        } else if (id == R.id.tv_getVerifyCode) {
            getVerifyCode();
        } else if (id == R.id.btn_submit) {
            findPwd();
        }
    }

    /**
     * 修改密码
     */
    private void findPwd() {
        // Checks run in order and stop at the first failure: empty code, empty password, length
        // outside 6–16 after trimming, then the UTF-8 check. For example, "abc12" is 5 characters
        // and gets the regulation toast.
        String verifyCode = etVerifyCode.getText().toString().trim();
        final String password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showToastNoRepeat(R.string.tips_pleaseinputverifycode);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showToastNoRepeat(R.string.password_hint1);
        } else if (password.length() < 6 || password.length() > 16) {
            ToastUtils.showToastNoRepeat(R.string.toast_tips_pws_regulation);
        } else {
            // getBytes uses the platform default charset, so this tests the encoded bytes of the
            // trimmed password.
            if (!ByteUtil.isUTF8(password.getBytes())) {
                ToastUtils.showToastNoRepeat(R.string.toast_tips_pwd_not_regulation);
                return;
            }
            mContext.showProgressDialog(getString(R.string.userdata_submiting), false);
            PasswordByMobile pwdByMobile = new PasswordByMobile(this, username, password);
            pwdByMobile.setOnSetPasswordListener(new OnSetPasswordListener() {

                @Override
                public void onSavePwdCompleted(boolean success, String msg) {
                    // On success the progress dialog is left up and login dismisses it, so the
                    // user sees one continuous wait.
                    if(success){
                        login(username, password);
                    }else{
                    	HashMap<String, String> map = new HashMap<String, String>();
                    	map.put("errorMsg", msg);
                    	EventUtil.onEventCustom("find_pwd_phone_fail", map);
                        ToastUtils.showToastNoRepeat(msg);
                        dismissProgressDialog();
                    }
                }

                @Override
                public void onRequestStartSavePwd() {
                	LogUtil.d("onrequeststartsavepwd");
                }
            });
            // Every request value is set before Save is called, so the request carries the user,
            // mobile and code entered here.
            pwdByMobile.setUserID(userId);
            pwdByMobile.setUsername(username);
            pwdByMobile.setMobile(mobileNum);
            pwdByMobile.setCode(verifyCode);
            pwdByMobile.Save();
        }
    }

    /**
     * 关闭除找回密码（硬件信息）页面以外的其他页面
     */
    private void finishOtherActivities() {
        // Walks mActivities, the list kept by BaseActivity, and finishes each one except instances
        // of FindPwdByHardInfoActivity.
        for (Activity activity : mActivities) {
            if (activity instanceof FindPwdByHardInfoActivity) {
                continue;
            }
            activity.finish();
        }
    }

    private void login(String userName, String password) {
        UserLoginHelper loginHelper = new UserLoginHelper(mContext);
        loginHelper.setLoginCompleted(new OnLoginCompletedListener() {

            @Override
            public void onLoginCompleted(int code, String message, HashMap<String, Object> userinfo) {
                dismissProgressDialog();
                // A code of 0 means success. Other screens are closed before the hall home screen
                // opens and the login screens are finished.
                if (code == 0) {
                	finishOtherActivities();
                	EventUtil.onEvent("find_pwd_phone_success");
                    UIHelper.showHallHomeActivity(FindPwdByMobileActivity.this);
                    UIHelper.finishAllLoginActivity();
                    ToastUtils.showToastNoRepeat(R.string.toast_modifypsw_and_lgoin_success);
                } else {
                	HashMap<String, String> map = new HashMap<String, String>();
                	map.put("errorMsg", message);
                	EventUtil.onEventCustom("find_pwd_phone_fail", map);
                    ToastUtils.showToastNoRepeat(message);
                }
            }
        });
        // 10000: 用户名登录
        loginHelper.login(10000, userName, password, CommonUtils.getSdkLoginExtInfo());
    }

    /**
     * 发送验证码
     */
    private void getVerifyCode() {
        // The dialog is dismissed in onSendSmsCodeCompleted whatever the result.
        mContext.showProgressDialog(getString(R.string.loading), false);
        SmsCodeSender smsCodeSender = new SmsCodeSender(this);
        smsCodeSender.setOnSendSmsCodeListener(new OnSendSmsCodeListener() {

            @Override
            public void onSendSmsCodeCompleted(boolean success, String msg, int temVersion) {
                dismissProgressDialog();
                if (success) {
                    ToastUtils.showToastNoRepeat(R.string.toast_message_send_success);
                    onGetVerifyCode();
                } else {
                    ToastUtils.showToastNoRepeat(msg);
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
        });
        // A masked number cannot be sent as is, so an empty mobile is passed and the request
        // relies on userId.
        if (mobileNum.contains("*")) {
            smsCodeSender.sendSmsCode(false, 13, "", userId);
        } else {
            smsCodeSender.sendSmsCode(false, 13, mobileNum, userId);
        }
    }

    /**
     * Disabling both enabled and clickable blocks repeat sends until onCountDownFinished turns
     * them back on.
     */
    private void onGetVerifyCode() {
        tvGetVerifyCode.setTextColor(getResources().getColor(R.color.text_color_grey));
        tvGetVerifyCode.setEnabled(false);
        tvGetVerifyCode.setClickable(false);
    }

    @Override
    public void onCount(int remainTime, String type) {
        // For example, a remainTime of 45 shows "45" followed by the resend suffix.
        tvGetVerifyCode.setText(remainTime + getString(R.string.text_second_resend));
    }

    @Override
    public void onCountDownFinished() {
        tvGetVerifyCode.setText(getString(R.string.get_verify_code));
        tvGetVerifyCode.setTextColor(getResources().getColor(R.color.theme_color));
        tvGetVerifyCode.setEnabled(true);
        tvGetVerifyCode.setClickable(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdown != null) {
            // The countdown can outlive this activity, because initVerifyCode finds an existing
            // one. Clearing the listener stops ticks from reaching a destroyed screen.
            countdown.setOnCountDownListener(null);
        }
    }
}
