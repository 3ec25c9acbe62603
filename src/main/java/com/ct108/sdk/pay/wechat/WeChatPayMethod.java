/*
 * Whatever completes the callback from onPayedCallback starts startPay with the order map.
 * startPay checks the app id and that WeChat is installed, registers the app id, fills a PayReq
 * from the res_client fields and sends it. The outcome comes back later as a broadcast. A receiver
 * is registered on the application context before sending, and whichever happens first removes it:
 * a failed send or the arrival of the broadcast. Every outcome goes through onPayed as 0, -4 or
 * -3. The lifecycle hooks do nothing.
 */
package com.ct108.sdk.pay.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.payment.PaymentManager;
import com.ct108.sdk.payment.common.PayCenter;
import com.ct108.sdk.payment.common.PayMethod;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays an order with WeChat Pay: the pay proxy's order carries the prepay fields
 * (res_client_app_id, _partner_id, _prepay_id, _package, _nonce_str, _timestamp, _sign), sent to
 * WeChat as a PayReq; WeChat's answer comes back through CtWXEntryActivity's "<package>.WechatEntry"
 * broadcast (0 paid, -4 cancelled, else failed).
 */
public class WeChatPayMethod extends PayMethod {
    /**
     * Non-null only between listen and unlisten, that is, while a sent request waits for its
     * answer.
     */
    private BroadcastReceiver receiver;

    public WeChatPayMethod(Context context, PayCenter.PayResponse response) {
        super(context, response);
    }

    @Override
    public MCallBack onPayedCallback() {
        return new MCallBack() {
            @Override
            public void onCompleted(int status, String msg, HashMap<String, Object> data) {
                // status and msg are ignored, so every completion goes to startPay, which reports
                // -3 when the map has no app id.
                startPay(data);
            }
        };
    }

    @Override
    public String getWayOpName() {
        return "weixin";
    }

    /**
     * Turns any stored type into text. Example: a value stored as the number 42 becomes "42". A
     * missing key gives null, which PayReq then carries as it is.
     */
    private static String text(HashMap<String, Object> data, String key) {
        Object value = data.get(key);
        return value == null ? null : value.toString();
    }

    @Override
    public void startPay(final HashMap<String, Object> data) {
        String appId = data == null ? null : text(data, "res_client_app_id");
        if (appId == null) {
            onPayed(-3, "支付参数不正确", data);
            return;
        }
        // true enables the WeChat SDK's signature check of the WeChat app. The install check then
        // stops phones without WeChat before anything is registered.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        if (!api.isWXAppInstalled()) {
            onPayed(-3, "未安装微信或版本过低", data);
            return;
        }
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = text(data, "res_client_partner_id");
        req.prepayId = text(data, "res_client_prepay_id");
        req.packageValue = text(data, "res_client_package");
        req.nonceStr = text(data, "res_client_nonce_str");
        req.timeStamp = text(data, "res_client_timestamp");
        req.sign = text(data, "res_client_sign");
        // Registered before sendReq so that a quick answer is not missed. When sendReq returns
        // false no answer will come, so the receiver is removed at once.
        listen(data);
        if (!api.sendReq(req)) {
            unlisten();
            onPayed(-3, "调起微信支付失败", data);
        }
    }

    private void listen(final HashMap<String, Object> data) {
        // The application context keeps the receiver alive even if the starting activity finishes,
        // and unlisten removes it through the same context.
        final Context app = context.getApplicationContext();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Unregistering first means this payment is reported once, even if the broadcast
                // is sent again.
                unlisten();
                // A missing result extra reads as -1 and so counts as a failure, shown with the
                // broadcast's Message when there is one.
                int result = intent.getIntExtra("result", -1);
                if (result == 0) {
                    onPayed(0, "支付成功", data);
                } else if (result == -4) {
                    onPayed(-4, "支付取消", data);
                } else {
                    String message = intent.getStringExtra("Message");
                    onPayed(-3, message == null ? "支付失败" : message, data);
                }
            }
        };
        IntentFilter filter = new IntentFilter(context.getPackageName() + ".WechatEntry");
        // From TIRAMISU on, the receiver is registered as not exported, so other apps cannot
        // deliver the WechatEntry action to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
    }

    private void unlisten() {
        if (receiver != null) {
            try {
                context.getApplicationContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            receiver = null;
        }
    }

    @Override
    protected Map<String, Object> addAdditionalData(Map<String, Object> params) {
        params.put("Way_Op", getWayOpName());
        params.put("Way_Version_No", PaymentManager.getInstance().getPayWayInfo().getVersion());
        return params;
    }

    @Override
    public void InitInApplication(Context application) {
    }

    @Override
    public void InitInActivity(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
