/*
 * Lets the user recover a password from an account name or phone number, with
 * AccountHelper.forgetPwd choosing the recovery route through the ForgetPwdListener callbacks
 * below. The phone route sends an SMS code and opens FindPwdByMobileActivity. The direct route
 * opens FindPwdByHardInfoActivity, and the third route opens FindPwdByServiceActivity. An unbound
 * phone gets a dialog offering phone registration instead. After a code is sent, the input and
 * account details are cached in the last* fields, so pressing Next again with the same input while
 * the Countdown for slot 2 is still running skips the server lookup.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ct108.sdk.identity.listener.OnSendSmsCodeListener;
import com.ct108.sdk.identity.logic.AccountHelper;
import com.ct108.sdk.identity.logic.SmsCodeSender;
import com.ct108.sdk.identity.tools.Countdown;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.accountmodule.R;

public class FindPwdActivity extends BaseActivity implements AccountHelper.ForgetPwdListener {

    private EditText etUsername;
    private ImageView ivUsernameClear;

    /**
     * Intent extra key read in onCreate to prefill the account field.
     */
    public static String USERNAME = "username";
    private AccountHelper accountHelper;

    private String lastEtContent;//上一次验证码的账户或手机号
    /**
     * The last* fields are written only when an SMS code is sent successfully, so the first Next
     * press always goes through forgetPwd.
     */
    private String lastUsername;
    private String lastMobile;
    private String lastUserId;
    /**
     * Trimmed input from the latest Next press; showErrorMsg reads it to word error 20110.
     */
    private String userNameString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        accountHelper = new AccountHelper();
        etUsername = (EditText) findViewById(R.id.et_username);
        // A missing extra yields an empty field; the cursor is then placed after any prefilled
        // text.
        etUsername.setText(getIntent().getStringExtra(USERNAME));
        etUsername.setSelection(etUsername.getText().length());
        ivUsernameClear = (ImageView) findViewById(R.id.iv_username_clear);
        // The initial visibility matches the prefilled text, because the watcher only reacts to
        // later edits; INVISIBLE keeps the icon's layout space.
        ivUsernameClear.setVisibility(etUsername.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ivUsernameClear.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.ibtn_back) {
            finish();
            overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
        } else if (id == R.id.iv_username_clear) {
            // Clearing fires onTextChanged, which hides the clear icon.
            etUsername.setText("");
        } else if (id == R.id.btn_next) {//下一步
            userNameString = etUsername.getText().toString().trim();
            if (TextUtils.isEmpty(userNameString)) {
                ToastUtils.showToastNoRepeat(R.string.toast_pleaseinput_usernameorphone);
            } else {
                // Slot 2 is the same countdown checked and started by getVerifyCode.
                Countdown countdown = Countdown.get(2);
                if (userNameString.equals(lastEtContent)
                        && countdown != null && !countdown.isOverTime()) {//如果当前输入和缓存的输入相同并且仍在倒计时内，则可直接跳转到下一个界面
                    startFindPwdByMobileActivity(lastMobile, lastUserId, lastUsername);
                } else {
                    accountHelper.forgetPwd(userNameString, this);
                }
            }
        }
    }

    //错误消息
    @Override
    public void showErrorMsg(int errorType, String msg) {
        // For error type 20110 the server message is replaced: a phone-number input gets the
        // account-not-bound-to-phone text, and any other input gets the username-not-exist text.
        if (20110 == errorType) {
            if (StringUtils.isPhoneNumber(userNameString)) {
                msg = getString(R.string.toast_tips_account_not_with_phone);
            } else {
                msg = getString(R.string.toast_username_not_exit);
            }
        }
        ToastUtils.showToastNoRepeat(msg);
    }

    //显示手机快速注册对话
    @Override
    public void showChoosePhoneRegisterDialog(String mobile) {
        showPhoneLoginDialog(mobile);
    }

    //显示加载框
    @Override
    public void showLoading() {
        showProgressDialog(getString(R.string.loading), false);
    }

//隐藏加载框
    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    //通过手机验证码找回密码
    @Override
    public void showModifyPwdByPhonePage(final String userId, final String username, final String mobile) {
        // The phone route sends a code first, or reuses the running countdown, before the mobile
        // page opens.
        getVerifyCode(mobile, userId, username);
    }

