/*
 * Hosts an H5 game page in a CtWebview and loads it only after the platform login reports success.
 * onCreate configures the web view and builds the login listener in initData, reads the url, appid
 * and appcode extras in initUrl, then registers the listener and starts login in
 * registerBroadcastReceiver. A successful login loads the url. A failed login or page error shows
 * the EmptyView, whose button retries the login. Resume, pause, back key, payment results and
 * download broadcasts are forwarded to the page through callHandler, and onDestroy removes the
 * listener, receiver and web view and broadcasts that the game ended.
 */
package com.ct108.h5game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ct108.h5game.impl.H5ForAppImpl;
import com.ct108.h5game.ui.EmptyView;
import com.ct108.h5game.utils.Utils;
import com.ct108.plugin.AppProtocol;
import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.plugin.callback.TcySDKListener;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.core.Configurator;
import com.ct108.sdk.payment.common.PayCenter;
import com.ct108.wechatpay.ct_h5game.R;
import com.cymevo.m.ctwebview.view.CtWebview;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.channelsdk.CtChannelInfoSDK;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H5GameActivity extends BaseActivity implements PayCenter.PayResponse {
    /**
     * Computed once when the class loads, so CtGlobalDataCenter.applicationContext must already be
     * set by then.
     */
    public static final String TAG_TCYNOTIFICATION = CtGlobalDataCenter.applicationContext.getPackageName() + ".tcyNotification";
    protected CtWebview webView;
    protected String url = "";
    EmptyView mEmptyView;
    /**
     * Stays -1 when the intent has no appid extra, and that -1 is what gets passed to login.
     */
    int appid = -1;
    String gamecode = "";
    private H5ForAppImpl h5Listenter;

    /**
     * Set by the first login success. Together with a hidden EmptyView, it makes later login
     * callbacks be ignored.
     */
    private boolean loginSuccessed = false;
    /**
     * Set only through onLoadSuccess. It enables forwarding of the back key to the page and
     * suppresses the login-fail view for state 2 or 3.
     */
    private boolean loadSuccessed = false;

    GameNoticeReceiver receiver;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        // Exceptions thrown during setup are only printed, so the activity stays open even if
        // setup is incomplete.
        if (!isRecreate) {
            try {
                // The order matters. initData creates tcySDKListener before
                // registerBroadcastReceiver adds it, and initUrl must set appid and gamecode
                // before the login call reads them.
                setContentView(LayoutInflater.from(this).inflate(R.layout.h5_layout_h5_game, null));
                initData();
                initUrl();
                registerBroadcastReceiver();
                ApiManager.getGameApi().setGameIsRunning(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initUrl() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            appid = intent.getIntExtra("appid", -1);
            gamecode = intent.getStringExtra("appcode");
        }
    }

    private void registerBroadcastReceiver() {

        TcyListenerWrapper.getInstance().addListener(this, tcySDKListener);
        CT108SDKManager.getInstance().setTopContext(this);
        // Login is started here. Its result arrives through tcySDKListener, which loads the page
        // on success.
        AppProtocol.getInstance().login(appid, getExtraInfo());
        if (Utils.isTcyApp()) {

            IntentFilter filter = new IntentFilter();
            filter.addAction(TAG_TCYNOTIFICATION);

            receiver = new GameNoticeReceiver();
            // On Android 13 and later, receivers registered at runtime must state whether they are
            // exported. This one only receives broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Registered on the application context, so unRegisterBroadcastReceiver must
                // unregister from that same context.
                CtGlobalDataCenter.applicationContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                CtGlobalDataCenter.applicationContext.registerReceiver(receiver, filter);
            }
        }

    }

    private HashMap<String, Object> getExtraInfo() {
        // Holds exactly the three values sent with every login call, including the retries from
        // the EmptyView buttons.
        HashMap<String, Object> extra = new HashMap<String, Object>(3);
        extra.put("RecommenderID", CtChannelInfoSDK.getInstance().getTcyPromoter());
        extra.put("GameCode", gamecode);
        extra.put("ChannelID", CtChannelInfoSDK.getInstance().getTcyChannel());
        return extra;
    }

    private void unRegisterBroadcastReceiver() {
        TcyListenerWrapper.getInstance().removeListener(this);
        // This repeats the isTcyApp check from registration, so unregisterReceiver is only called
        // for a receiver that was actually registered.
        if (Utils.isTcyApp() && receiver != null) {
            CtGlobalDataCenter.applicationContext.unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.callHandler("tcy_onResumeCallback");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBroadcastReceiver();
        notifyGameDestoryed();
        ApiManager.getGameApi().setGameIsRunning(false);
        if (webView != null){
            // The view is detached from its parent before destroy(), so the layout no longer holds
            // a destroyed view.
            ViewGroup vg = (ViewGroup)(webView.getParent());
            vg.removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    private void notifyGameDestoryed() {
        Intent intent = new Intent();
        // Ordered broadcast with mcruntime_code 1 on the package's gameNotification action, so
        // receivers elsewhere in the app learn that the game has closed.
        String action = getPackageName() + ".gameNotification";
        intent.setAction(action);
        intent.putExtra("mcruntime_code", 1);
        sendOrderedBroadcast(intent, null);
    }

    /**
     * 初始化 WebView 及登录回调
     */
    protected void initData() {
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        mEmptyView.setExit(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (CtWebview) findViewById(R.id.wv_base);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Images are blocked while the page loads and unblocked by onProgressChanged when progress
        // reaches 100.
        webView.getSettings().setBlockNetworkImage(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        Configurator config = CT108SDKManager.getInstance().getConfigurator();
        // Remote debugging of web contents is enabled only when the SDK configurator reports a dev
        // build.
        if (config != null && config.isDev())
            WebView.setWebContentsDebuggingEnabled(true);

        if (Build.VERSION.SDK_INT >= 14) {
            // Fixing the text zoom at 100 keeps the page layout independent of the system font
            // size setting.
            webView.getSettings().setTextZoom(100);
        }
        if (url == null) {
            finish();
        } else {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                    // This checks the activity's webView field, not the webview parameter, so
                    // after onDestroy sets it to null every navigation falls back to default
                    // handling.
                    if (webView != null) {
                        try {
                            if (url.startsWith("http:") || url.startsWith("https")) {
                                webview.loadUrl(url);
                            } else {
                                // Non-http schemes such as intent links are handed to another app.
                                // If no app can open them, the exception leads to a return of
                                // false.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                            }

                            return true;
                        } catch (Exception e) {
                            return false;
                        }

                    } else {
                        return false;
                    }


                }

                @Override
                public void onPageFinished(WebView webview, String url) {
                    Log.i("thm", "onPageFinished");
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    if (view != null) {
                        Log.i("thm", "onReceivedSslError");
                        // Cancelling aborts any load with a certificate error. The load does not
                        // continue.
                        handler.cancel();
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String s, String url) {
                    if (webView != null && mEmptyView != null) {
                        Log.i("thm", "onReceivedError");
                        mEmptyView.setVisibility(View.VISIBLE);
                        // The retry button calls login again instead of reloading the page. The
                        // url is loaded only when the state 1 callback arrives.
                        mEmptyView.setReload(R.string.h5_load_fail, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppProtocol.getInstance().login(appid, getExtraInfo());
                                mEmptyView.setNoLoading();
                            }
                        });
                    }
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    // The wrapper logs each url, reports the request as not a redirect and with no
                    // headers, and passes it to the default handling.
                    WebResourceRequest req = new WebResourceRequest() {
                        @Override
                        public Uri getUrl() {
                            Uri reqUrl = request.getUrl();
                            Log.d("Intercepturi", reqUrl.toString());
                            return reqUrl;
                        }

                        @Override
                        public boolean isForMainFrame() {
                            return request.isForMainFrame();
                        }

                        @Override
                        public boolean isRedirect() {
                            return false;
                        }

                        @Override
                        public boolean hasGesture() {
                            return request.hasGesture();
                        }

                        @Override
                        public String getMethod() {
                            return request.getMethod();
                        }

                        @Override
                        public Map<String, String> getRequestHeaders() {
                            return new HashMap<>(0);
                        }
                    };
                    return super.shouldInterceptRequest(view, req);

                }
            });

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (webView != null) {
                        if (newProgress == 100) {
                            webView.getSettings().setBlockNetworkImage(false);
                        }
                        super.onProgressChanged(view, newProgress);
                    }


                }
            });
            addWebImageShow(this, webView);
            //监听tcysdk消息通知
            tcySDKListener = new TcySDKListener() {
                @Override
                public void onCallback(int state, String msg, Hashtable<String, String> extra) {
                    // States 2 and 3 are treated as login failures and state 1 as success. For
                    // example, state 2 after the page has loaded with the view hidden is ignored,
                    // but the same state before load shows the login-fail view.
                    if (state == 2 || state == 3) {

                        if (loginSuccessed && loadSuccessed && mEmptyView != null && mEmptyView.getVisibility() != View.VISIBLE) {

                        } else {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mEmptyView.setReload(R.string.h5_login_fail, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppProtocol.getInstance().login(appid, getExtraInfo());
                                    mEmptyView.setNoLoading();
                                }
                            });
                        }
                    } else if (state == 1) {

                        // A repeated state 1 while already logged in with the view hidden does
                        // nothing, so the page is not reloaded twice. The first state 1 always
                        // loads url.
                        if (loginSuccessed && mEmptyView != null && mEmptyView.getVisibility() != View.VISIBLE) {

                        } else {
                            mEmptyView.setVisibility(View.GONE);
                            loginSuccessed = true;
                            webView.loadUrl(url);
                        }
                    }
                }
            };
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.callHandler("tcy_onPauseCallback");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once the page has loaded, the back key is sent to the page as tcy_onKeyBack and
        // consumed. Before that, it goes to default handling, which can close the activity.
        if (loadSuccessed && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.callHandler("tcy_onKeyBack");
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    /**
     * 向Activity中加入对h5的监听器
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void addWebImageShow(Activity activity, CtWebview wv) {
        wv.getSettings().setJavaScriptEnabled(true);
        h5Listenter = new H5ForAppImpl(this);
        // JavaScript is enabled first, because the H5ForAppImpl bridge only works in pages with
        // JavaScript turned on.
        wv.registerCtWebviewHandler(h5Listenter, wv.TYPE_FOR_H5GAME);
    }

    /**
     * 刷新
     */
    public void refresh() {
        if (webView != null) webView.reload();
    }

    /**
     * 标记h5加载成功
     */
    public void onLoadSuccess() {
        loadSuccessed = true;
    }

    class GameNoticeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing code reads as -1 and is ignored. Only code 2 forwards the extra string to
            // the page as {"extra": value}.
            int code = intent.getIntExtra("code", -1);
            if (code == CODE_DOWNLOADGAME) {
                String strUrl = intent.getStringExtra("extra");
                try {
                    webView.callHandler("tcy_onGameDownloadCallback", new JSONObject().put("extra", strUrl));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static final int CODE_DOWNLOADGAME = 2;
    private TcySDKListener tcySDKListener;

    @Override
    public void onPayed(int code, String msg, HashMap<String, Object> params) {
        // Only code and msg reach the page. The params map is not forwarded.
        JSONObject jsData = new JSONObject();
        try {
            jsData.put("code", code);
            jsData.put("msg", msg);
            webView.callHandler("tcy_onPayedCallback", jsData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
