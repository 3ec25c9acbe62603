/*
 * Shows the receipt of a completed payment. The JSON string in the "data" extra is parsed into
 * display fields and written into the layout's text views. When GoodsText is empty, the "type"
 * extra (default TYPE_TONGBAO) picks the product label. The back button finishes the screen.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.profilemodule.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PaysuccessInfoActivity extends BaseActivity {

    public static final int TYPE_TONGBAO = 1;
    public static final int TYPE_HAPPYCOIN = 2;
    public static final int TYPE_YINZI = 3;

    private String orderNo;
    private String payTime;
    private String payway;
    private int tongbaoNumber;
    private int happyCoinNumber;
    private String money;
    private String goodsText;
    private int type;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_paysuccess_info);

        Intent intent = getIntent();
        String data = intent.getStringExtra("data");
        type = intent.getIntExtra("type", TYPE_TONGBAO);
        initParams(data);
        initUI();
    }

    /**
     * Parsing stops at the first thrown JSONException, so fields not yet assigned keep null or 0
     * and their views show empty or default text.
     */
    private void initParams(String data) {
        JSONObject jsobj = null;
        try {
            jsobj = new JSONObject(data);
            tongbaoNumber = jsobj.optInt("Tongbao");
            happyCoinNumber = jsobj.optInt("HappyCoin");
            goodsText = jsobj.optString("GoodsText");
            payTime = jsobj.optString("PayDate");
            // Each "T" becomes two spaces and a literal "+08:00" is removed; the plus is escaped
            // because replaceAll takes a regex.
            payTime = payTime.replaceAll("T", "  ");
            payTime = payTime.replaceAll("\\+08:00", "");
            orderNo = jsobj.optString("OrderNo");
            money = jsobj.optString("Money");
            payway = getPayWay(jsobj.optInt("PaywayId"));
            LogUtil.d("jsobj " + jsobj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 45 maps to WeChat, 20 to union bank and 17 to Alipay, the same ids
     * TongbaoChoosePayWayActivity sends; any other id gets the unknown-way label.
     */
    private String getPayWay(int id) {
        String result = "未知途径";
        if (id == 45) {
            result = "微信支付";
        } else if (id == 20) {
            result = "网银支付";
        } else if (id == 17) {
            result = "支付宝支付";
        }
        return result;
    }

    private void initUI() {
        ((TextView) findViewById(R.id.tv_money)).setText("¥" + money);
        // GoodsText wins when present. Otherwise TYPE_TONGBAO shows the tongbao count, and every
        // other type, TYPE_YINZI included, shows the happy-coin count.
        if (!TextUtils.isEmpty(goodsText)) {
            ((TextView) findViewById(R.id.tv_product_name)).setText(goodsText);
        } else if (type == TYPE_TONGBAO) {
            ((TextView) findViewById(R.id.tv_product_name)).setText(tongbaoNumber + "通宝");
        } else if (type == TYPE_HAPPYCOIN) {
            ((TextView) findViewById(R.id.tv_product_name)).setText(happyCoinNumber + "欢乐币");
        } else {
            ((TextView) findViewById(R.id.tv_product_name)).setText(happyCoinNumber + "欢乐币");
        }
        ((TextView) findViewById(R.id.tv_time)).setText(payTime);
        ((TextView) findViewById(R.id.tv_payway)).setText(payway);
        ((TextView) findViewById(R.id.tv_order)).setText(orderNo);

        findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
