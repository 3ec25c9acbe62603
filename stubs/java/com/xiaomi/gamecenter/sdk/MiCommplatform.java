// Stand-in for the Xiaomi game-centre SDK (com.xiaomi.gamecenter.sdk.MiCommplatform), a sign-in and
// payment service not part of this project. Set-up succeeds; sign-in is cancelled (-12), as there
// is no Xiaomi account here; a payment is "not paid" (-18003) unless a test has set another result
// with setPayResultForTest; the exit dialog answers "exit" (10001).
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Collections;

public class MiCommplatform {
    public static final int LOGIN_CANCEL = -12;
    public static final int PAY_FAILURE = -18003;
    public static final int EXIT_CONFIRMED = 10001;

    private static MiCommplatform instance;
    private static int payResult = PAY_FAILURE;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MiAppInfo appInfo;

    private MiCommplatform(MiAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public static void Init(Context context, MiAppInfo appInfo, final OnInitProcessListener listener) {
        instance = new MiCommplatform(appInfo);
        instance.main.post(new Runnable() {
            @Override
            public void run() {
                listener.finishInitProcess(Collections.<String>emptyList(), 0);
            }
        });
    }

    public static MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform(new MiAppInfo());
        }
        return instance;
    }

    /** For tests only: the code the next payments report (0 = paid). */
    public static void setPayResultForTest(int code) {
        payResult = code;
    }

    public void onMainActivityCreate(Context context) {
    }

    public void onMainActivityDestory(Context context) {
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(LOGIN_CANCEL, null);
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        final int code = payResult;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(code);
            }
        });
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onExit(EXIT_CONFIRMED);
            }
        });
    }
}
