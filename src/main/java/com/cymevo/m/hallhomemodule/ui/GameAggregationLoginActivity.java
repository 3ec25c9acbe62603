/*
 * Shows a login screen that, once the service-terms box is ticked, asks the plugin SDK to switch
 * accounts and waits for its callback before opening the hall home screen. The login button and
 * the underlined service-terms text share one click handler, and a no-network banner is checked
 * three seconds after each resume and on every login click. A main-looper handler carries a
 * fifteen-second failure timeout started by login(). The SDK callback, onPause and the timeout
 * itself clear its pending tasks, and onResume posts it again once login() has run. The SDK
 * listener is registered in onCreate, before any click can reach login().
 */
package com.cymevo.m.hallhomemodule.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.plugin.AppProtocol;
import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.plugin.callback.TcySDKListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.cymevo.m.hallhomemodule.R;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.activity.NonetworkActivity;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class GameAggregationLoginActivity extends BaseActivity implements View.OnClickListener {
    Button btnLogin;
    private CtSimpleDraweView bgView;
    private CheckBox checkBox;
    private TextView tvServiceTerm;
    private View rlnonetwork;
    /**
     * Set true by login() and never reset in this class, so after the first attempt every onResume
     * re-posts the timeout while handler is non-null.
     */
    private boolean logined;
    /**
     * Timeout handler. Null means no timeout has been set up, so login() creates it and posts a
     * timeout only then; the timeout runnable sets it back to null.
     */
    private Handler handler;
    /**
     * Separate from handler and created in onCreate; it is used only for the delayed banner check,
     * so clearing the timeout never cancels that check.
     */
    private Handler mHandler;
    private final String SHARED_FILE = "GAMEAGGREGATION";
    private final String AGREE_SERVICE_TERMS = "AGREE_SERVICE_TERMS";
    private CtSharedPreferencesHelper sharedPreferencesHelper;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        setIsTint(false);
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_gameaggregationlogin);
        initUi();
        // Registering the listener here, before the view can be clicked, ensures the result of
        // accountSwitch has a receiver.
        initTcyPluginWrapper();
        // onResume always follows onCreate, so mHandler exists before checkNetWork posts to it.
        mHandler = new Handler();
    }

    /**
     * Picks the crop focus against a 750x1334 design size (ratio 0.5622): a wider screen such as
     * 1080x1920 (0.5625) centres vertically with y = 0.5, and a taller one such as 1080x2340
     * (0.462) anchors the top with y = 0.
     */
    private void setCropCenter() {
        GenericDraweeHierarchy hierarchy = bgView.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
        float imageWidth = 750f;
        float imageHeight = 1334f;
        int width = Utils.displayMetrics().widthPixels;
        int height = Utils.displayMetrics().heightPixels;

        PointF pointF = new PointF();
        pointF.x = 0.5f;
        float screenRatio = width * 1.0f / height;
        float imageRatio = imageWidth / imageHeight;
        if (screenRatio > imageRatio) {
            pointF.y = 0.5f;
        } else {
            pointF.y = 0;
        }
        hierarchy.setActualImageFocusPoint(pointF);
    }

    private void initTcyPluginWrapper() {
        TcyPluginWrapper.init(this, new TcySDKListener() {
            @Override
            public void onCallback(int code, String msg, Hashtable<String, String> data) {
                // Any SDK result cancels the pending 15 s timeout, so the failure toast does not
                // follow a real answer.
                if (handler != null) {
                    // 清除超时逻辑
                    handler.removeCallbacksAndMessages(null);
                }
                // Only code 1 leaves this screen: it opens the hall home, clears the logout flag
                // and finishes. Codes 2 and 3 only show a toast, and any other code is ignored.
                if (code == 1) {//切换成功
                    UIHelper.showHallHomeActivity(mContext);
                    ApiManager.getAccountApi().setLoginOutFlag(false);
                    finish();
                } else if (code == 3) {
                    ToastUtils.showToast("您需要登录才能进入游戏哦", Toast.LENGTH_SHORT);
                } else if (code == 2) {
                    ToastUtils.showToast("登录失败", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void initUi() {
        btnLogin = findViewById(R.id.btn_login);
        // A non-empty manifest meta-data value replaces the button text from the layout; an empty
        // or missing value keeps the layout text.
        String btnText = Utils.getMetaInfoDataString("channel_login_text");
        if (!TextUtils.isEmpty(btnText))
            btnLogin.setText(btnText);
        bgView = (CtSimpleDraweView) findViewById(R.id.login_bg);
        HallFrescoImageLoader.setGifRes(bgView, R.drawable.gameaggregation_login_background);
        btnLogin.setOnClickListener(this);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        tvServiceTerm = (TextView) findViewById(R.id.tv_service_terms);
        // setFlags replaces the paint's whole flag set with the underline flag alone.
        tvServiceTerm.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvServiceTerm.setOnClickListener(this);
        rlnonetwork = findViewById(R.id.rl_nonet);
        rlnonetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 没网络的时候点击  打开网络弹框
                if (v.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(GameAggregationLoginActivity.this, NonetworkActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pending timeout is dropped while the screen is in the background, and onResume posts
        // a fresh one.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 后台切换到前台时，打开已登录，无切换登录结果，需要超时处理
        if (logined) {
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("登录失败", Toast.LENGTH_SHORT);
                        handler.removeCallbacksAndMessages(null);
                        handler = null;
                    }
                }, 1000 * 15);
            }
        }
        checkNetWork();
    }

    private void checkNetWork() {
        // The check runs 3000 ms after resume, not at once; each resume posts another.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetUtils.hasNetWork()) {
                    // INVISIBLE keeps the banner's layout space, unlike GONE.
                    rlnonetwork.setVisibility(View.INVISIBLE);
                } else {
                    rlnonetwork.setVisibility(View.VISIBLE);
                }
            }
        }, 3000);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_service_terms) {
            Uri uri = Uri.parse("http://user.gamehall.example/serviceitem.html");
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), "请选择浏览器"));
            overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
        } else if (id == R.id.btn_login && !CommonUtils.isFastDouleClick()) {
            //网络监听 打开相应网络界面
            if (NetUtils.hasNetWork()) {
                rlnonetwork.setVisibility(View.INVISIBLE);
            } else {
                rlnonetwork.setVisibility(View.VISIBLE);
            }
            // login() runs even with no network; the banner only informs the user.
            login();
        }
    }

    private void login() {
        if (checkBox.isChecked()) {
            // A tap while a timeout is already pending reuses it and does not restart the 15 s.
            if (handler == null) {
                handler = new Handler(getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("登录失败", Toast.LENGTH_SHORT);
                        handler.removeCallbacksAndMessages(null);
                        handler = null;
                    }
                }, 1000 * 15);
            }
            logined = true;
            // A malformed ext-info string throws JSONException: it is only printed and
            // accountSwitch is skipped, while the armed timeout later shows the failure toast.
            try {
                // 调用SDK自动登录逻辑
                AppProtocol.getInstance().accountSwitch(10000, new JSONObject(CommonUtils.getSdkLoginExtInfo()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else
            ToastUtils.showToast("请勾选同意下方的服务条款，即可进入游戏哦", Toast.LENGTH_SHORT);
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing this screen.
        moveTaskToBack(true);
    }
}
