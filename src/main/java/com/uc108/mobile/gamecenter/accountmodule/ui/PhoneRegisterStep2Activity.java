/*
 * Second step of phone-number registration: the user enters the SMS code and a password, and the
 * account is registered and then logged in. The mobile number comes from the launching intent.
 * Registration goes through Register with a callback; nickname-related failures loop back through
 * dealRegisterError with a fresh nickname, and success calls login, whose callback opens step
 * three. SMS sending and the shared Countdown both drive the enabled state and text of the
 * get-code button. The progress dialog shown at submit stays up through nickname retries and
 * login, and is dismissed only by a non-nickname failure or by the login result.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.ct108.sdk.identity.listener.OnCountdownListener;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.identity.listener.OnSendSmsCodeListener;
import com.ct108.sdk.identity.listener.RegisterCompleted;
import com.ct108.sdk.identity.logic.Register;
import com.ct108.sdk.identity.logic.SmsCodeSender;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.ct108.sdk.identity.tools.Countdown;
import com.uc108.gamecenter.commonutils.utils.ByteUtil;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.accountmodule.R;

import java.util.HashMap;

/**
 * 类描述: 手机号注册第二步页面
 */
public class PhoneRegisterStep2Activity extends BaseActivity implements OnCountdownListener {

    private EditText etPassword;
    private EditText etVerifyCode;
    private TextView tvGetVerifyCode;
    private ImageView ivPasswordClear;


    private Countdown countdown;

