/*
 * Lets a user create an account from a login name and a password typed twice, then signs that
 * account in. onCreate builds the screen through initUi, which wires clear icons and show-password
 * checkboxes to the three input fields, and then opens the keyboard on the name field. Tapping the
 * register button runs check, which validates the name and passwords in order. If all pass and the
 * name is not a phone number, check hands them to register. On success, register passes the
 * returned name and password to login, which on result code 0 closes other screens and opens the
 * hall home screen. The progress dialog opened in register is closed either by the register
 * failure callback or by the login callback.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.Toast;

import com.ct108.sdk.core.RequestHelper;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.identity.listener.RegisterCompleted;
import com.ct108.sdk.identity.logic.Register;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.gamecenter.commonutils.utils.AndroidInputBoard;
import com.uc108.gamecenter.commonutils.utils.ByteUtil;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.CommonData;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.gamecenter.accountmodule.R;

import java.util.HashMap;

public class UserNameRegisterActivity extends BaseActivity {
	/**
	 * These views are looked up once in initUi, and the listeners and click handlers below read
	 * them, so initUi must run before any of them can fire.
	 */
	private EditText etUsername;
    private EditText etPassword;
    private EditText etPasswordAgain;
    private ImageView ivPasswordClear;
    private ImageView ivPasswordClearAgain;
    private ImageView ivUsernameClear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_username_register);
		initUi();

		// Shows the keyboard for the name field through the main-thread handler 100 ms later,
		// rather than at once, so the request runs after onCreate has returned.
		ThreadManager.getInstance().getMainThreadHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				AndroidInputBoard.showInputMethod(etUsername);
			}
		}, 100);

	}

	private void initUi() {
		ivPasswordClear = (ImageView) findViewById(R.id.iv_password_clear);
		etPassword = (EditText) findViewById(R.id.et_password);
		// On focus change, the clear icon follows only whether the field holds text and ignores
		// hasFocus, so a filled field keeps its icon after losing focus.
		etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				ivPasswordClear.setVisibility(etPassword.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
			}
		});

		// Keeps the clear icon in step with typing. It is visible once the text has at least one
		// character and turns invisible (still taking space) when the text becomes empty, for
		// example after the clear icon empties it.
		etPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				ivPasswordClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		etUsername = (EditText) findViewById(R.id.et_username);
		ivUsernameClear = (ImageView) findViewById(R.id.iv_username_clear);
		etUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				ivUsernameClear.setVisibility(etUsername.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
			}
		});

		etUsername.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				ivUsernameClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		CheckBox cbPasswordVisiable = (CheckBox) findViewById(R.id.cb_password_visiable);
		// When checked, the password is shown as plain text via HideReturnsTransformationMethod;
		// when unchecked, it is masked again. After each switch the cursor is put back at the end
		// of the text.
		cbPasswordVisiable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				etPassword.setSelection(etPassword.getText().toString().length());
			}
		});

		etUsername.addTextChangedListener(textWatcher);

		ivPasswordClearAgain = (ImageView) findViewById(R.id.iv_password_clear_again);
		etPasswordAgain = (EditText) findViewById(R.id.et_password_again);
		etPasswordAgain.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				ivPasswordClearAgain.setVisibility(etPasswordAgain.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
			}
		});

		etPasswordAgain.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				ivPasswordClearAgain.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Gives the repeated password field its own show-or-mask toggle, independent of the first,
		// so the two fields can differ in visibility.
		CheckBox cbPasswordVisiableAgain = (CheckBox) findViewById(R.id.cb_password_visiable_again);
		cbPasswordVisiableAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					etPasswordAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					etPasswordAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				etPasswordAgain.setSelection(etPasswordAgain.getText().toString().length());
			}
		});
	}

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Dispatches clicks by view id and ignores ids not listed. Back finishes with the stay/finish
	 * animations, each clear icon empties its own field, the terms link opens a browser chooser,
	 * and a tap on the content area hides the keyboard.
	 */
	public void onViewClick(View view) {
		int id = view.getId();
		if (id == R.id.ibtn_back) {
			finish();
			overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
		} else if (id == R.id.iv_password_clear) {
			etPassword.setText("");
		} else if (id == R.id.iv_username_clear) {
			etUsername.setText("");
		} else if (id == R.id.iv_password_clear_again) {
			etPasswordAgain.setText("");
		} else if (id == R.id.tv_service_terms) {
			Uri uri = Uri.parse("http://terms.example/serviceitem.html");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(Intent.createChooser(it, "请选择浏览器"));
			overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
		} else if (id == R.id.btn_register) {
			check();
		} else if (id == R.id.id_content) {
			AndroidInputBoard.dismissInputMethod(this);
		}
	}

	/**
	 * Values are trimmed first, so leading and trailing spaces never count toward lengths; for
	 * example, "  abc1  " is checked as "abc1", length 4, which passes. Checks run in order and
	 * stop at the first failure, each showing its own toast: empty name, name length outside 4 to
	 * 16 inclusive, then checkPassword, then the phone-number test. A phone-number name is
	 * therefore refused only after the passwords pass.
	 */
	private void check() {
		String username = etUsername.getText().toString().trim();
		String password = etPassword.getText().toString().trim();
		String passwordAgain = etPasswordAgain.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(mContext, getString(R.string.username_can_not_be_empty), Toast.LENGTH_SHORT).show();
		} else {
			if (username.length() >= 4 && username.length() <= 16) {
				if (checkPassword(password, passwordAgain)) {
					if (StringUtils.isPhoneNumber(username)) {
						Toast.makeText(mContext, getString(R.string.phone_please_user_phoneregister), Toast.LENGTH_SHORT).show();

					} else {
						register(username, password);
					}
				}
			} else {
				ToastUtils.showToast("请将登录名长度控制在4到16位", Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Returns true only when the first password is non-empty, 6 to 16 characters long, accepted by
	 * ByteUtil.isUTF8 on its default-charset bytes, and equal to a non-empty second entry. Every
	 * other path shows one toast and returns false. For example, "abc12" (5 characters) fails the
	 * length rule before the second field is looked at.
	 */
	private boolean checkPassword(String passwordFirst, String passwordAgain) {
		boolean result = false;
		if (TextUtils.isEmpty(passwordFirst)) {
			Toast.makeText(mContext, getString(R.string.password_hint1), Toast.LENGTH_SHORT).show();
		} else if (passwordFirst.length() < 6 || passwordFirst.length() > 16) {
			Toast.makeText(mContext, getString(R.string.toast_tips_pws_regulation), Toast.LENGTH_SHORT).show();
		} else if (ByteUtil.isUTF8(passwordFirst.getBytes())) {
			if (TextUtils.isEmpty(passwordAgain)) {
				Toast.makeText(mContext, getString(R.string.password_hint3), Toast.LENGTH_SHORT).show();
			} else {
				if (passwordFirst.equals(passwordAgain)) {
					result = true;
				} else {
					Toast.makeText(mContext, getString(R.string.password_hint4), Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(mContext, getString(R.string.toast_tips_pwd_not_regulation), Toast.LENGTH_SHORT).show();
		}

		return result;
	}

	/**
	 * Builds a Register request with the SDK login extras and starts it; the result arrives
	 * through RegisterCompleted. commonData carries the request URL for the
	 * SENDREQUEST_FOR_ACCOUNTREGISTER point, which is recorded once before sending and again on
	 * success. The failure path records the error code and message against the same URL.
	 */
	private void register(final String username, final String password) {
		final CommonData commonData = new CommonData();
		commonData.requestUrl = RequestHelper.getInstance().getSdkBaseUrl() + "Register/Register";
		BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_ACCOUNTREGISTER, commonData);
		// The success path does not close this dialog; it stays up through login and is closed in
		// that callback.
		mContext.showProgressDialog(getString(R.string.userdata_submiting), false);
		final Register reg = new Register(this, username, password, null, 0, CommonUtils.getSdkLoginExtInfo());
		EventUtil.onEvent("event_num_nickname_touristaddnum");
		reg.setRegisterCompleted(new RegisterCompleted() {
			
			@Override
			public void onRegisterSucceed(String regUsername, String password) {
				BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_ACCOUNTREGISTER, commonData);
				login(regUsername, password);
				EventUtil.onEvent("registersuccess");
			}
			
			@Override
			public void onRegisterFailed(int errorCode, String message) {
				BasicEventUtil.onPoint(EventType.SENDREQUEST_FOR_ACCOUNTREGISTER, errorCode, message, RequestHelper.getInstance().getSdkBaseUrl() + "Register/Register");
				mContext.dismissProgressDialog();
				ToastUtils.showToast(message,Toast.LENGTH_SHORT);
				EventUtil.onEvent("register_fail");
			}


			@Override
			public void onDestroy() {
				
			}
		});
		reg.register(EventType.SENDREQUEST_FOR_ACCOUNTREGISTER);
	}

	/**
	 * Finishes each activity in mActivities except instances of this class, so this screen stays
	 * open while the hall home screen is started.
	 */
	private void finishOtherActivities() {
		for (Activity activity : mActivities) {
			if (!(activity instanceof UserNameRegisterActivity)) {
				activity.finish();
			}
		}
	}

	/**
	 * The login callback closes the progress dialog opened in register, whatever the result code.
	 */
	private void login(String username, String password) {
		UserLoginHelper loginHelper = new UserLoginHelper(this.mContext);
		loginHelper.setLoginCompleted(new OnLoginCompletedListener() {
			@Override
			public void onLoginCompleted(int resultcode, String message, HashMap<String, Object> arg2) {
				dismissProgressDialog();
				// On code 0, other activities are finished first, then UIHelper opens the hall
				// home and finishes the login activities before the success toast. Any other code
				// shows the message returned with it.
				if (resultcode == 0) {
					finishOtherActivities();
					UIHelper.showHallHomeActivity(UserNameRegisterActivity.this);
					UIHelper.finishAllLoginActivity();
					Toast.makeText(mContext, getString(R.string.register_success), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 10000: account (user name + password) login
		loginHelper.login(10000, username, password, CommonUtils.getSdkLoginExtInfo());
	}

}
