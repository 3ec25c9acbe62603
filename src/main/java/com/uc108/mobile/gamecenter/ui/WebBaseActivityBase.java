/*
 * Hosts a web page inside an Android activity with a toolbar, a progress bar and an empty/retry
 * view, and acts as the bridge between that page and native features. Subclasses are expected to
 * call initUrl, initView, initListener and initData in that order: initUrl reads the address and
 * title from the launching Intent, initView binds the layout, and initData configures the WebView,
 * installs the page and Chrome clients, registers the two JavaScript bridges and loads the page
 * with custom request headers. Those headers, held in headerMap, are reused on every in-page
 * navigation, on retries and on intercepted same-host requests, and their Cookie value is copied
 * into the cookie store. Native events reach the page as JavaScript calls and callHandler
 * messages: download broadcasts, install events, city changes, share results and image uploads.
 * Image uploads follow the flow pick or capture, then crop into finalImagePath, then upload.
 */
package com.uc108.mobile.gamecenter.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.ctfile.CTCloudFds;
import com.ct108.ctfile.CTCloudFdsFactory;
import com.ct108.ctfile.CTUploadProcess;
import com.ct108.download.DownloadTask;
import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.ctwebview.view.CtWebview;
import com.cymevo.m.hallhomemodule.ui.ShareJumpActivity;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.RequestUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.listener.UpdateWebViewUI;
import com.uc108.mobile.api.profile.bean.City;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.basecontent.eventbus.Subscriber;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.util.CommonUtil;
import com.uc108.mobile.gamecenter.util.CustomH5InterfaceListener;
import com.uc108.mobile.gamecenter.util.H5ForAppImpl;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * webview的activity的基类，提供界面元素控件（toolbar）
 */
public class WebBaseActivityBase extends BaseActivity implements DownloadListener {
    private static final String APP_CACAHE_DIRNAME = "/webcache";
    private static final String MSG_CODE = "msg";
    private static final String RES_CODE = "success";
    private static final String API_CODE = "api_code";
    public static final String TYPE_FULLSCREEN = "fullscreen";
    public static final String TYPE_TOOLBARNAME = "toolBarName";
    public static final String TYPE_URL = "webviewUrl";

    /**
     * Created only in registerBroadcastReceiver; turns game download broadcasts into
     * tcy_setGameDownloadState messages for the page.
     */
    private GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadReceiver;

    protected String toolBarName;
    /**
     * Base page address; isSameHost and setHeader compare against or read the host of this value,
     * so it must be set before any requests are intercepted.
     */
    protected String url = "";
    private String code;

    protected ImageButton mBackIBtn;
    protected TextView toolBarTV;
    protected CtWebview webView;
    protected EmptyView mEmptyView;
    protected RelativeLayout rlToolbar;
    private ProgressBar progressBar;

    /**
     * Set by onReceivedError and cleared when progress reaches 100, so a failed load keeps the
     * empty view visible and the next load starts without the flag.
     */
    private boolean isError = false;
    /**
     * Built when the activity object is constructed, so runnables posted from the upload callbacks
     * run on that same thread, where it is safe to touch the views.
     */
    private Handler uiHandler = new Handler();
    /**
     * JavaScript name under which customH5InterfaceListener is exposed to the page.
     */
    private String interfaceName = "HtmlInterface";

    public static final int CAMERA_TAKE = 0;//相机拍照
    public static final int CAMERA_SELECT = 1;//相册选择
    public static final int PHOTO_CROP = 3;  //选择后照片剪切
    /**
     * Must point at the camera output file before a CAMERA_TAKE result arrives, because
     * onActivityResult builds a File from it without checking.
     */
    public String imagePath;
    /**
     * Empty until startPhotoZoom picks a target file; the PHOTO_CROP branch uploads only when this
     * is non-empty.
     */
    protected String finalImagePath = "";
    public String pickPhotoPath;
    private IsShareToWxBroadcastReceiver isShareToWxBroadcastReceiver;
    //防止连续无限跳转
    private String mLastLoadUrl;
    //重复加载次数
    private int mUrlRepeatCount = 0;
    private static final int QQ_CODE = 1;
    private static final int WEIXIN_CODE = 11;
    private Subscriber<String> h5setCitySubscriber;

