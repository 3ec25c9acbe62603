/*
 * Drives the screen that removes the phone number bound to the signed-in account. It shows the
 * bound number, requests an SMS code for it and submits the typed code to
 * UserMobileHelper.unBindPhone. The get-code label also holds state: onGetVerifyCode disables it,
 * the Countdown listener callbacks rewrite its text on each tick and re-enable it at the end, and
 * onBackPressed reads that text to decide whether leaving needs confirmation. onCreate loads
 * mobileNum before initUi, which shows it in the tip, and getVerifyCode later sends it; onDestroy
 * detaches the countdown listener that initVerifyCode may have attached.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.sdk.identity.listener.OnCountdownListener;
import com.ct108.sdk.identity.listener.OnSendSmsCodeListener;
import com.ct108.sdk.identity.listener.OnUnBindPhoneListener;
import com.ct108.sdk.identity.logic.SmsCodeSender;
import com.ct108.sdk.identity.logic.UserMobileHelper;
import com.ct108.sdk.identity.tools.Countdown;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.accountmodule.R;

public class UnbindPhoneStepActivity extends BaseActivity implements OnCountdownListener{

    
    /**
     * Label used as the request-code button; its current text is also what onBackPressed inspects
     * to tell whether a countdown is showing.
     */
    private TextView tvGetVerifyCode;
    private EditText etVerifyCode;
    private String mobileNum;
    
    /**
     * Kept only so onDestroy can detach this activity from the countdown found in initVerifyCode.
     */
    private Countdown countdown;
    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_unbind_phone);
        // May be null, in which case initUi leaves the phone tip as the layout defines it.
        mobileNum=ProfileManager.getInstance().getUserProfile().getMobile();
        initUi();
        initVerifyCode();
    }

    private void initUi(){
        tvGetVerifyCode= (TextView) findViewById(R.id.tv_getVerifyCode);
        etVerifyCode= (EditText) findViewById(R.id.et_verifyCode);
        if(mobileNum!=null){
            TextView tvPhoneTip= (TextView) findViewById(R.id.tv_phone_tip);
            tvPhoneTip.setText(getString(R.string.text_phone_now_bind)+StringUtils.getHidePhone(mobileNum));
        }
    }
    /**
     * 初始化验证码
     * */
    private void initVerifyCode(){
        // Looks up a countdown left by an earlier code request of type 4, the same type
        // getVerifyCode sends with. The button is locked and subscribed only when that countdown
        // is not over and isChangeOperator, given this user id as a string, reports no change;
        // otherwise the button keeps its layout state.
        countdown=Countdown.get(CommonUtils.paserSmsType(4));
        if(countdown!=null){
            if(!countdown.isOverTime()&&!countdown.isChangeOperator(""+ProfileManager.getInstance().getUserProfile().getUserId())){
                onGetVerifyCode();
                countdown.setOnCountDownListener(this);
            }
        }
    }
    public void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.ibtn_back) {
            onBackPressed();
            return;
        } else if (id == R.id.tv_getVerifyCode) {
            getVerifyCode();
            return;
        } else if (id == R.id.btn_unbind) {
            unbindMobile();
            return;
        }
    }
    @Override
    public void onBackPressed() {
        // onCountDownFinished restores exactly this string while onCount replaces it with a
        // seconds label, so back closes at once only when the label reads get_verify_code;
        // otherwise the user is asked to confirm abandoning the unbind.
        if(getString(R.string.get_verify_code).equals(tvGetVerifyCode.getText().toString())){
            this.finish();
        }else{
            
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_phoneregister_showlogin, null);
            TextView tvText= (TextView) contentView.findViewById(R.id.tv_text);
            tvText.setText(getString(R.string.toast_in_unbind_cancel));
            // The dialog is wrapped in a DialogBean and shown only if DialogUtil.needShowDialog
            // allows it; give up finishes with the slide-out animation, while cancel has an empty
            // listener and just closes the dialog.
            DialogBean dialogBean=new DialogBean(DialogBean.DialogType.CANCEL_UNBIND_PHONE,5,mContext,true) {
                
                @Override
                public Dialog createDialog() {
                    Dialog cancelDialog= new HallAlertDialog.Builder(UnbindPhoneStepActivity.this)
                            .setCancelable(true)
                            .setContentView(contentView)
                            .setPositiveButton(getString(R.string.giveup), new DialogInterface.OnClickListener() {
                                
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    UnbindPhoneStepActivity.this.finish();
                                    UnbindPhoneStepActivity.this.overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
                                }
                            })
                            .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                                
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    
                                }
                            })
                            .create();
                    return cancelDialog;
                }
            };
            if(DialogUtil.needShowDialog(dialogBean)){
                dialogBean.showDialog();
            }
        }
        
    }
    
    private void unbindMobile(){
        // Only emptiness is checked here; whether the code is accepted is decided by unBindPhone,
        // whose failure message s is toasted.
        String verifyCode= etVerifyCode.getText().toString().trim(); 
        if(TextUtils.isEmpty(verifyCode)){
            Toast.makeText(mContext, getString(R.string.tips_pleaseinputverifycode), Toast.LENGTH_SHORT).show();
        }else{
            // The non-cancelable progress dialog stays up until onUnBindPhoneCompleted dismisses
            // it on either outcome.
            mContext.showProgressDialog(getString(R.string.loading), false);
            UserMobileHelper userMobileHelper = new UserMobileHelper();
            userMobileHelper.setOnUnBindPhoneListener(new OnUnBindPhoneListener() {
                @Override
                public void onUnBindPhoneCompleted(boolean bln, String s) {
                    dismissProgressDialog();
                    if (bln) {
                        Toast.makeText(mContext, "解绑手机号成功！", Toast.LENGTH_SHORT).show();
                        // Success closes the flow through UIHelper.finishAllUnbindPhoneActs rather
                        // than finishing only this activity.
                        UIHelper.finishAllUnbindPhoneActs();
                        overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
                    }else{
                        Toast.makeText(mContext, s,Toast.LENGTH_SHORT).show();
                    }
                }
            });
            userMobileHelper.unBindPhone(verifyCode);
        }
    }
    
    private void getVerifyCode(){
        mContext.showProgressDialog(getString(R.string.loading), false);
        SmsCodeSender csm = new SmsCodeSender(this);
        csm.setOnSendSmsCodeListener(onSendSmsCodeListener);
        // Sends with type 4 and the user id as a string, the same values initVerifyCode passes to
        // Countdown.get via paserSmsType and to isChangeOperator.
        csm.sendSmsCode(true ,4,mobileNum,""+ProfileManager.getInstance().getUserProfile().getUserId());
    }
    
  /**
   * Field-held listener used by getVerifyCode; on success it locks the button, on failure it shows
   * the returned message and leaves the button usable.
   */
  OnSendSmsCodeListener onSendSmsCodeListener = new OnSendSmsCodeListener() {

      @Override
      public void onSendSmsCodeCompleted(boolean bln, String s, int i) {
          dismissProgressDialog();
          if (bln) {
              Toast.makeText(mContext, getString(R.string.toast_message_send_success), Toast.LENGTH_SHORT).show();
              onGetVerifyCode();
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
  };
    
    /**
     * Greys out and disables the label; within this class only onCountDownFinished turns it back
     * on.
     */
    private void onGetVerifyCode() {
        tvGetVerifyCode.setTextColor(getResources().getColor(R.color.text_color_grey));
        tvGetVerifyCode.setEnabled(false);
        tvGetVerifyCode.setClickable(false);
    }

    @Override
    public void onCount(int seconds, String text) {
        // Example: seconds 45 shows 45 followed by the text_second_resend string; the text
        // argument is ignored.
        tvGetVerifyCode.setText(seconds+getString(R.string.text_second_resend));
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
        // Countdown.get can return a countdown that existed before this activity, so the listener
        // is cleared to stop it from updating these views after destruction.
        if(countdown!=null)
        countdown.setOnCountDownListener(null);
    }

}
