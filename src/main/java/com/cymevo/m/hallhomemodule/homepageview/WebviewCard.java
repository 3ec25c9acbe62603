/*
 * Shows a web page for a home page card inside an smtt WebView and sizes the card to the page's
 * width-to-height ratio. setData loads the item's link, with request headers from the hall API,
 * only when it differs from the last loaded URL, and it recomputes the height when the item's
 * height changes. The WebViewClient keeps same-host links in the view, sends other links to
 * external apps and replaces the page with a reload overlay on error. The WebChromeClient drives
 * the progress bar and removes the overlay once a load completes without error. Downloads are
 * handed to an external viewer.
 */
package com.cymevo.m.hallhomemodule.homepageview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymevo.m.hallhomemodule.R;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.RequestUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;

import java.util.Map;

/**
 * 大厅首页Webview卡片
 */
public class WebviewCard extends BaseCard implements DownloadListener{
    private WebView webView;
    private ProgressBar progressBar;

    private TextView reloadBtn;
    private RelativeLayout reloadRL;
    private LinearLayout reloadLL;

    /**
     * Total horizontal padding in dp, subtracted from the screen width to get the card's content
     * width.
     */
    private final int paddingWidth = 24;//dp
    /**
     * Content width in pixels, fixed at construction.
     */
    private int width;

    /**
     * Set by onReceivedError and cleared by the reload button; while it is set, a finished load
     * does not remove the reload overlay.
     */
    private boolean isError = false;
    /**
     * Built once in initData and reused for same-host navigations; loads from setData and from the
     * reload button build fresh headers instead.
     */
    Map<String, String> headerMap;
    private String interfaceName = "HtmlInterface";
    /**
     * The last URL loaded by setData; same-host checks compare against it, and the reload button
     * reloads it.
     */
    private String currentUrl = "";

    public WebviewCard(Context context) {
        super(context);
        initCard();
    }

    public WebviewCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCard();
    }

    public WebviewCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCard();
    }

    private void initCard(){
        // initView must run first because initData configures webView.
        initView();
        initData();
    }

    private void initView(){
        // Example: a 1080 px wide screen at density 3 gives 1080 - 72 = 1008 px.
        width = Utils.displayMetrics().widthPixels - PxUtils.dip2px(paddingWidth);
        LayoutInflater.from(mContext).inflate(R.layout.layout_homepage_webviewcard,this,true);
        webView = (WebView) findViewById(R.id.wv_base);
        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        reloadBtn = (TextView) findViewById(R.id.btn_reload);
        reloadRL = (RelativeLayout) findViewById(R.id.rl_reload);
        reloadLL = (LinearLayout) findViewById(R.id.ll_reload);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        if(!RequestUtils.IS_RELEASE){
            // Remote debugging of web contents is turned on only in non-release builds.
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Fixes text zoom at 100% so the system font scale does not enlarge the page text.
            webView.getSettings().setTextZoom(100);
        }
    }

    public void setData(HomePageCardItem homePageCardItem) {
        if(null != homePageCardItem){
            // "".endsWith(currentUrl) is true only when currentUrl is empty, so the first link
            // always loads and later links load only when they differ from the current one.
            if(("".endsWith(currentUrl)) || (!currentUrl.equals(homePageCardItem.link))){
                webView.loadUrl(homePageCardItem.link,ApiManager.getHallApi().setHeader(ApiManager.getHallApi().getRequestHeader()));
                currentUrl = homePageCardItem.link;
            }

            mHomePageCardItem = homePageCardItem;
            //按web的宽高比例计算卡片高度
            if (mHeight != homePageCardItem.height) {
                if(homePageCardItem.width != 0){
                    // Scales the item's height by content width over item width, multiplying first
                    // in int arithmetic. Example: height 300, width 600 and a content width of
                    // 1008 give 300 * 1008 / 600 = 504 px. A zero width sets height 0 instead of
                    // dividing.
                    refreshMyGameViewHeight(homePageCardItem.height * width / homePageCardItem.width);
                }else{
                    refreshMyGameViewHeight(0);
                }
                // Stores the item's height, not the computed pixels, so a later item with the same
                // height but a different width is not resized.
                mHeight = homePageCardItem.height;
            }
        }
    }

    // 上次设置的web高度值
    private int mHeight = 0;

    private void initData(){
        headerMap = ApiManager.getHallApi().setHeader(ApiManager.getHallApi().getRequestHeader());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Checks the card's webView field, not the view parameter.
                if (null == webView) {
                    return false;
                }
                LogUtil.i("zht", "shouldOverrideUrlLoading:" + url);

                // Any URL containing "tel:" opens the dialer with that URI instead of loading it.
                if (url.contains("tel:")) {
                    //系统拨打电话
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse(url);
                    intent.setData(data);
                    mContext.startActivity(intent);
                } else if (isSameHost(url, currentUrl)) {
                    // Same-host links stay in the view and reuse headerMap.
                    view.loadUrl(url,headerMap);
                } else {
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        LogUtil.i("zht", "no activity for:" + url);
                    }
                }
                // Returning true means the WebView never navigates on its own, because every case
                // is handled above.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.i("zht", "onPageFinished");
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                if (null != webView) {
                    LogUtil.i("zht", "onReceivedSslError");
                    // Cancelling the handler stops the load on a certificate error; here the
                    // parameter webView shadows the field.
                    sslErrorHandler.cancel();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (null != webView) {
                    // Replaces the page with the reload overlay; after a reload, the overlay's
                    // outer layout stays visible until progress reaches 100 with no error.
                    isError = true;
                    reloadRL.setVisibility(VISIBLE);
                    reloadLL.setVisibility(VISIBLE);
                    webView.setVisibility(GONE);
                    reloadBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears the error flag first so that the next completed load can hide
                            // the overlay.
                            isError = false;
                            webView.loadUrl(currentUrl,ApiManager.getHallApi().setHeader(ApiManager.getHallApi().getRequestHeader()));
                            reloadLL.setVisibility(GONE);
                        }
                    });
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtil.d("cdh"+" + webview progress : "+newProgress);
                if (null != webView) {
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                        // The overlay is removed and the page shown only when no error was
                        // reported and a network is available; otherwise the overlay stays.
                        if(!(isError)&&(NetUtils.hasNetWork())){
                            reloadRL.setVisibility(GONE);
                            webView.setVisibility(VISIBLE);
                            isError = false;
                        }
                    } else {
                        // Shows the bar again for a new load after it was hidden at 100.
                        if (View.INVISIBLE == progressBar.getVisibility() || View.GONE == progressBar.getVisibility()) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        progressBar.setProgress(newProgress);//设置进度值
                    }
                    super.onProgressChanged(view, newProgress);
                }
            }
        });

        addWebImageShow((Activity)mContext, webView);
        webView.setDownloadListener(this);
    }

    private static boolean isSameHost(String url, String baseUrl) {
        String host = Uri.parse(url).getHost();
        return host != null && baseUrl != null && host.equalsIgnoreCase(Uri.parse(baseUrl).getHost());
    }

    /**
     * 增加JavaScript向android传递数据的接口
     */
    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    private void addWebImageShow(Activity activity, WebView wv) {
        wv.getSettings().setJavaScriptEnabled(true);
        // Registers the JavaScript bridge under interfaceName through the hall API; mContext must
        // be an Activity for this cast.
        ApiManager.getHallApi().addJavascriptInterface((Activity)mContext, wv, null, null, null, interfaceName);
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength) {
        // Downloads are not handled in the view; the URL goes to whichever app handles ACTION_VIEW
        // for it.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mContext.startActivity(intent);
    }
}
