// Stand-in for the maker's share library (com.uc108.mobile.ctsharesdk), written over the WeChat
// OpenSDK (served by Maven Central) and the QQ stand-in. Types: 0 WeChat friends, 1 WeChat moments,
// 3 QQ. The content comes in cpInfo under number keys: 0 kind (1 image, 2 link), 1 title,
// 3 description, 5 image URL, 6 bitmap, 8 link; "Activity" the activity sharing. The app ids are the
// WeChat (11) and QQ (1) "thirdlogin" entries of assets/ct108sdkconfig.json. WeChat's answer comes
// back through the app's WeChat entry activity as the "<package>.WechatEntry" broadcast.
package com.uc108.mobile.ctsharesdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.uc108.mobile.ctsharesdk.listener.CtShareListener;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class CtShareSDK {
    public static final int TYPE_WECHAT_SESSION = 0;
    public static final int TYPE_WECHAT_TIMELINE = 1;
    public static final int TYPE_QQ = 3;
    private static final int KIND_IMAGE = 1;

    private static Context appContext;
    private static String wechatAppId;
    private static String qqAppId;
    private static CtShareListener pendingListener;
    private static IUiListener qqListener;

    private CtShareSDK() {
    }

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try (InputStream in = appContext.getAssets().open("ct108sdkconfig.json")) {
            byte[] buffer = new byte[in.available()];
            int n = in.read(buffer);
            JSONObject thirdLogin = new JSONObject(new String(buffer, 0, Math.max(n, 0), "UTF-8")).optJSONObject("thirdlogin");
            if (thirdLogin != null) {
                JSONObject wx = thirdLogin.optJSONObject("11");
                JSONObject qq = thirdLogin.optJSONObject("1");
                wechatAppId = wx == null ? null : wx.optString("appid", null);
                qqAppId = qq == null ? null : qq.optString("appid", null);
            }
        } catch (Exception ignored) {
        }
    }

    /** shareDirectly is kept for the callers; each share here goes straight to the target app. */
    public static void share(int type, boolean shareDirectly, Map<Object, Object> cpInfo, CtShareListener listener) {
        if (appContext == null) {
            listener.onError(-1, "CtShareSDK not initialised");
            return;
        }
        if (type == TYPE_WECHAT_SESSION || type == TYPE_WECHAT_TIMELINE) {
            shareToWeChat(type, cpInfo, listener);
        } else if (type == TYPE_QQ) {
            shareToQQ(cpInfo, listener);
        } else {
            listener.onError(-1, "unsupported share type " + type);
        }
    }

    private static void shareToWeChat(int type, Map<Object, Object> cpInfo, final CtShareListener listener) {
        IWXAPI api = WXAPIFactory.createWXAPI(appContext, wechatAppId, true);
        if (!api.isWXAppInstalled()) {
            listener.onError(-1, "WeChat is not installed");
            return;
        }
        api.registerApp(wechatAppId);
        Object bitmap = cpInfo.get(6);
        WXMediaMessage message;
        if (Integer.valueOf(KIND_IMAGE).equals(cpInfo.get(0)) && bitmap instanceof Bitmap) {
            message = new WXMediaMessage(new WXImageObject((Bitmap) bitmap));
        } else {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = String.valueOf(cpInfo.get(8));
            message = new WXMediaMessage(page);
            message.title = cpInfo.get(1) == null ? null : String.valueOf(cpInfo.get(1));
            message.description = cpInfo.get(3) == null ? null : String.valueOf(cpInfo.get(3));
            if (bitmap instanceof Bitmap) {
                message.setThumbImage((Bitmap) bitmap);
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "ctshare" + System.currentTimeMillis();
        req.message = message;
        req.scene = type == TYPE_WECHAT_TIMELINE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        synchronized (CtShareSDK.class) {
            pendingListener = listener;
        }
        listenForWeChat();
        if (!api.sendReq(req)) {
            synchronized (CtShareSDK.class) {
                pendingListener = null;
            }
            listener.onError(-1, "WeChat did not take the share");
        }
    }

    private static boolean receiverRegistered;

    private static synchronized void listenForWeChat() {
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        IntentFilter filter = new IntentFilter(appContext.getPackageName() + ".WechatEntry");
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                CtShareListener listener;
                synchronized (CtShareSDK.class) {
                    listener = pendingListener;
                    pendingListener = null;
                }
                if (listener == null) {
                    return;
                }
                int result = intent.getIntExtra("result", -1);
                if (result == 0) {
                    listener.onComplete(0, new HashMap<String, Object>());
                } else if (result == -4) {
                    listener.onCancel();
                } else {
                    listener.onError(result, intent.getStringExtra("Message"));
                }
            }
        };
        if (Build.VERSION.SDK_INT >= 33) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
    }

    private static void shareToQQ(Map<Object, Object> cpInfo, final CtShareListener listener) {
        Object activity = cpInfo.get("Activity");
        if (!(activity instanceof Activity)) {
            listener.onError(-1, "no activity to share from");
            return;
        }
        Bundle params = new Bundle();
        params.putString("title", cpInfo.get(1) == null ? null : String.valueOf(cpInfo.get(1)));
        params.putString("summary", cpInfo.get(3) == null ? null : String.valueOf(cpInfo.get(3)));
        params.putString("targetUrl", cpInfo.get(8) == null ? null : String.valueOf(cpInfo.get(8)));
        params.putString("imageUrl", cpInfo.get(5) == null ? null : String.valueOf(cpInfo.get(5)));
        qqListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                listener.onComplete(0, new HashMap<String, Object>());
            }

            @Override
            public void onError(UiError error) {
                listener.onError(error.errorCode, error.errorMessage);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        };
        Tencent.createInstance(qqAppId, appContext).shareToQQ((Activity) activity, params, qqListener);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (qqListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }
}
