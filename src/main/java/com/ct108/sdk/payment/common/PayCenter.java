/*
 * Starts one payment method, picked by class name, and relays its result to the caller.
 * startPayWay stores the caller's response and records the PayWayInfo in PaymentManager. It then
 * builds a PayMethod subclass by reflection, passing in an inner response that routes every result
 * into onCallBack, and calls doPay. onCallBack first hands the result to the stored response and
 * then, after a short delay, notifies TcyListenerWrapper.
 */
package com.ct108.sdk.payment.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.payment.PaymentManager;
import com.ct108.sdk.payment.ui.DialogBaseLogic;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.EventType;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * 支付中心从服务器获取到支付方式，通过这个类调用具体的支付方式.
 * 
 */
public class PayCenter {
    /**
     * Holds the response of the most recent startPayWay call; onCallBack reads it, so a second
     * start before the first result arrives sends that earlier result to the newer response.
     */
    private PayResponse payResponse;

    private static final PayCenter instance = new PayCenter();

    private PayCenter() {
    }

    public static PayCenter getInstance() {
        return instance;
    }

    /**
     * 启动支付方式.
     */
    public void startPayWay(Activity context, PayWayInfo payWayInfo, PayResponse response) {
        startPayWay(context, payWayInfo, response, null);
    }
    
    /**
     * dialogBaseLogic may be null, which is what the three-argument overload passes.
     */
    public void startPayWay(Activity context, PayWayInfo payWayInfo, PayResponse response, DialogBaseLogic dialogBaseLogic) {
        payResponse = response;

        PaymentManager.getInstance().setPayWayInfo(payWayInfo);
        // The class name comes from the PayWayInfo that PaymentManager returns after the set, not
        // from the argument itself.
        PayWayInfo payWayInfo1 = PaymentManager.getInstance().getPayWayInfo();

        Context topContext = CT108SDKManager.getInstance().getTopContext();
        // Wrapper passed to the payment method so its results go through onCallBack and reach both
        // the stored response and the plugin listener.
        PayResponse center = new PayResponse() {

            @Override
            public void onPayed(final int result, final String msg, final HashMap<String, Object> dataInfo) {
                onCallBack(result, msg, dataInfo);
            }
        };

        // 通过类名反射创建具体的支付方式.
        try {

            @SuppressWarnings("rawtypes")
            Class classType = Class.forName(payWayInfo1.getPayMethod());

            @SuppressWarnings("rawtypes")
            Constructor constructor = classType.getConstructor(Context.class, PayResponse.class);
            // The named class must be a PayMethod with a public (Context, PayResponse)
            // constructor; otherwise the reflection or cast throws and the catch below reports the
            // failure.
            PayMethod wayObj = (PayMethod) constructor.newInstance(topContext, center);
            // Set after construction, so a subclass constructor always sees this field as null.
            wayObj.dialogBaseLogic = dialogBaseLogic;
            // Exceptions thrown synchronously inside doPay are also caught by the block below.
            wayObj.doPay();

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure clears the pre-order flag and reports result -3 with the message "failed
            // to invoke payment control".
            PaymentManager.getInstance().setPreOrderUnFinish(false);
            this.onCallBack(-3, "调用支付控件失败", null);
            if(ProfileManager.getInstance().isTcyApp()) {
                BasicEventUtil.onPoint(EventType.PAY_THIRD_RESULT, 2000, "调用支付控件失败 : "+payWayInfo1.getPayMethod());
            }
        }

    }

    public void onCallBack(final int result, final String msg, final HashMap<String, Object> dataInfo) {

        if (payResponse != null) {
            payResponse.onPayed(result,  msg, dataInfo);
        }

        // 延时通知插件监听器.
        Handler handler = new Handler();
        // Runs 500 ms later on the Looper of the thread that called onCallBack: result 0 gives
        // listener code 8 "payment succeeded", and any other result gives code 9 with the original
        // msg.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (result == 0) {
                    TcyListenerWrapper.getInstance().onCallback(8, "支付成功", null);
                }else {
                    TcyListenerWrapper.getInstance().onCallback(9, msg, null);
                }
            }
        }, 500);

    }

    public interface PayResponse {
        public void onPayed(int result, String msg, HashMap<String, Object> dataInfo);
    }
}
