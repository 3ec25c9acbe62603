/*
 * Sets a new password for an account whose id and name arrive as intent extras, then logs in with
 * it. The input is checked for emptiness, length 6 to 16 after trimming, and a UTF-8 test before
 * PasswordByHardInfo saves it. A successful save leads straight into a UserLoginHelper login. A
 * successful login closes the other activities, opens the hall home and finishes the login
 * activities. Save or login failures are toasted and sent as a custom event carrying the error
 * message.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.identity.listener.OnSetPasswordListener;
import com.ct108.sdk.identity.logic.PasswordByHardInfo;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.uc108.gamecenter.commonutils.utils.ByteUtil;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamecenter.accountmodule.R;

import java.util.HashMap;

public class FindPwdByHardInfoActivity extends BaseActivity {

    private EditText etNewPassword;
    private ImageView ivNewPasswordClear;

    private String userId;
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd_by_hardinfo);
        // Both extras come from FindPwdActivity.showModifyPwdDirectPage.
        username = getIntent().getStringExtra("username");
        userId = getIntent().getStringExtra("userId");
        initUi();
        initListener();
    }

    private void initUi() {
        etNewPassword = (EditText) findViewById(R.id.et_new_password);
        ivNewPasswordClear = (ImageView) findViewById(R.id.iv_new_password_clear);
    }

    private void initListener() {
        etNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the password field has text.
                ivNewPasswordClear.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ((CheckBox) findViewById(R.id.cb_new_password_visiable)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {// 密码可见
                    etNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {// 密码隐藏
                    etNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the text.
                etNewPassword.setSelection(etNewPassword.getText().toString().length());
            }
        });
    }

    public void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.ibtn_back) {
            finish();
            overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
        } else if (id == R.id.btn_submit) {
            modifyPassword();
        } else if (id == R.id.iv_new_password_clear) {
            etNewPassword.setText("");
        }
    }

    private void modifyPassword() {
        // Trimming happens before the checks, so "  abc123  " counts as 6 characters and passes
        // the length rule.
        final String newPassword = etNewPassword.getText().toString().trim();
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.showToastNoRepeat(R.string.new_password_hint1);
        } else if ((newPassword.length() < 6) || (newPassword.length() > 16)) {
            ToastUtils.showToastNoRepeat(R.string.toast_tips_pws_regulation);
        } else if (!ByteUtil.isUTF8(newPassword.getBytes())) {
            ToastUtils.showToastNoRepeat(R.string.toast_tips_pwd_not_regulation_new);
        } else {
            // The progress dialog stays up through both save and login; it is dismissed on save
            // failure or in the login callback.
            mContext.showProgressDialog(getString(R.string.submiting), false);
            modifyPasswordByHardInfo(newPassword);
        }
    }

    //修改密码，成功后用新密码登录
    private void modifyPasswordByHardInfo(final String newPassword) {
        PasswordByHardInfo passwordByHardInfo = new PasswordByHardInfo(this, username, newPassword);
        passwordByHardInfo.setUserID(userId);
        passwordByHardInfo.setOnSetPasswordListener(new OnSetPasswordListener() {
            @Override
            public void onSavePwdCompleted(boolean isSuccess, String strMeesage) {
                if (isSuccess) {
                    // The progress dialog is left open here so it covers the login that follows.
                    login(username, newPassword);
                } else {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("errorMsg", strMeesage);
                    EventUtil.onEventCustom("find_pwd_username_fail", data);
                    ToastUtils.showToastNoRepeat(strMeesage);
                    dismissProgressDialog();
                }
            }

            @Override
            public void onRequestStartSavePwd() {
                LogUtil.d("onRequestStartSavePwd");
            }
        });
        passwordByHardInfo.Save();
    }

    private void finishOtherActivities() {
        // Every tracked activity except instances of this class is finished, so once the hall home
        // opens this screen is the only earlier one left.
        for (Activity activity : mActivities) {
            if (!(activity instanceof FindPwdByHardInfoActivity)) {
                activity.finish();
            }
        }
    }

    private void login(String username, String passwordString) {
        // A new helper is created for each login, so its listener is set fresh every time.
        UserLoginHelper userLoginHelper = new UserLoginHelper(mContext);
        //用来设置登陆完成后回调的监听器
        userLoginHelper.setLoginCompleted(new OnLoginCompletedListener() {
            @Override
            public void onLoginCompleted(int statusCode, String msg, HashMap<String, Object> jsonData) {
                dismissProgressDialog();
                if (statusCode == 0) {
                    // The other screens are closed before the hall home opens; the login
                    // activities are finished after the success toast.
                    finishOtherActivities();
                    UIHelper.showHallHomeActivity(FindPwdByHardInfoActivity.this);
                    EventUtil.onEvent("find_pwd_username_success");
                    ToastUtils.showToastNoRepeat(R.string.toast_mofifypsw_success);
                    UIHelper.finishAllLoginActivity();
                } else {
                    // Login failures are reported under the same event name as save failures, with
                    // the SDK message as errorMsg.
                    HashMap<String, String> data = new HashMap<>();
                    data.put("errorMsg", msg);
                    EventUtil.onEventCustom("find_pwd_username_fail", data);
                    ToastUtils.showToastNoRepeat(msg);
                }
            }
        });

        //开始登陆
        userLoginHelper.login(10000, username, passwordString, CommonUtils.getSdkLoginExtInfo());
    }

}
