/*
 * Handles a VIEW intent that carries either an open-app link or an encoded invitation, then hands
 * the result to HomeActivity. onCreate clears the clipboard and drops the launch if the URI is
 * missing or any tracked activity is a game loading screen. A URI containing "uritype" is parsed
 * by dealOpenAppFunction into openAppFunction. Any other URI is decoded by dealUriData into
 * deliverShareBean, which also starts the channel SDK and statistics. The filled field is passed
 * to HomeActivity as an intent extra, and the activity finishes itself on every path.
 */
package com.cymevo.m.hallhomemodule.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymevo.m.hallhomemodule.bean.OpenAppFunction;
import com.uc108.gamecenter.commonutils.utils.ChannelUtils;
import com.uc108.gamecenter.commonutils.utils.RequestUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.bean.DeliverShareBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.channelsdk.CtChannelInfoSDK;
import com.uc108.mobile.ctdataprocessing.ShareDataUtil;
import com.uc108.mobile.ctstatistics.CtStatistics;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 *
 * @desc 一起玩三方传递过来的启动界面
 */
public class PlaytogetherShareActivity extends Activity {

    /**
     * Intent extra key for the parsed OpenAppFunction given to HomeActivity; the share bean
     * travels under the literal key "deliverShareBean".
     */
    public static final String FUNCTION_OPENAPP = "openAppFunction";

    /**
     * Set only by dealUriData, and openAppFunction only by dealOpenAppFunction; onCreate calls
     * just one of them, so at most one is non-null.
     */
    private DeliverShareBean deliverShareBean;
    private OpenAppFunction openAppFunction;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        GlobalApplication.setIsDestroyed(false);
        Intent intent = getIntent();
        String action = intent.getAction();

        //清空剪切板
        try {
            ClipboardManager clipboard = (ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);
            // Replaces the primary clip with empty text; any failure, such as a null clipboard
            // service, is swallowed and the launch continues.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, ""));
        } catch (Exception ex) {

        }

        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                for (Activity activity : BaseActivity.mActivities) {
                    if (ApiManager.getHallApi().isBaseGameLoadingActivity(activity)) {
                        this.finish();
                        return;
                    }
                }
            } else {
                this.finish();
                return;
            }

            String value = uri.toString();
            if(value.contains("uritype")) {
                dealOpenAppFunction(value);
            } else {
                dealUriData(uri);
            }

            Intent i = new Intent(this, HomeActivity.class);
            // HomeActivity starts when no tracked activity exists or an invitation was decoded;
            // otherwise only a positive uritype starts it, and not while a game is running.
            if (BaseActivity.mActivities.size() == 0 || deliverShareBean != null) {
                i.putExtra("deliverShareBean", deliverShareBean);
                i.putExtra(FUNCTION_OPENAPP, openAppFunction);
                startActivity(i);
            } else if(BaseActivity.mActivities.size() != 0 && openAppFunction != null && openAppFunction.uritype > 0) {
                if (GameUtils.gameIsRunning) {
                    finish();
                    return;
                }
                i.putExtra(FUNCTION_OPENAPP, openAppFunction);
                i.putExtra("deliverShareBean", deliverShareBean);
                startActivity(i);
            }
            // Shown whenever neither payload is usable, whether or not HomeActivity was started
            // above; for example, it also shows when the tracked list is empty.
            if(deliverShareBean == null && (openAppFunction == null || openAppFunction.uritype == 0)) {
                ToastUtils.showToast("该功能该版本不支持", Toast.LENGTH_SHORT);
            }
        }
        finish();
    }

    private void dealUriData(Uri uri) {
        String decodeStr = null;
        try {
            // On UnsupportedEncodingException decodeStr stays null, and Gson then yields no bean.
            decodeStr = ShareDataUtil.getDataFromThirdPartyInvitationData(uri.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            Gson gson = new Gson();
            deliverShareBean = gson.fromJson(decodeStr, new TypeToken<DeliverShareBean>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The channel SDK gets a debug flag when the build is not a release build; statistics are
        // initialised before the events below are logged.
        CtChannelInfoSDK.getInstance().init(!RequestUtils.IS_RELEASE);
        initCtStatistics();
        // st 0 logs the WeChat success event and st 1 the QQ one; any other value, or a null bean,
        // logs nothing.
        if (deliverShareBean != null && deliverShareBean.getSt() == 0) {
            EventUtil.onEvent("playtogether.invited.wechat.hall.succeed");
        } else if (deliverShareBean != null && deliverShareBean.getSt() == 1) {
            EventUtil.onEvent("playtogether.invited.qq.hall.succeed");
        }
    }

    private void dealOpenAppFunction(String value) {
        openAppFunction = new OpenAppFunction();
        try {
            String[] s = value.split("&");
            for(int i = 0; i < s.length; i++) {
                if(s[i].contains("uritype")) {
                    openAppFunction.uritype = Integer.parseInt(s[i].split("=")[1]);
                } else if(s[i].contains("gamecode")) {
                    openAppFunction.gameCode = s[i].split("=")[1];
                } else if(s[i].contains("extdata")) {
                    openAppFunction.extString = s[i].split("=")[1];
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 初始化统计
     */
    private void initCtStatistics() {
        // Each key is a CtStatistics SDK name, and each value is that SDK's settings map built by
        // the helpers below.
        HashMap<String, HashMap> sdkManagerMap = new HashMap<>();
        sdkManagerMap.put(CtStatistics.LOGSDK, getLogsdkHashMap());
        sdkManagerMap.put(CtStatistics.UMENG, getUmengsdkHashMap());
        CtStatistics.init(getApplication(), sdkManagerMap);
    }

    private HashMap<String, String> getUmengsdkHashMap() {
        HashMap<String, String> umengMap = new HashMap<>();
        umengMap.put("appkey", ChannelUtils.getUmengKey(getApplication()));
        umengMap.put("channelId", ChannelUtils.getUmengChannel());
        return umengMap;
    }

    private HashMap<String, Object> getLogsdkHashMap() {
        return ApiManager.getHallApi().getLogsdkHashMap();
    }
}