    private String mobileNum;
    private String verifyCode;
    private String password;
    private String nickName;
    /**
     * Counts nickname-error retries made by dealRegisterError; phoneRegister does not reset it, so
     * the count builds up over every submit in this activity instance.
     */
    private int errorNum;
    private int maxErrorNum = 3;
    /**
     * Attempt counter passed to getMyNickname; phoneRegister resets it to 0 and each call
     * pre-increments it, so the first request passes 1.
     */
    private int getNicknameNum = 0;
    private static final int NICKNAME_ERROR = 20229;
    private static final int NICKNAME_REP = 20230;   //昵称重复

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_register_step2);
        // Everything below depends on this value, including the formatted tip, countdown matching
        // and every Register call.
        mobileNum = getIntent().getStringExtra("mobile");
        initUi();
        // Runs after initUi because it may change tvGetVerifyCode, which initUi looks up.
        initVerifyCode();

        EventUtil.onEvent("phone_register_step2");
    }

    private void initUi() {
        ivPasswordClear = (ImageView) findViewById(R.id.iv_password_clear);
        etPassword = (EditText) findViewById(R.id.et_password);
        tvGetVerifyCode = (TextView) findViewById(R.id.tv_getVerifyCode);
        etVerifyCode = (EditText) findViewById(R.id.et_verifyCode);

        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the field both has focus and holds text; the
                // text watcher below checks only the length.
                ivPasswordClear.setVisibility(hasFocus && etPassword.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ivPasswordClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable content) {
            }
        });

        CheckBox cbPasswordVisiable = (CheckBox) findViewById(R.id.cb_password_visiable);
        cbPasswordVisiable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) { // 明文显示
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else { // 密文显示
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method resets the cursor, so it is moved back to the
                // end of the text.
                etPassword.setSelection(etPassword.getText().toString().length());
            }
        });

        String showNum = mobileNum;
        try {// 格式化手机号码
            // Groups an 11-digit number as 3-4-4, e.g. "13812345678" becomes "138 1234 5678"; a
            // shorter string makes substring throw, and the catch leaves the unformatted value for
            // display.
            showNum = showNum.substring(0, 3) + " " + showNum.substring(3, 7) + " "
                    + showNum.substring(7, 11);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView tvCodeTip = (TextView) findViewById(R.id.tv_getCodeTip);
        tvCodeTip.setText(String.format(getString(R.string.text_sendmessage_check), showNum));
    }

    private void initVerifyCode() {
        countdown = Countdown.get(3);
        // Picks up a countdown that is still running for this same number: the button is disabled
        // and this activity takes the tick and finish callbacks, so the remaining seconds carry on
        // from the earlier send.
        if (null != countdown && !countdown.isOverTime() && !countdown.isChangeOperator(mobileNum)) {
            onGetVerifyCode();
            countdown.setOnCountDownListener(this);
        }
    }

    /**
     * 功能描述: <br>返回按钮
     */
    @Override
    public void onBackPressed() {
        //添加弹框
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.CANCEL_REGISTER_ACCOUNT, 5,
                mContext, true) {

            @Override
            public Dialog createDialog() {
                // The dialog asks the user to confirm leaving registration; only the positive
                // button finishes the activity, while the negative button and outside touches do
                // nothing in their own handlers.
                View v = LayoutInflater.from(PhoneRegisterStep2Activity.this).inflate(R.layout.layout_phoneregister_showlogin, null);
                TextView textView = (TextView) v.findViewById(R.id.tv_text);
                textView.setText(R.string.phoneregister_cancel);
                Dialog dialog = new HallAlertDialog.Builder(PhoneRegisterStep2Activity.this)
                        .setCancelable(true)
                        .setContentView(v)
                        .setPositiveButton(getString(R.string.giveup), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
                            }
                        })
                        .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setOutsideListener(new HallAlertDialog.OnTouchOutsideListener() {
                            @Override
                            public void onTouchOutside() {

                            }
                        }).create();
                //按物理键弹框消失
                dialog.setOnKeyListener(
                        new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog,
                                                 int keyCode, KeyEvent event) {
                                boolean result = false;
                                // The back key only closes the dialog and is consumed, so it
                                // cannot reach the activity and open the dialog again.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    dialog.dismiss();
                                    result = true;
                                }
                                return result;
                            }
                        });
                return dialog;
            }
        };
        // DialogUtil decides whether this dialog type may be shown now; if not, back does nothing.
        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        }

    }

    /**
     * Sends clicks to actions by view id; ids not listed are ignored.
     */
    public void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.ibtn_back) {
            onBackPressed();
        } else if (id == R.id.iv_password_clear) {
            etPassword.setText("");
        } else if (id == R.id.tv_getVerifyCode) {
            getVerifyCode();
        } else if (id == R.id.btn_register) {
            phoneRegister();
        }
    }

    /**
     * 功能描述: <br>手机号注册
     */
    private void phoneRegister() {
        getNicknameNum = 0;
        verifyCode = etVerifyCode.getText().toString().trim();
        password = etPassword.getText().toString().trim();
        // Checks run in order and stop at the first failure: empty code, empty password, length
        // outside 6–16 after trimming (e.g. 5 or 17 characters are refused), then the UTF-8 check
        // on the password bytes.
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showToastNoRepeat(R.string.tips_pleaseinputverifycode);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showToastNoRepeat(R.string.password_hint1);
        } else if (password.length() < 6 || password.length() > 16) {
            ToastUtils.showToastNoRepeat(R.string.toast_tips_pws_regulation);
        } else {
            if (!(ByteUtil.isUTF8(password.getBytes()))) {
                ToastUtils.showToastNoRepeat(R.string.toast_tips_pwd_not_regulation);
            } else {
                // A nickname is fetched for this attempt; an empty or null result registers with a
                // null nickname and logs the same event that the fallback paths log.
                nickName = ApiManager.getHallApi().getMyNickname(++getNicknameNum);
                mContext.showProgressDialog(getString(R.string.userdata_submiting), false);
                Register reg = null;
                if (TextUtils.isEmpty(nickName)) {
                    reg = new Register(this, mobileNum, password, null, 0, CommonUtils.getSdkLoginExtInfo());
                    EventUtil.onEvent("event_num_nickname_touristaddnum");
                } else {
                    reg = new Register(this, mobileNum, password, nickName, 0, CommonUtils.getSdkLoginExtInfo());
                }

                // The shared registerCompleted callback handles both this first attempt and every
                // retry made in dealRegisterError.
                reg.setRegisterCompleted(registerCompleted);
                reg.regMobileSmsCode(verifyCode);
            }

        }
    }

    /**
     * 功能描述: <br> 昵称错误时候的处理
     */
    private void dealRegisterError() {
        // Three paths, each registering again with the same code and password: an empty nickname
        // registers with none; once errorNum has reached maxErrorNum it falls back to no nickname;
        // otherwise it counts the retry and tries the new nickname. With maxErrorNum 3 and
        // errorNum starting at 0, three nickname failures retry with errorNum going 1, 2, 3, and
        // the fourth registers with a null nickname.
        if ("".equals(nickName)) {
            EventUtil.onEvent("event_num_nickname_touristaddnum");

            Register reg = new Register(PhoneRegisterStep2Activity.this, mobileNum, password, null, 0, CommonUtils.getSdkLoginExtInfo());
            reg.setRegisterCompleted(registerCompleted);
            reg.regMobileSmsCode(verifyCode);
        } else {
            if (errorNum >= maxErrorNum) {
                //重试次数用完，使用游客昵称
                EventUtil.onEvent("event_num_nickname_touristaddnum");

                Register reg = new Register(PhoneRegisterStep2Activity.this, mobileNum, password, null, 0, CommonUtils.getSdkLoginExtInfo());
                reg.setRegisterCompleted(registerCompleted);
                reg.regMobileSmsCode(verifyCode);
            } else {
                errorNum++;

                Register reg = new Register(PhoneRegisterStep2Activity.this, mobileNum, password, nickName, 0, CommonUtils.getSdkLoginExtInfo());
                reg.setRegisterCompleted(registerCompleted);
                reg.regMobileSmsCode(verifyCode);
            }
        }
    }

    /**
     * 功能描述: <br>登录
     */
    private void login(String userName, String password) {
        // Login runs right after a successful registration, using the user ID and password that
        // the register callback passes in; its result goes to onLoginCompletedListener.
        UserLoginHelper loginHelper = new UserLoginHelper(mContext);
        loginHelper.setLoginCompleted(onLoginCompletedListener);
        loginHelper.login(10000, userName, password, CommonUtils.getSdkLoginExtInfo());
    }

    /**
     * 功能描述: <br>获取验证码
     */
    private void getVerifyCode() {
        // The progress dialog is dismissed in onSendSmsCodeCompleted, whether or not the send
        // succeeded.
        mContext.showProgressDialog(getString(R.string.loading), false);
        SmsCodeSender smsCodeSender = new SmsCodeSender(this);
        smsCodeSender.setOnSendSmsCodeListener(onSendSmsCodeListener);
        smsCodeSender.SendRegisterSmsCode(mobileNum);
    }

    /**
     * 功能描述: <br>发送验证码完成回调
     */
    OnSendSmsCodeListener onSendSmsCodeListener = new OnSendSmsCodeListener() {

        @Override
        public void onSendSmsCodeCompleted(boolean result, String message, int code) {
            dismissProgressDialog();
            if (result) {
                ToastUtils.showToastNoRepeat(R.string.toast_message_send_success);
                // On success only the button is disabled here; the countdown text and re-enabling
                // come from onCount and onCountDownFinished, which this activity receives only if
                // it has been set as the countdown listener.
                onGetVerifyCode();
            } else {
                ToastUtils.showToastNoRepeat(message);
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
     * 功能描述: <br>  登录回调
     */
    OnLoginCompletedListener onLoginCompletedListener = new OnLoginCompletedListener() {
        @Override
        public void onLoginCompleted(int result, String message, HashMap<String, Object> kv) {
            dismissProgressDialog();
            // A result of 0 means success: step three opens and every login or registration screen
            // is closed; any other result keeps the user here, records the message and shows it.
            if (result == 0) {
                Intent intent = new Intent(mContext, PhoneRegisterStep3Activity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                //统计 注册成功
                EventUtil.onEvent("phone_register_success");
                //关闭所有登录注册界面
                UIHelper.finishAllLoginActivity();
            } else {
                //统计 注册失败
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("errorMsg", message);
                EventUtil.onEventCustom("phone_register_fail", eventMap);
                ToastUtils.showToastNoRepeat(message);
            }
        }
    };

    /**
     * 功能描述: <br>获取验证码成功
     */
    private void onGetVerifyCode() {
        // Disables the get-code button in both places it is reached: after a successful send and
        // when a running countdown is resumed in initVerifyCode.
        tvGetVerifyCode.setTextColor(getResources().getColor(R.color.text_color_grey));
        tvGetVerifyCode.setEnabled(false);
        tvGetVerifyCode.setClickable(false);
    }

    /**
     * 功能描述: <br>验证码倒计时完成
     */
    @Override
    public void onCountDownFinished() {
        // Restores the label, theme colour and clickability that onGetVerifyCode and onCount
        // changed.
        tvGetVerifyCode.setText(getString(R.string.get_verify_code));
        tvGetVerifyCode.setTextColor(getResources().getColor(R.color.theme_color));
        tvGetVerifyCode.setEnabled(true);
        tvGetVerifyCode.setClickable(true);
    }


    @Override
    public void onCount(int second, String clock) {
        // Shows the remaining seconds followed by the resend suffix; the clock string is not used.
        tvGetVerifyCode.setText(second
                + getString(R.string.text_second_resend));
    }

    /**
     * 功能描述: <br>注册回调
     */
    RegisterCompleted registerCompleted = new RegisterCompleted() {

        @Override
        public void onRegisterSucceed(String userID, String password) {
            // The password given to the callback is used for login, not the password field of this
            // activity.
            login(userID, password);
        }

        @Override
        public void onRegisterFailed(int errCode, String message) {
            // Any error other than the two nickname codes ends the attempt: the failure is logged,
            // the progress dialog closed and the message shown. The two nickname codes instead
            // fetch the next nickname, with the counter advanced, and retry while the dialog stays
            // up.
            if (errCode != NICKNAME_REP && errCode != NICKNAME_ERROR) {
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("errorMsg", message);
                EventUtil.onEventCustom("phone_register_fail", eventMap);
                dismissProgressDialog();
                ToastUtils.showToastNoRepeat(message);
            } else {
                nickName = ApiManager.getHallApi().getMyNickname(++getNicknameNum);
                dealRegisterError();
            }
        }

        @Override
        public void onDestroy() {
            LogUtil.d("onDestroy");
            //  重置监听，取消回调
            if (null != countdown) {
                // Clears this activity as the countdown listener so that later ticks do not call
                // into it.
                countdown.setOnCountDownListener(null);
            }
        }
    };
}
