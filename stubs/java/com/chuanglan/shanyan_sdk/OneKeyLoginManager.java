// Stand-in for Chuanglan one-key login (com.chuanglan.shanyan_sdk), a carrier sign-in service not
// part of this project. Set-up succeeds (1022) when an app id and key are given; getting the
// phone's number from the carrier fails (1023) as there is no carrier service here, and so does
// opening the login page, which needs that number.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {
    public static final int CODE_INIT_SUCCESS = 1022;
    public static final int CODE_FAIL = 1023;
    private static final OneKeyLoginManager instance = new OneKeyLoginManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private ShanYanUIConfig uiConfig;

    public static OneKeyLoginManager getInstance() {
        return instance;
    }

    public void init(Context context, String appId, String appKey, final InitListener listener) {
        final boolean ok = appId != null && !appId.isEmpty() && appKey != null && !appKey.isEmpty();
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.getInitStatus(ok ? CODE_INIT_SUCCESS : CODE_FAIL,
                        ok ? "{\"innerDesc\":\"init ok\"}" : "{\"innerDesc\":\"appId or appKey missing\"}");
            }
        });
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.getPhoneInfoStatus(CODE_FAIL, "{\"innerDesc\":\"no carrier service\"}");
            }
        });
    }

    /**
     * isFinish, timeOut and loginListener are ignored in this stub, so loginListener is never
     * called, while the real SDK reports the one-key login result through it.
     */
    public void openLoginAuth(boolean isFinish, int timeOut, final OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                openListener.getOpenLoginAuthStatus(CODE_FAIL, "{\"innerDesc\":\"no carrier service\"}");
            }
        });
    }

    /**
     * The config is only stored here and no page is ever drawn from it, unlike the real SDK, which
     * styles its login page with it.
     */
    public void setAuthThemeConfig(ShanYanUIConfig config) {
        uiConfig = config;
    }
}
