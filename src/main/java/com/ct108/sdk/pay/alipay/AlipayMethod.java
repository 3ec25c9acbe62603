/*
 * Whatever completes the callback from onPayedCallback starts startPay with the order map.
 * startPay joins the order text with its signature fields and runs the blocking PayTask.payV2 on a
 * ThreadManager worker. It then posts the result back to the main thread and reports through
 * onPayed: 0 paid, -4 cancelled, -3 failed with the Alipay memo when there is one. The lifecycle
 * hooks do nothing for this way.
 */
package com.ct108.sdk.pay.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.payment.PaymentManager;
import com.ct108.sdk.payment.common.PayCenter;
import com.ct108.sdk.payment.common.PayMethod;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays an order with Alipay: the pay proxy's order carries the signed order text
 * (res_client_content, res_client_sign_type, res_client_sign), which the Alipay SDK pays;
 * resultStatus 9000 is paid, 6001 cancelled, anything else failed.
 */
public class AlipayMethod extends PayMethod {

    public AlipayMethod(Context context, PayCenter.PayResponse response) {
        super(context, response);
    }

    @Override
    public MCallBack onPayedCallback() {
        return new MCallBack() {
            @Override
            public void onCompleted(int status, String msg, HashMap<String, Object> data) {
                // status and msg are ignored, so even a failed completion goes to startPay, which
                // reports -3 when the map has no res_client_content.
                startPay(data);
            }
        };
    }

    @Override
    public String getWayOpName() {
        return "alipay";
    }

    @Override
    public void startPay(final HashMap<String, Object> data) {
        final String orderInfo = orderInfo(data);
        // PayTask needs an Activity, so a non-Activity context is rejected with the same -3 as a
        // missing order.
        if (orderInfo == null || !(context instanceof Activity)) {
            onPayed(-3, "支付参数不正确", data);
            return;
        }
        // Bound to the main looper, so the result handling and onPayed run on the UI thread
        // whichever worker runs the payment.
        final Handler main = new Handler(Looper.getMainLooper());
        ThreadManager.getInstance().addTask(new TaskBase() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay screen closes, which is why it runs off the main
                // thread; true asks it to show its loading indicator.
                final Map<String, String> result = new PayTask((Activity) context).payV2(orderInfo, true);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        String status = result.get("resultStatus");
                        if ("9000".equals(status)) {
                            onPayed(0, "支付成功", data);
                        } else if ("6001".equals(status)) {
                            onPayed(-4, "支付取消", data);
                        } else {
                            String memo = result.get("memo");
                            // A missing or empty memo falls back to the generic failure text.
                            onPayed(-3, memo == null || memo.length() == 0 ? "支付失败" : memo, data);
                        }
                    }
                });
            }
        });
    }

    /**
     * Example: content a=1&b=2, sign S and sign_type T give a=1&b=2&sign=S&sign_type=T. A missing
     * signature key is just left out; only missing content returns null.
     */
    private static String orderInfo(HashMap<String, Object> data) {
        if (data == null || data.get("res_client_content") == null) {
            return null;
        }
        StringBuilder info = new StringBuilder(data.get("res_client_content").toString());
        if (data.get("res_client_sign") != null) {
            info.append("&sign=").append(data.get("res_client_sign"));
        }
        if (data.get("res_client_sign_type") != null) {
            info.append("&sign_type=").append(data.get("res_client_sign_type"));
        }
        return info.toString();
    }

    @Override
    protected Map<String, Object> addAdditionalData(Map<String, Object> params) {
        // Tells the server which way and which way version the order uses. The version comes from
        // PaymentManager's current pay way info, so that info must be set before parameters are
        // built.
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
