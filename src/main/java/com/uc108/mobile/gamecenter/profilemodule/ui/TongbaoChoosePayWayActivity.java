/*
 * Buys tongbao through a plugin payment flow. When the user is logged in, a tap on a pay-way row
 * builds an MD5-signed order JSON from the intent's amount, charge-settings id and tag, and sends
 * it through createTongbaoOrder. On success the order number goes to AppProtocol.payForProduct in
 * a Hashtable. The plugin wrapper is initialised in onCreate before the UI, and its callback
 * finishes the activity on codes 8, 12 or 9, showing a success toast on 8. The payway and money
 * fields are set by createOrderParams and getParams_2 and read by payForOrder.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ct108.plugin.AppProtocol;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.account.AccountApi;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class TongbaoChoosePayWayActivity extends ChoosePayWayActivity {
    private final String mytag = TongbaoChoosePayWayActivity.class
            .getSimpleName();

    private int tongbao;

    private int money;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_choose_payway);
        ApiManager.getAccountApi().tcyPluginWrapperInit(
                mContext, new AccountApi.TcyPluginWrapperInitListener() {

                    @Override
                    public void onCallback(int result_code, String msg,
                                           Hashtable<String, String> info) {
                        // Code 8 shows the toast and then also meets the finish check below.
                        if (result_code == 8) {
                            ToastUtils.showToastNoRepeat("支付成功");
                        }
                        if (result_code == 8 || result_code == 12
                                || result_code == 9) {
                            finish();
                        }
                    }
                });
        getParams_2();
        initUI();
    }

    private void initUI() {
        TextView tv = (TextView) findViewById(R.id.textview_tongbao_number);
        tv.setText(tongbao + "通宝");
        tv = (TextView) findViewById(R.id.textview_money_number);
        // Whole yuan with a fixed ".00", so money 6 shows "￥6.00".
        tv.setText("￥" + money + ".00");
        findViewById(R.id.relativelayout_payway_zfb).setOnClickListener(
                onClickListener);
        findViewById(R.id.relativelayout_payway_wx).setOnClickListener(
                onClickListener);
        findViewById(R.id.relativelayout_payway_wy).setOnClickListener(
                onClickListener);
    }

    @Override
    protected void createOrderParams(int id) {
        // 用户没有登陆
        if (!(ApiManager.getAccountApi().isLogined())) {
            ToastUtils.showToastNoRepeat("请先登录！");
        } else {
            // 支付方式 id,先置为-1
            int payaway = -1;
            // Two codes are kept: payaway is the numeric PaywayId that is signed and sent (17, 45
            // or 20), and payway is the string later passed as QuickPayWay ("2", "4" or "3"). An
            // unmatched id leaves payaway at -1.
            if (id == R.id.relativelayout_payway_zfb) {
                payaway = 17;
                payway = "2";
            }
            // 微信支付
            if (id == R.id.relativelayout_payway_wx) {
                payaway = 45;
                payway = "4";
            }
            // 网银支付
            if (id == R.id.relativelayout_payway_wy) {
                payaway = 20;
                payway = "3";
            }
            // 时间戳
            String outOderNo = String.valueOf(System.currentTimeMillis());
            // The millisecond timestamp is both the Timestamp field and part of the sign.
            JSONObject jsonOrder = new JSONObject();
            String paywayVersion = "";
            // The sign is the MD5 of the pipe-joined fields in fixed order: settings id, tag, user
            // id, amount, PaywayId, an empty version, timestamp, then a constant suffix. For
            // example, id 5, tag "a", user 7, money 6 and Alipay give
            // "5|a|7|6.00|17||<timestamp>|" followed by the suffix.
            int userId = ProfileManager.getInstance().getUserProfile()
                    .getUserId();
            // 充值金额
            String chargeAmount = this.money + ".00";
            // 签名
            String authen = Utils.md5(this.chargeSettingsPublishLogId + "|"
                    + this.tag + "|" + userId + "|" + chargeAmount + "|"
                    + payaway + "|" + paywayVersion + "|" + outOderNo
                    + "|YOUR_SIGN_SALT");
            try {
                jsonOrder.put("Money", chargeAmount);
                jsonOrder.put("PaywayId", payaway);
                jsonOrder.put("PaywayVersion", paywayVersion);
                jsonOrder.put("UserId", userId);
                jsonOrder.put("Timestamp", outOderNo);
                jsonOrder.put("Sign", authen);

                // Sent as -1 when the intent had no "version" extra.
                jsonOrder.put("ChargeSettingsPublishLogId",
                        this.chargeSettingsPublishLogId);
                jsonOrder.put("ChargeSettingsTag", this.tag);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 创建订单
            this.createOrder(jsonOrder);
        }
    }

    /**
     * canCreateOrder stays cleared during the request. A false result calls the listener's own
     * onError, so both failure paths restore the flag and show a toast, while success starts the
     * payment first and then restores it.
     */
    @Override
    protected void createOrder(JSONObject jsonOrder) {
        // 禁止重复性操作
        canCreateOrder = false;
        JSONObject jsonData = jsonOrder;
        // 请求网络
        ProfileRequestManager.createTongbaoOrder(jsonData,
                new ProfileRequestManager.CreateTongbaoOrderListener() {

                    @Override
                    public void onResult(boolean success, String reason,
                                         String order) {
                        if (!success) {
                            onError();
                        } else {
                            payForOrder(order);
                            canCreateOrder = true;
                        }
                    }

                    @Override
                    public void onError() {
                        canCreateOrder = true;
                        ToastUtils.showToastNoRepeat("网络异常，请重试");
                    }
                }, getRequestTag());

    }

    @Override
    protected void getParams_2() {
        Intent intent = getIntent();
        money = intent.getIntExtra("money", 0);
        tongbao = intent.getIntExtra("tongbao", 0);
        chargeSettingsPublishLogId = intent.getLongExtra("version", -1);
        tag = intent.getStringExtra("tag");
    }

    /**
     * Product_Price is the bare integer string, unlike the ".00" amount in the order. Role_Id is
     * the current user id, and the other ids are fixed values. setLocalLanguage runs just before
     * the plugin call.
     */
    @Override
    protected void payForOrder(String order) {
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("QuickPayWay", payway);
        info.put("Product_Price", Integer.toString(money));
        info.put("Out_Order_No", order);
        info.put("Client_Id", "100301");
        info.put("Exchange_Id", "0");
        info.put("Channel_Id", "100003");
        info.put("Role_Id", Integer.toString(ProfileManager.getInstance().getUserProfile()
                .getUserId()));
        info.put("Game_Id", "10000");
        info.put("OP", "tcy_wap_create_tctbapp");
        LogUtil.d("table = " + info.toString());
        setLocalLanguage();
        AppProtocol.getInstance().payForProduct(info);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(mytag + "::onActivityResult()");

        super.onActivityResult(requestCode, resultCode, data);
    }

}
