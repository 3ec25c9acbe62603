/*
 * Sells happy coins using the price, coin count, charge-settings version and tag read from the
 * Intent, with a choice of three pay rows. Choosing a row stores the pay codes, sign key and a
 * fresh timestamp, then sends a signed create-order request. The server's order number and
 * URL-decoded extra JSON feed the matching payment SDK starter. The payment outcome arrives as a
 * package-scoped ".PaySDK" broadcast, which is mapped to a client_pay_status and reported through
 * completeHappyCoinOrder; a failed report is retried every REQUEST_DELAY_TIME ms. The receiver is
 * registered in onCreate, and onDestroy unregisters it and drops any queued retries.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.ct108.sdk.pay.alipay.AlipayMethod;
import com.ct108.sdk.pay.wechat.WeChatPayMethod;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.dialog.HallProgressDialog;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HappyCoinChoosePayWayActivity extends ChoosePayWayActivity{
	private static final String STR_PAY_RESULT_CALCLE = "购买取消";
	private static final String STR_PAY_RESULT_SUCCESS = "购买欢乐币成功";
	private static final String STR_PAY_RESULT_FAIL = "购买欢乐币失败";
	private static final String ACTIVITY_ID = "";
	private static final int ACTIVITY_KIND = 2;
	/**
	 * Delay in milliseconds before a failed completion request is sent again.
	 */
	private static final int REQUEST_DELAY_TIME = 1500;
	private int money;
	private double happyCoinNumber;
	private PayResultBroadcast payResultBroadcast;
	protected HallProgressDialog mProgressDialog;
	/**
	 * Serves as the signed timestamp and as out_order_no, so it is fixed per order attempt.
	 */
	private String timeStamp;
	/**
	 * order and extraJson are filled only by payForOrder(String, String) and are read by the SDK
	 * starters and the completion request.
	 */
	private String order = "";
	private String extraJson = "";
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity,
	 * which is the main thread, so retries run there.
	 */
	Handler handler = new Handler();
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_payway);
        getParams_2();
        initUI();
        registerPayResultBroadcast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payResultBroadcast != null) {
            unregisterReceiver(payResultBroadcast);
        }
        // Removing all callbacks stops queued completion retries after the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }

    private void startAliPay() {
        JSONObject alipayJson = null;
        try {
            alipayJson = new JSONObject(extraJson);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // A parse failure leaves the object null, so the toast shows and no payment starts.
        if (alipayJson == null) {
            ToastUtils.showToastNoRepeat("不能重复创建订单");
            return;
        }
        HashMap<String, Object> payparams = new HashMap<String, Object>();
        // Missing keys become "" through optString, so the SDK receives empty strings rather than
        // nulls.
        payparams.put("res_client_content", alipayJson.optString("content"));
        payparams.put("res_client_sign_type", alipayJson.optString("sign_type"));
        payparams.put("res_client_sign", alipayJson.optString("sign"));
        payparams.put("order_no", order);
        new AlipayMethod(mContext, null).startPay(payparams);
    }

    private void startUninPay() {

        JSONObject paramsJson = null;
        try {
            paramsJson = new JSONObject(extraJson);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (paramsJson == null) {
            ToastUtils.showToastNoRepeat("不能重复创建订单");
            return;
        }
        String tn = paramsJson.optString("tn");
        // An extra without a non-empty "tn" stops here.
        if (TextUtils.isEmpty(tn)) {
            ToastUtils.showToastNoRepeat("不能重复创建订单");
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("res_client_trade_no", tn);
        params.put("order_no", order);//订单号
        setLocalLanguage();
    }

    private void startWechatPay() {
        JSONObject parambJson = null;
        try {
            parambJson = new JSONObject(extraJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (parambJson == null) {
            ToastUtils.showToastNoRepeat("不能重复创建订单");
            return;
        }
        // Every field comes from the decoded extra JSON except order_no, which is the server order
        // number.
        HashMap<String, Object> wxParam = new HashMap<String, Object>();
        wxParam.put("res_client_app_id", parambJson.optString("app_id"));
        wxParam.put("order_no", order);
        wxParam.put("res_client_partner_id", parambJson.optString("partner_id"));
        wxParam.put("res_client_prepay_id", parambJson.optString("prepay_id"));
        wxParam.put("res_client_package", parambJson.optString("package"));
        wxParam.put("res_client_nonce_str", parambJson.optString("nonce_str"));
        wxParam.put("res_client_timestamp", parambJson.optString("timestamp"));
        wxParam.put("res_client_sign", parambJson.optString("sign"));
        LogUtil.d("HappyOnPayed data = "+ wxParam.toString());
        new WeChatPayMethod(mContext, null).startPay(wxParam);
    }

    private void registerPayResultBroadcast() {
        payResultBroadcast = new PayResultBroadcast();
        IntentFilter intentfilter = new IntentFilter();
        // The action is the app's package name plus ".PaySDK", for example
        // "com.example.app.PaySDK".
        intentfilter.addAction(getBaseContext().getPackageName() + ".PaySDK");
        // From API 33 on, the receiver is registered as not exported, so only broadcasts from this
        // app reach it. Older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payResultBroadcast, intentfilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payResultBroadcast, intentfilter);
        }
    }

    class PayResultBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing resultCode reads as -10 and falls into the final branch, giving status
            // "11".
            int resultCode = intent.getIntExtra("resultCode", -10);
            String resultMsg = intent.getStringExtra("msg");
            String status;
            LogUtil.d("thmPayResult resultcode = " + resultCode);
            // 将支付结果码映射为订单完成接口的 client_pay_status
            if (resultCode == 0) {
                if (TextUtils.isEmpty(resultMsg)) {
                    resultMsg = STR_PAY_RESULT_SUCCESS;
                }
                status = "1";
            } else if (resultCode == -4) {
                if (TextUtils.isEmpty(resultMsg)) {
                    resultMsg = STR_PAY_RESULT_CALCLE;
                }
                status = "4";
            } else if (resultCode == -2) {
                status = "8";
            } else if (resultCode == -3) {
                status = "3";
            } else if (resultCode == -1) {
                if (TextUtils.isEmpty(resultMsg)) {
                    resultMsg = STR_PAY_RESULT_FAIL;
                }
                status = "2";
            } else {
                status = "11";
            }
            if (!TextUtils.isEmpty(resultMsg)) {
                ToastUtils.showToastNoRepeat(resultMsg);
            }

            completeOrder(status);
        }
    }
    private void completeOrder(final String status) {
        // Each call sends one completion request and then calls changeActivity at once, before the
        // response arrives. A retry therefore runs changeActivity again with the same status.
        ProfileRequestManager.completeHappyCoinOrder(getCompleteParams(status), new ProfileRequestManager.CompleteHappyCoinOrderListener() {

            @Override
            public void onResult(boolean isSuccessed) {
                // A false result and a network error both schedule the same status again after
                // 1500 ms, with no retry limit. The loop ends on success or when onDestroy clears
                // the handler.
                if(!isSuccessed){
                    handler.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            completeOrder(status);
                        }
                    }, REQUEST_DELAY_TIME);
                }
                LogUtil.d("thmsuccessed = "+isSuccessed+" &status = "+status);
            }
            
            @Override
            public void onError() {
                handler.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        completeOrder(status);
                    }
                }, REQUEST_DELAY_TIME);
            }
        });
        changeActivity(status);
    }
    
    private void changeActivity(String status) {
    	LogUtil.d("changeActivity status = "+status);
        // Only status "1" opens the happy-coin screen, and that path does not finish this one.
        // Only "4" (cancel) finishes; every other status leaves the screen open.
        if ("1".equals(status)) {
            UIHelper.showHappyCoinActivity(mContext);
        } else if ("4".equals(status)) {
            HappyCoinChoosePayWayActivity.this.finish();
        }
    }
    
    private JSONObject getCompleteParams(String status) {
        
        // The request carries the URL-encoded completion content. The signed string joins fixed
        // app fields, the create-order business content for the stored timeStamp, paywayStr and
        // timestamp, and then appends keyStr with no separator.
        String bizContent = StringUtils.UrlEncode(getCompleteOrderBisContent(status).toString());
        String signStr = "app_id=3001&app_version=" + PackageUtilsInCommon.getVersionName() + "&biz_content="
        + getCreateOrderBisContent(timeStamp).toString()
        + "&input_charset=utf-8&payway=" + paywayStr + "&timestamp=" + timeStamp + keyStr;
        String sign = Utils.md5(signStr);
        LogUtil.d("sign = "+sign);
        JSONObject params = new JSONObject();
        try {
            params.put("app_id", 3001);
            params.put("app_version", PackageUtilsInCommon.getVersionName());
            params.put("input_charset", "utf-8");
            params.put("timestamp", timeStamp);
            params.put("payway", paywayStr);
            params.put("biz_content", bizContent);
            params.put("sign", sign);
            params.put("payway_version", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    void createOrderParams(int mPayWay) {
        // Nothing is sent when the user is logged out or there is no network.
        if (!ApiManager.getAccountApi().isLogined()) {
            ToastUtils.showToastNoRepeat("请先登录！");
        } else if (!NetUtils.hasNetWork()) {
            ToastUtils.showToastNoRepeat("网络加载失败");
        } else {
            // zfb maps to "2"/"alipay", wx to "4"/"weixin" and wy to "3"/"unionbank", each with
            // its own key. An unknown id keeps whatever values were there before.
            if (mPayWay == R.id.relativelayout_payway_zfb) {
                payway = "2";
                paywayStr = "alipay";
                keyStr = "YOUR_ALIPAY_SIGN_KEY";
            } else if (mPayWay == R.id.relativelayout_payway_wx) {
                payway = "4";
                paywayStr = "weixin";
                keyStr = "YOUR_WEIXIN_SIGN_KEY";
            } else if (mPayWay == R.id.relativelayout_payway_wy) {
                payway = "3";
                paywayStr = "unionbank";
                keyStr = "YOUR_UNIONBANK_SIGN_KEY";
            }
            timeStamp = System.currentTimeMillis() + "";
            createOrder(getCreateOrderParams());
        }
    }
    
    private JSONObject getCreateOrderParams() {
        // getCreateOrderBisContent is called twice with the same timeStamp, so the URL-encoded
        // copy that is sent and the raw copy that is signed hold the same values.
        String bizContent = StringUtils.UrlEncode(getCreateOrderBisContent(timeStamp).toString());
        String signStr = "app_id=3001&app_version=" + PackageUtilsInCommon.getVersionName() + "&biz_content="
                    + getCreateOrderBisContent(timeStamp).toString()
                    + "&input_charset=utf-8&payway=" + paywayStr + "&timestamp=" + timeStamp + keyStr;
        String sign = Utils.md5(signStr);
        LogUtil.d("sign = "+sign);
        JSONObject params = new JSONObject();
        try {
            params.put("app_id", 3001);
            params.put("app_version", PackageUtilsInCommon.getVersionName());
            params.put("input_charset", "utf-8");
            params.put("timestamp", timeStamp);
            params.put("payway", paywayStr);
            params.put("biz_content", bizContent);
            params.put("sign", sign);
            // Only the "2" choice sends payway_version "1.1"; the others send "".
            params.put("payway_version", payway == "2"?"1.1":"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
    
    /**
     * For money 6 and happyCoinNumber 60, price is 6 and the subject reads "60.0欢乐币", because the
     * double is concatenated.
     */
    private JSONObject getCreateOrderBisContent(String timeStamp) {
        JSONObject paramsObj2 = new JSONObject();
        try {
            paramsObj2.put("out_order_no", timeStamp);
            paramsObj2.put("price", money);
            paramsObj2.put("user_id", ProfileManager.getInstance().getUserProfile().getUserId());
            paramsObj2.put("product_subject", happyCoinNumber+"欢乐币");
            paramsObj2.put("product_body", happyCoinNumber+"欢乐币");
            paramsObj2.put("charge_settings_publish_log_id", chargeSettingsPublishLogId);
            paramsObj2.put("charge_settings_tag", tag);
            paramsObj2.put("activity_kind", ACTIVITY_KIND);
            paramsObj2.put("activity_id", ACTIVITY_ID);
            
            paramsObj2.put("game_id", 0);
            paramsObj2.put("game_code", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramsObj2;
    }
    
    /**
     * call_back_data is the decoded extra JSON from order creation, so this must run after
     * payForOrder(String, String).
     */
    private JSONObject getCompleteOrderBisContent(String status) {
        JSONObject paramsObj2 = new JSONObject();
        try {
            paramsObj2.put("order_no", order);
            paramsObj2.put("price", money);
            paramsObj2.put("user_id", ProfileManager.getInstance().getUserProfile().getUserId());
            paramsObj2.put("client_pay_status", status);
            paramsObj2.put("call_back_data", extraJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramsObj2;
    }
	@Override
	void getParams_2() {
		Intent intent = getIntent();
		// Missing extras give money 0, a coin count of 0, a version of -1 and a null tag.
		money = intent.getIntExtra("money", 0);
		happyCoinNumber = intent.getDoubleExtra("huanlebi", 0);
		chargeSettingsPublishLogId = intent.getLongExtra("version", -1l);
		tag = intent.getStringExtra("tag");
		LogUtil.d("thmHappyCoinChoosePayway money = "+money+" & happyCoinNumber = "+happyCoinNumber+" &chargeSettingsPublishLogId = "+chargeSettingsPublishLogId+" &tag = "+tag);
	}
	
	private void initUI() {
		 mProgressDialog = new HallProgressDialog(mContext);
        TextView textview_happycoin_number = (TextView) findViewById(R.id.textview_tongbao_number);
        textview_happycoin_number.setText(happyCoinNumber+"欢乐币");
        TextView text_view_money_number = (TextView) findViewById(R.id.textview_money_number);
        // For money 6 this shows "￥6.00".
        text_view_money_number.setText("￥"+money+".00");
        findViewById(R.id.relativelayout_payway_zfb).setOnClickListener(onClickListener);
        findViewById(R.id.relativelayout_payway_wx).setOnClickListener(onClickListener);
        findViewById(R.id.relativelayout_payway_wy).setOnClickListener(onClickListener);
    }
	/**
	 * The one-argument override does nothing; orders are paid through the two-argument overload,
	 * which also needs the extra JSON.
	 */
	@Override
	void payForOrder(String order) {
		
	}
	private void payForOrder(String order,String extra){
		// The order number is stored before decoding. If decoding throws, extraJson keeps its
		// previous value.
		this.order = order;
		try {
			extraJson = URLDecoder.decode(extra, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LogUtil.d("order = "+order+" & extra = "+extraJson);
		// Which SDK starts depends on the payway code stored by createOrderParams.
		if(payway == "4"){
			startWechatPay();
		}else if(payway == "3"){
			startUninPay();
		}else if(payway == "2"){
			startAliPay();
		}
	}
	@Override
	void createOrder(JSONObject paramsJsonObject) {
		// canCreateOrder stays false and the progress dialog stays up until one of the callbacks
		// answers.
		canCreateOrder = false;
		mContext.showProgressDialog(getString(R.string.loading), false);
         ProfileRequestManager.createHappyCoinOrder(paramsJsonObject, new ProfileRequestManager.CreateHappyCoinOrderListener() {
         
         @Override
         public void onResult(boolean isSuccessed, String errReson, String order, String sign, String extra) {
             // A failed result closes the screen after the toast, as onError does.
             if(!isSuccessed){
                 ToastUtils.showToastNoRepeat("网络异常，请重试");
                 dismissProgressDialog();
                 finish();
             }else{
                 // Payment starts before the flag is restored and the dialog is dismissed.
                 payForOrder(order, extra);
                 canCreateOrder = true;
                 dismissProgressDialog();
             }
         }
         
         @Override
         public void onError() {
             canCreateOrder = true;
             dismissProgressDialog();
             ToastUtils.showToastNoRepeat("网络异常，请重试");
             finish();
         }
     }, getRequestTag());
 }
}
