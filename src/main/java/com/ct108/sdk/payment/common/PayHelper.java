/*
 * Maps the way id chosen by the caller to a dialog, and builds the PayWayInfo records that name
 * each way's PayMethod class as a fully qualified string. Alipay is always offered. WeChat is
 * offered only when ThirdLoginHelper supports login way 11 on this phone, and the card only when
 * the channel config enables SupportCtCardPay. The class-name strings are not checked by the
 * compiler, so they must follow any move or rename of the pay method classes.
 */
package com.ct108.sdk.payment.common;

import android.content.Context;

import com.ct108.sdk.core.ChannelConfigHelper;
import com.ct108.sdk.identity.ThirdLogin.ThirdLoginHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The ways to pay and which dialog an order opens: a quick way (Alipay 2, WeChat 4, the numbers
 * that the hall's pay screens send) pays at once (dialog 0), the card (5) opens the card dialog,
 * none chosen (0) opens the chooser (7).
 */
public class PayHelper {
    public static final int PAYWAY_ALIPAY = 2;
    public static final int PAYWAY_WECHAT = 4;
    public static final int PAYWAY_CARD = 5;

    public static final int DIALOG_QUICK = 0;
    public static final int DIALOG_CARD = 5;
    public static final int DIALOG_CHOOSE = 7;

    /** The quick way used when the order names none. */
    public static final int CUEEENT_QUICK_QUICKPAY_ID = PAYWAY_ALIPAY;

    /**
     * Example: 0 gives 7, 2 or 4 gives 0, and 5 gives 5 when the channel supports cards, else -1.
     * Any other id gives -1.
     */
    public static int chooseDialog(int chosenWay) {
        if (chosenWay == 0) {
            return DIALOG_CHOOSE;
        }
        if (chosenWay == PAYWAY_CARD) {
            return ChannelConfigHelper.getInstance().isSupoort("SupportCtCardPay") ? DIALOG_CARD : -1;
        }
        if (chosenWay == PAYWAY_ALIPAY || chosenWay == PAYWAY_WECHAT) {
            return DIALOG_QUICK;
        }
        return -1;
    }

    /** The quick way of the id, or null when this phone cannot pay that way. */
    public static PayWayInfo getQuickPayWayInfo(Context context, int id) {
        if (id == PAYWAY_ALIPAY) {
            return new PayWayInfo(PAYWAY_ALIPAY, "支付宝", "com.ct108.sdk.pay.alipay.AlipayMethod", "alipay", "1");
        }
        // WeChat pay reuses the WeChat login check (way 11), so on a phone where that login is
        // unsupported this returns null.
        if (id == PAYWAY_WECHAT && ThirdLoginHelper.isThirdLoginWaySupported(context, 11)) {
            return new PayWayInfo(PAYWAY_WECHAT, "微信支付", "com.ct108.sdk.pay.wechat.WeChatPayMethod", "weixin", "1");
        }
        return null;
    }

    public static PayWayInfo getCardPayWayInfo() {
        return new PayWayInfo(PAYWAY_CARD, "充值卡", "com.ct108.sdk.payment.card.CardPayMethod", "card", "0");
    }

    /** The ways the chooser dialog offers. */
    public static List<PayWayInfo> getPayWays(Context context) {
        List<PayWayInfo> ways = new ArrayList<PayWayInfo>();
        // The fixed order Alipay, WeChat, then card sets the order the chooser shows them in.
        for (int id : new int[]{PAYWAY_ALIPAY, PAYWAY_WECHAT}) {
            PayWayInfo info = getQuickPayWayInfo(context, id);
            if (info != null) {
                ways.add(info);
            }
        }
        if (ChannelConfigHelper.getInstance().isSupoort("SupportCtCardPay")) {
            ways.add(getCardPayWayInfo());
        }
        return ways;
    }
}
