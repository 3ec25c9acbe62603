/*
 * Shows the user's bound phone number and leads into the related flows: changing the number,
 * unbinding it, and sending SMS codes before opening further screens. The number is re-read from
 * the profile on every onResume, so it reflects whatever the profile holds when this screen
 * returns to the front. The callbacks branch on a request result. They either show a dialog or a
 * toast, or go on to request an SMS code of type 16 and open the next activity once it is sent.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.identity.listener.OnSendSmsCodeListener;
import com.ct108.sdk.identity.logic.SmsCodeSender;
import com.ct108.sdk.identity.tools.Countdown;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.accountmodule.R;

import java.util.HashMap;

public class MyBindPhoneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bind_phone);
        // The hint is shown only when a phone is bound but signing in with it is not enabled.
        View hintView = findViewById(R.id.hint_ll);
        if (ProfileManager.getInstance().getUserIdentity().isMobilePhoneBound()&&
                !ProfileManager.getInstance().getUserIdentity().isMobilePhoneSignInEnabled()) {
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from ModifyPhoneStep1Activity shows the number the
        // profile holds at that point. The number is masked by StringUtils.getHidePhone.
        if (ProfileManager.getInstance().getUserProfile().getMobile() != null)
            ((TextView) findViewById(R.id.mobileTv))
                    .setText("当前绑定手机号：" + StringUtils.getHidePhone(ProfileManager.getInstance().getUserProfile().getMobile()));
    }

    public void onViewClick(View v) {
        int i = v.getId();
        if (i == R.id.ibtn_back) {
            finish();
        } else if (i == R.id.modifyPhoneBtn) {
            // isFastDouleClick guards both buttons, so a quick second tap does not start a flow
            // twice.
            if (!CommonUtils.isFastDouleClick()) {
                EventUtil.onEvent("modifyphone");
                Intent modifyPhoneStep1 = new Intent(mContext, ModifyPhoneStep1Activity.class);
                startActivity(modifyPhoneStep1);
                mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
            }
        }else if (i == R.id.unbindBtn) {
            if (!CommonUtils.isFastDouleClick()) {
                showUbindDialog();
            }
        }
    }

    private void showUbindDialog() {
        // The unbind warning names the account's user name. Confirming opens
        // UnbindPhoneStepActivity without finishing this screen. The dialog is shown only if
        // DialogUtil.needShowDialog allows this dialog type.
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.UNBIND_PHONE, 5, mContext, true) {

            @Override
            public Dialog createDialog() {
                LayoutInflater inflater = LayoutInflater.from(MyBindPhoneActivity.this);
                View contentView = inflater.inflate(R.layout.dialog_unbindtips, null);
                TextView usernameTv = (TextView) contentView.findViewById(R.id.tv_first_username);
                usernameTv.setText(ProfileManager.getInstance().getUserProfile().getUsername());
                Dialog unbindDialog = new HallAlertDialog.Builder(MyBindPhoneActivity.this)
                        .setCancelable(true)
                        .setTitle(getString(R.string.dialog_title_tips))
                        .setContentView(contentView)
                        .setPositiveButton(
                                "确定解绑",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        Intent intent = new Intent(mContext, UnbindPhoneStepActivity.class);
                                        startActivity(intent);
                                        mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                                    }

                                })
                        .setNegativeButton(
                                getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                        .create();

                return unbindDialog;
            }
        };
        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        }
    }

  /**
   * Result handler with three outcomes. On code 0, a dialog tells the user the number already
   * enables login on another account and offers to bind a new one. A message equal to the network
   * error string is only shown. Any other result goes on to getBindPhoneVerifyCode.
   */
  MCallBack mCallBack = new MCallBack() {
        @Override
        public void onCompleted(int code, String s, HashMap<String, Object> hashMap) {
            LogUtil.e("onCompleted:" + code + " s:" + s + " hashmap:" + hashMap);
            if (code == 0) {
                dismissProgressDialog();
                // This dialog is built and shown directly, not through DialogUtil.needShowDialog.
                // Its "bind" button opens the same change-number flow as modifyPhoneBtn.
                new HallAlertDialog.Builder(mContext)
                        .setDescription("该手机号已被其它账号开通登录，请更换绑定新手机号。")
                        .setPositiveButton("绑定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EventUtil.onEvent("modifyphone");
                                Intent modifyPhoneStep1 = new Intent(mContext, ModifyPhoneStep1Activity.class);
                                startActivity(modifyPhoneStep1);
                                mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                            }
                        }).setNegativeButton(getString(R.string.dialog_cancel), null)
                        .create().show();
            } else if (getString(R.string.network_error_task).equals(s)) {
                dismissProgressDialog();
                ToastUtils.showToastNoRepeat(s);
            } else {
                getBindPhoneVerifyCode();
            }
        }
    };

    private void getBindPhoneVerifyCode() {
        String mobileNum=ProfileManager.getInstance().getUserProfile().getMobile();
        // The type 16 countdown is keyed on the mobile number. A new code is sent only when no
        // countdown exists, it has run out, or it was started for another number. Otherwise an
        // earlier code is still within its countdown, so no SMS is sent and
        // OpenMobileLoginActivity opens directly.
        Countdown countdown = Countdown.get(CommonUtils
                .paserSmsType(16));
        if (countdown == null || countdown.isOverTime()
                || countdown.isChangeOperator(mobileNum)) {
            mContext.showProgressDialog(getString(R.string.loading), false);
            // The sender gets null instead of an activity; the result arrives through
            // mOnSendSmsCodeListener.
            SmsCodeSender csm = new SmsCodeSender(null);
            csm.setOnSendSmsCodeListener(mOnSendSmsCodeListener);
            csm.sendSmsCode(true, 16, ProfileManager.getInstance().getUserProfile()
                            .getMobile(),
                    ProfileManager.getInstance().getUserProfile().getUserId() + "");
        } else {
            dismissProgressDialog();
            startActivity(new Intent(mContext, OpenMobileLoginActivity.class));
            mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
        }
    }
    /**
     * 获取验证码回调
     *
     */
    OnSendSmsCodeListener mOnSendSmsCodeListener = new OnSendSmsCodeListener() {
        @Override
        public void onSendSmsCodeCompleted(boolean isSuccess, String msg, int sendSmsState) {
            dismissProgressDialog();
            if (isSuccess) {
                startActivity(new Intent(mContext, OpenMobileLoginActivity.class));
                mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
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
     * 获取验证码回调
     *
     */
    OnSendSmsCodeListener onSendSmsCodeListener = new OnSendSmsCodeListener() {
        @Override
        public void onSendSmsCodeCompleted(boolean isSuccess, String msg, int sendSmsState) {
            dismissProgressDialog();
            if (isSuccess) {
                startActivity(new Intent(mContext, ModifyPwdByMobileActivity.class));
                mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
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
}
