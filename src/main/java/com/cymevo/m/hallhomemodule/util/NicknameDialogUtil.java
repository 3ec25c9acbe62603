/*
 * Builds the dialog for changing the signed-in user's nickname and keeps it in a static field, so
 * the button handlers, the server callback and dismissDialog can all close it and clear the
 * reference. Submitting runs local checks in a fixed order and shows the first failure in the
 * error text. Only a name that passes every check is sent to the account API, behind a progress
 * dialog. A generate button fills the field with a name fetched by a counter that restarts each
 * time the dialog is built.
 */
package com.cymevo.m.hallhomemodule.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.hallhomemodule.R;
import com.uc108.gamecenter.commonutils.utils.ByteUtil;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.account.AccountApi;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basecontent.widget.CancelButton;
import com.uc108.mobile.basecontent.widget.SpecialDialog;

import java.util.HashMap;

/**
 *修改游戏昵称
 * 
 */
public class NicknameDialogUtil {
	/**
	 * The cancel, close, success and dismissDialog paths each dismiss this dialog and then set it
	 * to null, and each of them tests for null first.
	 */
	public static SpecialDialog modifyNicknamePopupWindow;// 修改昵称的对话框
	/**
	 * Counter passed to getMyNickname; it is reset to 0 on each build, so the first generate click
	 * asks for 1 and the second for 2.
	 */
	private static int getNicknameNum = 0;// 获取昵称的次数
	
	
	/**
	 * Inflates views, so it must run on the UI thread; it replaces any dialog already held in the
	 * static field and returns the new one.
	 */
	public static  Dialog showModifyUserNamePopupwindow(
			final BaseActivity mContext) {
		getNicknameNum = 0;
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		View contentView = layoutInflater.inflate(
				R.layout.dialog_hallhome_modifynickname, null);

		final EditText newNicknameEt = (EditText) contentView
				.findViewById(R.id.et_newnickname);

		final TextView myNicknameTv = (TextView) contentView
				.findViewById(R.id.tv_mynickname);
		final TextView errorInfoTv = (TextView) contentView
				.findViewById(R.id.tv_errorinfo);
		final Button produceBtn = (Button) contentView
				.findViewById(R.id.btn_producenickname);
		final Button submitBtn = (Button) contentView
				.findViewById(R.id.btn_submit);
		final CancelButton cancelBtn = (CancelButton) contentView
				.findViewById(R.id.btn_cancel);
		final ImageButton closeIbt = (ImageButton) contentView
				.findViewById(R.id.ibtn_close);

		final TextView editNumberTv = (TextView) contentView
				.findViewById(R.id.tv_editnum_tips);
		
		// When the account API reports that the nickname may be changed only once, the tip line
		// gets the matching warning; otherwise the layout's own text stays.
		if (ApiManager.getAccountApi().isOnlyModifyOnce()) {
			editNumberTv.setText(mContext.getString(R.string.text_tips_editnickname));
		}
		
		myNicknameTv.setText(ProfileManager.getInstance().getUserProfile().getNickName());

		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);

		modifyNicknamePopupWindow = new SpecialDialog(330, mContext);
		modifyNicknamePopupWindow.setCanceledOnTouchOutside(true);
		modifyNicknamePopupWindow.setMyContent(contentView);

		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Trims the ends and then removes every ASCII space, so "a b" becomes "ab";
					// other whitespace inside the name stays.
					String newNickname = newNicknameEt.getText().toString()
							.trim().replace(" ", "");// 去掉空格

