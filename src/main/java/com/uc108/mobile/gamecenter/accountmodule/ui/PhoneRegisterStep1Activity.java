/*
 * Runs the first screen of phone-number registration. It collects a phone number, an SMS
 * verification code and a password, requests the code, registers the account and then logs it in.
 * Layout clicks arrive in onViewClick, which routes to getVerifyCode or phoneRegister; both copy
 * the input into the shared mobileNum, verifyCode and password fields before calling the identity
 * SDK. Results come back through the listener fields: a successful registration triggers login,
 * and a successful login opens the third registration step and closes the login screens. When the
 * code request fails with PHONE_REGISTERED_ERR, a dialog offers SMS login instead, which either
 * reuses a running countdown or requests a fresh login code.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ct108.sdk.core.RequestHelper;
import com.ct108.sdk.identity.listener.OnCountdownListener;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.identity.listener.OnSendSmsCodeListener;
import com.ct108.sdk.identity.listener.OnSendSmsLoginListener;
import com.ct108.sdk.identity.listener.RegisterCompleted;
import com.ct108.sdk.identity.logic.Register;
import com.ct108.sdk.identity.logic.SmsCodeSender;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.ct108.sdk.identity.tools.Countdown;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.gamecenter.commonutils.utils.AndroidInputBoard;
import com.uc108.gamecenter.commonutils.utils.ByteUtil;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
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
import com.uc108.mobile.gamecenter.accountmodule.ui.widget.PhoneTextWatcher;
import com.uc108.mobile.tcy.userlibrary.UserUtils;

import java.util.HashMap;

/**
 * 短信注册第一页
 */
public class PhoneRegisterStep1Activity extends BaseActivity {

    /**
     * Intent extra key for a phone number. When it is present and non-empty, initUi prefills the
     * phone field with it and skips the device line-number lookup.
     */
    public static final String KEY_INTENT_PHONE_NUM = "mobile";

    private ImageView ivPhoneNumClear;
    private ImageView ivPasswordClear;
    private EditText etPhoneNum;
    private EditText etVerifyCode;
    private TextView tvGetVerifyCode;
    private EditText etPassword;
    /**
     * Shared input state. getVerifyCode and phoneRegister overwrite these from the fields, and the
     * asynchronous callbacks read them later. A callback therefore sees whatever the last click
     * stored, not the value at the time its request was sent.
     */
    private String mobileNum;
    private String verifyCode;
    private String password;

