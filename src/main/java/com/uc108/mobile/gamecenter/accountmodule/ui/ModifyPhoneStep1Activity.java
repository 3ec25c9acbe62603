/*
 * First step of changing the bound phone number. It shows the masked current number and can send
 * an SMS code to it. The code the user types is submitted through
 * UserMobileHelper.verifyHadBindMobile; on success the user moves to ModifyPhoneStep2Activity and
 * this screen closes. At creation, if a shared Countdown is still running for the same number, the
 * get-code button is locked. The activity then registers as that countdown's listener, so onCount
 * updates the label and onCountDownFinished unlocks it. onDestroy detaches the listener. A
 * progress dialog is shown before each request and dismissed in both result callbacks.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ct108.sdk.identity.listener.OnCountdownListener;
import com.ct108.sdk.identity.listener.OnMobileLoginListener;
import com.ct108.sdk.identity.listener.OnSendSmsCodeListener;
import com.ct108.sdk.identity.logic.SmsCodeSender;
import com.ct108.sdk.identity.logic.UserMobileHelper;
import com.ct108.sdk.identity.tools.Countdown;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.accountmodule.R;

import java.util.HashMap;

public class ModifyPhoneStep1Activity extends BaseActivity implements OnCountdownListener {

	/**
	 * Set in initVerifyCode; this activity is its listener only when that countdown was still
	 * running at creation.
	 */
	private Countdown countdown;

	private TextView tvGetVerifyCode;
	private EditText etVerifyCode;
	/**
	 * Read from the profile in onCreate before initUi; when null, the tip view keeps its layout
	 * text.
	 */
	private String mobileNum;
	
	OnMobileLoginListener onMobileLoginListener = new OnMobileLoginListener(){

		@Override
		public void OnMobileCompleted(boolean success, String result,
				HashMap<String, Object> data) {
			dismissProgressDialog();
			if(success) {
				Intent intent = new Intent(mContext,ModifyPhoneStep2Activity.class);
				startActivity(intent);
				// Finishing here means going back from step 2 does not return to this screen.
				finish();
			}else {
				ToastUtils.showToastNoRepeat(result);
			}
		}
	};
	
	OnSendSmsCodeListener onSendSmsCodeListener = new OnSendSmsCodeListener() {


        @Override
        public void onRequestStartSendSms() {
            LogUtil.d("onRequestStartSendSms");
        }

        @Override
        public void onBerforSendSms() {
            LogUtil.d("onBerforSendSms");
        }

        @Override
        public void onSendSmsCodeCompleted(boolean success, String errMsg, int delay) {
            dismissProgressDialog();
            if (success) {
                ToastUtils.showToastNoRepeat(R.string.toast_message_send_success);
                // The button is locked only after a successful send; on failure it stays enabled
                // so the user can retry.
                onGetVerifyCode();
            } else {
                ToastUtils.showToastNoRepeat(errMsg);
            }
        }

    };


	
	@Override
	protected void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.activity_modify_phone1);
		mobileNum = ProfileManager.getInstance().getUserProfile().getMobile();
		initUi();
		initVerifyCode();
	}

	private void initUi() {

		tvGetVerifyCode = (TextView)findViewById(R.id.tv_getVerifyCode);
		etVerifyCode = (EditText)findViewById(R.id.et_verifyCode);
		if (mobileNum != null) {
			TextView tvPhoneTip = (TextView) findViewById(R.id.tv_phone_tip);
			tvPhoneTip.setText("当前绑定手机号：" + StringUtils.getHidePhone(mobileNum));
		}
	}

	private void initVerifyCode() {
		// The countdown is looked up by the type derived from 15, the same number getVerifyCode
		// passes to sendSmsCode.
		countdown = Countdown.get(CommonUtils.paserSmsType(15));
		// The button is locked only if a countdown exists, has not timed out, and
		// isChangeOperator(mobileNum) returns false.
		if (countdown != null && !countdown.isOverTime() && !countdown.isChangeOperator(mobileNum)) {
			onGetVerifyCode();
			countdown.setOnCountDownListener(this);
		}
	}


	public void onViewClick(View v) {
		int id = v.getId();
		if (id == R.id.ibtn_back) {
			finish();
			// Applies the exit animation after finish(); the back key path does not set one.
			overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
		} else if (id == R.id.tv_getVerifyCode) {
			getVerifyCode();
		} else if (id == R.id.btn_next) {
			verifyHadBindMobile();
		}
	}

	/**
	 * 验证手机号
	 */
	private void verifyHadBindMobile() {
		// The code is trimmed; an empty code shows a toast and sends no request.
		String verifyCode = etVerifyCode.getText().toString().trim();

		if (TextUtils.isEmpty(verifyCode)) {
			ToastUtils.showToastNoRepeat(R.string.tips_pleaseinputverifycode);
		} else {
			mContext.showProgressDialog(getString(R.string.loading), false);

			UserMobileHelper bindP = new UserMobileHelper();
			bindP.setOnMobileLoginListener(onMobileLoginListener);
			bindP.verifyHadBindMobile(verifyCode);
		}
	}

	
	private void getVerifyCode() {
		mContext.showProgressDialog(getString(R.string.loading), false);			
		SmsCodeSender smsCodeSender = new SmsCodeSender(this);
        smsCodeSender.setOnSendSmsCodeListener(onSendSmsCodeListener); 
        // The numeric user id is turned into a string by concatenating it with "".
        smsCodeSender.sendSmsCode(true, 15, mobileNum, ProfileManager.getInstance().getUserProfile().getUserId() + "");
	}

	private void onGetVerifyCode() {

		// Despite its name, colorId holds the resolved color value, not a resource id.
		int colorId = getResources().getColor(R.color.text_color_grey);
		tvGetVerifyCode.setTextColor(colorId);
		tvGetVerifyCode.setEnabled(false);
		tvGetVerifyCode.setClickable(false);
	}



	@Override
	public void onCount(int count, String key) {
		// For example, a count of 42 shows "42" followed by the resend-suffix string.
		String showStr = String.valueOf(count) + getString(R.string.text_second_resend);
		tvGetVerifyCode.setText(showStr);
	}

	@Override
	public void onCountDownFinished() {
		tvGetVerifyCode.setText(getString(R.string.get_verify_code));
		int textColorId = getResources().getColor(R.color.theme_color);
		tvGetVerifyCode.setTextColor(textColorId);
		tvGetVerifyCode.setEnabled(true);
		tvGetVerifyCode.setClickable(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// countdown is null when the lookup found none; clearing the listener stops callbacks from
		// reaching views of a destroyed activity.
		if (countdown != null) {
			countdown.setOnCountDownListener(null);
		}
	};
}
