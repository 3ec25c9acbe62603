/*
 * Lets a logged-in user buy an amount of tongbao by Alipay, WeChat or union bank. A tap on a
 * pay-way row sets the pay-way fields and a timestamp, builds a signed create-order request, and
 * on the reply decodes the returned extra JSON and passes its fields to the matching payment SDK.
 * The payment result comes back as a broadcast scoped to this package. Its result code is mapped
 * to a status string, shown as a toast, and reported through a complete-order request that is
 * re-posted after 1.5 s on failure for as long as the handler lives. Order number, extra JSON,
 * timestamp, money and tongbao count are instance state shared by these steps, so timeStamp must
 * be set before either signing method runs.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.ct108.sdk.pay.alipay.AlipayMethod;
import com.ct108.sdk.pay.wechat.WeChatPayMethod;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.dialog.HallProgressDialog;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewTongbaoChoosePayWayActivity extends ChoosePayWayActivity {
    /**
     * Registered in onCreate and unregistered in onDestroy; it is null only if registration never
     * ran.
     */
    private PayResultBroadcast payResultBroadcast;
    protected HallProgressDialog mProgressDialog;
    /**
     * Milliseconds to wait before a failed or errored complete-order request is sent again with
     * the same status.
     */
    private static final int REQUEST_DELAY_TIME = 1500;
    private static final String STR_PAY_RESULT_SUCCESS = "购买通宝成功";
    private static final String STR_PAY_RESULT_CALCLE = "购买取消";
    private static final String STR_PAY_RESULT_FAIL = "购买失败";
    /**
     * Millisecond time taken once per pay-way tap; it serves as out_order_no and as the signed
     * timestamp, so the create and complete requests share one value.
     */
    private String timeStamp;
    /**
     * Order number from the create-order reply; empty until payForOrder(String, String) stores it.
     */
    private String order = "";
    /**
     * URL-decoded extra from the create-order reply; each start method parses its SDK fields from
     * it, and the completion body echoes it back as call_back_data.
     */
    private String extraJson = "";
    private int tongbaoNumber;
    private int money;

    /**
     * Schedules the complete-order retries; onDestroy removes all of its pending callbacks.
     */
    Handler handler = new Handler();
    /**
     * Fixed values sent in every create-order biz_content.
     */
    private static final int ACTIVITY_KIND = 2;
    private static final String ACTIVITY_ID = "";


    @Override
    public void onCreate(Bundle onSavedInstanceState) {
        // getParams_2 must run before initUI, because the labels show the money and tongbao values
        // read from the intent.
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_choose_payway);

        getParams_2();
        initUI();
        registerPayResultBroadcast();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payResultBroadcast != null) {
            unregisterReceiver(payResultBroadcast);
        }
        // Drops pending retries so that no completion request is re-sent after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Copies content, sign_type and sign from the decoded extra, plus the order number, into the
     * Alipay SDK's parameter map; optString turns a missing key into an empty string.
     */
    private void startAliPay() {
        JSONObject data = null;
        try {
            data = new JSONObject(extraJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If extraJson fails to parse, data stays null, so only the toast is shown and no payment
        // starts.
        if (data == null) {
            ToastUtils.showToastNoRepeat("不能重复创建订单");
            return;
        }
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("res_client_content", data.optString("content"));
        param.put("res_client_sign_type", data.optString("sign_type"));
        param.put("res_client_sign", data.optString("sign"));
        param.put("order_no", order);
        new AlipayMethod(mContext, null).startPay(param);
    }

    /**
     * Needs a non-empty tn in the decoded extra; a parse failure and a missing or empty tn both
     * end with the same toast before any map is built.
     */
    private void startUninPay() {
        JSONObject data = null;
        try {
            data = new JSONObject(extraJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (data == null) {
            ToastUtils.showToastNoRepeat("不能重复创建订单");
            return;
        }
        String tn = data.optString("tn");
        if (TextUtils.isEmpty(tn)) {
            ToastUtils.showToastNoRepeat("不能重复创建订单");
            return;
        }

        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("res_client_trade_no", tn);
        param.put("order_no", order);
        setLocalLanguage();
    }

    /**
     * Copies the WeChat fields app_id, partner_id, prepay_id, package, nonce_str, timestamp and
     * sign, plus the order number, into the map handed to the WeChat SDK.
     */
    private void startWechatPay() {
        JSONObject data = null;
        try {
            data = new JSONObject(extraJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (data == null) {
            ToastUtils.showToastNoRepeat("不能重复创建订单");
            return;
        }

        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("res_client_app_id", data.optString("app_id"));
        param.put("order_no", order);
        param.put("res_client_partner_id", data.optString("partner_id"));

        param.put("res_client_prepay_id", data.optString("prepay_id"));

        param.put("res_client_package", data.optString("package"));

        param.put("res_client_nonce_str", data.optString("nonce_str"));

        param.put("res_client_timestamp", data.optString("timestamp"));

        param.put("res_client_sign", data.optString("sign"));
        LogUtil.d("HappyOnPayed data = " + param.toString());
        new WeChatPayMethod(mContext, null).startPay(param);
    }

    /**
     * Matches only the action "<package name>.PaySDK". On API 33 and later a receiver must declare
     * its export flag, and this one is registered as not exported.
     */
    private void registerPayResultBroadcast() {
        payResultBroadcast = new PayResultBroadcast();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(getBaseContext().getPackageName() + ".PaySDK");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(payResultBroadcast, intentfilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payResultBroadcast, intentfilter);
        }
    }

    class PayResultBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // -10 is the default when resultCode is absent; it matches no branch below, so the
            // status stays "11".
            int resultcode = intent.getIntExtra("resultCode", -10);
            String msg = intent.getStringExtra("msg");
            LogUtil.d("thmPayResult resultcode = " + resultcode);
            // Code to status: 0 gives "1", -4 gives "4", -2 gives "8", -3 gives "3", -1 gives "2",
            // and anything else keeps "11". Only 0, -4 and -1 fill in a default toast text when
            // msg is empty.
            String status = "11";
            if (resultcode == 0) {
                status = "1";
                if (TextUtils.isEmpty(msg)) {
                    msg = STR_PAY_RESULT_SUCCESS;
                }
            } else if (resultcode == -4) {
                status = "4";// 取消购买
                if (TextUtils.isEmpty(msg)) {
                    msg = STR_PAY_RESULT_CALCLE;
                }
            } else if (resultcode == -2) {
                status = "8";
            } else if (resultcode == -3) {
                status = "3";
            } else if (resultcode == -1) {
                status = "2";// 购买失败
                if (TextUtils.isEmpty(msg)) {
                    msg = STR_PAY_RESULT_FAIL;
                }
            }
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showToastNoRepeat(msg);
            }
            // Every result, including an unknown code, is reported to the server.
            completeOrder(status);
        }

    }

    /**
     * Starts the signed completion request and then calls changeActivity at once, outside the
     * callback, so a success or cancel closes the screen without waiting for the server.
     */
    private void completeOrder(final String status) {
        final JSONObject completeOrderJsonObject = getCompleteParams(status);
        ProfileRequestManager.completeTongbaoOrder(completeOrderJsonObject,
                new ProfileRequestManager.CompleteHappyCoinOrderListener() {
                    @Override
                    public void onResult(boolean success) {
                        // A false result re-posts the same status after REQUEST_DELAY_TIME; a true
                        // result ends the chain.
                        if (!success) {
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    completeOrder(status);
                                }
                            }, REQUEST_DELAY_TIME);
                        }
                    }

                    @Override
                    public void onError() {
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                completeOrder(status);
                            }
                        }, REQUEST_DELAY_TIME);
                    }
                });
        changeActivity(status);
    }

    /**
     * Only status "1" (success) and "4" (cancel) finish the activity; every failure status leaves
     * the pay-way screen open.
     */
    private void changeActivity(String status) {
        LogUtil.d("changeActivity status = " + status);

        if ("1".equals(status)) {
            // 成功
            finish();
        } else if ("4".equals(status)) {// 取消购买
            finish();
        }
    }

    /**
     * biz_content carries the URL-encoded completion body. The sign is the MD5 of a query-style
     * string over app_id, app_version, the raw create-order biz content for timeStamp, charset,
     * paywayStr and timeStamp, with keyStr appended at the end.
     */
    private JSONObject getCompleteParams(String status) {
        String bizobjStr = StringUtils.UrlEncode(getCompleteOrderBisContent(status).toString());
        String str = "app_id=3001&app_version="
                + PackageUtilsInCommon.getVersionName() + "&biz_content="
                + getCreateOrderBisContent(timeStamp).toString()
                + "&input_charset=utf-8&payway=" + paywayStr + "&timestamp="
                + timeStamp + keyStr;
        String sign = Utils.md5(str);
        LogUtil.d("sign = " + sign);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_id", 3001);
            jsonObject.put("app_version", PackageUtilsInCommon.getVersionName());
            jsonObject.put("input_charset", "utf-8");
            jsonObject.put("timestamp", timeStamp);
            jsonObject.put("payway", paywayStr);
            jsonObject.put("biz_content", bizobjStr);
            jsonObject.put("sign", sign);
            jsonObject.put("payway_version", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * When not logged in it only shows a toast. Otherwise the row id sets payway, paywayStr and
     * keyStr: "2"/alipay, "4"/weixin or "3"/unionbank. An unmatched id keeps the previous values,
     * and a fresh timestamp is taken before the parameters are built.
     */
    @Override
    void createOrderParams(int id) {
        if (!ApiManager.getAccountApi().isLogined()) {
            ToastUtils.showToastNoRepeat("请先登录！");
        } else {
            if (id == R.id.relativelayout_payway_zfb) {
                payway = "2";
                paywayStr = "alipay";
                keyStr = "YOUR_ALIPAY_SIGN_KEY";
            } else if (id == R.id.relativelayout_payway_wx) {
                payway = "4";
                paywayStr = "weixin";
                keyStr = "YOUR_WEIXIN_SIGN_KEY";
            } else if (id == R.id.relativelayout_payway_wy) {
                payway = "3";
                paywayStr = "unionbank";
                keyStr = "YOUR_UNIONBANK_SIGN_KEY";
            }
            timeStamp = String.valueOf(System.currentTimeMillis());
            createOrder(getCreateOrderParams());
        }
    }

    private JSONObject getCreateOrderParams() {
        // The body holds the URL-encoded biz content, while the sign string uses the raw JSON;
        // both come from the same timeStamp, so they describe one payload.
        String biz_content = StringUtils.UrlEncode(getCreateOrderBisContent(timeStamp).toString());
        String str = "app_id=3001&app_version="
                + PackageUtilsInCommon.getVersionName() + "&biz_content="
                + getCreateOrderBisContent(timeStamp).toString()
                + "&input_charset=utf-8&payway=" + paywayStr + "&timestamp="
                + timeStamp + keyStr;
        String sign = Utils.md5(str);
        LogUtil.d("sign = " + sign);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_id", 3001);
            jsonObject.put("app_version", PackageUtilsInCommon.getVersionName());
            jsonObject.put("input_charset", "utf-8");
            jsonObject.put("timestamp", timeStamp);
            jsonObject.put("payway", paywayStr);
            jsonObject.put("biz_content", biz_content);
            jsonObject.put("sign", sign);
            // Only Alipay (payway "2") sends payway_version "1.1"; the others send an empty
            // string.
            jsonObject.put("payway_version", payway == "2" ? "1.1" : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * out_order_no is the timestamp and price is the integer money. Subject and body are both the
     * count followed by the tongbao label, so a count of 60 gives "60通宝".
     */
    private JSONObject getCreateOrderBisContent(String timeStamp) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("out_order_no", timeStamp);
            jsonObject.put("price", money);
            jsonObject.put("user_id", ProfileManager.getInstance().getUserProfile().getUserId());
            jsonObject.put("product_subject", tongbaoNumber + "通宝");
            jsonObject.put("product_body", tongbaoNumber + "通宝");
            jsonObject.put("charge_settings_publish_log_id",
                    chargeSettingsPublishLogId);
            jsonObject.put("charge_settings_tag", tag);

            jsonObject.put("activity_kind", ACTIVITY_KIND);
            jsonObject.put("activity_id", ACTIVITY_ID);
            jsonObject.put("game_id", 0);
            jsonObject.put("game_code", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Reports the client-side status for the order received from create-order and echoes the
     * decoded extra as call_back_data.
     */
    private JSONObject getCompleteOrderBisContent(String status) {
        // {"order_no":"131205133058271", "client_pay_status":"0", "price":, "user_id":, "call_back_data": }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_no", order);
            jsonObject.put("price", money);
            jsonObject.put("user_id", ProfileManager.getInstance().getUserProfile().getUserId());
            jsonObject.put("client_pay_status", status);
            jsonObject.put("call_back_data", extraJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * money and tongbao default to 0, the charge-settings id comes from the "version" extra and
     * defaults to -1, and tag is null if it is absent.
     */
    @Override
    void getParams_2() {
        Intent intent = getIntent();
        money = intent.getIntExtra("money", 0);
        tongbaoNumber = intent.getIntExtra("tongbao", 0);
        chargeSettingsPublishLogId = intent.getLongExtra("version", -1);
        tag = intent.getStringExtra("tag");
        LogUtil.d("thmHappyCoinChoosePayway money = " + money
                + " & tongbaoNumber = " + tongbaoNumber
                + " &chargeSettingsPublishLogId = "
                + chargeSettingsPublishLogId + " &tag = " + tag);
    }


    /**
     * The price is shown as whole yuan with a fixed ".00", so money 6 shows "￥6.00". All three
     * rows share the inherited onClickListener.
     */
    private void initUI() {
        mProgressDialog = new HallProgressDialog(mContext);
        TextView tv = (TextView) findViewById(R.id.textview_tongbao_number);
        tv.setText(tongbaoNumber + "通宝");
        tv = (TextView) findViewById(R.id.textview_money_number);
        tv.setText("￥" + money + ".00");
        findViewById(R.id.relativelayout_payway_zfb)
                .setOnClickListener(onClickListener);
        findViewById(R.id.relativelayout_payway_wx).setOnClickListener(
                onClickListener);
        findViewById(R.id.relativelayout_payway_wy).setOnClickListener(
                onClickListener);
    }

    /**
     * Left empty: this activity uses the two-argument overload below, because the pay SDKs need
     * the reply's extra as well as the order.
     */
    @Override
    void payForOrder(String order) {

    }

    /**
     * Stores the order and the decoded extra before dispatching, because each start method and the
     * later completion body read these fields. Dispatch goes by payway: "4" to WeChat, "3" to
     * union bank, "2" to Alipay.
     */
    private void payForOrder(String order, String extra) {
        this.order = order;
        try {
            extraJson = URLDecoder.decode(extra, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtil.d("order = " + order + " & extra = " + extraJson);
        if (payway == "4") {
            startWechatPay();
        } else if (payway == "3") {
            startUninPay();
        } else if (payway == "2") {
            startAliPay();
        }
    }

    /**
     * canCreateOrder is cleared and a progress dialog is shown while the request runs. A false
     * result or an error shows a toast, hides the dialog and finishes the activity.
     */
    @Override
    void createOrder(final JSONObject jsonObject) {
        canCreateOrder = false;
        mContext.showProgressDialog(getString(R.string.loading), false);
        ProfileRequestManager.createTongbaoOrder(jsonObject,
                new ProfileRequestManager.CreateHappyCoinOrderListener() {
                    @Override
                    public void onResult(boolean success, String reason,
                                         String order, String sign, String extra) {
                        if (!success) {
                            ToastUtils.showToastNoRepeat("网络异常，请重试");
                            dismissProgressDialog();
                            finish();
                        } else {
                            // The payment SDK is started before canCreateOrder is restored and the
                            // dialog is hidden.
                            payForOrder(order, extra);
                            canCreateOrder = true;
                            dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onError() {
                        canCreateOrder = true;
                        dismissProgressDialog();
                        ToastUtils.showToastNoRepeat("网络异常，请重试");
                        finish();
                    }
                }, getRequestTag());
    }
}