    private Countdown countdown;
    private int errorNum;
    private int maxErrorNum = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_register_step1);

        BasicEventUtil.onPoint(EventType.CLICK_PHONE_REGISTER);
        initUi();
        EventUtil.onEvent("phone_register_step1");

        // The keyboard is requested through the main-thread handler 100 ms later instead of
        // directly, so the request runs after onCreate has returned.
        ThreadManager.getInstance().getMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AndroidInputBoard.showInputMethod(etPhoneNum);
            }
        }, 100);
    }

    /**
     * 初始化所有view
     */
    private void initUi() {

        LogUtil.d("PhoneRegisterStep1Activity initUI");
        ivPhoneNumClear = (ImageView) findViewById(R.id.iv_phoneNum_clear);
        etPhoneNum = (EditText) findViewById(R.id.et_phoneNum);
        // The clear icon shows only while the field has focus and holds text. The cursor is moved
        // to the end each time focus changes.
        etPhoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                ivPhoneNumClear.setVisibility(b && etPhoneNum.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
                etPhoneNum.setSelection(etPhoneNum.length());
            }
        });
        etPhoneNum.addTextChangedListener(new PhoneTextWatcher(etPhoneNum, ivPhoneNumClear ));
        ivPasswordClear = (ImageView) findViewById(R.id.iv_password_clear);
        etPassword = (EditText) findViewById(R.id.et_password);
        tvGetVerifyCode = (TextView) findViewById(R.id.tv_getVerifyCode);
        etVerifyCode = (EditText) findViewById(R.id.et_verify_code);

        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                ivPasswordClear.setVisibility(hasFocus && etPassword.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        // Unlike the focus listener, this watcher shows the clear icon for any non-empty text,
        // whether or not the field has focus, and hides it when the text becomes empty.
        etPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int num = s.length();
                ivPasswordClear.setVisibility(num > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        CheckBox cbPasswordVisiable = (CheckBox) findViewById(R.id.cb_password_visiable);
        // Checked shows the password as plain text; unchecked masks it again.
        cbPasswordVisiable.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Moves the cursor back to the end after the transformation method is swapped.
                etPassword.setSelection(etPassword.getText().toString().length());
            }
        });

        Intent intent = getIntent();
        // A phone number passed by the caller wins. The early return keeps the device number below
        // from replacing it.
        if(intent != null){
            mobileNum = intent.getStringExtra(KEY_INTENT_PHONE_NUM);
            if(!TextUtils.isEmpty(mobileNum)){
                etPhoneNum.setText(mobileNum);
                return;
            }
        }

        // Falls back to the device's line number. A null result leaves the field empty.
        String num = UserUtils.getLine1Number();
        if (null != num) {
            // Strips the country prefix, so "+8613812345678" becomes "13812345678". The length
            // check stops the bare string "+86" from becoming empty.
            if(num.startsWith("+86") && num.length() > 3){
                num = num.substring(3);
            }
            // Only a value that StringUtils accepts as a phone number is filled in. Anything else
            // leaves the field blank.
            if (StringUtils.isPhoneNumber(num)) {
                etPhoneNum.setText(num);
            }

        }

    }

    /**
     * Single click handler for the screen's views, chosen by view id. Ids not listed here are
     * ignored.
     */
    public void onViewClick(View view) {
        int id = view.getId();
        // A tap on the content background hides the soft keyboard.
        if (id == R.id.id_content) {
            AndroidInputBoard.dismissInputMethod(this);
        } else if (id == R.id.ibtn_back) {
            finish();
            overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
        } else if (id == R.id.iv_phoneNum_clear) {
            etPhoneNum.setText("");
        } else if (id == R.id.iv_password_clear) {
            etPassword.setText("");
        } else if (id == R.id.tv_service_terms) {
            Uri uri = Uri.parse("http://terms.example/serviceitem.html");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(Intent.createChooser(it, "请选择浏览器"));
            overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
        } else if (id == R.id.tv_username_register) {
            // Opens username registration on top of this screen without finishing it, so Back
            // returns here.
            BasicEventUtil.onPoint(EventType.CLICK_ACCOUNT_REGISTER);
            Intent intent = new Intent(mContext, UserNameRegisterActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
            EventUtil.onEvent("register");
        } else if (id == R.id.btn_register) {
            phoneRegister();
        } else if (id == R.id.tv_getVerifyCode) {
            getVerifyCode();
        }
    }

    /**
     * Greys out and disables the get-code button after a successful send. The countdown's finish
     * callback in getVerifyCode is what re-enables it.
     */
    private void onGetVerifyCode() {
        if (tvGetVerifyCode != null) {
            tvGetVerifyCode.setTextColor(getResources().getColor(R.color.text_color_grey));
            tvGetVerifyCode.setEnabled(false);
            tvGetVerifyCode.setClickable(false);
        }
    }


    /**
     * Error code compared in onSendSmsCodeCompleted. On a match, the phone-login dialog is shown
     * instead of a toast.
     */
    private static final int PHONE_REGISTERED_ERR = 30109;

    private void dealRegisterError() {
        CommonData commonData = new CommonData();
        commonData.requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + "Register/Register";
        BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_PHONEREGISTER, commonData);
        Register reg = new Register(this, mobileNum, password, 0, CommonUtils.getSdkLoginExtInfo());
        reg.setRegisterCompleted(registerCompleted);
        reg.regMobileSmsCode(verifyCode);
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        try {
            // Spaces are removed from the typed number, so "138 1234 5678" is sent as
            // "13812345678". If reading the text throws, the number becomes empty and the toast
            // below is shown.
            mobileNum = etPhoneNum.getText().toString().trim().replace(" ", "");
        } catch (Exception e) {
            mobileNum = "";
        }
        // Only emptiness is checked before the code request. The phone-number format check happens
        // in phoneRegister.
        if (TextUtils.isEmpty(mobileNum)) {
            ToastUtils.showToastNoRepeat(R.string.tips_pleaseinputphone);
        } else {
            CommonData commonData = new CommonData();
            commonData.requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + "Register/SendSmsCode";
            BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_GETVERIFYCODE_FOR_REGISTER, commonData);
            // This progress dialog is dismissed in onSendSmsCodeCompleted, whatever the outcome.
            mContext.showProgressDialog(getString(R.string.loading), false);
            // The countdown listener drives the button. Each tick shows the remaining seconds in
            // the hint colour on the unpressed background; when it finishes, the button gets its
            // original background, text and colour back and becomes clickable again.
            SmsCodeSender csm = new SmsCodeSender(new OnCountdownListener() {

                @Override
                public void onCount(int alltime, String timeString) {
                    if (null != tvGetVerifyCode) {
                        tvGetVerifyCode.setText(alltime + getString(R.string.text_second_resend_in_phone_register));
                        tvGetVerifyCode.setTextColor(getResources().getColor(R.color.account_text_hint));
                        tvGetVerifyCode.setBackgroundResource(R.drawable.bg_dialog_cancel_btn_unpressed);
                    }
                }

                @Override
                public void onCountDownFinished() {
                    if (null != tvGetVerifyCode) {
                        tvGetVerifyCode.setBackgroundResource(R.drawable.bg_gain_verify);
                        tvGetVerifyCode.setText(getString(R.string.get_verify_code));
                        tvGetVerifyCode.setTextColor(getResources().getColor(R.color.color_white));
                        tvGetVerifyCode.setEnabled(true);
                        tvGetVerifyCode.setClickable(true);
                    }
                }
            });
            // The result listener is attached before the send call, so the completion callback is
            // routed to onSendSmsCodeListener.
            csm.setOnSendSmsCodeListener(onSendSmsCodeListener);
            csm.SendRegisterSmsCode(mobileNum, EventType.SENDREQUEST_FOR_GETVERIFYCODE_FOR_REGISTER);
        }
    }

    /**
     * Called from onRegisterSucceed with the name and password the SDK returns. The outcome
     * arrives in onLoginCompletedListener, which also closes the progress dialog opened in
     * phoneRegister.
     */
    private void login(String userName, String password) {
        UserLoginHelper loginHelper = new UserLoginHelper(mContext);
        loginHelper.setLoginCompleted(onLoginCompletedListener);
        loginHelper.login(10000, userName, password, CommonUtils.getSdkLoginExtInfo());
    }

    /**
     * 手机注册
     */
    private void phoneRegister() {
        // All three inputs are read before any validation. The null checks keep the previous field
        // value if a view or its text is missing.
        if(null != etVerifyCode && null != etVerifyCode.getText()){
            verifyCode = etVerifyCode.getText().toString().trim();
        }
        if(null != etPassword && null != etPassword.getText()){
            password = etPassword.getText().toString().trim();
        }
        if(null != etPhoneNum && null != etPhoneNum.getText()){
            mobileNum = etPhoneNum.getText().toString().trim().replace(" ","");
        }
        // Checks run in order, and the first failure shows its toast and stops. For example,
        // "abc12" has 5 characters and gets the length toast; 6 to 16 characters pass, and 17
        // fails.
        if (TextUtils.isEmpty(mobileNum)) {
            ToastUtils.showToastNoRepeat(R.string.tips_pleaseinputphone);
        } else if (!StringUtils.isPhoneNumber(mobileNum)) {
            ToastUtils.showToastNoRepeat(R.string.tips_is_not_phonenum);
        } else if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showToastNoRepeat(R.string.tips_pleaseinputverifycode);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showToastNoRepeat(R.string.password_hint1);
        } else if (password.length() < 6 || password.length() > 16) {
            ToastUtils.showToastNoRepeat(R.string.toast_tips_pws_regulation);
        } else if(!ByteUtil.isUTF8(password.getBytes())){
            ToastUtils.showToastNoRepeat(R.string.toast_tips_pwd_not_regulation);
        } else {
            // This dialog stays up across both registration and the follow-up login. It is
            // dismissed only in onRegisterFailed or onLoginCompleted.
            mContext.showProgressDialog(getString(R.string.userdata_submiting), false);
            CommonData commonData = new CommonData();
            commonData.requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + "Register/Register";
            BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_PHONEREGISTER, commonData);
            Register reg = new Register(this, mobileNum, password, null, 0, CommonUtils.getSdkLoginExtInfo());
            EventUtil.onEvent("event_num_nickname_touristaddnum");
            reg.setRegisterCompleted(registerCompleted);
            reg.regMobileSmsCode(verifyCode, EventType.SENDREQUEST_FOR_PHONEREGISTER);
        }
    }

    /**
     * Receives the result of the registration code request started in getVerifyCode.
     */
    OnSendSmsCodeListener onSendSmsCodeListener = new OnSendSmsCodeListener() {

        @Override
        public void onSendSmsCodeCompleted(boolean isSuccess, String msg, int errorCode) {
            // Reports the outcome to BasicEventUtil with status 200 on success and 1000 on any
            // failure.
            BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_GETVERIFYCODE_FOR_REGISTER, isSuccess == true ? 200 : 1000, msg, RequestHelper.getInstance().getSdkBaseUrl() + "Register/SendSmsCode");
            dismissProgressDialog();
            if (isSuccess) {
                ToastUtils.showToastNoRepeat(R.string.toast_message_send_success);
                onGetVerifyCode();
            } else if(errorCode == PHONE_REGISTERED_ERR){
                showPhoneLoginDialog(mobileNum);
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
     * Receives the registration result started in phoneRegister.
     */
    RegisterCompleted registerCompleted = new RegisterCompleted() {

        @Override
        public void onRegisterSucceed(String name, String password) {
            CommonData commonData = new CommonData();
            commonData.requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + "Register/Register";
            BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_PHONEREGISTER, commonData);
            // The progress dialog stays open here because login continues the same operation.
            login(name, password);
        }

        @Override
        public void onRegisterFailed(int result, String msg) {
            BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_PHONEREGISTER, result, msg, RequestHelper.getInstance().getSdkBaseUrl() + "Register/Register");
            // Failed attempts are logged as "phone_register_fail" with the server message. The
            // login-failure path uses the same event.
            HashMap<String, String> map = new HashMap<String, String>(2);
            map.put("errorMsg", msg);
            EventUtil.onEventCustom("phone_register_fail", map);
            dismissProgressDialog();
            ToastUtils.showToastNoRepeat(msg);
        }

        @Override
        public void onDestroy() {
            LogUtil.d("onDestroy");
            if (countdown != null) {
                countdown.setOnCountDownListener(null);
            }
        }

    };

    OnLoginCompletedListener onLoginCompletedListener = new OnLoginCompletedListener() {
        @Override
        public void onLoginCompleted(int statusCode, String stateDesc,
                                     HashMap<String, Object> extendedData) {
            dismissProgressDialog();
            // Status 0 means login succeeded. Registration then moves on to the third step, and
            // all login-related activities are closed.
            if (statusCode == 0) {
                Intent intent = new Intent(mContext, PhoneRegisterStep3Activity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                EventUtil.onEvent("phone_register_success");
                //关闭登录相关的activity
                UIHelper.finishAllLoginActivity();
            } else {
                HashMap<String, String> map = new HashMap<String, String>(2);
                map.put("errorMsg", stateDesc);
                EventUtil.onEventCustom("phone_register_fail", map);
                ToastUtils.showToastNoRepeat(stateDesc);
            }

        }
    };

    /**
     * Shows a dialog saying the number already has an account and offers quick login. The
     * substrings need mobile to have at least 7 characters.
     */
    private void showPhoneLoginDialog(final String mobile) {
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.PHONE_ALREDY_REGISTER,5,mContext,true) {
            @Override
            public Dialog createDialog() {
                View v = LayoutInflater.from(PhoneRegisterStep1Activity.this).inflate(R.layout.layout_phoneregister_showlogin, null);
                TextView tv = (TextView) v.findViewById(R.id.tv_text);
                // The number is split 3-4-rest, so "13812345678" is shown as "138 1234 5678"
                // between the phone label and the tip text.
                tv.setText(PhoneRegisterStep1Activity.this.getString(R.string.phone)+" "+mobile.substring(0,3)+
                        " "+mobile.substring(3, 7)+
                        " "+mobile.substring(7)+
                        " "+PhoneRegisterStep1Activity.this.getString(R.string.dialog_tips_login_becausehaveaccount));
                SpannableStringBuilder ssb = new SpannableStringBuilder(tv.getText().toString());
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(PhoneRegisterStep1Activity.this.getResources().getColor(R.color.dialog_hopeloginbyphone_textcolor));
                // Colours characters 4 up to 17. For an 11-digit number the grouped number with
                // its two spaces is 13 characters, so the range covers it exactly when the label
                // and its trailing space take the first 4 characters.
                ssb.setSpan(colorSpan, 4, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(ssb);

                Dialog phoneRegisterDialog = new HallAlertDialog.Builder(PhoneRegisterStep1Activity.this.mContext)
                        .setContentView(v)
                        .setPositiveButton(PhoneRegisterStep1Activity.this.getString(R.string.dialog_button_quicklogin), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doNext(mobile);
                            }
                        })
                        .setNegativeButton(PhoneRegisterStep1Activity.this.getString(R.string.dialog_cancel), null)
                        .create();
                return phoneRegisterDialog;
            }
        };

        // DialogUtil decides whether this dialog may be shown now; if not, nothing is displayed.
        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        }
    }

    /**
     * Handles the quick-login button. A number that fails the phone-number check only gets a
     * toast.
     */
    private void doNext(final String mobile){

        if (!StringUtils.isPhoneNumber(mobile)) {
            ToastUtils.showToastNoRepeat(R.string.tips_phonenotregulation);
        } else {
            Countdown tmpCountDown = Countdown.get(7);

            // A stored countdown for this number that has not expired, and for which
            // isChangeOperator returns false, means a login code was sent recently. In that case
            // step 2 opens directly without requesting another code.
            if(tmpCountDown != null && !tmpCountDown.isOverTime() && !tmpCountDown.isChangeOperator(mobile)){
                Intent intent = new Intent(mContext,PhoneLoginStep2Activity.class);
                intent.putExtra("mobile",mobile);
                startActivity(intent);
                mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                // This screen finishes, so Back from the login step does not return to
                // registration.
                finish();
            }else {
                mContext.showProgressDialog(getString(R.string.loading), false);
                getVerifyCodeForLogin(mobile);
            }
        }
    }

    /**
     * Requests an SMS login code and, on success, opens the login step with the dialog flag set.
     * The progress dialog opened in doNext is dismissed when the result arrives.
     */
    private void getVerifyCodeForLogin(final String mobile) {

        // No countdown listener is given, because this screen shows no timer for the login code.
        SmsCodeSender smsCodeSender = new SmsCodeSender(null);
        smsCodeSender.setOnSendSmsLoginCodeListener(new OnSendSmsLoginListener(){

            @Override
            public void onSendSmsCodeCompleted(boolean isSuccess, String msg,HashMap<String,Object> extpro) {
                dismissProgressDialog();
                if(isSuccess){
                    // Even when sending succeeds, the login step opens only if the server's extra
                    // data marks mobile login as enabled. Otherwise the server message is shown as
                    // a toast.
                    boolean isOpenMobileLogin = (Boolean) extpro.get("IsOpenMobileLogin");
                    if(isOpenMobileLogin){
                        Intent intent = new Intent(mContext,PhoneLoginStep2Activity.class);
                        intent.putExtra("showdialog",true);
                        intent.putExtra("mobile", mobile);
                        startActivity(intent);
                        mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                        finish();
                    }else{
                        ToastUtils.showToastNoRepeat(msg);
                    }
                }else{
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
        smsCodeSender.SendMobileSmsCode(mobile);
    }
}