					// The checks stop at the first failure: empty, GBK length outside 2..16 bytes,
					// containing ~ or @, equal to the current nickname, then failing
					// ByteUtil.isUTF8.
					if (TextUtils.isEmpty(newNickname)) {
						errorInfoTv
								.setText(mContext
										.getString(R.string.text_nickname_not_empty));
					} else if (newNickname.getBytes("GBK").length < 2
							|| newNickname.getBytes("GBK").length > 16) {
						// In GBK a Chinese character takes 2 bytes and an ASCII one takes 1, so 8
						// Chinese characters (16 bytes) pass, 9 (18 bytes) fail, and a single
						// letter (1 byte) fails.
						errorInfoTv
								.setText(mContext
										.getString(R.string.text_nickname_length_not_regulation));
					} else if (newNickname.contains("~")
							|| newNickname.contains("@")) {
						errorInfoTv
								.setText(mContext
										.getString(R.string.text_nickname_contain_specialchar));
					} else if (newNickname.equals(ProfileManager.getInstance().getUserProfile().getNickName())) {
						errorInfoTv
								.setText(mContext
										.getString(R.string.text_nickname_need_not_modify));
					} else if (!ByteUtil.isUTF8(newNickname.getBytes())) {
						errorInfoTv
								.setText(mContext
										.getString(R.string.text_nickname_not_regulation));
					} else {
						mContext.showProgressDialog(R.string.userdata_submiting);
						
						ApiManager.getAccountApi().updateNickName(newNickname,
								new AccountApi.UpdateNickNameListener() {
									
									@Override
									public void onModifyNicknameCompleted(int status, String errorInfo,
											HashMap<String, Object> data) {
										// The progress dialog opened before the request is closed
										// here for both outcomes.
										mContext.dismissProgressDialog();	
										if (status == 0) {
											
									        // Cancel, close or dismissDialog may already have
									        // nulled the field while the request ran; in that case
									        // the success toast and events are skipped.
									        if (modifyNicknamePopupWindow != null) {
									        	EventUtil.onEvent("modifyusernamesuccess");
									        	Toast.makeText(mContext, mContext.getString(R.string.toast_nickname_modify_success), Toast.LENGTH_SHORT).show();
												EventUtil.onEvent("event_success_dialog_modifynickname");
												modifyNicknamePopupWindow.dismiss();
												modifyNicknamePopupWindow = null;
											}
										} else {
											// On failure the dialog stays open, and the server's
											// message goes to a custom event, a toast and the
											// error line so the user can edit and retry.
											HashMap<String, String> userinfo = new HashMap<String, String>(16);
											userinfo.put("errorMsg", errorInfo);
											EventUtil.onEventCustom("modifyusernamefail", userinfo);																			
											Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT).show();
											errorInfoTv.setText(errorInfo);
										}										
									}
								});
					}
				} catch (Exception e) {
					// Also catches the UnsupportedEncodingException that getBytes("GBK") declares.
					e.printStackTrace();
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (modifyNicknamePopupWindow != null) {
					modifyNicknamePopupWindow.dismiss();
					modifyNicknamePopupWindow = null;
				}
			}

		});
		closeIbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (modifyNicknamePopupWindow != null) {
					modifyNicknamePopupWindow.dismiss();
					modifyNicknamePopupWindow = null;
				}
			}

		});

		// 自动生成昵称
		produceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int tempNickNameNum = ++getNicknameNum;
				String nickname = ApiManager.getHallApi().getMyNickname(tempNickNameNum);
				newNicknameEt.setText(nickname);
			}
		});

		modifyNicknamePopupWindow
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});

		contentView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returns true for every back-key event reaching the content view, both down and
				// up, so those events are consumed here.
				if ((keyCode == KeyEvent.KEYCODE_BACK)) {// 监听back键
					LogUtil.i("zht", "showModifyUserNamePopupwindow onKey");
					return true;
				}
				return false;
			}
		});

		EventUtil.onEvent("event_show_dialog_modifynickname");
		ApiManager.getHallApi().setFirstToVersion(false, ProfileManager.getInstance().getUserProfile().getUserId()+"");
		return modifyNicknamePopupWindow;
	}
	
	/**
	 * Does nothing when the field is already null, so repeated calls are harmless.
	 */
	public static void dismissDialog() {
		if (modifyNicknamePopupWindow != null) {
			modifyNicknamePopupWindow.dismiss();
			modifyNicknamePopupWindow = null;
		}
	}
}
