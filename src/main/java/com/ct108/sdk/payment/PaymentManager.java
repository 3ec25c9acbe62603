/*
 * Builds, signs and sends the payment server requests for creating an order, reporting a payment
 * result, cancelling an order, fetching a verification image and fetching popup config, and starts
 * the payment dialogs. One eagerly created instance holds the current PayInfo, PayWayInfo,
 * PayCardInfo and an in-progress flag. checkPayState refuses a new order while that flag is set,
 * and createOrder and createPluginOrder set it before they send. Order fields are copied from
 * caller keys such as "Role_Id" to request keys such as "user_id". Device, channel and
 * configurator values are then merged in, the map is signed with StringUtil.signedPaymentUrl, and
 * GsClientData is attached after signing.
 */
package com.ct108.sdk.payment;

import android.app.Activity;
import android.content.Context;

import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.JniHelper;
import com.ct108.sdk.R;
import com.ct108.sdk.core.ChannelConfigHelper;
import com.ct108.sdk.core.RequestHelper;
import com.ct108.sdk.core.SDKLogger;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.ui.Ct108Toast;
import com.ct108.sdk.payment.common.PayCardInfo;
import com.ct108.sdk.payment.common.PayHelper;
import com.ct108.sdk.payment.common.PayInfo;
import com.ct108.sdk.payment.common.PayMethod;
import com.ct108.sdk.payment.common.PayUtility;
import com.ct108.sdk.payment.common.PayWayInfo;
import com.ct108.sdk.payment.config.PayConfigurationManager;
import com.ct108.sdk.payment.ui.DialogCardPay;
import com.ct108.sdk.payment.ui.DialogCommonPay;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.util.StringUtil;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.HardwareUtil;
import com.uc108.gamecenter.commonutils.utils.JsonUtil;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.CommonData;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.channelsdk.CtChannelInfoSDK;
import com.uc108.mobile.tcy.userlibrary.UserUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton: the constructor is private and getInstance always returns the instance created when
 * the class loads, so every caller shares the same pay state and in-progress flag.
 */
public class PaymentManager {
    public static final String ENDPOINT_GET_COUPONT_LIST = "api/Coupon/GetCouponList";

    /**
     * Relative endpoints are appended directly to RequestHelper's payment base URL. CARD_PAY and
     * GET_DIALOG_CONFIG start with a slash and the others do not, so the joined URL keeps whatever
     * separator the base URL and path produce.
     */
    private static final String ENDPOINT_CREATEORDER = "thirdpay/createtrade.aspx";
    private static final String ENDPOINT_PAY_RETURN = "thirdpay/returntrade.aspx";
    private static final String CARD_PAY = "/cardpay/chargecard.aspx";
    private static final String PAY_VERIFY_IMAGE = "verifycode.aspx"; // 支付验证码
    /**
     * Ends in "channelid=" so getShowDialogConfig can append the caller's channel id straight onto
     * the query string.
     */
    private static final String GET_DIALOG_CONFIG = "/api/config/getpopconfig?channelid=";

    /**
     * Compared with the order's Client_Id when the app group id is 66. Only an order carrying
     * exactly "100301" keeps its decoded ext_args instead of having them rebuilt by
     * getDefaultExtargs.
     */
    public static final String TCYAPP_PAY_CLIENT_ID = "100301";

    /**
     * Values passed through cancelOrder as the request's CancelType field.
     */
    public static final int CANCEL_TYPE_PAY_CANCEL = 1;//支付取消
    public static final int CANCEL_TYPE_PAY_FAILED = 2;//支付失败

    private static final String CANCEL_ORDER = "api/Order/CancelOrder";//取消订单接口

    /**
     * Created eagerly at class initialisation, so getInstance needs no locking to return a single
     * instance.
     */
    private static PaymentManager instance = new PaymentManager();


    /**
     * State shared between calls. payInfo is replaced by setPayInfo from startPayment and
     * createPluginOrder, and cancelOrder reads gameId and gameCode from it, so cancelOrder depends
     * on setPayInfo having run first.
     */
    private PayInfo payInfo;
    private PayWayInfo payWayInfo;
    private PayCardInfo payCardInfo;

    private PaymentManager() {
    }

    public static PaymentManager getInstance() {
        return instance;
    }

    /**
     * Copies every key of the result's "ext_info" object into map, overwriting entries with the
     * same key. A missing or JSON-null ext_info leaves map untouched. A non-object ext_info makes
     * getJSONObject throw JSONException to the caller.
     */
    public void parserExtInfo(JSONObject result, HashMap<String, Object> map) throws JSONException{
        if (result.has("ext_info") && !result.isNull("ext_info")) {
            JSONObject extinfo =  result.getJSONObject("ext_info");
            if(extinfo != null) {
                Iterator<String> iter = extinfo.keys();
                while(iter.hasNext()) {
                    String key = iter.next();
                    map.put(key, extinfo.get(key));
                }
            }
        }
    }

