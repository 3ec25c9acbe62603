/*
 * Static helpers for pay requests: a 32-character hexadecimal nonce drawn from one shared
 * SecureRandom, and the order-cancel signature, which is passed unchanged to
 * StringUtil.signedPaymentUrl.
 */
package com.ct108.sdk.payment.common;

import com.ct108.sdk.util.StringUtil;

import java.security.SecureRandom;
import java.util.Map;

/**
 * Random nonces and the signature of order cancels.
 */
public class PayUtility {
    private static final SecureRandom random = new SecureRandom();

    /** 32 random hexadecimal characters. */
    public static String getNonceStr() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            // Each draw is 0 to 15, so every pass appends exactly one hex digit.
            builder.append(Integer.toHexString(random.nextInt(16)));
        }
        return builder.toString();
    }

    /** Signed like every pay request (StringUtil.signedPaymentUrl). */
    public static String getCancleOrderSign(Map<String, Object> params) {
        return StringUtil.signedPaymentUrl(params);
    }
}
