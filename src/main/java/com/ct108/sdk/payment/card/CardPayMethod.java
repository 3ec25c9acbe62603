/*
 * No outside app is involved: the callback from onPayedCallback carries the final result, which
 * onPayed reports as 0 or -3. addAdditionalData adds the way name to the order parameters and,
 * when PaymentManager holds a card the user typed in, its number and password too. The lifecycle
 * hooks do nothing for this way.
 */
package com.ct108.sdk.payment.card;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.payment.PaymentManager;
import com.ct108.sdk.payment.common.PayCardInfo;
import com.ct108.sdk.payment.common.PayCenter;
import com.ct108.sdk.payment.common.PayMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays with a prepaid game card: the card goes with the order to the pay proxy's card-charge
 * page, whose acceptance of the order is the payment's result.
 */
public class CardPayMethod extends PayMethod {

    public CardPayMethod(Context context, PayCenter.PayResponse response) {
        super(context, response);
    }

    @Override
    public MCallBack onPayedCallback() {
        return new MCallBack() {
            @Override
            public void onCompleted(int status, String msg, HashMap<String, Object> data) {
                // Every non-zero status becomes -3 but keeps the server message. Example: status 7
                // with message m gives onPayed(-3, m, data), and status 0 gives the fixed success
                // text.
                onPayed(status == 0 ? 0 : -3, status == 0 ? "充值卡支付成功" : msg, data);
            }
        };
    }

    @Override
    public String getWayOpName() {
        return "way_wap_gamecardall";
    }

    @Override
    protected Map<String, Object> addAdditionalData(Map<String, Object> params) {
        params.put("Way_Op", getWayOpName());
        // Without a card in PaymentManager the order carries no card fields. Unlike Alipay and
        // WeChat, no Way_Version_No is added.
        PayCardInfo card = PaymentManager.getInstance().getPayCardInfo();
        if (card != null) {
            params.put("card_no", card.getCardNo());
            params.put("card_pwd", card.getCardPassword());
        }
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
