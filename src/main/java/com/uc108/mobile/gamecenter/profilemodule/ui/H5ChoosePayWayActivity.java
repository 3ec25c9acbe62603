/*
 * Shows a purchase whose price, subject and activity come from a JSON string in the "extraInfoStr"
 * Intent extra, and lets the user choose one of two pay rows. After a pay row is chosen,
 * createOrderParams builds an MD5-signed request and createOrder asks
 * ProfileRequestManager.getYinziOrder for an order number. payForOrder then hands that number to
 * AppProtocol.payForProduct. The outcome comes back through the plugin-wrapper listener registered
 * in onCreate. Result code 8 returns PAY_FOR_PRODUCT_SUCCESS=true to the caller and closes the
 * screen, and codes 12 and 9 close it without setting a result.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ct108.plugin.AppProtocol;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.account.AccountApi;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class H5ChoosePayWayActivity extends ChoosePayWayActivity{
	private String extraInfoStr = "";
	private String yinzi;
	private int money;
	private String activityId = "1";
	private int activityKind = -1;
	/**
	 * 标识购买产品是否成功的变量,true=成功,false=失败
	 */
	private boolean payForProductSuccess = false;
	@Override
	protected void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.activity_h5_choose_payway);
		ApiManager.getAccountApi().tcyPluginWrapperInit(mContext, new AccountApi.TcyPluginWrapperInitListener() {
			
			@Override
			public void onCallback(int resultcode,String mytest,Hashtable<String, String> mytable) {
				// The flag is set before putResult so the extra carries true, and setResult runs
				// before finish so the caller receives it.
				if(resultcode == 8){
					payForProductSuccess = true;
					putResult();
					ToastUtils.showToastNoRepeat("支付成功");
					LogUtil.d("onCallbackisPaySuccessed true");
					finish();
				}else if(resultcode == 12 || resultcode == 9){
					finish();
				}
			}
		});
		// getParams_2 must run before initUI, which reads yinzi and money.
		getParams_2();
		initUI();
	}
	private void putResult() {
		Intent returnIntent = new Intent();
		LogUtil.d("data putResult isPaySuccessed value = "+payForProductSuccess);
		returnIntent.putExtra("PAY_FOR_PRODUCT_SUCCESS", payForProductSuccess);
		setResult(Activity.RESULT_OK, returnIntent);
	}
	private void initUI() {
		TextView textview_yinzi_number = (TextView) findViewById(R.id.textview_tongbao_number);
		textview_yinzi_number.setText(yinzi);
		TextView text_view_money_number = (TextView) findViewById(R.id.textview_money_number);
		// money is an int, so 6 shows as "￥6".
		text_view_money_number.setText("￥"+money);
		findViewById(R.id.relativelayout_payway_zfb).setOnClickListener(onClickListener);
		findViewById(R.id.relativelayout_payway_wx).setOnClickListener(onClickListener);
	}
	@Override
	protected void createOrderParams(int mPayWay) {
		if(!ApiManager.getAccountApi().isLogined()){
			ToastUtils.showToastNoRepeat("请先登录！");
			return;
		}else{
			int paywayId = 0;
			String paywayVersion = "";
			// The view id picks both the numeric paywayId for the order request and the payway
			// code that payForOrder later sends as QuickPayWay. Any other id returns before an
			// order is made.
			if (mPayWay == R.id.relativelayout_payway_wx) {
				paywayId = 45;
				payway = "4";
			} else if (mPayWay == R.id.relativelayout_payway_zfb) {
				paywayId = 17;
				payway = "2";
			}else{
				LogUtil.d("thm h5 pay_for_yinzi_108 error");
				return;
			}
			
			String timestamp = System.currentTimeMillis()+"";
			JSONObject paramsObj = new JSONObject();
			int userId = ProfileManager.getInstance().getUserProfile().getUserId();
			// The signature covers the same values placed in paramsObj, joined by "|" in this
			// fixed order, with a constant appended last. An empty paywayVersion gives
			// "…|45||<timestamp>|…". ExtInfo is signed raw but sent URL-encoded.
			String sign = Utils.md5(activityId+"|"+activityKind+"|"+chargeSettingsPublishLogId+"|"+tag+"|"+extraInfoStr+"|"+userId+"|"+paywayId+"|"+paywayVersion+"|"+timestamp+"|"+"YOUR_SIGN_SALT");
			LogUtil.d("fangzheng sign = "+activityId+"|"+activityKind+"|"+chargeSettingsPublishLogId+"|"+tag+"|"+extraInfoStr+"|"+userId+"|"+paywayId+"|"+paywayVersion+"|"+timestamp);
			try {
				paramsObj.put("ChargeSettingsPublishLogId", chargeSettingsPublishLogId);
				paramsObj.put("ChargeSettingsTag", tag);
				paramsObj.put("PaywayId", paywayId);
				paramsObj.put("PaywayVersion", paywayVersion);
				paramsObj.put("UserId", userId);
				paramsObj.put("Timestamp", timestamp);
				paramsObj.put("Sign", sign);
				paramsObj.put("ActivityKind", activityKind);
				paramsObj.put("ActivityId", activityId);
                paramsObj.put("ExtInfo", StringUtils.UrlEncode(extraInfoStr));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			createOrder(paramsObj);
		}
	}

	@Override
	protected void createOrder(JSONObject paramsJsonObject) {
		// canCreateOrder stays false while the request is pending and is set back on both the
		// success path and the error path.
		canCreateOrder = false;
		ProfileRequestManager.getYinziOrder(paramsJsonObject, new ProfileRequestManager.CreateYinziOrderListener() {
			
			@Override
			public void onResult(boolean isSuccessed, String errReson, String order) {
				LogUtil.d("thm getYinziOrder success = "+isSuccessed+" &reson = "+errReson+" &order = "+order);
				// A failed result goes through onError, which restores the flag and shows the
				// network toast.
				if(!isSuccessed){
					onError();
				}else{
					payForOrder(order);
					canCreateOrder = true;
				}
			}
			
			@Override
			public void onError() {
				canCreateOrder = true;
				ToastUtils.showToastNoRepeat("网络异常，请重试");
			}
		}, getRequestTag());
	}
	
	@Override
	protected void payForOrder(String order) {
		// Hashtable rejects null values, so order and payway must be non-null here.
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("QuickPayWay", payway);
		params.put("Client_Id", "100301");
		params.put("Exchange_Id", "0");
		params.put("Product_Price", Integer.toString(money));
		
		params.put("Out_Order_No", order);
		
		params.put("OP", "tcy_wap_create_tctbapp");
		// For money 6, both subject and body read "6元银子充值".
		params.put("ext_args", "{product_subject:'"+money+"元银子充值',product_body:'"+money+"元银子充值'}");
		
		params.put("Channel_Id", "100003");
		params.put("Role_Id", Integer.toString(ProfileManager.getInstance().getUserProfile().getUserId()));
		params.put("Game_Id", "10000");
		setLocalLanguage();
		AppProtocol.getInstance().payForProduct(params);
	}
	@Override
	protected void getParams_2() {
		Intent intent = getIntent();
		// A missing extra becomes "" and keeps the field defaults: money 0, yinzi null, activityId
		// "1" and activityKind -1.
		extraInfoStr = intent.getStringExtra("extraInfoStr");
		
        if (extraInfoStr == null){
        	extraInfoStr = "";
        }else{
        	JSONObject json = new JSONObject();
        	try {
				// If parsing fails, json stays an empty object, so the opt calls below set money
				// and activityKind to 0 and activityId to "". The null check is then always true.
				json = new JSONObject(extraInfoStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	if(json!=null){
        		// For example, {"Price":6,"ActivityKind":1} gives money 6 and activityKind 1.
        		money = json.optInt("Price");
        		yinzi = json.optString("ProductSubject");
        		activityId = json.optString("ActivityId");
        		activityKind = json.optInt("ActivityKind");
        	}
        }
	}
}
