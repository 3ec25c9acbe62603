/*
 * Lets a user whose phone is bound set a new password with an SMS code. onCreate reads the bound
 * mobile number, user id and user name once from the profile managers and keeps them in fields
 * that later feed the save. Requesting a code (type 13) disables the get-code button. Countdown
 * ticks arrive through onCount, and onCountDownFinished enables the button again. initVerifyCode
 * reattaches to a countdown that is still running when the screen is reopened. Submitting
 * validates the inputs locally and hands them to PasswordByMobile, whose listener closes the
 * screen on success.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.plugin.AppProtocol;
import com.ct108.sdk.identity.listener.OnCountdownListener;
import com.ct108.sdk.identity.listener.OnSendSmsCodeListener;
import com.ct108.sdk.identity.listener.OnSetPasswordListener;
import com.ct108.sdk.identity.logic.PasswordByMobile;
import com.ct108.sdk.identity.logic.SmsCodeSender;
import com.ct108.sdk.identity.tools.Countdown;
import com.ct108.sdk.profile.ProfileManager;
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

public class ModifyPwdByMobileActivity extends BaseActivity implements
        OnCountdownListener {
    /**
     * Clear button for the password field, shown only while the field has text (see the watcher in
     * initUi).
     */
    private ImageView ivPasswordClear;
    private EditText etPassword;
    private TextView tvGetVerifyCode;
    private EditText etVerifyCode;
    private String mobileNum;
    private String username;
    private String userId;
    /**
     * Countdown for SMS type 13 looked up by initVerifyCode. It stays null when none exists, and
     * onDestroy detaches this activity from it.
     */
    private Countdown countdown;
    /**
     * Masked number used in the prompt texts. Field initializers run before onCreate, so this gets
     * a masked value only when initUi manages to mask mobileNum.
     */
    private String showNum = mobileNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd_by_mobile);
        mobileNum = ProfileManager.getInstance().getUserProfile().getMobile();
        userId = String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId());
        username = AppProtocol.getInstance().getUserName();
        initUi();
        initVerifyCode();
    }

    /**
     * 初始化UI
     */
    private void initUi() {
        ivPasswordClear = (ImageView) findViewById(R.id.iv_password_clear);
        etPassword = (EditText) findViewById(R.id.et_password);
        tvGetVerifyCode = (TextView) findViewById(R.id.tv_getVerifyCode);
        etVerifyCode = (EditText) findViewById(R.id.et_verifyCode);
        // Shows the clear icon whenever the password field is non-empty and hides it with
        // INVISIBLE, so the layout keeps its space.
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ivPasswordClear
                        .setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ((CheckBox) findViewById(R.id.cb_password_visiable))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checked shows the password as plain text; unchecked masks it again.
                        if (isChecked) {
                            etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        } else {
                            etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                        // Puts the cursor back at the end of the text after the display mode is
                        // switched.
                        etPassword.setSelection(etPassword.getText().toString().length());
                    }
                });

        // The prompt label with id tvGetVerifyCode is a separate view from the get-code button
        // tv_getVerifyCode held in the field.
        if (mobileNum != null) {
            try {
                // Keeps the first three and last four characters, so 13812345678 becomes "138 ****
                // 5678". A number shorter than 11 characters makes substring throw; the exception
                // is caught and the prompt is still set with the unchanged showNum.
                showNum = mobileNum.substring(0, 3) + " **** "
                        + mobileNum.substring(7, 11);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((TextView) findViewById(R.id.tvGetVerifyCode)).setText(getString(R.string.text_phone_now_bind) + showNum);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves at once while the get-code button shows its idle text. Once it shows anything
        // else, such as a running countdown, the user must confirm giving up first.
        if (getString(R.string.get_verify_code).equals(tvGetVerifyCode.getText().toString())) {
            finish();
        } else {
            // The dialog is built lazily in createDialog and shown only if
            // DialogUtil.needShowDialog allows it for this dialog type.
            DialogBean dialogBean = new DialogBean(DialogBean.DialogType.CANCEL_MODIFY_PASSWORD, 5, mContext, true) {
                @Override
                public Dialog createDialog() {
                    LayoutInflater inflater = LayoutInflater.from(ModifyPwdByMobileActivity.this);
                    View contentView = inflater.inflate(R.layout.layout_phoneregister_showlogin, null);
                    TextView textView = (TextView) contentView.findViewById(R.id.tv_text);
                    textView.setText(getString(R.string.dialog_tips_in_modify_psw_giveup));
                    // "Give up" finishes with the exit animation. The cancel button and the
                    // outside-touch listener have empty handlers.
                    Dialog mCancelDialog = new HallAlertDialog.Builder(ModifyPwdByMobileActivity.this)
                            .setCancelable(true)
                            .setContentView(contentView)
                            .setPositiveButton(
                                    getString(R.string.giveup),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            finish();
                                            overridePendingTransition(R.anim.activity_stay,
                                                    R.anim.activity_finsh);
                                        }
                                    })
                            .setNegativeButton(
                                    getString(R.string.dialog_cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                            .setOutsideListener(
                                    new HallAlertDialog.OnTouchOutsideListener() {
                                        @Override
                                        public void onTouchOutside() {

                                        }
                                    })
                            .create();
                    // Back while the dialog is open dismisses only the dialog and consumes the
                    // key, so the activity stays open. Other keys are not consumed.
                    mCancelDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            boolean b = false;
                            if (KeyEvent.KEYCODE_BACK == keyCode) {
                                dialog.dismiss();
                                b = true;
                            }
                            return b;
                        }
                    });
                    return mCancelDialog;
                }
            };
            if (DialogUtil.needShowDialog(dialogBean)) {
                dialogBean.showDialog();
            }
        }
    }

    /**
     * 初始化验证码
     */
    private void initVerifyCode() {
        // Type 13 matches the type getVerifyCode sends with. If no countdown exists, it has run
        // out, or it belongs to another user id, the button stays as laid out. Otherwise a code
        // was requested recently, so the button is disabled and this activity receives the
        // remaining ticks.
        countdown = Countdown.get(CommonUtils.paserSmsType(13));
        if (countdown == null || countdown.isOverTime()
                || countdown.isChangeOperator(userId)) {
        } else {
            onGetVerifyCode();
            countdown.setOnCountDownListener(this);
        }
    }

    /**
     * Click handler dispatched by view id: back, clear password, request code and submit.
     */
    public void onViewClick(View v) {
        int i = v.getId();
        if (i == R.id.ibtn_back) {
            onBackPressed();

        } else if (i == R.id.iv_password_clear) {
            etPassword.setText("");

        } else if (i == R.id.tv_getVerifyCode) {
            getVerifyCode();

        } else if (i == R.id.btn_submit) {
            findPwd();

        }
    }

    /**
     * 校验输入后通过手机验证码重置密码
     */
    private void findPwd() {
        // Checks run in this order and stop at the first failure: empty code, empty password,
        // password bytes not UTF-8, then length. Both values are trimmed, so leading or trailing
        // spaces never reach the saved password.
        String verifyCode = etVerifyCode.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showToastNoRepeat(R.string.tips_pleaseinputverifycode);
            return;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showToastNoRepeat(R.string.password_hint1);// 提示输入密码
            return;
        }
        else if (!ByteUtil.isUTF8(password.getBytes())) {
            ToastUtils.showToast(
                    getString(R.string.toast_tips_pwd_not_regulation),
                    Toast.LENGTH_SHORT);
            return;
        } else if (password.length() < 6 || password.length() > 16) {
            ToastUtils.showToastNoRepeat(R.string.toast_tips_pws_regulation);
            return;
        } else {
            // The progress dialog stays up until onSetPasswordListener reports back. It is
            // dismissed there only on failure, while success finishes the activity.
            mContext.showProgressDialog(getString(R.string.userdata_submiting),
                    false);
            PasswordByMobile pwdByMobile = new PasswordByMobile(this, username, password);
            pwdByMobile.setOnSetPasswordListener(onSetPasswordListener);
            pwdByMobile.setUserID(userId);
            pwdByMobile.setUsername(username);
            // Mobile number and user id are the values captured in onCreate, not re-read from the
            // profile.
            pwdByMobile.setMobile(mobileNum);
            pwdByMobile.setCode(verifyCode);
            pwdByMobile.Save();
        }

    }

    /**
     * Result of the save. Success records an event, closes the screen and confirms with a toast.
     * Failure records the returned message under errorMsg, shows it, and dismisses the progress
     * dialog so the user can retry.
     */
    OnSetPasswordListener onSetPasswordListener = new OnSetPasswordListener() {
        @Override
        public void onSavePwdCompleted(boolean isSuccess, String msg) {
            if (isSuccess) {
                EventUtil.onEvent("modifypasswordbypwdsuccess");
                finish();
                ToastUtils.showToastNoRepeat(R.string.toast_modify_psw);
            } else {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("errorMsg", msg);
                EventUtil.onEventCustom("modifypasswordbypwdfail", map);
                ToastUtils.showToastNoRepeat(msg);
                dismissProgressDialog();
            }
        }

        @Override
        public void onRequestStartSavePwd() {
            LogUtil.d("onRequestStartSavePwd");
        }


    };

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        // Requests an SMS code of type 13 for the number and user id read fresh from the profile
        // at this moment, not the fields cached in onCreate. The progress dialog is dismissed in
        // onSendSmsCodeListener.
        mContext.showProgressDialog(getString(R.string.loading), false);
        SmsCodeSender csm = new SmsCodeSender(this);
        csm.setOnSendSmsCodeListener(onSendSmsCodeListener);
        csm.sendSmsCode(true, 13, ProfileManager.getInstance().getUserProfile()
                        .getMobile(),
                ProfileManager.getInstance().getUserProfile().getUserId() + "");
    }

    /**
     * On success, the prompt label switches to the sent-message text with the masked number, and
     * onGetVerifyCode disables the button. On failure, only the message is shown and the button
     * stays usable.
     */
    OnSendSmsCodeListener onSendSmsCodeListener = new OnSendSmsCodeListener() {

        @Override
        public void onSendSmsCodeCompleted(boolean isSuccess, String msg, int sendSmsState) {
            dismissProgressDialog();
            if (isSuccess) {
                ToastUtils.showToastNoRepeat(R.string.toast_message_send_success);
                ((TextView) findViewById(R.id.tvGetVerifyCode)).setText(String.format(getString(R.string.text_sendmessage_check),
                        showNum));
                ((TextView) findViewById(R.id.tvGetVerifyCode))
                        .setTextColor(getResources().getColor(R.color.text_gray));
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
    };

    /**
     * Greys out and disables the get-code button; only onCountDownFinished enables it again.
     */
    private void onGetVerifyCode() {
        tvGetVerifyCode.setTextColor(getResources().getColor(
                R.color.text_color_grey));
        tvGetVerifyCode.setEnabled(false);
        tvGetVerifyCode.setClickable(false);
    }

    @Override
    public void onCount(int time, String phone) {
        tvGetVerifyCode.setText(time + getString(R.string.text_second_resend));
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
        // Detaches from the countdown so later ticks are not delivered to a destroyed activity.
        if (countdown != null) {
            countdown.setOnCountDownListener(null);
        }
    }
}