//输入密码页面
    @Override
    public void showModifyPwdDirectPage(String userId, String username) {
        // The extras are read by FindPwdByHardInfoActivity.onCreate under the same keys.
        Intent intent = new Intent(mContext, FindPwdByHardInfoActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("userId", userId);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
    }

//客服找回密码页面
    @Override
    public void showModifyPwdByThirdPage(String username) {
        // The username parameter is not passed on to the service page.
        Intent intent = new Intent(mContext, FindPwdByServiceActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
    }

    private void showPhoneLoginDialog(final String mobile) {
        final View contentView = LayoutInflater.from(this).inflate(R.layout.layout_phoneregister_showlogin, null);
        TextView tvText = (TextView) contentView.findViewById(R.id.tv_text);
        tvText.setText(getString(R.string.dialog_tips_phonelogin_because_phone_not_bound));

        //显示弹框
        DialogBean pharseLoginTipsDialog = new DialogBean(DialogBean.DialogType.PHONE_REGISTER_TIP, 5, mContext, true) {

            @Override
            public Dialog createDialog() {
                Dialog dialog = new HallAlertDialog.Builder(FindPwdActivity.this)
                        .setCancelable(true)
                        .setContentView(contentView)
                        .setPositiveButton(FindPwdActivity.this.getString(R.string.dialog_button_phonelogin), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Choosing phone login sends a registration code to the same
                                // mobile number.
                                getVerifyCodeToPhoneRegister(mobile);
                            }
                        }).setNegativeButton(FindPwdActivity.this.getString(R.string.dialog_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                // The builder's show() has already displayed the dialog, and the same instance is
                // returned to the DialogBean.
                return dialog;
            }
        };
        if (DialogUtil.needShowDialog(pharseLoginTipsDialog)) {
            pharseLoginTipsDialog.showDialog();
        }
    }

    private void getVerifyCode(final String mobile, final String userId, final String username) {
        // Both branches below hide this loading dialog, either in the SMS callback or right away
        // when the countdown is reused.
        showLoading();
        final Countdown countdown = Countdown.get(2);
        // A new code is requested when no countdown exists, it has run out, or it belongs to a
        // different user id; otherwise the page opens on the code already sent.
        if (countdown == null || countdown.isOverTime() || countdown.isChangeOperator(userId)) {
            SmsCodeSender sender = new SmsCodeSender(null);
            sender.setOnSendSmsCodeListener(new OnSendSmsCodeListener() {
                @Override
                public void onRequestStartSendSms() {
                }

                @Override
                public void onBerforSendSms() {

                }

                @Override
                public void onSendSmsCodeCompleted(boolean isSuccess, String strMsg, int iErrorType) {
                    hideLoading();
                    if (isSuccess) {
                        // The cached input is what onViewClick compares on the next press to skip
                        // forgetPwd.
                        lastEtContent = etUsername.getText().toString().trim();
                        lastUsername = username;
                        lastUserId = userId;
                        lastMobile = mobile;
                        startFindPwdByMobileActivity(mobile, userId, username);
                    } else {
                        ToastUtils.showToastNoRepeat(strMsg);
                    }
                }
            });
            sender.sendSmsCode(false, 13, "", userId);
        } else {
            hideLoading();
            startFindPwdByMobileActivity(mobile, userId, username);
        }
    }

    private void getVerifyCodeToPhoneRegister(final String mobile) {
        showLoading();
        // The registration flow uses its own countdown slot, keyed by the mobile number instead of
        // the user id.
        Countdown countdown = Countdown.get(3);
        if (countdown == null || countdown.isOverTime() || countdown.isChangeOperator(mobile)) {
            mContext.showProgressDialog(getString(R.string.loading), false);
            SmsCodeSender sender = new SmsCodeSender(null);
            sender.setOnSendSmsCodeListener(new OnSendSmsCodeListener() {
                @Override
                public void onRequestStartSendSms() {

                }

                @Override
                public void onBerforSendSms() {
                }

                @Override
                public void onSendSmsCodeCompleted(boolean isSuccess, String strMsg, int iErrorType) {
                    hideLoading();
                    if (isSuccess) {
                        // On success the registration flow goes to step 2 with the mobile number,
                        // and this screen closes.
                        startPhoneRegisterStep2Activity(mobile);
                    } else {
                        ToastUtils.showToastNoRepeat(strMsg);
                    }
                }
            });
            sender.SendRegisterSmsCode(mobile);
        } else {
            hideLoading();
            startPhoneRegisterStep2Activity(mobile);
        }
    }

    /**
     * Each caller passes the mobile, user id and username as extras; this activity finishes right
     * after, so going back from the next page skips this screen.
     */
    private void startFindPwdByMobileActivity(String mobile, String userId, String username) {
        Intent intent = new Intent(mContext, FindPwdByMobileActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("userId", userId);
        intent.putExtra("username", username);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
        finish();
    }

    private void startPhoneRegisterStep2Activity(String mobile) {
        Intent intent = new Intent(mContext, PhoneRegisterStep2Activity.class);
        intent.putExtra("mobile", mobile);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
        finish();
    }

}
