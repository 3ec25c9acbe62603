/*
 * Lets the user replace the phone number bound to their account by entering a new number and an
 * SMS verification code, then submitting both. Tapping the code button first checks whether the
 * number already has mobile login enabled, and if so offers to log in with it instead. Otherwise
 * it checks whether the number is already used as a username, and only then sends an SMS code,
 * greying out the button while a countdown runs on it. Each remote request shows a progress dialog
 * before starting, and the matching callback dismisses it on every path except a successful
 * submit. Every read of the number strips spaces first, and pressing back asks for confirmation
 * before leaving.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.identity.listener.OnCountdownListener;
import com.ct108.sdk.identity.listener.OnGetUserInfoListener;
import com.ct108.sdk.identity.listener.OnMobileLoginListener;
import com.ct108.sdk.identity.listener.OnSendSmsCodeListener;
import com.ct108.sdk.identity.listener.OnSendSmsLoginListener;
import com.ct108.sdk.identity.logic.GetUserInfoByUserName;
import com.ct108.sdk.identity.logic.SmsCodeSender;
import com.ct108.sdk.identity.logic.UserMobileHelper;
import com.ct108.sdk.identity.tools.Countdown;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.accountmodule.R;
import com.uc108.mobile.gamecenter.accountmodule.ui.widget.PhoneTextWatcher;

import java.util.HashMap;

public class ModifyPhoneStep2Activity extends BaseActivity {
    /**
     * Doubles as the countdown display: it shows the remaining seconds while a code is pending and
     * goes back to its normal label when the countdown ends.
     */
    private TextView tvGetVerifyCode;
    private EditText etVerifyCode;
    private EditText etPhoneNum;
    /**
     * Visible only while the number field has focus and holds text; tapping it empties the field.
     */
    private ImageView ivPhoneNumClear;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_modify_phone2);
        // Runs after setContentView because initUi looks up views in that layout and would get
        // null before it.
        initUi();
    }

    private void initUi() {
        tvGetVerifyCode = (TextView) findViewById(R.id.tv_getVerifyCode);
        etVerifyCode = (EditText) findViewById(R.id.et_verifyCode);
        etPhoneNum = (EditText) findViewById(R.id.et_phoneNum);
        ivPhoneNumClear = (ImageView) findViewById(R.id.iv_phoneNum_clear);
        // The number is always read with replace(" ", ""), so any spaces in the field never reach
        // a request.
        etPhoneNum.addTextChangedListener(new PhoneTextWatcher(etPhoneNum, ivPhoneNumClear));
        etPhoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus always hides the icon, and so does an empty field even when it has
                // focus.
                ivPhoneNumClear.setVisibility((hasFocus && etPhoneNum.getText().length() > 0) ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Inflated without a parent because the dialog builder takes the view as its content.
        final View contentView = LayoutInflater.from(this).inflate(R.layout.layout_phoneregister_showlogin, null);

        TextView tvText = (TextView) contentView.findViewById(R.id.tv_text);
        // Asks whether to give up the phone binding that is in progress.
        tvText.setText("您正在绑定手机，是否放弃本次操作? ");
        Dialog createExitDialog = new HallAlertDialog.Builder(mContext)
                .setContentView(contentView)
                .setPositiveButton("放弃", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        // Set right after finish() so this activity closes with the stay and
                        // finish animations instead of the default transition.
                        overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
                    }
                }).setNegativeButton(getString(R.string.dialog_cancel), null).create();

        createExitDialog.show();
    }

    /**
     * Dispatches taps by view id; the code button goes through hasOpenMobileLogin rather than
     * straight to getVerifyCode, so the bind checks always run first.
     */
    public void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.ibtn_back) {
            onBackPressed();
        } else if (id == R.id.tv_getVerifyCode) {
            hasOpenMobileLogin(etPhoneNum.getText().toString().trim().replace(" ", ""));
        } else if (id == R.id.iv_phoneNum_clear) {
            etPhoneNum.setText("");
        } else if (id == R.id.btn_submit) {
            modifyPhone();
        }
    }

    /**
     * Checks the number first and then the code, so an empty number is the only complaint even
     * when both fields are empty.
     */
    private void modifyPhone() {
        String phone = etPhoneNum.getText().toString().trim().replace(" ", "");
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToastNoRepeat(R.string.tips_pleaseinputphone);
        } else {
            String verifyCode = etVerifyCode.getText().toString().trim();
            if (TextUtils.isEmpty(verifyCode)) {
                ToastUtils.showToastNoRepeat(R.string.tips_pleaseinputverifycode);
            } else {
                // The dialog is dismissed only in the failure branch of onMobileLoginListener.
                mContext.showProgressDialog(getString(R.string.userdata_submiting), false);
                UserMobileHelper bindP = new UserMobileHelper();
                bindP.setOnMobileLoginListener(onMobileLoginListener);
                bindP.modifyMobileLogin(phone,verifyCode);
            }
        }
    }

    /**
     * On success it logs an event, shows a toast and closes the whole chain of modify-phone
     * screens through UIHelper. On failure it logs the server message under modifyphonefail.
     */
    OnMobileLoginListener onMobileLoginListener = new OnMobileLoginListener() {
        @Override
        public void OnMobileCompleted(boolean isSuccess, String msg, HashMap hashMap) {
            if (isSuccess) {
                EventUtil.onEvent("modifyphonesuccess");
                ToastUtils.showToastNoRepeat("修改绑定手机成功！");
                UIHelper.finishAllModifyPhoneActs();
                overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
            } else {
                HashMap<String,String> map = new HashMap<>();
                map.put("errorMsg", msg);
                EventUtil.onEventCustom("modifyphonefail",map);
                dismissProgressDialog();
                // The server reply saying the number already has login enabled is shown to the
                // user as "this number is already bound"; any other message is shown unchanged.
                ToastUtils.showToastNoRepeat("该手机号已开通过登录".equals(msg) ? "该手机号已被绑定" : msg);
            }
        }
    };

    /**
     * Sends the code for the new number along with the current user's id. The id is turned into a
     * string by appending an empty string, and the countdown listener drives the label of the code
     * button.
     */
    private void getVerifyCode() {
        String phone = etPhoneNum.getText().toString().trim().replace(" ", "");
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToastNoRepeat(R.string.tips_pleaseinputphone);
        } else {
            mContext.showProgressDialog(getString(R.string.loading), false);
            SmsCodeSender csm = new SmsCodeSender(new OnCountdownListener() {
                @Override
                public void onCount(int seconds, String hhmmss) {
                    // For example, 30 seconds left shows "30" followed by the resend-suffix
                    // string.
                    tvGetVerifyCode.setText(seconds + getString(R.string.text_second_resend));
                }

                @Override
                public void onCountDownFinished() {
                    tvGetVerifyCode.setText(getString(R.string.get_verify_code));
                    tvGetVerifyCode.setTextColor(getResources().getColor(R.color.theme_color));
                    // Re-enables the button that onGetVerifyCode disabled once the code was sent.
                    tvGetVerifyCode.setEnabled(true);
                    tvGetVerifyCode.setClickable(true);
                }
            });
            csm.setOnSendSmsCodeListener(onSendSmsCodeListener);
            csm.sendSmsCode(true, 16, phone, ProfileManager.getInstance().getUserProfile().getUserId()+"");
        }
    }

    OnSendSmsCodeListener onSendSmsCodeListener = new OnSendSmsCodeListener() {
        @Override

        public void onSendSmsCodeCompleted(boolean isSuccess, String msg, int typeValue) {
            // Dismissed before branching, so the dialog closes whether or not sending succeeded.
            dismissProgressDialog();
            if (isSuccess) {
                ToastUtils.showToastNoRepeat(R.string.toast_message_send_success);
                // The button is disabled only once sending succeeds, so a failed send leaves it
                // usable for a retry.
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

    private void onGetVerifyCode() {
        tvGetVerifyCode.setTextColor(getResources().getColor(R.color.text_color_grey));
        tvGetVerifyCode.setEnabled(false);
        tvGetVerifyCode.setClickable(false);
    }

    /**
     * Runs the username check alone. A result of 0 means the number is already a login name, a
     * negative result means a network error, and a positive one goes on to send the code.
     */
    public void isPhoneBind() {
        mContext.showProgressDialog(getString(R.string.loading), false);
        new GetUserInfoByUserName(etPhoneNum.getText().toString().trim().replace(" ", ""), new OnGetUserInfoListener() {
            @Override
            public void OnGetUserInfoCompleted(int b, String s, HashMap hashMap) {
                LogUtil.d("b: " + b + " s :" + s + "number : " + etPhoneNum.getText().toString().trim().replace(" ", ""));
                if (0 == b) {
                    ToastUtils.showLongToastNoRepeat("手机号已被用作登录名，请联系客服");
                } else if (b < 0) {
                    ToastUtils.showToastNoRepeat(R.string.network_error_task);
                } else {
                    getVerifyCode();
                }
                dismissProgressDialog();
            }
        });
    }

    /**
     * Returns the next cursor index for position i, moving one past i by default. A space at i
     * shifts it one more forward when count is 0 and one back otherwise, and without a space count
     * 1 moves it back. For example, with i=3 and a space at index 3, count 0 gives 5 and count 1
     * gives 3. Without a space, count 1 gives 3 and count 0 gives 4. An i at or past the end
     * counts as no space.
     */
    private int getIndex(int i, int count, StringBuilder result) {
        int index = i + 1;
        if (i < result.length() && result.charAt(i) == ' ') {
            if (count == 0) {
                index++;
            } else {
                index--;
            }
        } else if (count == 1) {
            index--;
        }
        return index;
    }

    /**
     * 通过手机是否被点过登录
     */
    private void hasOpenMobileLogin(final String mobile) {
        // This progress dialog stays open through the username lookup and is closed in whichever
        // branch ends the flow.
        mContext.showProgressDialog(getString(R.string.loading), false);
        new UserMobileHelper().isOpenMobileLoginByMobile(mobile, new MCallBack() {
            @Override
            public void onCompleted(int i, String s, HashMap hashMap) {
                LogUtil.e("onCompleted:" + i + " s:" + s + " hashmap:" + hashMap);
                // A result of 0 means the number already has mobile login enabled, so the user is
                // offered that login instead of binding.
                if (i == 0) {//已做过登录
                    dismissProgressDialog();
                    onPhoneHasBeenBind(mobile);
                } else {
                    // A network failure is spotted by comparing the message text with the
                    // network-error string, and the flow stops there without the username lookup.
                    if (getString(R.string.network_error_task).equals(s)) {
                        dismissProgressDialog();
                        Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Reads the number from the field again instead of using mobile, so any edit
                    // made while the first request was running is what gets checked.
                    new GetUserInfoByUserName(etPhoneNum.getText().toString().trim().replace(" ", ""), new OnGetUserInfoListener() {
                        @Override
                        public void OnGetUserInfoCompleted(int b, String s, HashMap hashMap) {
                            LogUtil.d("b: " + b + " s :" + s + "number : " + etPhoneNum.getText().toString().trim().replace(" ", ""));
                            if (0 == b) {
                                ToastUtils.showLongToastNoRepeat("手机号已被做登录名，请联系客服");
                            } else if (b < 0) {
                                ToastUtils.showToastNoRepeat(R.string.network_error_task);
                            } else {
                                getVerifyCode();
                            }
                            dismissProgressDialog();
                        }
                    });
                }
            }
        });
    }

    /**
     * 手机已被绑定
     *
     * @param mobile
     */
    private void onPhoneHasBeenBind(final String mobile) {
        // The dialog is built lazily in createDialog and shown only when DialogUtil.needShowDialog
        // allows this bean. Its dismiss listener reports the same dialog type back to DialogUtil.
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.PHONE_ALREDY_BIND, 5, mContext) {
            @Override
            public Dialog createDialog() {
                return new HallAlertDialog.Builder(ModifyPhoneStep2Activity.this.mContext).setDescription(ModifyPhoneStep2Activity.this.getString(R.string.dialog_tips_login_becausebebindaccountbound))
                        .setNegativeButton(ModifyPhoneStep2Activity.this.getString(R.string.dialog_cancel), null)
                        .setPositiveButton(ModifyPhoneStep2Activity.this.getString(R.string.login_only), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Countdown countdown = Countdown.get(7);
                                // A new login code is requested if no countdown exists, it has
                                // expired, or it belongs to a different number. Otherwise the
                                // login screen opens at once with this number and no second code
                                // is sent.
                                if (countdown == null || countdown.isOverTime() || countdown.isChangeOperator(mobile)) {
                                    ModifyPhoneStep2Activity.this.mContext.showProgressDialog(ModifyPhoneStep2Activity.this.getString(R.string.loading), false);
                                    getPhoneLoginVerifyCode(mobile);
                                } else {
                                    Intent intent = new Intent(ModifyPhoneStep2Activity.this.mContext, PhoneLoginStep2Activity.class);
                                    intent.putExtra("mobile", mobile);
                                    ModifyPhoneStep2Activity.this.startActivity(intent);
                                    ModifyPhoneStep2Activity.this.mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                                }
                            }
                        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                DialogUtil.dialogDismissDelay(DialogBean.DialogType.PHONE_ALREDY_BIND);
                            }
                        }).create();
            }
        };
        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        }
    }

    //通过电话登录发验证码
    private void getPhoneLoginVerifyCode(final String mobile) {
        // Passing null means no countdown label is driven here, unlike getVerifyCode.
        SmsCodeSender csm = new SmsCodeSender(null);
        csm.setOnSendSmsLoginCodeListener(new OnSendSmsLoginListener() {
            @Override
            public void onSendSmsCodeCompleted(boolean isSuccess, String msg, HashMap<String, Object> result) {
                dismissProgressDialog();
                boolean isOpenMobileLogin = false;
                if (!CollectionUtils.isEmpty(result)) {
                    // Only a Boolean.TRUE value counts, so a missing key, a null or empty map, or
                    // any other value leaves the flag false.
                    isOpenMobileLogin = Boolean.TRUE.equals(result.get("IsOpenMobileLogin"));
                }

                // Both the send result and the flag must be true to open the login screen;
                // otherwise the server message is shown as a toast.
                if (isSuccess && isOpenMobileLogin) {
                    Intent intent = new Intent(mContext, PhoneLoginStep2Activity.class);
                    intent.putExtra("mobile", mobile);
                    startActivity(intent);
                    mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                } else {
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
        // Uses the login-code request, which reports through the OnSendSmsLoginListener set above,
        // not through the bind-code listener.
        csm.SendMobileSmsCode(mobile);
    }
}
