/*
 * Shows one button for each pay way that PayHelper.getPayWays returns for this activity. Tapping a
 * way closes the chooser first. The card way opens DialogCardPay to take the number and password;
 * every other way starts paying at once through startPay. Cancel reports code 9 to the game, as
 * the card dialog does.
 */
package com.ct108.sdk.payment.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.sdk.payment.PaymentManager;
import com.ct108.sdk.payment.common.PayHelper;
import com.ct108.sdk.payment.common.PayWayInfo;

import java.util.List;

/**
 * Chooser of the ways this phone can pay the order; a quick way given by the order starts
 * without it (startPay).
 */
public class DialogCommonPay extends DialogBaseLogic {

    public DialogCommonPay(Activity activity) {
        super(activity);
    }

    @Override
    protected View createView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(activity);
        title.setText("请选择支付方式");
        layout.addView(title);
        // An empty list still gives a dialog, with only the title and the cancel button.
        List<PayWayInfo> ways = PayHelper.getPayWays(activity);
        for (final PayWayInfo way : ways) {
            Button button = new Button(activity);
            button.setText(way.getName());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Card payments need the number and password first, so they go through a
                    // second dialog instead of startPay.
                    if (way.getId() == PayHelper.PAYWAY_CARD) {
                        new DialogCardPay(activity).show();
                    } else {
                        startPay(way);
                    }
                }
            });
            layout.addView(button);
        }
        Button cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets PaymentManager's unfinished pre-order flag back to false before the game is
                // told.
                dismiss();
                PaymentManager.getInstance().setPreOrderUnFinish(false);
                TcyListenerWrapper.getInstance().onCallback(9, "支付取消", null);
            }
        });
        layout.addView(cancel);
        return layout;
    }
}
