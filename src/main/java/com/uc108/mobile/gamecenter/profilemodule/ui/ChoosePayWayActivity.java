/*
 * Abstract base for payment screens. It holds pay-way names, numeric pay-way codes and result
 * codes as strings, plus the order state shared with subclasses. Its click listener filters
 * repeated taps and blocked orders, then passes the clicked view's id to createOrderParams. Both
 * the back button and the back key close the screen with the module's exit animation.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.os.Bundle;
import android.view.View;

import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.profilemodule.R;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 选择支付方式
 */
public abstract class ChoosePayWayActivity extends BaseActivity {
    protected final static String PAYWAY_WECHAT = "weixin";
    protected final static String PAWAY_ALI = "alipay";
    protected final static String PAYWAY_UNION = "unionbank";

    protected final static String MD5_KEY_WECHAT = "YOUR_MD5_KEY_WECHAT";
    protected final static String MD5_KEY_ALI = "YOUR_MD5_KEY_ALI";
    protected final static String MD5_KEY_UNION = "YOUR_MD5_KEY_UNION";

    protected final static String PAYWAY_ZHIFUBAO = "2";
    protected final static String PAYWAY_WEIXIN = "4";
    protected final static String PAYWAY_WANGYIN = "3";

    protected final static String PAY_RESULT_SUCCESS = "1";
    protected final static String PAY_RESULT_FAIL = "2";
    protected final static String PAY_RESULT_EXCEPTION = "3";
    protected final static String PAY_RESULT_USER_CANCLE = "4";
    protected final static String PAY_RESULT_FINISH_WITH_EER = "5";
    protected final static String PAY_RESULT_NOT_PAY = "6";
    protected final static String PAY_RESULT_NOTIFY_ERR = "7";
    protected final static String PAY_RESULT_DURING = "8";
    protected final static String PAY_RESULT_OTHER_ERR = "9";
    protected final static String PAY_RESULT_GAME_ERR = "10";
    protected final static String PAY_RESULT_UNKOW = "11";

    protected final static String CANNOT_CRATE_ORDER_STR = "不能重复创建订单";
    protected final static String ERROR_STR = "网络异常，请重试";
    protected final static String ERROR_STR_TCY = "系统异常，请重试";
    /**
     * Checked on every click; while it is false, taps only show the duplicate-order toast.
     */
    protected boolean canCreateOrder = true;
    protected String tag = "";
    protected String payway = "0";
    protected String paywayStr;
    //当前是否在支付
    protected boolean isPaying = false;
    protected String keyStr;
    protected long chargeSettingsPublishLogId;
    /**
     * Taps that CommonUtils.isFastDouleClick reports within 1000 ms of an earlier one are dropped
     * before the order check, so a quick double tap does not reach createOrderParams twice.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CommonUtils.isFastDouleClick(1000)) {
                return;
            }
            if (!canCreateOrder) {
                ToastUtils.showToastNoRepeat(CANNOT_CRATE_ORDER_STR);
                return;
            }
            int id = v.getId();
            createOrderParams(id);
        }
    };

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
    }

    protected void setLocalLanguage() {
        // Language and region are passed separately to the Locale constructor.
        String languageToLoad = "zh";
        Locale locale = new Locale(languageToLoad, "CN");
        // Changes only the JVM default Locale; resource lookup follows the app's Configuration,
        // which this does not update.
        Locale.setDefault(locale);
    }

    /**
     * Package-private abstract methods can only be implemented by subclasses in this same package.
     */
    abstract void createOrderParams(int id);

    abstract void createOrder(JSONObject object);

    abstract void getParams_2();

    //支付接口
    abstract void payForOrder(String payWayStr_order);

    /**
     * Only the back button id is handled; any other view passed in is ignored.
     */
    public void onViewClick(final View view) {
        int id = view.getId();
        if (id == R.id.ibtn_back) {
            finish();
            overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
        }
    }

    @Override
    public void onBackPressed() {
        // A press that isFastDouleClick judges too soon after the previous one is ignored, so
        // rapid back presses do not finish the screen twice.
        if (CommonUtils.isFastDouleClick()) {
            return;
        }
        finish();
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
    }
}
