/*
 * Collects and validates a phone number for upgrading the account, then moves on either to
 * UpgradeAccountStep2Activity or, when the number is reported as already bound, toward phone
 * login. btn_next reuses a running type-16 countdown for the same number to skip straight to step
 * 2; otherwise hasOpenMobileLogin chains two UserMobileHelper checks, and getVerifyCode requests
 * the SMS before moving on. UpdateAccountType and the optional SecurePwd from the starting intent
 * are forwarded unchanged to step 2. One progress dialog opened in hasOpenMobileLogin spans the
 * whole asynchronous chain and is dismissed in each branch that ends it.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.identity.listener.OnSendSmsCodeListener;
import com.ct108.sdk.identity.listener.OnSendSmsLoginListener;
import com.ct108.sdk.identity.logic.SmsCodeSender;
import com.ct108.sdk.identity.logic.UserMobileHelper;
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
import com.uc108.mobile.gamecenter.accountmodule.ui.widget.PhoneTextWatcher;
import com.uc108.mobile.tcy.userlibrary.UserUtils;

import java.util.HashMap;

/**
 * 升级账号输入手机号Activity
 */

public class UpgradeAccountStep1Activity extends BaseActivity {


    private ImageView ivPhoneNumClear;
    private EditText etPhoneNum;
    /**
     * Read from the UpdateAccountType extra, defaulting to 0, and only forwarded to step 2.
     */
    private int updateAccountType;
    /**
     * Optional; the SecurePwd extra is added to a step 2 intent only when this is non-null.
     */
    private String securePwd;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_upgrade_account_step1);
        initUi();
        EventUtil.onEvent("account_upgrade_account_step1");
        updateAccountType = getIntent().getIntExtra("UpdateAccountType",0);
        securePwd = getIntent().getStringExtra("SecurePwd");
    }

    private void initUi(){
        ivPhoneNumClear = (ImageView) findViewById(R.id.iv_phoneNum_clear);
        etPhoneNum=(EditText) findViewById(R.id.et_phoneNum);
        // The clear icon is handed to PhoneTextWatcher as well; the focus listener below shows it
        // only while the field is focused and non-empty, hiding it with INVISIBLE so its layout
        // space is kept.
        etPhoneNum.addTextChangedListener(new PhoneTextWatcher(etPhoneNum,ivPhoneNumClear));
        etPhoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ivPhoneNumClear.setVisibility(hasFocus&&etPhoneNum.getText().length()>0?View.VISIBLE:View.INVISIBLE);
            }
        });
        //获取手机号
        String num = UserUtils.getLine1Number();
        if (num != null) {
            // Drops the first three characters of a number beginning with plus, e.g.
            // "+8613912345678" becomes "13912345678"; the result is filled in only if
            // StringUtils.isPhoneNumber accepts it, so a null or rejected number leaves the field
            // untouched.
            if (num.startsWith("+") && num.length() > 3) {
                num = num.substring(3);
            }
            if (StringUtils.isPhoneNumber(num)) {
                etPhoneNum.setText(num);
            }
        }
    }

    public void onViewClick(View view){
        int viewId = view.getId();
        if(viewId == R.id.tv_goback){
            EventUtil.onEvent("account_upgrade_account_not_now");
            this.finish();
            overridePendingTransition(R.anim.activity_stay,R.anim.activity_finsh);
        }else if(viewId == R.id.ibtn_back){
            this.finish();
            overridePendingTransition(R.anim.activity_stay,R.anim.activity_finsh);
        }else if(viewId == R.id.iv_phoneNum_clear){
            etPhoneNum.setText("");
        }else if(viewId == R.id.btn_next){
            // Spaces are removed, so a typed "139 1234 5678" is checked as "13912345678"; an empty
            // result and an invalid number each get their own toast and stop here.
            final String mobile=etPhoneNum.getText().toString().trim().replace(" ", "");
            if (TextUtils.isEmpty(mobile)) {
                Toast.makeText(mContext, getString(R.string.tips_pleaseinputphone), Toast.LENGTH_SHORT).show();
            } else {
                boolean ismobile = StringUtils.isPhoneNumber(mobile);
                if (!ismobile) {
                    Toast.makeText(mContext, getString(R.string.tips_phonenotregulation), Toast.LENGTH_SHORT).show();
                }else{
                    // Type 16 matches the type getVerifyCode sends with, and isChangeOperator is
                    // given the mobile number, so entering a different number forces a fresh check
                    // and a new code.
                    Countdown countdown= Countdown.get(CommonUtils.paserSmsType(16));
                    //没有倒计时、倒计时已结束或者更换了手机号，需要重新检测并获取验证码
                    if(countdown==null||countdown.isOverTime()||countdown.isChangeOperator(mobile)){
                        hasOpenMobileLogin(mobile);
                    }else{//倒计时未结束且手机号未变，直接跳过输入sms
                        Intent intent = new Intent(mContext,UpgradeAccountStep2Activity.class);
                        intent.putExtra("mobile",mobile);
                        // showldialog false is set only on this skip path; the intent built in
                        // getVerifyCode omits the extra.
                        intent.putExtra("showldialog",false);
                        intent.putExtra("UpdateAccountType",updateAccountType);
                        if(securePwd!=null) intent.putExtra("SecurePwd",securePwd);
                        startActivity(intent);
                        mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                        // Finishing removes this step from the back stack, so back from step 2
                        // does not return here.
                        finish();
                    }
                }
            }
        }
    }

    private void hasOpenMobileLogin(final String mobile){
        // Opened here and left up through both nested callbacks and getVerifyCode.
        mContext.showProgressDialog(getString(R.string.loading), false);
        //检测后台是否已经开通手机号登录
        UserMobileHelper userMobileHelper=new UserMobileHelper();
        userMobileHelper.isOpenMobileLoginByMobile(mobile, new MCallBack() {
            @Override
            public void onCompleted(int i, String s, HashMap<String, Object> hashMap) {
                LogUtil.e("onCompleted:"+i+" s:"+s+" hashmap:"+hashMap);
                // Result 0 from the first check leads to the already-bound dialog instead of
                // continuing the upgrade.
                if(i == 0){
                    dismissProgressDialog();
                    onPhoneHasBeenBind(mobile);
                }else{
                    // A failure whose message equals network_error_task stops the chain; any other
                    // nonzero result falls through to the second check, isCanPhoneOpenMobileLogin.
                    if(mContext.getString(R.string.network_error_task).equals(s)){
                        dismissProgressDialog();
                        Toast.makeText(mContext,s,Toast.LENGTH_SHORT).show();
                    }else{
                        new UserMobileHelper().isCanPhoneOpenMobileLogin(mobile, new MCallBack() {
                            @Override
                            public void onCompleted(int i, String s, HashMap<String, Object> hashMap) {
                                // The progress dialog stays up until getVerifyCode finishes. If
                                // StatusCode is nonzero, it is dismissed and the message is shown.
                                if(i == 0 ){
                                    int statusCode=((Integer)hashMap.get("StatusCode")).intValue();
                                    if(statusCode==0){
                                        getVerifyCode(mobile);
                                    }else{
                                        dismissProgressDialog();
                                        ToastUtils.showToast(s,Toast.LENGTH_LONG);
                                    }
                                }else{
                                    dismissProgressDialog();
                                    ToastUtils.showToast(s,Toast.LENGTH_LONG);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    //获取验证码
    private void getVerifyCode(final String mobile){
        // Success opens step 2 and finishes this activity; failure only shows the message, leaving
        // the user here to edit the number.
        SmsCodeSender csm = new SmsCodeSender(null);
        csm.setOnSendSmsCodeListener(new OnSendSmsCodeListener() {
            @Override
            public void onSendSmsCodeCompleted(boolean bln, String s, int i) {
                dismissProgressDialog();
                if (bln) {
                    Intent intent =new Intent(mContext,UpgradeAccountStep2Activity.class);
                    intent.putExtra("mobile",mobile);
                    intent.putExtra("UpdateAccountType",updateAccountType);
                    if(securePwd!=null) intent.putExtra("SecurePwd",securePwd);
                    startActivity(intent);
                    mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                    finish();
                } else {
                    Toast.makeText(mContext,s,Toast.LENGTH_SHORT).show();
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
        });
        // Sends with type 16 and the user id as a string; btn_next later looks the countdown up
        // with paserSmsType(16).
        csm.sendSmsCode(true,16,mobile,""+ProfileManager.getInstance().getUserProfile().getUserId());
    }

    private void onPhoneHasBeenBind(final String mobile){
        // Shown only if DialogUtil.needShowDialog allows it; the cancel button has no listener and
        // just closes the dialog.
        DialogBean dialogBean=new DialogBean(DialogBean.DialogType.PHONE_ALREDY_BIND,5,mContext,true) {

            @Override
            public Dialog createDialog() {
                Dialog phoneAlredyBindDialog= new HallAlertDialog.Builder(mContext)
                        .setDescription(getString(R.string.dialog_tips_login_becausebebindaccountbound))
                        .setNegativeButton(getString(R.string.dialog_cancel), null)
                        .setPositiveButton(getString(R.string.login_only), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This looks up Countdown.get(7) directly rather than through
                                // paserSmsType; if none is running for this number a login code is
                                // requested, otherwise PhoneLoginStep2Activity opens straight
                                // away.
                                Countdown countdown= Countdown.get(7);
                                if(countdown==null||countdown.isOverTime()||countdown.isChangeOperator(mobile)){
                                    //获取验证码
                                    // 显示加载框
                                    mContext.showProgressDialog(getString(R.string.loading), false);
                                    getPhoneLoginVerifyCode(mobile);
                                }else{
                                    // This activity is not finished on the login paths, so back
                                    // from PhoneLoginStep2Activity returns here.
                                    Intent intent = new Intent(mContext,PhoneLoginStep2Activity.class);
                                    intent.putExtra("mobile",mobile);
                                    startActivity(intent);
                                    mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                                }
                            }
                        })
                        .create();
                return phoneAlredyBindDialog;
            }
        };
        if(DialogUtil.needShowDialog(dialogBean)){
            dialogBean.showDialog();
        }
    }

    /**
     * Requests a login SMS through SendMobileSmsCode; the progress dialog shown by the caller is
     * dismissed first on every outcome.
     */
    private void getPhoneLoginVerifyCode(final String mobile){
        SmsCodeSender csm=new SmsCodeSender(null);
        csm.setOnSendSmsLoginCodeListener(new OnSendSmsLoginListener() {
            @Override
            public void onSendSmsCodeCompleted(boolean bln, String s, HashMap<String, Object> hashMap) {
                dismissProgressDialog();
                if (bln) {
                    // Even after a successful send, login continues only when IsOpenMobileLogin is
                    // true; otherwise the message s is shown and the user stays here.
                    boolean isOpenMobileLogin = ((Boolean) hashMap.get("IsOpenMobileLogin")).booleanValue();
                    if (isOpenMobileLogin) {//已经开通
                        Intent intent = new Intent(mContext, PhoneLoginStep2Activity.class);
                        intent.putExtra("mobile", mobile);
                        startActivity(intent);
                        mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                    } else {
                        Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestStartSendSms() {

            }

            @Override
            public void onBerforSendSms() {

            }
        });
        csm.SendMobileSmsCode(mobile);
    }
}
