/*
 * Lets the user change their login name. The submit button checks the trimmed name locally. If it
 * passes, the name is sent through UserInfoHelper.updateUsername, whose callback closes the
 * progress dialog and either finishes the screen or shows the returned error.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ct108.sdk.identity.listener.OnModifyUsernameListener;
import com.ct108.sdk.identity.logic.UserInfoHelper;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamecenter.accountmodule.R;

import java.util.HashMap;

public class ModifyUsernameActivity extends BaseActivity {
	private EditText userNameEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_username);
		userNameEt = (EditText) findViewById(R.id.et_username);
	}

	public void onViewClick(View v) {
		int i = v.getId();
		if (i == R.id.ibtn_back) {
			finish();
		} else if (i == R.id.btn_submit) {
			// getBytes("GBK") can throw an encoding exception. Any exception in this block is
			// printed, and the submit then does nothing more.
			try {
				String username = userNameEt.getText().toString().trim();
				if (TextUtils.isEmpty(username)) {
					ToastUtils.showToastNoRepeat("登录名不能为空");
					return;
				} else if (username.getBytes("GBK").length < 4 || username.getBytes("GBK").length > 16) {
					ToastUtils.showToastNoRepeat("提示登录名只能为4-16位英文、数字、下划线");
					return;
				}else if(username.contains("~") || username.contains("@")){
					ToastUtils.showToastNoRepeat("登录名中不能包含~和@");
					return;
				}else {
					mContext.showProgressDialog(getString(R.string.userdata_submiting), false);
					UserInfoHelper cub = new UserInfoHelper();
					// The progress dialog shown above is dismissed in this callback on both
					// outcomes, before success finishes the screen or failure reports errorMsg as
					// an event and a toast.
					cub.updateUsername(username, new OnModifyUsernameListener() {
						@Override
						public void onModifyUsernameCompleted(boolean success, String errorMsg) {
							dismissProgressDialog();
							if (success) {
								EventUtil.onEvent("modifyusernamesuccess");
								finish();
								ToastUtils.showToastNoRepeat("登录名修改成功！");
							} else {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("errorMsg", errorMsg);
								EventUtil.onEventCustom("modifyusernamefail", map);
								ToastUtils.showToastNoRepeat(errorMsg);
							}
						}
					});
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
