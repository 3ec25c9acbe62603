/*
 * Answers every payV2 call at once with the set resultStatus, ignoring the order and activity,
 * whereas Alipay's payV2 runs the payment.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (the Alipay payment service is not part of the tree).
 * It never takes money: every payment answers "not paid" (resultStatus 4000), unless a test
 * sets another answer through setResultStatus.
 */
public class PayTask {
    private static String resultStatus = "4000";

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the next payments answer ("9000" paid, "6001" cancelled). */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", resultStatus);
        result.put("memo", "9000".equals(resultStatus) ? "" : "payment service stand-in: not paid");
        result.put("result", "");
        return result;
    }
}
