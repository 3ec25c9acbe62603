/*
 * Fills in the plugin protocol for the Tcy channel by forwarding most account actions to the
 * static user SDK. Login state comes from the identity manager, and session and music settings
 * come from the profile and channel config singletons. The start-activity hook hands control to
 * the game screen after a short delay. The exit prompt reports the player's choice back through
 * the supplied logout callback.
 */
package com.ct108.sdk.tcy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.ct108.plugin.ConfigInfo;
import com.ct108.plugin.PluginProtocol;
import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.plugin.callback.LogoutCallback;
import com.ct108.sdk.core.ChannelConfigHelper;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.usercenter.Ct108UserSdk;

import java.util.Hashtable;

/**
 *  Tcy sdk插件接口实现
 */
public class TcySdkPlugin extends PluginProtocol {

	public void InitInActivity(Context context, ConfigInfo configInfo) {

	}

	public void InitInStartActivity(final Activity context, ConfigInfo configInfo) {
		/** 延迟切换到游戏界面 */
		new Handler().postDelayed(new Runnable() {
			public void run() {
				TcyPluginWrapper.SwitchToGameActivity(context);
			}
		}, 100);
	}

	public void modifyPassword() {
		Ct108UserSdk.ShowModifyPasswordDialog();
	}

	public String getUserId() {
		
		return null;
	}

	public String getUserName() {
		
		return null;
	}

	public boolean isLogined() {
		// Reads the identity manager rather than keeping login state in the plugin.
		return IdentityManager.getInstance().hasSignedIn();
	}

	public void login() {
		Ct108UserSdk.AutoLogin();
	}

	public void logout() {

	}

	public void waitingForExit(final LogoutCallback callback) {
		Log.d("waitingForExit", "退出");
		// The dialog is built on the current top context, so an activity must be showing. Confirm
		// calls onConfirm only; cancel closes the dialog first and then calls onCancel.
		Dialog alertDialog = new AlertDialog.Builder(TcyPluginWrapper.getTopContext()).setTitle("退出")
			.setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					callback.onConfirm();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
					callback.onCancel();
				}
			}).create();
		alertDialog.show();
	}

	public void accountSwitch() {
		Ct108UserSdk.ShowLoginDialog();
	}

	public void destroy() {

	}

	public void moreGame() {

	}

	public String getSessionID() {
		// String concatenation turns the numeric user ID into the session ID; for example, user ID
		// 123 gives "123".
		return "" + ProfileManager.getInstance().getUserProfile().getUserId();
	}

	public boolean isMusicEnabled() {
		// The channel config stores music as an int, and only the value 1 means enabled; 0 or any
		// other value returns false.
		return 1 == ChannelConfigHelper.getInstance().isMusicEnabled();
	}

	public void OnPayOrder(Hashtable<String, String> info) {

	}

	public void modifyName() {
		Ct108UserSdk.ShowModifyNameDialog();
	}

	public void modifyNickName() {
		Ct108UserSdk.ShowModifyNickNameDialog();
	}

	public void openMobileLogin() {
		Ct108UserSdk.ShowOpenMobileLoginDialog();
	}

	public void enterPlatform() {
		Ct108UserSdk.ShowUserCenter();
	}

	@Override
	public void realNameRegister(RealNameRegisterCallback realNameRegisterCallback) {
		Ct108UserSdk.ShowRealNameDialog();
	}

	@Override
	public boolean isAccountInfoCompleted() {
		return Ct108UserSdk.isAccountInfoCompleted();
	}

	@Override
	public void completeAccountInfo() {
		Ct108UserSdk.completeAccountInfo();
	}

	public void antiAddictionQuery(AntiQueryCallback antiQueryCallback) {
		Toast.makeText(TcyPluginWrapper.getTopContext(), "调用防沉迷查询接口成功！", Toast.LENGTH_LONG).show();
	}

	public void bindunbindPhone() {
		Ct108UserSdk.ShowBindUnbindPhoneDialog();
	}

	public void unbindPhone() {
		Ct108UserSdk.ShowUnbindPhoneDialog();
	}

	public void modifySex() {
		Ct108UserSdk.ShowModifySexDialog();
	}

	public void modifyMobileLogin() {
		Ct108UserSdk.ShowModifyMobileLoginDialog();
	}

	public void silentLogin() {
		// Uses the game ID and extra info from the inherited plugin context, and passes them
		// straight to the SDK's static silent login.
		Ct108UserSdk.silentLogin(pluginContext.getGameId(), pluginContext.getExtInfo());
	}

}
