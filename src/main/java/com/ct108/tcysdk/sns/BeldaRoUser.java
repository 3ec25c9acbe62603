/*
 * Logs the current user into the IM chat server with a token cached per user in
 * TcySharedPreferences. login() reuses the cached token or, when it is empty, requests one through
 * ActionGetImToken and caches it before continuing. The private login(String) records the user ID,
 * loads conversations and queues a worker task that builds the JSON payload and calls loginIMNet.
 * loginError and loginSuccess are package-private: loginError clears the token and retries within
 * a per-user count limit, and loginSuccess sets the login flag. currentUserid is static state
 * shared with SnsBase.snsLogin.
 */
package com.ct108.tcysdk.sns;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.action.ActionGetImToken;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.listener.OnActionGetListener;
import com.ct108.tcysdk.tools.TcySharedPreferences;
import com.beldaro.chat.CtNativeImManager;
import com.beldaro.chat.BeldaRoManager;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class BeldaRoUser {


    /**
     * Key prefix; the full key appends the basic-info user ID, so each user keeps a separate
     * cached token.
     */
    public static final String TCYSDK_IMTOKEN = "tcysdk_imtoken_";
    /**
     * Only login(String) sets this, and it stays "0" until then. SnsBase.snsLogin compares it with
     * the basic-info user ID, and getLoginJson runs Integer.parseInt on it, so it must hold a
     * decimal int.
     */
    private static String currentUserid = "0";
    /**
     * loginError retries while the stored count is at most this value and reports failure once the
     * count is above it.
     */
    private static final int MAX_LOGIN_IMTOKEN_OVER_COUNT = 10;

    /**
     * 当前用户ID
     */
    public static String getCurrentUserId() {
        return currentUserid;
    }


    /**
     * 登陆IM聊天服务器
     */
    public static void login() {

        // 得到当前登陆用户上次的IMToken
        String imtoken = TcySharedPreferences
                .getStringValue(TCYSDK_IMTOKEN
                        + GlobalData.UserBasicInfo.getUserID());

        // 如果没有IMToken，说明从来没登陆成功，那么先请求ImToken，再请求登陆Sns
        // 如果有IMToken，那么直接使用该IMToken请求登陆Sns
        if (!imtoken.equals("")) {
            login(imtoken);//----请求Sns的服务器登陆
        } else {
            // The token is looked up under the GlobalData.UserBasicInfo ID, while login(String)
            // takes the ID from ProfileManager.
            ActionGetImToken action = new ActionGetImToken(
                    new OnActionGetListener() {
                        public void onActionGetCompleted(boolean success,
                                                         String errorDesc,
                                                         HashMap<String, Object> desc) {
                            if (success) {
                                // A successful response with no "imtoken" entry counts as a
                                // failure: callback code 2 and a toast posted through
                                // runOnUiThread.
                                if (desc.get("imtoken") == null) {
                                    TcysdkListenerWrapper.onCallback(2, null, null);
                                    Tcysdk.getInstance().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showToast("聊天服务器连接失败", 0);
                                        }
                                    });
                                } else {
                                    // The token is cached before logging in, so later login()
                                    // calls skip the request until loginError clears it.
                                    String imtoken = desc.get("imtoken")
                                            .toString();
                                    // 更新该用户的IMToken
                                    TcySharedPreferences.setStringValue(
                                            TCYSDK_IMTOKEN
                                                    + GlobalData.UserBasicInfo.getUserID(), imtoken);
                                    login(imtoken); //-----请求Sns的服务器登陆
                                }
                            } else {
                                // 无法登陆到IM聊天服务器
                                TcysdkListenerWrapper.onCallback(2, null, null);
                                Tcysdk.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showToast("聊天服务器连接失败", 0);
                                    }
                                });
                            }

                        }
                    });
            action.getImToken(); // 请求获取IMToken
        }
    }

    private static void login(final String imtoken) {
        // Set on the calling thread before the task is queued, so getLoginJson on the worker
        // thread reads this value.
        currentUserid = ProfileManager.getInstance().getUserProfile().getUserId() + "";
        BeldaRoManager.loadAllConversations();
        // The payload is built and loginIMNet is called on a ThreadManager task, so login()
        // returns before the network login runs.
        ThreadManager.getInstance().addTask(new TaskBase() {
            @Override
            public void run() {
                String loginjson = getLoginJson(imtoken);
                CtNativeImManager.getInstance().loginIMNet(loginjson);
            }
        });
    }

    /**
     * Builds the payload from a HashMap, so key order in the output is not fixed. Example: token
     * "abc", user ID "7" and game app ID "100" give hk=abc, name, os=6, id=7, fa=100. A
     * non-numeric user ID or game app ID throws NumberFormatException inside the worker task.
     */
    private static String getLoginJson(String imtoken) {

        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("hk", imtoken);
        param.put("name", ProfileManager.getInstance().getUserProfile().getUsername());
        param.put("os", 6);
        param.put("id", Integer.parseInt(currentUserid));
        int gameid = Integer.valueOf(CT108SDKManager.getInstance()
                .getAppInfo().getGameAppID());
        param.put("fa", gameid);

        JSONObject jsonRes = new JSONObject(param);

        return jsonRes.toString();
    }

    static void loginError(int error) {

        // Only IMTOKEN_OVER leads to a retry. Clearing the cached token makes the next login()
        // request a fresh one. Any other error reports code 2 at once.
        if (error == CtNativeImManager.IMTOKEN_OVER) {
            // imtoken错误，应该重新登陆
            TcySharedPreferences.setStringValue(TCYSDK_IMTOKEN + GlobalData.UserBasicInfo.getUserID(), "");
            // The count is recorded before each retry. While it is still at most 10, a new token
            // is requested. Once it exceeds 10, code 2 is reported and no further request is made.
            if (BeldaRoManager.getUserLoginCount(GlobalData.UserBasicInfo.getUserID()) > MAX_LOGIN_IMTOKEN_OVER_COUNT) {
                TcysdkListenerWrapper.onCallback(2, null, null);
            } else {
                BeldaRoManager.addLoginCount(GlobalData.UserBasicInfo.getUserID());//记录IMToken 错误

                login();
            }
        } else {
            TcysdkListenerWrapper.onCallback(2, null, null);
        }

    }

    /**
     * snsLogin checks issnslogined, together with isConnected and the user-ID match, to skip a
     * re-login. Code 1 is then reported.
     */
    static void loginSuccess() {

        GlobalData.issnslogined = true;

        TcysdkListenerWrapper.onCallback(1, null, null);
    }
}
