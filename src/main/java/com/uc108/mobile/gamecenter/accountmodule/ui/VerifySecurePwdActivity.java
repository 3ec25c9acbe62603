/*
 * Asks for the account's secure password and, once the SDK accepts it, moves on to the first
 * upgrade step. onCreate wires the field and its clear icon, then reads UpdateAccountType from the
 * launching intent (0 when absent). On success, that value and the checked password are passed to
 * UpgradeAccountStep1Activity, and this screen finishes.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ct108.sdk.identity.logic.SecurePwd;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.accountmodule.R;

public class VerifySecurePwdActivity extends BaseActivity {

    private EditText etSecurePwd;
    private ImageView ivSecurePwdClear;
    private int updateAccountType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_secure_pwd);
        initUi();
        initListener();
        updateAccountType = getIntent().getIntExtra("UpdateAccountType", 0);
    }

    private void initUi() {
        etSecurePwd = (EditText) findViewById(R.id.et_secure_pwd);
        ivSecurePwdClear = (ImageView) findViewById(R.id.iv_secure_pwd_clear);
        // Starts hidden because the field starts empty; after that, only the text watcher changes
        // it.
        ivSecurePwdClear.setVisibility(View.INVISIBLE);
    }

    private void initListener() {
        etSecurePwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ivSecurePwdClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Dispatches by view id: back finishes, next step starts verification, and the clear icon
     * empties the field. Other ids do nothing.
     */
    public void onViewClick(View v) {
        int id = v.getId();
        //返回
        if (id == R.id.ibtn_back) {
            finish();
        //下一步
        } else if (id == R.id.btn_next_step) {
            verifySecurePwd();
        } else if (id == R.id.iv_secure_pwd_clear) {
            etSecurePwd.setText("");
        }
    }

    /**
     * Trims the input and stops with a non-repeating toast when nothing is left, so an entry of
     * only spaces never reaches SecurePwd.
     */
    private void verifySecurePwd() {
        String securePwd = etSecurePwd.getText().toString().trim();
        if (TextUtils.isEmpty(securePwd)) {
            ToastUtils.showToastNoRepeat(R.string.toast_please_input_secure_pwd);
            return;
        }
        verifySecurePwd(securePwd);
    }

    /**
     * Opens a progress dialog and asks SecurePwd.checkSecurePwd to check the password; both
     * callbacks close the dialog. Success forwards the password exactly as checked and finishes
     * this screen. Failure shows the listener's message and leaves the input in place for another
     * try.
     */
    private void verifySecurePwd(final String securePwd) {
        showProgressDialog(getString(R.string.userdata_submiting), false);
        SecurePwd splp = new SecurePwd();
        splp.checkSecurePwd(securePwd, new SecurePwd.SecurePwdListener() {
            @Override
            public void onSuccess() {
                dismissProgressDialog();
                Intent intent = new Intent(mContext, UpgradeAccountStep1Activity.class);
                intent.putExtra("UpdateAccountType", updateAccountType);
                intent.putExtra("SecurePwd", securePwd);
                startActivity(intent);
                mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                finish();
            }

            @Override
            public void onFail(int resultcode, String msg) {
                dismissProgressDialog();
                ToastUtils.showToastNoRepeat(msg);
            }
        });
    }
}
