/*
 * Fragment form of the login screen, hosted by HomeActivity. When the service-terms box is ticked,
 * login() asks the plugin SDK to switch accounts. The SDK callback then opens the hall home, shows
 * a toast or exits the host activity. A main-looper handler carries a fifteen-second failure
 * timeout: any SDK callback and onPause clear it, and onResume posts it again once login() has
 * run. The no-network banner is refreshed on each resume, on login clicks and on connectivity
 * changes, reported by a NetworkCallback on API 24 and above or by a broadcast receiver below.
 */
package com.cymevo.m.hallhomemodule.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.uc108.mobile.basecontent.BaseFragment;
import com.uc108.mobile.basecontent.activity.NonetworkActivity;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class GameAggregationLoginFragment extends BaseFragment implements View.OnClickListener {
    Button btnLogin;
    private CtSimpleDraweView bgView;
    private CheckBox checkBox;
    private TextView tvServiceTerm;
    private View rlnonetwork;
    /**
     * Set by login() and never cleared here; onResume re-posts the timeout whenever it is true and
     * handler is non-null.
     */
    private boolean logined;
    /**
     * Null until login() creates it; the timeout runnable sets it back to null so the next login()
     * posts a fresh timeout.
     */
    private Handler handler;
    /**
     * Host stored by onAttach; the SDK callback calls its exit() for codes 5 and 7.
     */
    private HomeActivity mActivity;
    private final String SHARED_FILE = "GAMEAGGREGATION";
    private final String AGREE_SERVICE_TERMS = "AGREE_SERVICE_TERMS";
    private CtSharedPreferencesHelper sharedPreferencesHelper;
    /**
     * Set only on API 24 and above; onDestroyView unregisters it and clears the field.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already run, so getContext() is non-null when the SDK listener is
        // registered.
        initTcyPluginWrapper();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUi(view);
        // Registering after initUi means rlnonetwork is already assigned when the first
        // connectivity event reaches checkNetwork.
        registerNetworkReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_gameaggregationlogin, container, false);
    }

    /**
     * Same focus rule as the login activity: the screen ratio is compared with 750/1334 = 0.5622.
     * For example, 720x1280 (0.5625) centres the image with y = 0.5, and 1080x2400 (0.45) anchors
     * the top with y = 0.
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
        TcyPluginWrapper.init(getContext(), new TcySDKListener() {
            @Override
            public void onCallback(int code, String msg, Hashtable<String, String> data) {
                if (handler != null) {
                    // 清除超时逻辑
                    handler.removeCallbacksAndMessages(null);
                }
                // Success opens the hall home but leaves this fragment in place. Codes 5 and 7
                // exit the host activity, and any other code is ignored.
                if (code == 1) {//切换成功
                    UIHelper.showHallHomeActivity(mContext);
                    ApiManager.getAccountApi().setLoginOutFlag(false);
                } else if (code == 3) {
                    ToastUtils.showToast("您需要登录才能进入游戏哦", Toast.LENGTH_SHORT);
                } else if (code == 2) {
                    ToastUtils.showToast("登录失败", Toast.LENGTH_SHORT);
                } else if (code == 5) {
                    mActivity.exit();
                } else if (code == 7) {
                    mActivity.exit();
                }
            }
        });
    }

    private void initUi(View view) {
        btnLogin = (Button) view.findViewById(R.id.btn_login);
        String btnText = Utils.getMetaInfoDataString("channel_login_text");
        if (!TextUtils.isEmpty(btnText))
            btnLogin.setText(btnText);
        bgView = (CtSimpleDraweView) view.findViewById(R.id.login_bg);
        HallFrescoImageLoader.setGifRes(bgView, R.drawable.gameaggregation_login_background);
        btnLogin.setOnClickListener(this);
        checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        tvServiceTerm = (TextView) view.findViewById(R.id.tv_service_terms);
        // setFlags replaces the paint's whole flag set with the underline flag alone.
        tvServiceTerm.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvServiceTerm.setOnClickListener(this);
        rlnonetwork = view.findViewById(R.id.rl_nonet);
        rlnonetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 没网络的时候点击  打开网络弹框
                if (v.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(getActivity(), NonetworkActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timeout is dropped while paused; onResume posts a new full 15 s one if a login has
        // started.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view goes stops connectivity events from updating the banner.
        // Nulling the field prevents a second unregister, which ConnectivityManager rejects with
        // IllegalArgumentException.
        if (networkCallback != null) {
            ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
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
        // The check runs at once here, unlike the activity's 3 s delayed check.
        checkNetwork();
    }

    private void registerNetworkReceiver() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // 7.0 及之后使用这个方法进行网络状态的监听
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onUnavailable() {
                    checkNetwork();
                }

                @Override
                public void onLost(Network network) {
                    checkNetwork();
                }

                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    checkNetwork();
                }
            };
            // A default NetworkRequest is used, so gaining or losing a matching network re-runs
            // checkNetwork, which asks NetUtils for the actual state.
            connectivityManager.requestNetwork(new NetworkRequest.Builder().build(), networkCallback);
        } else {// 7.0 之前所使用的方法对网络状态的监听
            // The receiver is registered through BroadcastManager along with this fragment; this
            // method keeps no reference to it.
            NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            BroadcastManager.getInstance().registerGlobalReceiver(this, networkChangeReceiver, filter);
        }
    }

    class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkNetwork();
        }
    }

    /**
     * NetworkCallback methods run off the main thread, so the visibility change is posted to the
     * UI thread. With no activity or no banner view yet, the check returns without doing anything.
     */
    private void checkNetwork() {
        if (getActivity() == null || rlnonetwork == null)
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (NetUtils.hasNetWork()) {
                    rlnonetwork.setVisibility(View.INVISIBLE);
                } else {
                    rlnonetwork.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_service_terms) {
            Uri uri = Uri.parse("http://user.gamehall.example/serviceitem.html");
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), "请选择浏览器"));
        } else if (id == R.id.btn_login && !CommonUtils.isFastDouleClick()) {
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
            // A tap while a timeout is pending keeps the existing one and does not restart the 15
            // s.
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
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
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is anything other than HomeActivity.
        mActivity = (HomeActivity) context;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // 不需要save恢复数据
    }

}
