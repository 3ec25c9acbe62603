/*
 * Base class for a single payment method: it creates the server order, then reports the outcome
 * and sends it back to the server. doPay merges PaymentManager's pay data with the subclass's
 * addAdditionalData, then creates the order. When result_code is 1, the order data goes to the
 * subclass's onPayedCallback, which continues the payment. Every other outcome goes to onPayed
 * with result -1. onPayed broadcasts the result inside the app and calls the response. For
 * non-card methods with a response it also queues onPayReturn, which reports the result to the
 * server when the data carries an order_no. The static proxyOrderNo is shared by all instances.
 */
package com.ct108.sdk.payment.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.ct108.sdk.R;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.payment.OldPayJsonResponse;
import com.ct108.sdk.payment.PaymentManager;
import com.ct108.sdk.payment.card.CardPayMethod;
import com.ct108.sdk.payment.ui.DialogBaseLogic;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.util.StringUtil;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.gamecenter.commonutils.utils.JsonUtil;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.EventType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式父类.
 * 
 */
public abstract class PayMethod {

    protected Context context;
    protected PayCenter.PayResponse responseCallback;
    protected DialogBaseLogic dialogBaseLogic;

    /**
     * doPay calls onCompleted(0, "", dataInfo) on this callback once the order exists; dataInfo
     * then carries order_no.
     */
    public abstract MCallBack onPayedCallback();

    /**
     * Sent to the server as way_op when the result is reported.
     */
    public abstract String getWayOpName();

    /**
     * Shared by every instance; it is overwritten only when a created order carries
     * proxy_order_no, so an earlier value can remain.
     */
    public static String proxyOrderNo = "";

    // 基础入口.
    public abstract void InitInApplication(Context application);

    
    // 界面相关.
    public abstract void InitInActivity(Context context);

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onStart();

    public abstract void onRestart();

    public abstract void onResume();

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    /**
     * PayCenter passes the top context and its routing response here; the context is later used
     * for broadcasts.
     */
    public PayMethod(Context context, PayCenter.PayResponse response) {
        responseCallback = response;
        this.context = context;

    }

    /**
     * 开始支付，默认不做处理.
     * 
     * @param data
     */
    public void startPay(HashMap<String, Object> data) {

    }
    
