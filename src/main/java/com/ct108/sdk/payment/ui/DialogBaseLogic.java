/*
 * Base for the payment dialogs. A subclass builds the view in createView, and show wraps it in a
 * Dialog that cannot be cancelled. startPay shows a progress indicator, hands the chosen way to
 * PayCenter, and closes both dialogs when the answer comes. A non-zero result then asks
 * PaymentManager to cancel the order kept in PayMethod.proxyOrderNo, and that number is cleared
 * once the cancel succeeds.
 */
package com.ct108.sdk.payment.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;

import com.ct108.sdk.payment.PayJsonResponse;
import com.ct108.sdk.payment.PaymentManager;
import com.ct108.sdk.payment.common.PayCenter;
import com.ct108.sdk.payment.common.PayMethod;
import com.ct108.sdk.payment.common.PayWayInfo;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * What the pay dialogs share: the dialog over the game's activity, a waiting indicator while an
 * order is made, starting a pay way through PayCenter, and cancelling the order at the pay proxy
 * when the payment was cancelled or failed.
 */
public abstract class DialogBaseLogic {
    protected final Activity activity;
    protected Dialog dialog;
    /**
     * Created on demand by showLoading and set back to null by hideLoading, so each dialog has at
     * most one indicator open.
     */
    private ProgressDialog loading;

    public DialogBaseLogic(Activity activity) {
        this.activity = activity;
    }

    protected abstract View createView();

    public void show() {
        dialog = new Dialog(activity);
        dialog.setContentView(createView());
        dialog.setCancelable(false);
        // The dialog is built even when the activity is finishing, but it is shown only on a live
        // activity.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        hideLoading();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void showLoading() {
        if (loading == null && !activity.isFinishing()) {
            loading = ProgressDialog.show(activity, null, "正在创建订单…", true, false);
        }
    }

    public void hideLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    /** Pays the order the way chosen; the result closes the dialog. */
    public void startPay(PayWayInfo payWayInfo) {
        showLoading();
        PayCenter.getInstance().startPayWay(activity, payWayInfo, new PayCenter.PayResponse() {
            @Override
            public void onPayed(int result, String msg, HashMap<String, Object> dataInfo) {
                dismiss();
                // -4 is reported as a pay cancel and every other non-zero result as a pay failure;
                // a result of 0 cancels nothing.
                if (result == -4) {
                    cancelOrder(PaymentManager.CANCEL_TYPE_PAY_CANCEL);
                } else if (result != 0) {
                    cancelOrder(PaymentManager.CANCEL_TYPE_PAY_FAILED);
                }
            }
        }, this);
    }

    /** Tells the pay proxy the order made for this payment will not be paid. */
    private void cancelOrder(int cancelType) {
        // Without an order number there is nothing to cancel at the proxy.
        if (PayMethod.proxyOrderNo == null || PayMethod.proxyOrderNo.length() == 0) {
            return;
        }
        PaymentManager.getInstance().cancelOrder(cancelType, new PayJsonResponse() {
            @Override
            public void onSucceed(JSONObject data) {
                // The number is cleared only on success; a failed cancel leaves it set.
                PayMethod.proxyOrderNo = "";
            }

            @Override
            public void onFailure(int statusCode, String error) {
            }
        });
    }
}
