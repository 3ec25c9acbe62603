/*
 * Lets the signed-in user set a new password without entering the old one. The new-password field
 * has a clear icon that shows only while the field has text, and a checkbox that shows or masks
 * the typed characters. On submit, modifyPassword() checks the trimmed input and shows a progress
 * dialog. It then hands the password, with the current profile's username, to
 * PasswordWithoutVerify. The shared onSetPasswordListener gets the result, dismisses the dialog,
 * logs a success or failure event, and either closes the screen or shows the error text.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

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

import com.ct108.sdk.identity.listener.OnSetPasswordListener;
import com.ct108.sdk.identity.logic.PasswordWithoutVerify;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.ByteUtil;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamecenter.accountmodule.R;

import java.util.HashMap;

public class ModifyPasswordActivity extends BaseActivity {

    private EditText etNewPassword;
    private ImageView ivNewPasswordClear;

    /**
     * Receives the outcome of the save started in modifyPassword(String); both branches of
     * onSavePwdCompleted dismiss the progress dialog opened before the request.
     */
    OnSetPasswordListener onSetPasswordListener = new OnSetPasswordListener() {
        @Override
        public void onRequestStartSavePwd() {
            LogUtil.d("onRequestStartSavePwd");
        }

        @Override
        public void onSavePwdCompleted(boolean tag, String errMsg) {
            dismissProgressDialog();
            if (tag) {
                EventUtil.onEvent("modifypasswordsuccess");
                finish();
                ToastUtils.showToastNoRepeat(R.string.toast_tips_pwd_modify_success);
            } else {
                // On failure the server's errMsg goes both into the analytics event, under the
                // "errorMsg" key, and into the toast shown to the user.
                HashMap<String, String> map = new HashMap<>();
                map.put("errorMsg", errMsg);
                EventUtil.onEventCustom("modifypasswordfail", map);
                ToastUtils.showToastNoRepeat(errMsg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initUi();
        initListener();
    }

    private void initUi() {
        etNewPassword = (EditText) findViewById(R.id.et_new_password);
        ivNewPasswordClear = (ImageView) findViewById(R.id.iv_new_password_clear);
        // Hidden at start because the field starts empty; onTextChanged keeps it in step with the
        // field's content from then on.
        ivNewPasswordClear.setVisibility(View.INVISIBLE);
    }

    private void initListener() {
        etNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, typing one character shows the icon, and clearing the field hides
                // it again, including through the icon's own setText("").
                ivNewPasswordClear.setVisibility(s.length()>0?View.VISIBLE:View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        CheckBox cbShowPassword = (CheckBox) findViewById(R.id.cb_new_password_visiable);
        cbShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etNewPassword.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    etNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the transformation method is
                // swapped, so further typing appends.
                etNewPassword.setSelection(etNewPassword.getText().toString().length());
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Dispatches clicks by view id; ids other than the three handled here are ignored.
     */
    public void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.ibtn_back) {
            finish();
        } else if (id == R.id.btn_submit) {
            modifyPassword();
        } else if (id == R.id.iv_new_password_clear) {
            etNewPassword.setText("");
        }
    }

    private void modifyPassword() {
        // Leading and trailing spaces are dropped before any check, so "  abc123 " is treated as
        // the six-character "abc123".
        String newPassWord = etNewPassword.getText().toString().trim();

        if (TextUtils.isEmpty(newPassWord)) {
            ToastUtils.showToastNoRepeat(R.string.toast_tips_input_new_pswd);
        } else if (!ByteUtil.isUTF8(newPassWord.getBytes())) {
            ToastUtils.showToastNoRepeat(R.string.toast_tips_pwd_not_regulation);
        } else if (newPassWord.length() >= 6 && newPassWord.length() <= 16) {
            // The dialog stays up until onSavePwdCompleted dismisses it.
            mContext.showProgressDialog(getString(R.string.userdata_submiting), false);
            modifyPassword(newPassWord);
        } else {
            ToastUtils.showToastNoRepeat(R.string.toast_tips_pws_regulation);
        }

    }


    private void modifyPassword(String passWord) {
        // The username is read from the current profile at save time, not cached in the activity.
        PasswordWithoutVerify pwdWoutVrf = new PasswordWithoutVerify(this, ProfileManager.getInstance().getUserProfile().getUsername(), passWord);
        pwdWoutVrf.setOnSetPasswordListener(onSetPasswordListener);
        pwdWoutVrf.Save();
    }


}