    /**
     * 交易订单是否未完成
     */
    private boolean isPreOrderUnFinish = false;

    /**
     * 支付前置条件验证
     * <ul>
     * <li>用户是否已登录</li>
     * <li>订单信息是否为空</li>
     * <li>交易订单是否未完成</li>
     * </ul>
     *
     * @param order    订单信息
     * @param listener 验证结果回调
     */
    private boolean checkPayState(Map<String, Object> order,OldPayJsonResponse listener) {

        // Checks run in a fixed order: signed in, non-empty order, no unfinished order. The first
        // failure is reported once through onFailed(-1, message) and returns false. Only when all
        // three pass does it return true, and the caller then sets the in-progress flag.
        boolean result = false;

        // 用户是否已登录
        if (!IdentityManager.getInstance().hasSignedIn()) {
            listener.onFailed(-1, "用户未登录");
            return result;
        }

        // 订单信息是否为空
        if (order == null || order.isEmpty()) {
            listener.onFailed(-1, "创建订单参数异常");
            return result;
        }

        // 交易订单是否未完成
        if (isPreOrderUnFinish) {
            listener.onFailed(-1, "交易订单还未完成");
            return result;
        }

        result = true;
        return result;
    }

    /**
     * Plugin variant of order creation. setPayInfo runs before validation, so payInfo reflects
     * this order even when checkPayState rejects it. Product_Id maps to store_product_id here, not
     * buy_props_id as in createOrder.
     */
    public void createPluginOrder(Map<String, Object> order, OldPayJsonResponse listener) {
        setPayInfo(order);
        if(checkPayState(order, listener)) {
            // Set before the request is assembled, so a second call arriving before release is
            // refused by checkPayState. This method never clears it; release goes through
            // setPreOrderUnFinish(false).
            isPreOrderUnFinish = true;
            Map<String, Object> userRequestParams = new HashMap<String, Object>();
            // The configurator's pay proxy seeds way_op. A Way_Op key in the order, and later any
            // same-named key from the merged param sources, replaces it.
            if(CT108SDKManager.getInstance().getConfigurator().getPayProxy()!=null){
            	String payProxy = CT108SDKManager.getInstance().getConfigurator().getPayProxy();
            	userRequestParams.put("way_op", payProxy);
            }
            // buildOrderInfo copies a value only when the order has that key, so missing fields
            // are left out of the request rather than sent as null.
            buildOrderInfo(userRequestParams, order, "Role_Id", "user_id");
            buildOrderInfo(userRequestParams, order, "Product_Price", "price");
            buildOrderInfo(userRequestParams, order, "Product_Id", "store_product_id");
            buildOrderInfo(userRequestParams, order, "Role_Name", "user_name");
            buildOrderInfo(userRequestParams, order, "Client_Id", "app_client_id");
            buildOrderInfo(userRequestParams, order, "Game_Id", "game_id");
            buildOrderInfo(userRequestParams, order, "Channel_Id", "client_channel_id");
            
            
            // exchange_id defaults to the integer 1 when the order gives none.
            if (order.containsKey("Exchange_Id")) {
                buildOrderInfo(userRequestParams, order, "Exchange_Id", "exchange_id");
            } else {
                userRequestParams.put("exchange_id", 1);
            }
            buildOrderInfo(userRequestParams, order, "Out_Order_No", "out_order_no");
            // Device identifiers are read at request time, not cached.
            userRequestParams.put("mac_address", JniHelper.GetHardId());
            userRequestParams.put("imei", HardwareUtil.getImei());
            userRequestParams.put("system_id", HardwareUtil.getSystemId());
            userRequestParams.put("input_charset", "UTF-8");
            // op defaults to "tcy_wap_create_tctb" unless the order supplies "OP".
            if (order.containsKey("OP")) {
                buildOrderInfo(userRequestParams, order, "OP", "op");
            } else {
                userRequestParams.put("op", "tcy_wap_create_tctb");
            }
            if (order.containsKey("Way_Op")) {
                buildOrderInfo(userRequestParams, order, "Way_Op", "way_op");
            }
            if (order.containsKey("Way_Version_No")) {
                buildOrderInfo(userRequestParams, order, "Way_Version_No", "way_version_no");
            }
            // Decoded once with UTF-8, so "a%3Db" becomes "a=b". The exception branch reports
            // through onError, not onFailed, and abandons the request with the in-progress flag
            // still set.
            if (order.containsKey("through_data")) {
                try {
                    userRequestParams.put("through_data", URLDecoder.decode(order.get("through_data").toString(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    SDKLogger.warn("unable to handle 'through_data'");
                    listener.onError(-1, new Exception(
                            "创建订单参数异常"), null);
                    return;
                }
            }

            // partner_app_id comes from channel config, but only when the SDK in use is not "msdk"
            // and the configured id is non-empty.
            if(!"msdk".equals(CT108SDKManager.getInstance().getConfigurator().getSdkUsing())){
                String partner_app_id = ChannelConfigHelper.getInstance().getAppId();
                if (partner_app_id != null && !"".equals(partner_app_id)) {
                    userRequestParams.put("partner_app_id", partner_app_id);
                }
            }

            // Merges the channel config's "payparams" entries into the request as strings,
            // overwriting keys already set above.
            getPayParamsHashtable(userRequestParams);

            // Stays "" when the order has no ext_args, which makes getDefaultExtargs build a fresh
            // JSON object instead of parsing one.
            String defaultExtargs = "";
            if (order.containsKey("ext_args")) {
                try {
                    defaultExtargs = URLDecoder.decode(order.get("ext_args").toString(), "utf-8");
                    userRequestParams.put("ext_args", defaultExtargs);
                } catch (UnsupportedEncodingException e) {
                    SDKLogger.warn("unable to handle 'ext_args'");
                    listener.onFailed(-1, "创建订单参数异常");
                    return;
                }
            }

            // For group id 66, ext_args is rebuilt unless Client_Id equals TCYAPP_PAY_CLIENT_ID.
            // Example: Client_Id "200" or no Client_Id gets the two platform fields merged in;
            // "100301" keeps the decoded value.
            if (CT108SDKManager.getInstance().getAppInfo().getGroupId() == 66
                    && (!order.containsKey("Client_Id") || !TCYAPP_PAY_CLIENT_ID.equals(order
                    .get("Client_Id").toString()))) {
                userRequestParams.put("ext_args", getDefaultExtargs(CtGlobalDataCenter.applicationContext, defaultExtargs));
            }

            userRequestParams.put("app_version_no", PackageUtilsInCommon.getGameVersionName());
            userRequestParams.put("nonce_str", PayUtility.getNonceStr());
            // Configurator pay params overwrite earlier keys. Here each value is converted with
            // toString, whereas createOrder stores the raw objects.
            if(CT108SDKManager.getInstance().getConfigurator().getPayParams()!=null){
            	Map<String,Object> payParams=CT108SDKManager.getInstance().getConfigurator().getPayParams();
            	Set<String> payParamsKeys=payParams.keySet();
            	for(String paramsKey : payParamsKeys){
            		userRequestParams.put(paramsKey,payParams.get(paramsKey).toString());
            	}
            }
            // Plugin extra URL entries are merged last among the external sources, so they win
            // over configurator pay params with the same key.
            if (CT108SDKManager.getInstance().getPlugin().getPayExtraUrl() != null) {
            	Map<String, String> extraPayUrls = CT108SDKManager.getInstance().getPlugin()
                        .getPayExtraUrl();
                Set<String> keys = extraPayUrls.keySet();
                for (String key : keys) {
                    userRequestParams.put(key, extraPayUrls.get(key));
                }
            }
            // Game fields are copied again after the external merges, so the order's own values
            // replace any same-named keys injected by pay params or extra URLs.
            buildOrderInfo(userRequestParams, order, "Game_Id", "game_id");
            buildOrderInfo(userRequestParams, order, "GameCode", "game_code");
            buildOrderInfo(userRequestParams, order, "GameVersion", "game_version_no");

            buildOrderInfo(userRequestParams, order, "AppCode", "app_code");
            userRequestParams.put("source_platform_id", CT108SDKManager.getInstance().getAppInfo().getPayPlatformId());
            userRequestParams.put("process_version_no", "2.0");
            // real_price is taken from Product_Price, so this path always sends equal price and
            // real_price when the order has a price.
            buildOrderInfo(userRequestParams, order, "Product_Price", "real_price");

            userRequestParams.put("publish_channel", CtChannelInfoSDK.getInstance().getTcyChannel());

            // 请求签名
            userRequestParams.put("sign", StringUtil.signedPaymentUrl(userRequestParams));
            // Added after the sign line, so GsClientData is not in the map passed to
            // signedPaymentUrl.
            userRequestParams.put("GsClientData",getHeaderMaps(order));
            String url = RequestHelper.getInstance().getPaymentBaseUrl() + ENDPOINT_CREATEORDER;
            try {
                // An analytics point carrying the request URL is recorded only when isTcyApp() is
                // true, before the request is sent.
                if (ProfileManager.getInstance().isTcyApp()) {
                    CommonData commonData = new CommonData();
                    commonData.requestUrl = url;
                    BasicEventUtil.onPoint(EventType.PAY_CREATE_ORDER, commonData);
                }
                // The listener receives the server outcome. An UnsupportedEncodingException while
                // encoding is turned into onFailed(-1, ...) instead.
                RequestHelper.getInstance().sendPriorityURLEncodedRequest(userRequestParams, url, listener);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                listener.onFailed(-1, "创建订单失败");
            }
        }
    }

    /**
     * Builds the GsClientData JSON string. Renamed game and recommendation keys come from the
     * order, present ones only. Group id, channel as an int, hard id, a nested hardware-info
     * object and package type are always added.
     */
    private String getHeaderMaps(Map<String, Object> order){
        HashMap<String,Object> headerMap=new HashMap<String, Object>(15);
        buildOrderInfo(headerMap, order, "Game_Id", "GameId");
        buildOrderInfo(headerMap, order, "GameCode", "GameCode");
        buildOrderInfo(headerMap, order, "GameVersion", "GameVers");
        buildOrderInfo(headerMap, order, "RecomGameId", "RecomGameId");
        buildOrderInfo(headerMap, order, "RecomGameCode", "RecomGameCode");
        buildOrderInfo(headerMap, order, "RecomGameVers", "RecomGameVers");
        headerMap.put("GroupId",CT108SDKManager.getInstance().getAppInfo().getGroupId());
        headerMap.put("Channel",getTcyChannel());
        headerMap.put("HardId", UserUtils.getHardID());
        headerMap.put("MobileHardInfo", getMobileHardInfo());
        headerMap.put("PkgType",CT108SDKManager.getInstance().getAppInfo().getPackageType());
        return JsonUtil.mapToJsonString(headerMap);
    }

    /**
     * Parses the channel string as an int. Any failure, such as "abc" or a null channel, is
     * printed and yields -1.
     */
    private int getTcyChannel(){
        int channel=-1;
        try {
            channel=Integer.valueOf(CtChannelInfoSDK.getInstance().getTcyChannel());
        }catch (Exception e){
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * Puts the five hardware identifiers in order. If a put throws JSONException, the later fields
     * are skipped and the partially filled object is still returned.
     */
    private JSONObject getMobileHardInfo(){
        JSONObject jsonObject=new JSONObject();
        try{
            jsonObject.put("ImeiId",HardwareUtil.getImei());
            jsonObject.put("WifiId",HardwareUtil.getWifiId());
            jsonObject.put("ImsiId",HardwareUtil.getImsi());
            jsonObject.put("SimSerialNo",HardwareUtil.getSimSerialNumber());
            jsonObject.put("SystemId",HardwareUtil.getSystemId());
        }catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject;
    }
    
    /**
     * Main order creation. Unlike createPluginOrder, it does not call setPayInfo, picks the
     * endpoint from Way_Op, forwards card, verify-code, coupon and partner fields, and adds
     * process_version_no only when configured.
     */
    public void createOrder(Map<String, Object> order, OldPayJsonResponse listener) {
        if(order.containsKey("RecomGameId")){
            try{
                // Rewrites the caller's own map in place, so "12" becomes Integer 12. An
                // unparsable value is left as it was and the exception is only printed.
                order.put("RecomGameId",Integer.parseInt(order.get("RecomGameId").toString()));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(checkPayState(order, listener)) {
            isPreOrderUnFinish = true;
            // Defaults to the create-trade endpoint. It switches to CARD_PAY only when Way_Op is
            // "way_wap_changtangcardall" or "way_wap_gamecardall".
            String endPoint=ENDPOINT_CREATEORDER;
            Map<String, Object> userRequestParams = new HashMap<String, Object>();
            buildOrderInfo(userRequestParams, order, "Role_Id", "user_id");
            buildOrderInfo(userRequestParams, order, "Product_Price", "price");
            buildOrderInfo(userRequestParams, order, "Product_Id", "buy_props_id");
            buildOrderInfo(userRequestParams, order, "Role_Name", "user_name");
            buildOrderInfo(userRequestParams, order, "Client_Id", "app_client_id");
            buildOrderInfo(userRequestParams, order, "Channel_Id", "client_channel_id");

            if (order.containsKey("Exchange_Id")) {
                buildOrderInfo(userRequestParams, order, "Exchange_Id", "exchange_id");
            } else {
                userRequestParams.put("exchange_id", 1);
            }
            buildOrderInfo(userRequestParams, order, "Out_Order_No", "out_order_no");
            userRequestParams.put("mac_address", JniHelper.GetHardId());
            userRequestParams.put("imei", HardwareUtil.getImei());
            userRequestParams.put("system_id", HardwareUtil.getSystemId());
            userRequestParams.put("input_charset", "UTF-8");
            if (order.containsKey("OP")) {
                buildOrderInfo(userRequestParams, order, "OP", "op");
            } else {
                userRequestParams.put("op", "tcy_wap_create_tctb");
            }
            if (order.containsKey("Way_Op")) {
            	String way_op=order.get("Way_Op").toString();
            	if(way_op.equals("way_wap_changtangcardall") || way_op.equals("way_wap_gamecardall")){
            		endPoint=CARD_PAY;
            	}
                buildOrderInfo(userRequestParams, order, "Way_Op", "way_op");
            }
            if (order.containsKey("Way_Version_No")) {
                buildOrderInfo(userRequestParams, order, "Way_Version_No", "way_version_no");
            }
            // Card number, password and verification code fields are forwarded only when present.
            // They pair with getPayVerifyImage, which fetches the image the code refers to.
            if (order.containsKey("card_no")) {
                buildOrderInfo(userRequestParams, order, "card_no", "card_no");
            }
            if (order.containsKey("card_pwd")) {
                buildOrderInfo(userRequestParams, order, "card_pwd", "card_pwd");
            }
            if (order.containsKey("verify_code_key")) {
                buildOrderInfo(userRequestParams, order, "verify_code_key", "verify_code_key");
            }
            if (order.containsKey("verify_code")) {
                buildOrderInfo(userRequestParams, order, "verify_code", "verify_code");
            }
            if (order.containsKey("through_data")) {
                try {
                    String relayData = order.get("through_data").toString();
                    userRequestParams.put("through_data", URLDecoder.decode(relayData, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    SDKLogger.warn("unable to handle 'through_data'");
                    listener.onFailed(-1, "创建订单参数异常");
                    return;
                }
            }
            String defaultExtargs = "";
            if (order.containsKey("ext_args")) {
                try {
                    defaultExtargs = URLDecoder.decode(order.get("ext_args").toString(), "utf-8");
                    userRequestParams.put("ext_args", defaultExtargs);
                } catch (UnsupportedEncodingException e) {
                    SDKLogger.warn("unable to handle 'ext_args'");
                    listener.onFailed(-1, "创建订单参数异常");
                    return;
                }
            }

            if (CT108SDKManager.getInstance().getAppInfo().getGroupId() == 66
                    && (!order.containsKey("Client_Id") || !TCYAPP_PAY_CLIENT_ID.equals(order
                    .get("Client_Id").toString()))) {
                userRequestParams.put("ext_args", getDefaultExtargs(CtGlobalDataCenter.applicationContext, defaultExtargs));
            }
            userRequestParams.put("app_version_no", PackageUtilsInCommon.getGameVersionName());
            userRequestParams.put("nonce_str", PayUtility.getNonceStr());
            // Here partner_app_id comes from the order itself, not from channel config.
            if (order.containsKey("partner_app_id")) {
                buildOrderInfo(userRequestParams, order, "partner_app_id", "partner_app_id");
            }
            // Configurator pay params are stored as their original objects, not strings, and
            // overwrite existing keys.
            if(CT108SDKManager.getInstance().getConfigurator().getPayParams()!=null){
            	Map<String,Object> payParams=CT108SDKManager.getInstance().getConfigurator().getPayParams();
            	Set<String> payParamsKeys=payParams.keySet();
            	for(String paramsKey : payParamsKeys){
            		userRequestParams.put(paramsKey,payParams.get(paramsKey));
            	}
            }
            if (CT108SDKManager.getInstance().getPlugin().getPayExtraUrl() != null) {
            	Map<String, String> extraPayUrls = CT108SDKManager.getInstance().getPlugin()
                        .getPayExtraUrl();
                Set<String> keys = extraPayUrls.keySet();
                for (String key : keys) {
                    userRequestParams.put(key, extraPayUrls.get(key));
                }
            }
            // Re-copied after the merges so the order's game fields win over same-named injected
            // keys, as in createPluginOrder.
            buildOrderInfo(userRequestParams, order, "Game_Id", "game_id");
            buildOrderInfo(userRequestParams, order, "GameCode", "game_code");
            buildOrderInfo(userRequestParams, order, "GameVersion", "game_version_no");

            buildOrderInfo(userRequestParams, order, "AppCode", "app_code");
            userRequestParams.put("source_platform_id", CT108SDKManager.getInstance().getAppInfo().getPayPlatformId());
            // process_version_no "2.0" is added only when the loaded pay config enables
            // useGameShopProcess. createPluginOrder adds it unconditionally.
            if(PayConfigurationManager.getInstance().payConfigBean.useGameShopProcess){
            	userRequestParams.put("process_version_no", "2.0");
            }

            // Coupon and real price are optional. Without real_price in the order, no real_price
            // key is sent.
            if (order.containsKey("coupon_no")) {
                buildOrderInfo(userRequestParams, order, "coupon_no", "coupon_no");
            }    
            if (order.containsKey("real_price")) {
                buildOrderInfo(userRequestParams, order, "real_price", "real_price");
            }
            userRequestParams.put("publish_channel", CtChannelInfoSDK.getInstance().getTcyChannel());

            // 请求签名
            userRequestParams.put("sign", StringUtil.signedPaymentUrl(userRequestParams));
            // Attached after signing, so the header JSON is not part of the signed map.
            userRequestParams.put("GsClientData",getHeaderMaps(order));
            // endPoint is either the create-trade path or CARD_PAY, chosen from Way_Op above.
            String url = RequestHelper.getInstance().getPaymentBaseUrl() + endPoint;
            try {
                if (ProfileManager.getInstance().isTcyApp()) {
                    CommonData commonData = new CommonData();
                    commonData.requestUrl = url;
                    BasicEventUtil.onPoint(EventType.PAY_CREATE_ORDER, commonData);
                }
                RequestHelper.getInstance().sendPriorityURLEncodedRequest(userRequestParams, url, listener);
            } catch (UnsupportedEncodingException e) {
                // The encoding failure is logged and reported through onFailed.
                SDKLogger.info("创建订单失败:" + e.toString());
                listener.onFailed(-1, "创建订单失败");
            }
        }
    }

    /**
     * Plain GET with no parameters, sign or state checks. It does not touch the in-progress flag.
     */
    public void getPayVerifyImage(OldPayJsonResponse listener) {
        SDKLogger.info("start getVerifyImage request");
            String url = RequestHelper.getInstance().getPaymentBaseUrl() + PAY_VERIFY_IMAGE;
            RequestHelper.getInstance().sendPriorityGetJsonRequest(url, listener);
    }

    /**
     * Reports the client-side pay result. Each fixed field is read from mapPara, and a missing key
     * is put as a null value rather than skipped.
     */
    public void onPayReturn(HashMap<String, Object> mapPara, BaseListener.Listener<JSONObject> listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("way_op", mapPara.get("way_op"));
        params.put("input_charset", "UTF-8");
        params.put("app_client_id", mapPara.get("app_client_id"));
        params.put("order_no", mapPara.get("order_no"));
        // 客户端支付状态
        params.put("client_pay_status", mapPara.get("client_pay_status"));
        params.put("call_back_data", mapPara.get("call_back_data"));
        // way_version_no is sent only when it is non-null, non-empty and not "0". For example, "2"
        // is sent and "0" is dropped.
        String version = mapPara.get("way_version_no") != null ? mapPara.get("way_version_no").toString() : null;
        if (version != null && !"".equals(version) && !"0".equals(version)) {
            params.put("way_version_no", mapPara.get("way_version_no"));
        }
        // The nonce is taken from the caller, not generated here, unlike the order creation paths.
        params.put("nonce_str", mapPara.get("nonce_str"));
        // 请求签名
        params.put("sign", StringUtil.signedPaymentUrl(params));

        // Sent as a GET to the same return endpoint that onChannelPayReturn uses.
        String url = RequestHelper.getInstance().getPaymentBaseUrl() + ENDPOINT_PAY_RETURN;
        RequestHelper.getInstance().sendGetJsonRequest(params, url, listener);
    }

    /**
     * 渠道支付结果回传，参数原样透传并签名
     */
    public void onChannelPayReturn(HashMap<String, Object> mapPara, BaseListener.Listener<JSONObject> listener) {


        // Copies every caller entry unchanged. If mapPara already holds a "sign" entry, it is in
        // the map passed for signing and is then overwritten by the computed value.
        Map<String, Object> params = new HashMap<String, Object>();
        for (HashMap.Entry<String, Object> entry : mapPara.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        // 请求签名
        params.put("sign", StringUtil.signedPaymentUrl(params));

        String url = RequestHelper.getInstance().getPaymentBaseUrl() + ENDPOINT_PAY_RETURN;
        RequestHelper.getInstance().sendGetJsonRequest(params, url, listener);
    }



    /**
     * Does nothing for a null map or missing channel config. A value that cannot be read is stored
     * as "". If "payparams" is not an object, the whole merge stops and keys already added remain.
     */
    private void getPayParamsHashtable(Map<String,Object> userRequestParams) {
        if (userRequestParams != null) {
            JSONObject jsonSdk = ChannelConfigHelper.getInstance()
                    .getPayParamsHashtable();
            if (jsonSdk != null) {
                try {
                    if(jsonSdk.has("payparams")){
                        JSONObject payparams = jsonSdk
                                .getJSONObject("payparams");
                        Iterator<String> iter = payparams.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            String value = "";
                            try {
                                value = payparams.get(key).toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            userRequestParams.put(key, value);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Example: "" or "{}" yields a new object with only platform_app_client_id and
     * platform_cooperate_way_id. "{\"a\":1}" keeps "a" and adds or overwrites those two fields.
     * Text that is not JSON is logged and returned unchanged.
     */
    private String getDefaultExtargs(Context mContext, String defaultExtargs) {
        String platform_cooperate_way_id = CT108SDKManager.getInstance().getAppInfo().getCooperateWayId();

        try {
            JSONObject ext_args = null;
            if (defaultExtargs == null || defaultExtargs.equals("") || defaultExtargs.equals("{}")) {
                ext_args = new JSONObject();
                ext_args.put("platform_app_client_id", CT108SDKManager.getInstance().getConfigurator().getPayAppClientId());
                ext_args.put("platform_cooperate_way_id", platform_cooperate_way_id);
            } else {
                ext_args = new JSONObject(defaultExtargs);
                ext_args.put("platform_app_client_id", CT108SDKManager.getInstance().getConfigurator().getPayAppClientId());
                ext_args.put("platform_cooperate_way_id", platform_cooperate_way_id);
            }

            return ext_args.toString();
        } catch (Exception e) {
            SDKLogger.warn("failed to generate default parameters for TCY Application");
            e.printStackTrace();
        }

        return defaultExtargs;
    }

    /**
     * Entry point for the payment UI. It rejects with callback code 9 and an analytics point while
     * an order is in progress, when order is null, or when the context is not an Activity. It then
     * chooses a dialog type from QuickPayWay.
     */
    public void startPayment(Map<String, Object> order, Context mContext) {
        if (PaymentManager.getInstance().isPreOrderUnFinish()) {
            TcyListenerWrapper.getInstance().onCallback(
                    9, "上一订单正在进行中", null);
            if (ProfileManager.getInstance().isTcyApp()) {
                BasicEventUtil.onPoint(EventType.PAY_START, 1000, "上一订单正在进行中");
            }
            return;
        }

        if (order == null) {
            TcyListenerWrapper.getInstance().onCallback(
                    9, "支付参数缺失", null);
            if (ProfileManager.getInstance().isTcyApp()) {
                BasicEventUtil.onPoint(EventType.PAY_START, 1000, "支付参数缺失");
            }
            return;
        }

        // The cast throws ClassCastException for a non-Activity context, which is reported through
        // the same code-9 callback.
        Activity activity;
        try {
            activity = (Activity) mContext;
        } catch (ClassCastException e) {
            //Context不可强制类型转换为Activity时，执行异常处理方法。
            TcyListenerWrapper.getInstance().onCallback(
                    9, "当前非游戏Activity", null);
            if (ProfileManager.getInstance().isTcyApp()) {
                BasicEventUtil.onPoint(EventType.PAY_START, 1000, "当前非游戏Activity");
            }
            return;
        }
        // 0 means no preferred way. A QuickPayWay value that is not an integer makes
        // Integer.valueOf throw NumberFormatException out of this method.
        int curChosenWay = 0;
        if (order.containsKey("QuickPayWay")) {
            curChosenWay = Integer.valueOf(order.get("QuickPayWay").toString());
        }
        int dialogType = PayHelper.chooseDialog(curChosenWay);

        // Stored only after the checks pass, so the dialogs started below can read this order
        // through getPayInfo.
        setPayInfo(order);
        switch (dialogType) {
            // Type 0 starts a payment directly with one pay way. A positive QuickPayWay selects
            // that way; otherwise PayHelper.CUEEENT_QUICK_QUICKPAY_ID is used.
            case 0:
                PayWayInfo payWayInfo = null;

                if (curChosenWay > 0) {
                    payWayInfo = PayHelper.getQuickPayWayInfo(
                            CtGlobalDataCenter.applicationContext, curChosenWay);
                } else {
                    payWayInfo = PayHelper.getQuickPayWayInfo(
                            CtGlobalDataCenter.applicationContext,
                            PayHelper.CUEEENT_QUICK_QUICKPAY_ID);
                }

                if (payWayInfo == null) {
                    Ct108Toast.makeText(
                            CtGlobalDataCenter.applicationContext,
                            R.string.ct108_java_unsupport_pay_toast, 0)
                            .show();
                    // Clears the in-progress flag on this failure path even though startPayment
                    // itself never sets it.
                    PaymentManager.getInstance().setPreOrderUnFinish(false);
                    TcyListenerWrapper.getInstance().onCallback(
                            9, "支付失败", null);
                    if (ProfileManager.getInstance().isTcyApp()) {
                        BasicEventUtil.onPoint(EventType.PAY_THIRD_RESULT, 1000, "不支持支付方式 : " + order.get("QuickPayWay"));
                    }
                    return;
                }
                new DialogCommonPay(activity).startPay(payWayInfo);
                break;
            // Type 5 shows the card-payment dialog. Type 7 shows the general pay dialog without a
            // preselected way.
            case 5:
                new DialogCardPay(activity).show();
                break;
            case 7:
                new DialogCommonPay(activity).show();
                break;
            // Any other type shows a toast and a code-9 callback. The in-progress flag is left
            // unchanged.
            default:
                Ct108Toast.makeText(activity, "您的手机没有可用的支付方式", 0)
                        .show();
                TcyListenerWrapper.getInstance().onCallback(
                        9, "支付失败", null);

                if (ProfileManager.getInstance().isTcyApp()) {
                    BasicEventUtil.onPoint(EventType.PAY_THIRD_RESULT, 1000, "没有可用的支付方式 : " + order.get("QuickPayWay"));
                }
                break;
        }

    }

    /**
     * Copies only when the order contains okey. A key present with a null value still copies null,
     * and an existing pkey entry is overwritten.
     */
    private void buildOrderInfo(Map<String, Object> params, Map<String, Object> order, String okey, String pkey) {
        if (order.containsKey(okey)) {
            params.put(pkey, order.get(okey));
        }
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    /**
     * Always builds a fresh PayInfo from the given map, replacing any previous one.
     */
    public void setPayInfo(Map<String, Object> order) {
        this.payInfo = new PayInfo(order);
    }

    public boolean isPreOrderUnFinish() {
        return isPreOrderUnFinish;
    }

    /**
     * Used to release the in-progress flag once an order attempt ends, such as in startPayment's
     * unsupported-way branch.
     */
    public void setPreOrderUnFinish(boolean isPreOrderUnFinish) {
        this.isPreOrderUnFinish = isPreOrderUnFinish;
    }

    public PayWayInfo getPayWayInfo() {
        return payWayInfo;
    }

    public void setPayWayInfo(PayWayInfo payWayInfo) {
        this.payWayInfo = payWayInfo;
    }

    public PayCardInfo getPayCardInfo() {
        return payCardInfo;
    }

    public void setPayCardInfo(PayCardInfo payCardInfo) {
        this.payCardInfo = payCardInfo;
    }

    /**
     * Needs payInfo from an earlier setPayInfo and reads the order number from
     * PayMethod.proxyOrderNo. The Sign is computed over the other six fields before it is added,
     * and the map is posted as JSON.
     */
    public void cancelOrder(int cancelType, final PayJsonResponse payJsonResponse) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("GameId", payInfo.gameId);
        params.put("GameCode", payInfo.gameCode);
        params.put("UserId",ProfileManager.getInstance().getUserProfile().getUserId());
        params.put("SourcePlatformId",CT108SDKManager.getInstance().getAppInfo().getPayPlatformId());
        params.put("CancelType",cancelType);
        params.put("ProxyOrderNo", PayMethod.proxyOrderNo);
        String sign=PayUtility.getCancleOrderSign(params);
        params.put("Sign",sign);

        JSONObject jsonObject= JsonUtil.mapToJson(params);
        String requestUrl= RequestHelper.getInstance().getPaymentBaseUrl() + CANCEL_ORDER;
        RequestHelper.getInstance().sendPriorityPostJsonRequest(jsonObject, requestUrl, payJsonResponse);

    }

    /**
     * channelid is concatenated onto the query string as given, without URL encoding.
     */
    public void getShowDialogConfig(String channelid,BaseListener.Listener<JSONObject> listener){
        String url = RequestHelper.getInstance().getPaymentBaseUrl() + GET_DIALOG_CONFIG+channelid;
        RequestHelper.getInstance().sendPriorityGetJsonRequest(url,listener);
    }
}