    /**
     * 支付过程.
     */
    public void doPay() {

        Map<String, Object> params = new HashMap<String, Object>();
        // Copies into a fresh map, so entries that addAdditionalData adds to params never touch
        // PaymentManager's own map.
        params.putAll(PaymentManager.getInstance().getPayInfo().getData());
        // The map returned by the subclass is the one sent; it may differ from the map passed in.
        params = addAdditionalData(params);

        PaymentManager.getInstance().createOrder(params, new OldPayJsonResponse() {
            
            @Override
            public void onSucceed(JSONObject rspjson, BaseResponse response) {
                // The pre-order flag is cleared on both the success and failure paths, before the
                // response is parsed.
                PaymentManager.getInstance().setPreOrderUnFinish(false);
                try {
                    JSONObject data = rspjson.optJSONObject("data");
                    // A missing result_code defaults to 0 and takes the failure branch; only the
                    // value 1 counts as success.
                    int result_code = data.optInt("result_code", 0);
                    if (result_code == 1) {

                        HashMap<String, Object> dataInfo = new HashMap<String, Object>();
                        dataInfo.put("order_no", data.optString("order_no"));
                        // PaymentManager.parserExtInfo receives the response data together with
                        // dataInfo before the map reaches the subclass.
                        PaymentManager.getInstance().parserExtInfo(data, dataInfo);
                        if (JsonUtil.reallyHas(data, "proxy_order_no")) {
                            proxyOrderNo = data.optString("proxy_order_no", "");
                        }

                        if(ProfileManager.getInstance().isTcyApp()) {
                            BasicEventUtil.onPoint(EventType.PAY_CREATE_ORDER, 200, "");
                            BasicEventUtil.onPoint(EventType.PAY_THIRD_TIME);
                        }

                        // 以下是创建订单成功的信息.
                        onPayedCallback().onCompleted(0, "", dataInfo);
                    } else {
                        // Uses the server's result_msg, or the localized request-failed text when
                        // it is absent.
                        String result_msg = data.optString("result_msg", StringUtil.getString(R.string.REQUEST_FAILED));

                        HashMap<String, Object> error = new HashMap<String, Object>();
                        // This map has no order_no, so onPayReturn will not report this failure to
                        // the server.
                        error.put("result_code", result_code);

                        onPayed(-1, result_msg, error);
                        if(ProfileManager.getInstance().isTcyApp()) {
                            BasicEventUtil.onPoint(EventType.PAY_CREATE_ORDER, 1000, result_msg);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    onPayed(-1, "数据解析异常", null);
                    if(ProfileManager.getInstance().isTcyApp()) {
                        BasicEventUtil.onPoint(EventType.PAY_CREATE_ORDER, 1000, "数据解析异常");
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    onPayed(-1, "返回数据为空", null);
                    if(ProfileManager.getInstance().isTcyApp()) {
                        BasicEventUtil.onPoint(EventType.PAY_CREATE_ORDER, 1000, "返回数据为空");
                    }
                }
            }

            @Override
            public void onFailed(int statusCode, String error) {
                PaymentManager.getInstance().setPreOrderUnFinish(false);
                // The HTTP status code only reaches the event point; the caller always gets -1.
                onPayed(-1, error, null);
                if(ProfileManager.getInstance().isTcyApp()) {
                    BasicEventUtil.onPoint(EventType.PAY_CREATE_ORDER, statusCode, error);
                }
            }
        });
    }

    /**
     * 发送支付广播，支付扩展信息在 "user" 中.
     * 
     * @param resultCode
     *            ： 支付结果.
     * @param message
     *            ： 信息.
     * @param dataInfo
     *            ： 支付扩展信息.
     */
    protected void sendBroadcast(int resultCode, String message, HashMap<String, Object> dataInfo) {

        // The action is "<package>.PaySDK", and setPackage limits delivery to receivers in this
        // app; msg becomes "" when null, and dataInfo, which may be null, goes under "user".
        String action = context.getPackageName() + ".PaySDK";

        Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage(context.getPackageName());

        intent.putExtra("resultCode", resultCode);
        intent.putExtra("msg", message == null ? "" : message);

        Bundle data = new Bundle();
        data.putSerializable("user", dataInfo);
        intent.putExtras(data);

        context.sendBroadcast(intent);

    }

    /**
     * 加入额外的信息.
     * 
     * @param params
     */
    protected abstract Map<String, Object> addAdditionalData(Map<String, Object> params);

    /**
     * 返回结果信息.
     */
    public String getReturnParam() {
        // Default of null; subclasses may override it.
        return null;
    }
    
    /**
     * 是否支持该支付方式
     * 
     * @param context
     */
    public boolean IsSupportPay(Context context) {
        // Defaults to supporting every context.
        return true;
    }

    /**
     * 支付完成.
     * 
     * @param result
     * @param msg
     * @param dataInfo
     */
    public void onPayed(final int result, final String msg, final HashMap<String, Object> dataInfo) {

        // The broadcast always goes first, then the response. Without a response no server report
        // is queued either.
        sendBroadcast(result, msg, dataInfo);
        if (responseCallback != null) {
            responseCallback.onPayed(result, msg, dataInfo);
            // CardPayMethod results are never reported to the server from here.
            if (!(this instanceof CardPayMethod)) {
                ThreadManager.getInstance().addTask(new TaskBase() {
                    @Override
                    public void run() {

                      onPayReturn(result, msg, dataInfo);

                    }

                });
            }

        }

    }

    private void onPayReturn(final int result, final String msg, final HashMap<String, Object> dataInfo) {
        // Reports only when an order exists: the failures from doPay carry no order_no and are
        // skipped.
        if (dataInfo != null && dataInfo.containsKey("order_no")) {// 支付信息不完整，不再返回服务器.
            String result_msg = "";

            // Results other than 0, -4 and -3 keep status 2 with empty text; for example, -1 with
            // msg "timeout" sends status 2 and "timeout".
            int clientPayStatus = 2;

            switch (result) {
                case 0:
                    clientPayStatus = 1;
                    result_msg = "支付成功";
                    break;
                case -4:
                    clientPayStatus = 4;
                    result_msg = "支付取消";
                    break;
                case -3:
                    clientPayStatus = 3;
                    result_msg = "支付失败";
                    break;
            }
            // A non-empty msg overrides the default text; for example, result -4 with empty msg
            // sends status 4 and "payment cancelled".
            if (!TextUtils.isEmpty(msg)) {
                result_msg = msg;
            }

            PayWayInfo info = PaymentManager.getInstance().getPayWayInfo();
            String payway = info.getPayMethod();
            
            if(ProfileManager.getInstance().isTcyApp()) {
                String errorMsg  = "支付结果:"+ result_msg + " 支付方式：" + payway;
                BasicEventUtil.onPoint(EventType.PAY_THIRD_RESULT, 200, errorMsg);
            }

            String calBackData = "";
            try {
                // Passes msg through unchanged, using "" when it is null or empty.
                calBackData = TextUtils.isEmpty(msg) ? "" : msg;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 上报支付结果.
            dataInfo.put("way_op", getWayOpName());
            // The fields are written into the same dataInfo map already given to the broadcast and
            // the response, on the ThreadManager task.
            dataInfo.put("app_client_id", PaymentManager.getInstance().getPayInfo().getData().get("Client_Id"));
            dataInfo.put("client_pay_status", clientPayStatus);
            dataInfo.put("call_back_data", calBackData);
            dataInfo.put("way_version_no", PaymentManager.getInstance().getPayWayInfo().getVersion());
            dataInfo.put("nonce_str", PayUtility.getNonceStr());
            
            // Both the success and error outcomes are ignored, so the report is fire-and-forget.
            PaymentManager.getInstance().onPayReturn(dataInfo, new BaseListener.Listener<JSONObject>() {

                @Override
                public void onSuccess(JSONObject t, BaseResponse response) {
                }

                @Override
                public void onError(int errorCode, Exception e, BaseResponse response) {
                }
                
            });
            
                
        }
    }
}
