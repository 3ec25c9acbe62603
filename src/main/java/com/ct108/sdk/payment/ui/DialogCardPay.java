/*
 * Card-pay dialog built in code. The user enters a card number and a password, which are stored in
 * PaymentManager together with the order's "Product_Price"; the payment then starts through
 * PayHelper.getCardPayWayInfo. Cancel closes the dialog, clears the unfinished pre-order flag and
 * reports code 9 through TcyListenerWrapper.
 */
package com.ct108.sdk.payment.ui;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.sdk.payment.PaymentManager;
import com.ct108.sdk.payment.common.PayCardInfo;
import com.ct108.sdk.payment.common.PayHelper;

/**
 * Pays the order with a prepaid game card: number and password.
 */
public class DialogCardPay extends DialogBaseLogic {
    private EditText cardNo;
    private EditText cardPassword;

    public DialogCardPay(Activity activity) {
        super(activity);
    }

    @Override
    protected View createView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels; at a density of 2.0 this is 32 px.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(activity);
        title.setText("充值卡支付");
        layout.addView(title);
        cardNo = new EditText(activity);
        cardNo.setHint("卡号");
        layout.addView(cardNo);
        cardPassword = new EditText(activity);
        cardPassword.setHint("密码");
        // Masks the password characters as they are typed.
        cardPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(cardPassword);
        Button pay = new Button(activity);
        pay.setText("确定支付");
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String no = cardNo.getText().toString().trim();
                String pwd = cardPassword.getText().toString().trim();
                // Both fields are trimmed first, so input of only spaces counts as empty and the
                // dialog stays open.
                if (TextUtils.isEmpty(no) || TextUtils.isEmpty(pwd)) {
                    Toast.makeText(activity, "请输入卡号和密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A missing price is stored as an empty string, not null.
                Object price = PaymentManager.getInstance().getPayInfo().getData().get("Product_Price");
                PaymentManager.getInstance().setPayCardInfo(new PayCardInfo(no, pwd, price == null ? "" : price.toString()));
                // The form is closed here directly. dismiss() runs later, when PayCenter reports
                // the result, and at that point it also closes the loading indicator that startPay
                // opens.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                startPay(PayHelper.getCardPayWayInfo());
            }
        });
        layout.addView(pay);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Clears the pre-order flag before the game is told of the cancel with code 9 and
                // "支付取消".
                PaymentManager.getInstance().setPreOrderUnFinish(false);
                TcyListenerWrapper.getInstance().onCallback(9, "支付取消", null);
            }
        });
        layout.addView(cancel);
        return layout;
    }
}
