/*
 * Abstract base for a channel plugin. Subclasses supply login, session, logout, payment, exit and
 * user-info behavior through the abstract methods, while the optional hooks default to no-ops,
 * null or true. The one built-in flow is startPay. It asks the payment manager to create an order,
 * merges product and role fields from the current pay info into the server's ext_info, records the
 * order number and client id on the TcyPlugin singleton, and reports the outcome to an
 * OrderCreateCallback with code 0, -2 or -3. onCreateTradeFailed shows a toast on the top context.
 */
package com.ct108.plugin;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.ct108.plugin.callback.LogoutCallback;
import com.ct108.plugin.callback.OrderCreateCallback;
import com.ct108.sdk.R;
import com.ct108.sdk.payment.OldPayJsonResponse;
import com.ct108.sdk.payment.PaymentManager;
import com.ct108.sdk.payment.common.PayInfo;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.util.StringUtil;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.JsonUtil;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.EventType;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PluginProtocol {
    /**
     * Each instance gets its own PluginContext from the constructor. The field is public, so it
     * can be replaced from outside.
     */
    public PluginContext pluginContext;

    public PluginProtocol(){
        pluginContext = new PluginContext();
    }

    public void InitInApplication(Context context){

    }

    public abstract void InitInActivity(Context context, ConfigInfo configInfo);
    public abstract void InitInStartActivity(Activity context, ConfigInfo configInfo);
    public abstract void login();
    public abstract String getSessionID();
    public abstract void logout();
    /** 切换账号*/
    public abstract void accountSwitch();
    public abstract boolean isLogined();
    public abstract void destroy();

    public void silentLogin() {};

    public abstract void OnPayOrder(Hashtable<String, String> order);

    /**
     * The Map-based variant does nothing by default; only the Hashtable-based OnPayOrder must be
     * implemented by subclasses.
     */
    public void onPayOrder(Map<String,Object> order) {

    };

    public void realNameRegister(RealNameRegisterCallback callback){};
    public void antiAddictionQuery(AntiQueryCallback callback){};
    public abstract void modifyName();
    public abstract boolean isMusicEnabled();
    public abstract void moreGame();

    public abstract void waitingForExit(LogoutCallback listener);

    public abstract String getUserId();

    public abstract String getUserName();

    public void modifyNickName(){};

    public void enterPlatform(){};

    public void modifyPassword(){};

    /**
     * 换绑手机号
     */
    public void bindunbindPhone(){};

    /**
     *解绑手机号
     */
    public void unbindPhone(){}


    /**
     * 修改用户性别
     */
    public void modifySex(){}

    /**
     * Both extra-URL hooks return null unless a subclass overrides them.
     */
    public String getLoginExtraUrl(){
        return null;
    };
    public HashMap<String,String> getPayExtraUrl(){
        return null;
    };

    public void openMobileLogin() {
    }

    public void modifyMobileLogin() {
    }

    public void verifybindLogin() {
    }

    /**
     * Shows the message as a long toast. Nothing is shown when there is no top context, or when
     * the error is null or empty.
     */
    public void onCreateTradeFailed(String error){
        Context context = TcyPluginWrapper.getTopContext();
        if (context != null) {
            if (error != null && !error.equals("")) {
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The status is dropped; only the message reaches the toast.
     */
    public void onCreateTradeFailed(int status,String msg){
        onCreateTradeFailed(msg);
    }

    public interface RealNameRegisterCallback{
        void onCallback();
    }

    public interface AntiQueryCallback{
        /**
         * 防沉迷状态回调
         */
        void onCallback(int isNeedValidate);
    }

    /**
     * 对接渠道登陆成功后的回调
     */
    public void onChannelLoginResponse(JSONObject json){

    }

    /**
     * 判断用户信息是否完整
     */
    public boolean isAccountInfoCompleted(){
        return true;
    }

    /**
     * 完成用户信息（比如头像\昵称）的补全
     */
    public void completeAccountInfo(){
    }

    /**
     * 判断是否需要将支付结果发送给服务器
     */
    public boolean isNeedToReturnPayResultToServer(){
        return true;
    }

    public void startPay(Hashtable<String,String> order,final OrderCreateCallback callback){
        // The Hashtable order is converted to a Map before the create-order request is sent.
        PaymentManager.getInstance().createPluginOrder(CollectionUtils.hashTableToMap(order), new OldPayJsonResponse() {
            @Override
            public void onSucceed(JSONObject response, BaseResponse resp) {
                // Both the success and failure paths clear the pre-order-unfinished flag before
                // notifying the callback.
                PaymentManager.getInstance().setPreOrderUnFinish(false);
                try {
                    JSONObject json = response.optJSONObject("data");

                    // A missing result_code defaults to 0, so only an explicit 1 counts as
                    // success. If "data" is absent, json is null, and this call throws the
                    // NullPointerException caught below.
                    int code = json.optInt("result_code",0);
                    if (code == 1) {
                        JSONObject jsonObject = JsonUtil.optObject(json, "ext_info");
                        HashMap<String,Object> ext_info = (HashMap<String, Object>) JsonUtil.jsonObjectToMap(jsonObject);

                        // A null ext_info is replaced by an empty map, so order_no can still be
                        // added and the callback still gets a table.
                        if (ext_info == null) {
                            ext_info = new HashMap<String, Object>();
                        }

                        PayInfo payInfo = PaymentManager.getInstance().getPayInfo();
                        Map<String, Object> payMap = null;
                        if (payInfo != null) {
                            payMap = payInfo.getData();
                        }

                        // When pay info exists, all nine fields are written. getMapValue turns
                        // missing or null values into "", so every key is present even if the pay
                        // info lacks it.
                        if (payMap != null) {
                            ext_info.put("Product_Id",getMapValue(payMap,"Product_Id"));
                            ext_info.put("Product_Name",getMapValue(payMap,"Product_Name"));
                            ext_info.put("Product_Price",getMapValue(payMap,"Product_Price"));
                            ext_info.put("Product_Count",getMapValue(payMap,"Product_Count"));
                            ext_info.put("Role_Id",getMapValue(payMap,"Role_Id"));
                            ext_info.put("Role_Name",getMapValue(payMap,"Role_Name"));
                            ext_info.put("Role_Balance",getMapValue(payMap,"Role_Balance"));
                            ext_info.put("App_name",getMapValue(payMap,"App_name"));
                            ext_info.put("Client_Id",getMapValue(payMap,"Client_Id"));
                            // The client id is also remembered on the plugin singleton, alongside
                            // the last order number set below.
                            TcyPlugin.getInstance().setLastClientID(getMapValue(payMap, "Client_Id"));
                        }

                        String order_no = JsonUtil.getString(json,"order_no");
                        ext_info.put("order_no", order_no);
                        TcyPlugin.getInstance().setLastPayOrder(order_no);

                        // Success is reported as code 0 with an empty message, and ext_info is
                        // flattened to a Hashtable of strings.
                        callback.OnCreateResult(0, "", CollectionUtils.hashMapObjectToHashTableString(ext_info));

                        if(ProfileManager.getInstance().isTcyApp()){
                            // The event is recorded only when ProfileManager reports isTcyApp;
                            // success is logged with 200.
                            BasicEventUtil.onPoint(EventType.PAY_CREATE_ORDER,200,"");
                        }
                    } else {
                        // The server's result_msg is used when present, otherwise the localized
                        // REQUEST_FAILED string. The callback gets -2, while the event logs the
                        // server's own result code.
                        String result_msg = json.optString("result_msg", StringUtil.getString(R.string.REQUEST_FAILED));
                        callback.OnCreateResult(-2,result_msg,null);
                        if(ProfileManager.getInstance().isTcyApp()){
                            BasicEventUtil.onPoint(EventType.PAY_CREATE_ORDER,code,result_msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse errors are reported as -3 and logged with event code 1000.
                    callback.OnCreateResult(-3,"数据解析失败",null);
                    if(ProfileManager.getInstance().isTcyApp()){
                        BasicEventUtil.onPoint(EventType.PAY_CREATE_ORDER,1000,"数据解析失败");
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    // Null data, such as a response with no "data" object, also maps to -3 and
                    // event code 1000, with a different message.
                    callback.OnCreateResult(-3,"数据解析为空",null);
                    if(ProfileManager.getInstance().isTcyApp()){
                        BasicEventUtil.onPoint(EventType.PAY_CREATE_ORDER,1000,"数据解析为空");
                    }
                }
            }

            @Override
            public void onFailed(int statusCode, String msg) {
                PaymentManager.getInstance().setPreOrderUnFinish(false);
                // Transport failures reuse -2, the same callback code as a server-side rejection,
                // and the event receives the HTTP-level status code.
                callback.OnCreateResult(-2,msg,null);
                if(ProfileManager.getInstance().isTcyApp()){
                    BasicEventUtil.onPoint(EventType.PAY_CREATE_ORDER,statusCode,msg);
                }
            }
        });
    }

    /**
     * Returns the value's toString, or "" when the map is null, the key is absent or the stored
     * value is null. For example, an Integer 5 gives "5", and a missing key gives "".
     */
    private String getMapValue(Map<String,Object> map,String key) {
        String value = "";
        if (map == null) {
            return value;
        }
        if(map.containsKey(key)){
            Object raw = map.get(key);
            value = raw == null ? null : raw.toString();
            if (value == null) {
                value = "";
            }
        }
        return value;
    }

    /**
     * No update check is done unless a subclass overrides this.
     */
    public void checkUpdate(Activity activity) {
    }

}
