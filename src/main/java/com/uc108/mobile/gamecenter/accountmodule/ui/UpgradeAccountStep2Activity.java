/*
 * Runs the second step of account upgrading. It shows the number from the "mobile" extra, lets the
 * user request an SMS code (type 16) for it, and submits the typed code to bind that phone through
 * UserMobileHelper. A shared Countdown keeps the resend link disabled while it runs; this activity
 * registers as its listener and detaches in onDestroy. After a successful bind, the path depends
 * on several checks: the bind-mobile-task flag, the "UpdateAccountType" extra and a nickname
 * check. These lead to closing every upgrade screen, opening ModifyPwdByMobileActivity, or moving
 * to UpgradeAccountStep3Activity.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.sdk.identity.listener.OnCountdownListener;
import com.ct108.sdk.identity.listener.OnMobileLoginListener;
import com.ct108.sdk.identity.listener.OnNicknameCanUpdateListener;
import com.ct108.sdk.identity.listener.OnSendSmsCodeListener;
import com.ct108.sdk.identity.logic.SmsCodeSender;
import com.ct108.sdk.identity.logic.UserInfoHelper;
import com.ct108.sdk.identity.logic.UserMobileHelper;
import com.ct108.sdk.identity.tools.Countdown;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.accountmodule.R;
import com.uc108.mobile.gamecenter.accountmodule.utils.AccountConfigUtils;

import java.util.HashMap;

public class UpgradeAccountStep2Activity extends BaseActivity implements OnCountdownListener{
    private EditText etVerifyCode;
    private TextView tvGetVerifyCode;

    /**
     * Built lazily inside the DialogBean's createDialog, so it stays null until the cancel dialog
     * is first created.
     */
    private HallAlertDialog mCancelDialog;
    private String mobileNum;
    private Countdown countdown;
    /**
     * Read from the intent with default 0; only the value 1 sends the user to password
     * modification after a successful bind.
     */
    private int updateAccountType;
    /**
     * Null when the "SecurePwd" extra is absent, and bindPhone uses that to choose between the
     * plain and the secure-password bind call.
     */
    private String securePwd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_account_step2);
        // Must be read before initUi and initVerifyCode, since the first formats it for display
        // and the second compares it against the running countdown.
        mobileNum = getIntent().getStringExtra("mobile");
        initUi();
        initVerifyCode();
        EventUtil.onEvent("account_upgrade_account_step2");
        updateAccountType = getIntent().getIntExtra("UpdateAccountType", 0);
        securePwd = getIntent().getStringExtra("SecurePwd");
    }

    private void initUi() {
        tvGetVerifyCode = findViewById(R.id.tv_getVerifyCode);
        etVerifyCode = findViewById(R.id.et_verifyCode);

        String showNum = mobileNum;
        try {
            // Splits an 11-digit number into 3-4-4 groups, e.g. "13812345678" becomes "138 1234
            // 5678"; a shorter string throws and is caught, leaving the number unspaced.
            showNum = showNum.substring(0, 3) + " " + showNum.substring(3, 7) + " " + showNum.substring(7, 11);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((TextView) findViewById(R.id.tv_getCodeTip)).setText(String.format(getString(R.string.text_sendmessage_check), showNum));
    }

    private void initVerifyCode() {
        // Looks up an existing countdown for the same SMS type number 16 that getVerifyCode sends
        // with, so reopening this screen can resume a pending wait.
        countdown = Countdown.get(CommonUtils.paserSmsType(16));
        if (countdown != null) {
            // The resend link is disabled and counting resumes only while that countdown is still
            // running and isChangeOperator reports false for this number; otherwise the link stays
            // usable.
            if (!countdown.isOverTime() && !countdown.isChangeOperator(mobileNum)) {
                onGetVerifyCode();
                countdown.setOnCountDownListener(this);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // The dialog is only built when the bean is shown; positive "give up" finishes this
        // activity, while the negative button and outside touches carry empty handlers.
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.CANCEL_BIND_PHONE, 5, mContext, true) {

            @Override
            public Dialog createDialog() {
                View view = LayoutInflater.from(UpgradeAccountStep2Activity.this).inflate(R.layout.layout_phoneregister_showlogin, null);
                TextView textProfile = (TextView) view.findViewById(R.id.tv_text);
                textProfile.setText(getString(R.string.toast_in_bind_cancel));

                mCancelDialog = new HallAlertDialog.Builder(mContext)
                        .setContentView(view)
                        .setPositiveButton(getString(R.string.giveup), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UpgradeAccountStep2Activity.this.finish();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setOutsideListener(new HallAlertDialog.OnTouchOutsideListener() {

                            @Override
                            public void onTouchOutside() {
                            }
                        })
                        .create();
                // The back key inside the dialog only dismisses it and returns true to consume the
                // key, so the activity is not finished by a second back press.
                mCancelDialog.setOnKeyListener(new Dialog.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        boolean result = false;
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            result = true;
                        }
                        return result;
                    }
                });
                return mCancelDialog;
            }
        };

        // When DialogUtil declines to show the bean, nothing happens, because super.onBackPressed
        // is never called and the activity stays open.
        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        }

    }

    public void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.ibtn_back) {
            onBackPressed();
        } else if (id == R.id.tv_getVerifyCode) {
            getVerifyCode();
        } else if (id == R.id.btn_next) {
            bindPhone();
        }
    }

    private void bindPhone() {
        // The code is trimmed first, so input made only of spaces counts as empty and no request
        // is sent.
        String verifyCode = etVerifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            Toast.makeText(mContext, getString(R.string.tips_pleaseinputverifycode), Toast.LENGTH_SHORT).show();
        } else {
            // Not cancelable; the completion callback dismisses it before handling either the
            // success or the failure path.
            showProgressDialog(getString(R.string.userdata_submiting), false);
            UserMobileHelper bindP = new UserMobileHelper();
            bindP.setOnMobileLoginListener(new OnMobileLoginListener() {
                @Override
                public void OnMobileCompleted(boolean successed, String msg, HashMap<String, Object> args) {
                    UpgradeAccountStep2Activity.this.dismissProgressDialog();
                    LogUtil.e("OnBindPhoneCompleted: successed:" + successed + " msg:" + msg);
                    if (successed) {
                        ToastUtils.showToastNoRepeat(R.string.toast_bind_account_success);

                        //绑定成功
                        EventBusManager.post("BIND_PHONE_SUCCESS", new Object());

                        //发送任务状态变化广播
                        if (ApiManager.getHallApi().getIsInUserTaskTime()) {
                            // The task-state broadcast is sent only while the hall API reports it
                            // is in user task time.
                            Intent intent = new Intent();
                            intent.setAction("ACTION_TASK_STATE_CHANGED");
                            BroadcastManager.getInstance().sendLocalBroadcast(intent);
                        }
                        // When the bind-mobile task flag is set, every upgrade screen is closed at
                        // once and the UpdateAccountType routing below is skipped.
                        if (AccountConfigUtils.getInstance().isDoBindMobileTask()) {
                            UIHelper.finishAllUpgradeAccountActs();
                            return;
                        }
                        // Type 1 opens the password page and then closes the upgrade screens; any
                        // other type asks the server whether the nickname can change, and
                        // mOnNicknameCanUpdateListener picks the next screen.
                        if (1 == updateAccountType) {
                            startActivity(new Intent(mContext, ModifyPwdByMobileActivity.class));
                            mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                            UIHelper.finishAllUpgradeAccountActs();
                        } else {
                            UserInfoHelper cub = new UserInfoHelper();
                            cub.canUpdateNickName(mOnNicknameCanUpdateListener);
                        }


                    } else {
                        // On failure the server message is both recorded as a custom analytics
                        // event and shown to the user.
                        HashMap<String,String> hashMap = new HashMap<>();
                        hashMap.put("errorMsg",msg);
                        EventUtil.onEventCustom("account_upgrade_account_fail",hashMap);
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

                    }
                }
            });

            // Both calls report back through the same OnMobileLoginListener set above, so the
            // success and failure handling is identical.
            if (securePwd == null) {
                bindP.openMobileLogin(mobileNum, verifyCode);
            }else{
                bindP.openMobileLoginBySecurePwd(mobileNum, verifyCode, securePwd);
            }

        }
    }


    private void getVerifyCode() {
        // The progress dialog is dismissed in onSendSmsCodeCompleted whatever the outcome.
        mContext.showProgressDialog(getString(R.string.loading), false);
        SmsCodeSender csm = new SmsCodeSender(this);
        csm.setOnSendSmsCodeListener(onSendSmsCodeListener);
        // The user id is turned into a string by appending "".
        csm.sendSmsCode(true, 16,
                mobileNum, ProfileManager.getInstance().getUserProfile().getUserId() + "");
    }



    /**
     * Goes to step 3 when the nickname may change (canUpdateNickname 0) or no portrait URL is
     * stored; e.g. a value of 1 with a stored URL closes all upgrade screens instead.
     */
    OnNicknameCanUpdateListener mOnNicknameCanUpdateListener = new OnNicknameCanUpdateListener() {
        @Override
        public void onModifyNickinameCompleted(int canUpdateNickname, String msg, HashMap<String, Object> args) {
            UpgradeAccountStep2Activity.this.dismissProgressDialog();
            PortraitData portraitData = UserDataCenter.getInstance().getPortraitData();
            if (canUpdateNickname == 0 || portraitData == null || TextUtils.isEmpty(portraitData.portraiturl)) {
                //跳转到个人信息完善页面
                EventUtil.onEvent("account_upgrade_account_success");
                Intent intent = new Intent(mContext, UpgradeAccountStep3Activity.class);
                // Step 3 hides its nickname editor unless this value is 0.
                intent.putExtra("canUpdateNickname", canUpdateNickname);
                startActivity(intent);
                mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                UpgradeAccountStep2Activity.this.finish();
            } else {
                UIHelper.finishAllUpgradeAccountActs();
                overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
            }
        }

    };



    OnSendSmsCodeListener onSendSmsCodeListener = new OnSendSmsCodeListener() {

        @Override
        public void onBerforSendSms() {
            LogUtil.d("onBerforSendSms");
        }

        @Override
        public void onRequestStartSendSms() {
            LogUtil.d("onRequestStartSendSms");
        }

        @Override
        public void onSendSmsCodeCompleted(boolean isSuccess, String msg, int actionType) {
            UpgradeAccountStep2Activity.this.dismissProgressDialog();
            // Only a successful send disables the resend link; on failure the link stays enabled
            // so the user can retry at once.
            if (isSuccess) {
                Toast.makeText(mContext, getString(R.string.toast_message_send_success), Toast.LENGTH_SHORT).show();
                onGetVerifyCode();
            } else {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        }

    };

    /**
     * Greys out and disables the resend link; onCountDownFinished restores the theme color and
     * enables it again.
     */
    private void onGetVerifyCode() {
        tvGetVerifyCode.setTextColor(getResources().getColor(R.color.text_color_grey));
        tvGetVerifyCode.setEnabled(false);
        tvGetVerifyCode.setClickable(false);
    }

    @Override
    public void onCount(int seconds, String id) {
        // E.g. seconds = 45 shows "45" followed by the resend suffix string; the id argument is
        // not used.
        tvGetVerifyCode.setText(seconds + getString(R.string.text_second_resend));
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
        // The countdown comes from a static lookup and can outlive this activity, so the listener
        // is cleared to stop callbacks reaching destroyed views.
        if (countdown != null) {
            countdown.setOnCountDownListener(null);
        }
    }
}
