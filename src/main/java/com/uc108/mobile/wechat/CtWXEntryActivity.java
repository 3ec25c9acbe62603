/*
 * Receives WeChat OpenSDK responses and rebroadcasts them inside the app. onCreate and onNewIntent
 * build a SendAuth.Resp from the intent extras and map its errCode to 0, -4 or -1. The result goes
 * out in a package-restricted broadcast with an optional Message and, on success, a serializable
 * map of Code and State. The action is the package name plus ".WechatEntry", or plus "_Login" when
 * the transaction is "third_login_wechat". The Activity finishes after each broadcast.
 */
package com.uc108.mobile.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

public class CtWXEntryActivity extends Activity implements IWXAPIEventHandler{
	private static final String WECHATENTRY = ".WechatEntry";
	private static final String WECHATENTRY_LOGIN = WECHATENTRY + "_Login";
	private static final String RESULT = "result";
	private static final String MESSAGE = "Message";
	private static final String CODE = "Code";
	private static final String STATE = "State";
	private static final String HASHMAP = "hashmap";
	private static final int SUCCEED = 0;
	private static final int FAILED = -1;
	private static final int CANCELLED = -4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i("WXEntry", "CtWXEntryActivity");
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		// The response is built directly from the extras, so this path never reaches onResp.
		SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
		sendWechatLoginBroadcast(resp);
		
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {

		if (baseResp instanceof SendAuth.Resp) {
			SendAuth.Resp resp = (SendAuth.Resp) baseResp;
			sendWechatLoginBroadcast(resp);
		}
	}

	private void sendWechatLoginBroadcast(SendAuth.Resp resp) {
		String ACTIONTYPE = getPackageName() + WECHATENTRY;
		// A null or other transaction keeps the plain ".WechatEntry" action, which the login
		// receiver does not listen for.
		if (resp.transaction != null && resp.transaction.equals("third_login_wechat")){
			ACTIONTYPE = getPackageName() + WECHATENTRY_LOGIN;
		}
		
		// errCode 0 means success, and -2 maps to -4, the value WechatLoginMethod treats as a
		// cancel.
		if (resp.errCode == 0) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put(CODE, resp.code);
			data.put(STATE, resp.state);
			sendWechatLoginBroadcast(SUCCEED, null, ACTIONTYPE, data);
		} else if (resp.errCode == -2) {
			sendWechatLoginBroadcast(CANCELLED, null, ACTIONTYPE, null);
		} else {
			// Any other code is sent as -1 with the SDK's error string as the message.
			sendWechatLoginBroadcast(FAILED, resp.errStr, ACTIONTYPE, null);
		}
	}

	private void sendWechatLoginBroadcast(int result, String message,
										String ACTIONTYPE, HashMap<String, Object> data) {
		Intent intent = new Intent();
		intent.setAction(ACTIONTYPE);
		intent.setPackage(getPackageName());
		intent.putExtra(RESULT, result);
		if (message != null)
			intent.putExtra(MESSAGE, message);
		if (data != null) {
			Bundle bundle = new Bundle();
			// Stored under "hashmap", the key the login receiver reads with getSerializable.
			bundle.putSerializable(HASHMAP, data);
			intent.putExtras(bundle);
		}
		sendBroadcast(intent);
		// Every response ends the Activity right after its broadcast.
		finish();
	}
}