    /**
     * Headers sent with the first load, with every http/https navigation, with retries and with
     * same-host intercepted requests; initData assigns it twice, and the second value wins.
     */
    Map<String, String> headerMap;
    private CustomH5InterfaceListener customH5InterfaceListener;
    /**
     * When true, an app install reloads the current page with fresh headers so the page can show
     * the new install state.
     */
    public boolean isRefresh = true;//是否加载新地址
    private H5ForAppImpl H5Listenter;
    private boolean isOpenGameAggregation = ApiManager.getGameAggregationApi().isOpenGameAggregation();

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        // Runs before any init method, so the flag is known before the page loads and can be
        // undone in onDestroy.
        checkFrom();
    }

    private boolean isFromXiaoyaoyou = false;

    /**
     * Reads the is_from_xiaoyaoyou extra; when it is true, dialog display is stopped for this
     * activity's lifetime, and onDestroy starts it again.
     */
    private void checkFrom() {
        Intent intent = getIntent();
        if (intent != null) {
            isFromXiaoyaoyou = intent.getBooleanExtra("is_from_xiaoyaoyou", false);
            if (isFromXiaoyaoyou) {
                DialogUtil.stopShow();
            }
        }

        LogUtil.d("thmUrlTestcheckFrom isFromXiaoyaoyou = " + isFromXiaoyaoyou);
    }

    /**
     * The newer key set (webviewUrl, toolBarName) takes priority; if neither key set supplies a
     * URL, url ends up null and initData finishes the activity.
     */
    protected void initUrl() {
        //通过url字段获取网址
        Intent intent = getIntent();
        if (intent.getStringExtra(TYPE_URL) != null) {
            url = intent.getStringExtra(TYPE_URL);
            toolBarName = intent.getStringExtra(TYPE_TOOLBARNAME);
            code = intent.getStringExtra("code");

        } else {      //旧的url获取方式
            // Fallback keys used when TYPE_URL is absent; code is read the same way in both
            // branches.
            url = intent.getStringExtra("3");
            toolBarName = intent.getStringExtra("foundname");
            code = intent.getStringExtra("code");
        }
    }

    private boolean isFirstResume = true;

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume is part of creation, so onActive is sent only when the user returns to
        // an already shown page.
        if (customH5InterfaceListener != null && isFirstResume == false) {
            customH5InterfaceListener.onActive();
        }

        if (H5Listenter != null) {
            // onActivityOnresume is forwarded on every resume, including the first, always with
            // null arguments.
            H5Listenter.onActivityOnresume(null, null);

            if (isFirstResume == false)
                H5Listenter.tcy_onActive(null, null);
        }

        // Cleared after the checks above so that only the very first resume is skipped.
        isFirstResume = false;


    }

    @Override
    protected void onPause() {
        super.onPause();
        if (H5Listenter != null) {
            // Sends the pause event to the page bridge; onResume sends the matching active event.
            H5Listenter.tcy_onActivityPaused(null, null);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the DialogUtil.stopShow performed in checkFrom for the same flag.
        if (isFromXiaoyaoyou) {
            DialogUtil.startShow();
        }
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        try {
            // Clears every cookie, including the ones setCookie copied in from the request
            // headers.
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();

            // Sits inside the try, so a failure here (for example if registerBroadcastReceiver
            // never created the subscriber) is only printed.
            EventBusManager.unregister("SETCITY_TOH5", h5setCitySubscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs setContentView to have run, and needs initUrl to have run first because it shows
     * toolBarName.
     */
    protected void initView() {
        isShareToWxBroadcastReceiver = new IsShareToWxBroadcastReceiver();
        IntentFilter isFilter = new IntentFilter();
        isFilter.addAction("COM_SHARETO_WX");
        // The receiver is registered with the local broadcast manager, so only broadcasts sent
        // inside the app under action COM_SHARETO_WX reach it.
        BroadcastManager.getInstance().registerLocalReceiver(WebBaseActivityBase.this, isShareToWxBroadcastReceiver, isFilter);


        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        toolBarTV = (TextView) findViewById(R.id.toolbar_tv);
        toolBarTV.setText(toolBarName);

        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);

        rlToolbar = (RelativeLayout) findViewById(R.id.toolbar_rl);
        // The toolbar changes only when the extra is present; true hides it and false shows it.
        if (getIntent().hasExtra(TYPE_FULLSCREEN)) {
            rlToolbar.setVisibility(getIntent().getBooleanExtra(TYPE_FULLSCREEN, false) ? View.GONE : View.VISIBLE);
        }
    }

    protected void initListener() {
        //返回按钮监听
        mBackIBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebBaseActivityBase.this.finish();
                overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
            }
        });
    }


    /**
     * Needs mEmptyView from initView and url from initUrl.
     */
    protected void initData() {
        LogUtil.i("zht", "url:" + url);
        mEmptyView.setNoLoading();
        webView = (CtWebview) findViewById(R.id.wv_base);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Network images stay blocked until progress reaches 100, so text renders first;
        // onProgressChanged lifts the block.
        webView.getSettings().setBlockNetworkImage(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        if (!RequestUtils.IS_RELEASE) {
            //webContents的debug模式
            CtWebview.setWebContentsDebuggingEnabled(true);
        }
        // A zoom of 100 keeps the page at its own text size regardless of the system font scale.
        if (Build.VERSION.SDK_INT >= 14) {
            webView.getSettings().setTextZoom(100);
        }

        //要在load URL之前，添加header到map中
        headerMap = CommonUtil.setHeader(HallRequestManager.getHeaderMap());
        // A missing URL closes the activity instead of loading a blank page.
        if (url == null) {
            finish();
        } else {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every path that loads or forwards the URL reports it as handled; handled
                    // stays false only when webView is already gone or an exception is swallowed.
                    boolean handled = false;
                    if (webView != null) {
                        LogUtil.i("zht", "shouldOverrideUrlLoading:" + url);
                        //处理拨号事件
                        if (url.contains("tel:")) {
                            // The check uses contains rather than startsWith, so a tel: anywhere
                            // in the URL opens the dialer.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse(url);
                            intent.setData(data);
                            startActivity(intent);
                            handled = true;
                        } else {
                            //处理非http、https请求
                            try {
                                // Any scheme other than http/https goes to an external app; if no
                                // app can take it, the exception is swallowed, handled stays
                                // false, and the WebView keeps the URL.
                                if (!url.startsWith("http:") && !url.startsWith("https")) {
                                    Intent h5Intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(h5Intent);
                                    handled = true;
                                } else {
                                    // Loading it here instead of returning false attaches
                                    // headerMap to the navigation; returning true stops a second
                                    // load without the headers.
                                    view.loadUrl(url, headerMap);
                                    handled = true;
                                }
                            } catch (Exception ignored) {

                            }
                        }
                    }

                    return handled;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    LogUtil.i("zht", "onPageFinished");
                }

                @Override
                public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                    if (webView != null) {
                        LogUtil.i("zht", "onReceivedSslError");
                        // Cancelling stops the load, so a page with a certificate error is not
                        // shown.
                        sslErrorHandler.cancel();
                    }
                }

                @Override
                public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
                    if (webView != null) {
                        LogUtil.i("zht", "onReceivedError");
                        // The flag makes the progress-100 callback leave the empty view visible
                        // after this error.
                        isError = true;
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.setReload(R.string.load_fail, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry reloads the URL that failed, not the base url, with the
                                // same headers.
                                webView.loadUrl(failingUrl,headerMap);
                                mEmptyView.setNoLoading();
                            }
                        });
                    }
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                    // The request is wrapped rather than changed: reads go to the original, but
                    // the URL getter syncs cookies and the header getter swaps in headerMap for
                    // the page's own host.
                    return super.shouldInterceptRequest(webView, new WebResourceRequest() {
                        @Override
                        public Uri getUrl() {
                            Uri url = webResourceRequest.getUrl();
                            // Reading the URL has a side effect: for same-host requests the header
                            // cookies are copied into the cookie store first.
                            if (isSameHost(url)) {
                                setCookie(headerMap, url.toString());
                            }
                            return url;
                        }

                        @Override
                        public boolean isForMainFrame() {
                            return webResourceRequest.isForMainFrame();
                        }

                        @Override
                        public boolean isRedirect() {
                            // Always reports the request as not a redirect, whatever the original
                            // says.
                            return false;
                        }

                        @Override
                        public boolean hasGesture() {
                            return webResourceRequest.hasGesture();
                        }

                        @Override
                        public String getMethod() {
                            return webResourceRequest.getMethod();
                        }

                        @Override
                        public Map<String, String> getRequestHeaders() {
                            // Example: base url host H and a request to H gets headerMap; a
                            // request to another host keeps its own headers.
                            return isSameHost(webResourceRequest.getUrl()) ? headerMap : webResourceRequest.getRequestHeaders();
                        }
                    });
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    LogUtil.d("cdh + webview progress : " + newProgress);
                    if (webView != null) {
                        // At 100 the bar hides and images are unblocked; the empty view is hidden
                        // only when no error was recorded and the network is up.
                        if (newProgress == 100) {
                            progressBar.setVisibility(View.GONE);
                            webView.getSettings().setBlockNetworkImage(false);
                            if (!isError&& NetUtils.hasNetWork()) {
                                mEmptyView.setVisibility(View.GONE);
                            }
                            // Reset here so the next page load starts without a stale error.
                            isError = false;
                        } else {
                            // The bar is shown again when a new load starts after having been
                            // hidden at 100.
                            if (View.INVISIBLE == progressBar.getVisibility() ||
                                    View.GONE == progressBar.getVisibility()) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            progressBar.setProgress(newProgress);
                        }
                        super.onProgressChanged(view, newProgress);
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // The page title fills the toolbar only when the Intent gave no toolbar name.
                    if (TextUtils.isEmpty(toolBarName)) {
                        toolBarTV.setText(title);
                    }
                }
            });

            //注册H5交互接口
            addWebImageShow(mContext, webView);
            // File downloads are not handled in the WebView; onDownloadStart passes them to
            // another app.
            webView.setDownloadListener(this);
            // When offline, the retry view is shown, but the loadUrl below still runs.
            if (!NetUtils.hasNetWork()) {
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setReload(R.string.load_fail, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.loadUrl(url,headerMap);
                        mEmptyView.setNoLoading();
                    }
                });
            }

            //添加header并同步cookie
            Map<String, String> header = HallRequestManager.getHeaderMap();

            // Replaces the value assigned above; setHeader writes ";Domain=<host>" into the Cookie
            // entry of the map it is given and returns that same map.
            headerMap = setHeader(header);
            // Because header is the same map setHeader changed, setCookie splits the Cookie value
            // after the Domain suffix was added.
            setCookie(header,url);

            // First load of the base page, carrying the custom headers.
            webView.loadUrl(url,headerMap);
            LogUtil.d("cdh x5core " + webView.getX5WebViewExtension());

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandle;
        // Trace: back on page P with an empty mLastLoadUrl sets the count to 0 and goes back; if
        // the page is still P, the next press makes the count 1 and goes back again; a third press
        // on P makes it 2 and falls through to the activity's own back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            //判断连续出现页面是否为同一页面
            if (TextUtils.isEmpty(mLastLoadUrl) || !mLastLoadUrl.equals(webView.getUrl())) {
                mUrlRepeatCount = 0;
            } else {
                mUrlRepeatCount++;
                //判定连续返回是否3次及以上
                if (mUrlRepeatCount >= 2) {
                    return super.onKeyDown(keyCode, event);
                }
            }
            // Remembers the page that was current before going back, so the next press can spot a
            // redirect that returns to it.
            mLastLoadUrl = webView.getUrl();
            webView.goBack(); //goBack()表示返回WebView的上一页面
            isHandle = true;
        } else {
            isHandle = super.onKeyDown(keyCode, event);
        }

        return isHandle;

    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void addWebImageShow(Activity activity, final CtWebview wv) {
        // JavaScript must be enabled for either bridge to work.
        wv.getSettings().setJavaScriptEnabled(true);
        customH5InterfaceListener = new CustomH5InterfaceListener(mContext,wv, mUpdateWebViewUIListener, mEmptyView, toolBarTV);
        // Exposes customH5InterfaceListener to page scripts under interfaceName; onResume calls
        // its onActive.
        wv.addJavascriptInterface(customH5InterfaceListener, interfaceName);

        // Second bridge; it gets the lifecycle calls from onResume and onPause and is registered
        // below with the chosen mode.
        H5Listenter = new H5ForAppImpl(this,wv,mUpdateWebViewUIListener,mEmptyView,toolBarTV);

        //交互模式：1 旧版，2 聚合同城游渠道，3 聚合其他渠道
        int Pattern;
        if (ApiManager.getGameAggregationApi().isOpenGameAggregation())
        {
            if(ApiManager.getGameAggregationApi().isTcyChannel())
            {
                Pattern = 2;
            }
            else {
                Pattern = 3;
            }

        }
        else {
            Pattern = 1;
        }


        // The mode picked above decides how CtWebview uses H5Listenter.
        wv.registerCtWebviewHandler(H5Listenter,Pattern);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Hands the download URL to whichever app handles ACTION_VIEW for it.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    private void setCornerStateByName(String code, boolean cornflag) {
        if ("Hmrqd".equals(code)) {
        }
    }

    /**
     * 为了解决webview的调起图库的能力重写的onActivityResult
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //打开系统相册
        if (requestCode == CAMERA_SELECT && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            // The file path is recorded for later use, while the crop receives the original
            // content URI.
            pickPhotoPath = getRealFilePath(this, uri);
            //裁剪图片
            startPhotoZoom(uri, 500);
        }
        //拍照
        if (requestCode == CAMERA_TAKE && resultCode == Activity.RESULT_OK) {

            // On API 24 and above, file URIs exposed to other apps fail, so the camera file is
            // shared through a FileProvider whose authority is the package name plus
            // ".fileprovider".
            if (Build.VERSION.SDK_INT >= 24) {
                Uri imageContentUri = FileProvider.getUriForFile(this,
                        getPackageName() + ".fileprovider", new File(imagePath));
                //裁剪照片
                startPhotoZoom(imageContentUri, 500);
            } else {
                //拍照调用
                Uri uriCamera = Uri.fromFile(new File(imagePath));
                //裁剪照片
                startPhotoZoom(uriCamera, 500);
            }
        }
        //剪切完成的部分
        if (requestCode == PHOTO_CROP && !finalImagePath.equals("") && resultCode == Activity.RESULT_OK) {
            // finalImagePath was set by startPhotoZoom before the crop launched.
            upH5Image(finalImagePath);
        }

    }

    /**
     * file URIs and URIs without a scheme give their path directly; content URIs are resolved
     * through the MediaStore DATA column; any other scheme, an empty cursor or a missing column
     * gives null.
     */
    public static String getRealFilePath( final Context context, final Uri uri ) {
        if ( null == uri ) return null;

        final String scheme = uri.getScheme();
        String data = null;
        if ( scheme == null )
            data = uri.getPath();
        else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
            data = uri.getPath();
        } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
            Cursor cursor = context.getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
            if ( null != cursor ) {
                if ( cursor.moveToFirst() ) {
                    int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
                    if ( index > -1 ) {
                        data = cursor.getString( index );
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }


    /**
     * The local path is sent to the page together with the remote URL, so the page can show the
     * image before or alongside the remote copy.
     */
    public void upH5Image(String imagePath) {
        showProgressDialog();
        final CTCloudFds cloud = CTCloudFdsFactory.getCTCloudFdsInstance();
        // The same 10000 is used as the app id and as the game id for looking up the access token.
        cloud.setAppId(String.valueOf(10000));
        cloud.setUserId(ProfileManager.getInstance().getUserProfile().getUserId());
        cloud.setUserToken(ProfileManager.getInstance().getUserIdentity().getAccessTokenByGameID(10000));
        cloud.setIsDebug(!RequestUtils.IS_RELEASE);
        // Files are uploaded under the Tcyapph5Image/ prefix; the callbacks below may not run on
        // the UI thread, so they post to uiHandler.
        cloud.asyncUpload(imagePath, "Tcyapph5Image/", new CTUploadProcess() {
            @Override
            public void onUploading(String localfileName, int amountUploaded, int totalSize) {
            }

            @Override
            public void onFailed(String localfileName, String errorMsg) {
                Log.e("AvatarUploader", "onFailure: arg0:" + localfileName + " arg1:" + errorMsg);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WebBaseActivityBase.this, "上传失败", Toast.LENGTH_LONG).show();
                        if (webView != null) {
                            webView.loadUrl("javascript:isUpImage('false')");
                            webView.callHandler("tcy_setImagePath","");
                        }
                    }
                });
                // Called right after posting, on the callback's thread, not inside the posted
                // runnable.
                dismissProgressDialog();
            }

            @Override
            public void onSuccessed(final String remoteFileName) {
                Log.e("AvatarUploader", "onSuccess: arg0:" + remoteFileName);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WebBaseActivityBase.this, "上传成功", Toast.LENGTH_LONG).show();
                        // Removes the last character of the remote URL; the URL is fetched twice,
                        // and both calls must return the same string.
                        String aliPath = cloud.getRemoteFileUrl(remoteFileName).substring(0, cloud.getRemoteFileUrl(remoteFileName).length() - 1);
                        if (webView != null) {
                            webView.loadUrl(" javascript:isUpImage('true')");
                            // Example: local path L and remote URL R give the string "L,R", which
                            // goes to both showImg and tcy_setImagePath.
                            String result = imagePath + "," + aliPath;
                            webView.loadUrl("javascript:showImg('" + result + "')");
                            webView.callHandler("tcy_setImagePath",result);
                        }
                    }
                });
                dismissProgressDialog();
            }
        });
    }

    public class IsShareToWxBroadcastReceiver extends BroadcastReceiver

    {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A broadcast without the extra yields -1, which is logged but still forwarded to the
            // handler below.
            int result = intent.getIntExtra("result", -1);
            if (result == -1) {
                LogUtil.e("sharetowx is null");
            }
            if (webView != null) {
                // Only results 1, 2 and 3 reach the isShareToWx script function.
                if (result == 1) webView.loadUrl("javascript:isShareToWx('" + result + "')");
                if (result == 2) webView.loadUrl("javascript:isShareToWx('" + result + "')");
                if (result == 3) webView.loadUrl("javascript:isShareToWx('" + result + "')");

                try {
                    // Every result, including -1, is sent as {"result": n}.
                    webView.callHandler("tcy_setShareState", new JSONObject().put("result", result));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Must run after initData creates webView for events to reach the page; events that arrive
     * while webView is null are dropped.
     */
    protected void registerBroadcastReceiver() {
        mDownloadReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(new GameDownloadListener() {
            @Override
            public void onNewDownload(DownloadTask downloadTask) {
                GameCacheManager.getInstance().getAppCache(downloadTask.getId());
            }

            @Override
            public void onDownloadUpdated(DownloadTask downloadTask) {
                // Every download event sends {status, progress, gameCode, appType}; if the cache
                // has no entry, the exception after status is caught and only status is sent.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", downloadTask.getStatus());
                    AppBean appBean = GameCacheManager.getInstance().getAppCache(downloadTask.getId());
                    jsonObject.put("progress", CommonUtil.getProgress(appBean, downloadTask));
                    jsonObject.put("gameCode", appBean.gameAbbreviation);
                    jsonObject.put("appType", appBean.appType);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (webView != null) {
                    webView.callHandler("tcy_setGameDownloadState", jsonObject);
                }
            }

            @Override
            public void onDownloadSuccessed(DownloadTask downloadTask) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", downloadTask.getStatus());
                    AppBean appBean = GameCacheManager.getInstance().getAppCache(downloadTask.getId());
                    jsonObject.put("progress", CommonUtil.getProgress(appBean, downloadTask));
                    jsonObject.put("gameCode", appBean.gameAbbreviation);
                    jsonObject.put("appType", appBean.appType);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (webView != null) {
                    webView.callHandler("tcy_setGameDownloadState", jsonObject);
                }
            }

            @Override
            public void onDownloadStart(DownloadTask downloadTask) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", downloadTask.getStatus());
                    AppBean appBean = GameCacheManager.getInstance().getAppCache(downloadTask.getId());
                    jsonObject.put("progress", CommonUtil.getProgress(appBean, downloadTask));
                    jsonObject.put("gameCode", appBean.gameAbbreviation);
                    jsonObject.put("appType", appBean.appType);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (webView != null) {
                    webView.callHandler("tcy_setGameDownloadState", jsonObject);
                }
            }

            @Override
            public void onDownloadRetry(DownloadTask downloadTask) {
            }

            @Override
            public void onDownloadResumed(DownloadTask downloadTask) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", downloadTask.getStatus());
                    AppBean appBean = GameCacheManager.getInstance().getAppCache(downloadTask.getId());
                    jsonObject.put("progress", CommonUtil.getProgress(appBean, downloadTask));
                    jsonObject.put("gameCode", appBean.gameAbbreviation);
                    jsonObject.put("appType", appBean.appType);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (webView != null) {
                    webView.callHandler("tcy_setGameDownloadState", jsonObject);
                }
            }

            @Override
            public void onDownloadPaused(DownloadTask downloadTask) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", downloadTask.getStatus());
                    AppBean appBean = GameCacheManager.getInstance().getAppCache(downloadTask.getId());
                    jsonObject.put("progress", CommonUtil.getProgress(appBean, downloadTask));
                    jsonObject.put("gameCode", appBean.gameAbbreviation);
                    jsonObject.put("appType", appBean.appType);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (webView != null) {
                    webView.callHandler("tcy_setGameDownloadState", jsonObject);
                }
            }

            @Override
            public void onDownloadFailed(DownloadTask downloadTask) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", downloadTask.getStatus());
                    AppBean appBean = GameCacheManager.getInstance().getAppCache(downloadTask.getId());
                    jsonObject.put("progress", CommonUtil.getProgress(appBean, downloadTask));
                    jsonObject.put("gameCode", appBean.gameAbbreviation);
                    jsonObject.put("appType", appBean.appType);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (webView != null) {
                    webView.callHandler("tcy_setGameDownloadState", jsonObject);
                }
            }

            @Override
            public void onDownloadCanceled(DownloadTask downloadTask) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", downloadTask.getStatus());
                    AppBean appBean = GameCacheManager.getInstance().getAppCache(downloadTask.getId());
                    jsonObject.put("progress", CommonUtil.getProgress(appBean, downloadTask));
                    jsonObject.put("gameCode", appBean.gameAbbreviation);
                    jsonObject.put("appType", appBean.appType);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (webView != null) {
                    webView.callHandler("tcy_setGameDownloadState", jsonObject);
                }
            }

            @Override
            public void onIngoreUpdate(AppBean bean) {
            }

            @Override
            public void onApkInstall(String pkgName) {
                if (webView != null) {
                    // Reload uses the current page URL with headers rebuilt from
                    // HallRequestManager.
                    if (isRefresh) {
                        webView.loadUrl(webView.getUrl(),CommonUtil.setHeader(HallRequestManager.getHeaderMap()));
                    }

                    List<AppBean> installGameLists = GameCacheManager.getInstance().getInstallGames();
                    StringBuilder data = new StringBuilder();
                    // Joins installed game abbreviations with commas; for games A and B the page
                    // receives "A,B", and with none it receives an empty string.
                    for (AppBean appBean : installGameLists) {
                        if (TextUtils.isEmpty(data.toString())) {
                            data.append(appBean.gameAbbreviation);
                        } else {
                            data.append(",");
                            data.append(appBean.gameAbbreviation);
                        }
                    }
                    webView.loadUrl("javascript:gameInstalledSuccess('" + data.toString() + "')");

                    // If the package has no cache entry, the exception is caught and the message
                    // carries only the status.
                    AppBean appBean = GameCacheManager.getInstance().getAppCache(pkgName);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        //已安装状态
                        jsonObject.put("status", 64);
                        jsonObject.put("gameCode", appBean.gameAbbreviation);
                        jsonObject.put("appType", appBean.appType);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Sent whether or not the JSON was filled completely.
                    webView.callHandler("tcy_setGameDownloadState", jsonObject);
                }
            }

            @Override
            public void onApkUnInstall(String pkgName) {
            }
        });

        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(this, mDownloadReceiver);

        // Created here and registered under SETCITY_TOH5; onDestroy unregisters the same instance.
        h5setCitySubscriber = new Subscriber<String>() {
            @Override
            @Subscribe
            public void onChange(String citymsg) {
                if (webView != null) {
                        // The raw message is placed inside a JavaScript string literal.
                        webView.loadUrl("javascript:setArea('" + citymsg + "')");
                    try {
                        // Only a message that parses as a JSON object reaches tcy_setArea;
                        // anything else is printed and skipped.
                        webView.callHandler("tcy_setArea", new JSONObject(citymsg));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        EventBusManager.register("SETCITY_TOH5", h5setCitySubscriber);

    }

    /**
     * Uses an avatar folder under external storage when it is mounted, otherwise under the app
     * data path; each call gives a new name, for example IMG_123.jpg when the clock reads 123.
     */
    private String initFile(Context context) {
        String file_path;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            file_path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + context.getPackageName() + File.separator + "avatar";
        } else {
            file_path = Environment.getDataDirectory()
                    .getAbsolutePath() + File.separator + "data" + File.separator + context.getPackageName() + File.separator + "avatar";
        }


        File file = new File(file_path);
        // Creates any missing folders so the crop app can write the file.
        file.mkdirs();
        return file_path + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * 裁剪照片
     *
     * @param uri         图片的地址
     * @param Outputsize  裁剪完图片长宽
     */
    protected void startPhotoZoom(Uri uri, int Outputsize) {
        // Asks an external crop activity for a square crop of the given size (callers pass 500)
        // and its result arrives as PHOTO_CROP.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", Outputsize);
        intent.putExtra("outputY", Outputsize);
        // With return-data false, the cropped image is written to the output file instead of being
        // returned in the Intent.
        intent.putExtra("return-data", false);
        // Stored before the launch, because onActivityResult uploads this path when the crop
        // returns OK.
        finalImagePath = initFile(this);

        intent.putExtra("output", Uri.fromFile(new File(finalImagePath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // On API 24 and above, the crop app is granted read and write access to the URIs passed
        // in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        startActivityForResult(intent, PHOTO_CROP);

    }

    /**
     * An installed, up-to-date game opens; otherwise the operate state chooses download, upgrade,
     * the download screen or resume, and any other state does nothing.
     */
    private void onSocialGameClick(AppBean game) {
        if (game != null) {
            boolean isGpInstall = GameUtils.isGameInstalled(game);
            boolean isGpNeedUpdate = GameUtils.isGameNeedUpdate(game);//游戏app是否需要更新
            DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(game.gamePackageName);
            int operateState = GameUtils.getOperateState(task, game);

            //操作状态：4 未下载，8 需更新，16 下载中，32 已暂停
            if (isGpInstall && !isGpNeedUpdate) {
                GameUtils.openGame(mContext, game);
            } else if (operateState == GameUtils.OPERATE_DOWNLOAD) {
                GameUtils.downloadGame(mContext, game, new MyDownloadBtnListener(game));
            } else if (operateState == GameUtils.OPERATE_UPGRADE) {
                GameUtils.updateGame(mContext, game, new MyDownloadBtnListener(game));
            } else if (operateState == GameUtils.OPERATE_PAUSE) {
                // A paused download opens the download screen instead of resuming directly.
                UIHelper.showSocialGameDownloadActivity(mContext, game, null, null, null);
            } else if (operateState == GameUtils.OPERATE_RESUME) {
                GameUtils.resumeGame(mContext, game, new MyDownloadBtnListener(game));
            }
        }
    }

    private UpdateWebViewUI mUpdateWebViewUIListener;

    public void setUpdateUIListener(UpdateWebViewUI listener) {
        mUpdateWebViewUIListener = listener;
    }

    /**
     * Passed to GameUtils download calls; a click opens the download screen for the game it was
     * built with, and cancel does nothing.
     */
    class MyDownloadBtnListener implements GameUtils.DownloadBtnListenr {
        private AppBean appBean;

        public MyDownloadBtnListener(AppBean appBean) {
            this.appBean = appBean;
        }

        @Override
        public void onDownloadClick() {
            UIHelper.showSocialGameDownloadActivity(mContext, appBean, null, null, null);

        }

        @Override
        public void onDownloadCancel() {
        }
    }

    private void onAccountSafeClick() {
        EventUtil.onEvent("account_safe_onclick");
        ApiManager.getAccountApi().showNewAccountSafeActivity(mContext);
    }

    /**
     * 升级账号
     */
    private void onUpgradeAccountClick() {
        // The fast double-click guard stops repeated taps from opening the upgrade flow twice.
        if (!CommonUtils.isFastDouleClick()) {
            EventUtil.onEvent("account_upgrade_account_onclick");
            ApiManager.getAccountApi().openUpgradeAccountStep1(mContext);
        }
    }

    String province;
    String city;
    String district;

    /**
     * Priority: the last chosen city, then the last located city, then the default city (an empty
     * City if there is none).
     */
    private void setHeaderCity() {
        City defaultCity = ApiManager.getProfileApi().getDefaultCity();
        City dituiCity = ApiManager.getProfileApi().getDituiCity();
        if (!TextUtils.isEmpty(ApiManager.getProfileApi().getLastChoiceCity())) {
            province = ApiManager.getProfileApi().getLastChoiceProvince();
            city = ApiManager.getProfileApi().getLastChoiceCity();
            district = ApiManager.getProfileApi().getLastChoiceDistrict();
        } else {
            if (!TextUtils.isEmpty(ApiManager.getProfileApi().getLastLocateCity())) {
                province = ApiManager.getProfileApi().getLastLocateProvince();
                city = ApiManager.getProfileApi().getLastLocateCity();
                district = ApiManager.getProfileApi().getLastLocateDistrict();
            } else {
                // An empty City is used so the getters below have an object to read from.
                if (null == defaultCity) {
                    defaultCity = new City();
                }
                province = defaultCity.getProvinceName();
                city = defaultCity.getCityName();
                district = defaultCity.getDistrictName();
            }
            // Applies only when no city was chosen: if the default city is missing or has no
            // province and the ditui city has one, the ditui city overrides even a located city.
            if ((null == defaultCity || TextUtils.isEmpty(defaultCity.getProvinceName()))
                    && dituiCity != null && !TextUtils.isEmpty(dituiCity.getProvinceName())) {
                province = dituiCity.getProvinceName();
                city = dituiCity.getCityName();
                district = dituiCity.getDistrictName();
            }
        }
    }

    /**
     * Draws the WebView's captured picture onto an ARGB_8888 bitmap of the picture's width and
     * height.
     */
    private Bitmap captureWebView(WebView webView) {
        Picture snapShot = webView.capturePicture();
        Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        snapShot.draw(canvas);
        return bmp;
    }

    /**
     * Inside a page that was opened with the flag, the share URL loads in place; otherwise a new
     * EventWebActivity opens with the flag set, so that one loads in place next time.
     */
    public void checkNeedOpenNewH5() {
        LogUtil.d("thmUrlTestcheckNeedOpenNewH5 isFromXiaoyaoyou = " + isFromXiaoyaoyou);
        if (isFromXiaoyaoyou) {
            if (webView != null) {
                webView.loadUrl(ShareJumpActivity.url, headerMap);
            }
        } else {
            Intent h5Intent = new Intent(mContext, EventWebActivity.class);
            h5Intent.putExtra(TYPE_URL, ShareJumpActivity.url);
            h5Intent.putExtra(TYPE_TOOLBARNAME, ShareJumpActivity.title);
            h5Intent.putExtra("is_from_xiaoyaoyou", true);
            mContext.startActivity(h5Intent);
            mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
        }
    }

    /**
     * Compares the request host with the base url's host; it is false when either host is null,
     * for example for a URL without a host.
     */
    private boolean isSameHost(Uri uri) {
        String host = Uri.parse(url).getHost();
        return uri != null && host != null && host.equals(uri.getHost());
    }

    //将header中的cookie同步到webview
    private void setCookie(Map<String, String> header, String url) {
        // Example: Cookie "a=1;b=2" for host H stores "a=1;Domain=H" and "b=2;Domain=H" under H,
        // then syncs.
        if (header.containsKey("Cookie")) {
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            String cookieString = header.get("Cookie");
            cookieManager.setAcceptCookie(true);
            // Each part is split on "=" and only the first two pieces are used, so a value that
            // itself contains "=" is cut at its second "=".
            String[] cookies = cookieString.split(";");
            String host = Uri.parse(url).getHost();
            if (!TextUtils.isEmpty(host)) {
                for (String cookie : cookies) {
                    String[] cookieItem = cookie.split("=");
                    cookieManager.setCookie(host, cookieItem[0] + "=" + cookieItem[1] + ";Domain=" + host);
                }
                CookieSyncManager.getInstance().sync();
            }
        }
    }

    /**
     * Writes into the map it receives and returns that same map; nothing changes when there is no
     * Cookie entry or the url has no host.
     */
    public Map<String, String> setHeader(Map<String, String> map) {
        if (map.containsKey("Cookie")) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host)) {
                String cookie = map.get("Cookie");
                // Example: Cookie "a=1" with host H becomes "a=1;Domain=H".
                cookie = cookie + ";Domain=" + host;
                map.put("Cookie", cookie);
            }
        }
        return map;
    }

    /**
     * Looks the toolbar up by id instead of using rlToolbar, so it also works before initView
     * runs; any failure is only printed.
     */
    public void hideTitileBar() {
        try {
            findViewById(R.id.toolbar_rl).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
