/*
 * Opens the feedback page in an embedded WebView with JavaScript enabled, keeps every link
 * navigation inside that view, and swaps in a bundled error page when a load fails. The page URL
 * is the feedback base address plus query parameters identifying the user, device and app,
 * including a hardware signature and a request signature both made with MD5. The back button
 * closes the activity with a custom exit animation.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.RequestUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.tcy.userlibrary.UserUtils;

import java.net.URLEncoder;

public class FeedbackByWebActivity extends BaseActivity {
    private WebView mWebView;
    private ImageButton mBackIBtn;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedbackbyweb);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            
        	// Loading the URL here and returning true keeps navigation in this WebView instead of
        	// handing the link to another app.
        	public boolean shouldOverrideUrlLoading(WebView view, String url) { 
        		LogUtil.e("url:"+url);
        		view.loadUrl(url);
        		return true; 
        	}
        	
        	/**
        	 * 当网页上发生错误时调用
        	 */
        	@Override
        	public void onReceivedError(WebView view, int errorCode,
        			String description, String failingUrl) {
        		try {
        			LogUtil.e("onReceivedError:"+errorCode+" description:"+description+" failingUrl:"+failingUrl);
        			// The failing URL is GBK-encoded into the url parameter of the asset error
        			// page. An encoding exception is only logged, and the super call below runs
        			// either way.
        			view.loadUrl("file:///android_asset/error.html?url="+URLEncoder.encode(failingUrl, "GBK"));
        		} catch (Exception e) {
        			LogUtil.e(e.getMessage());
        			e.printStackTrace();
        		}
        		super.onReceivedError(view, errorCode, description, failingUrl);
        	}
        	
        });
        mWebView.loadUrl(buildUrl());
        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mBackIBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                FeedbackByWebActivity.this.finish();
                FeedbackByWebActivity.this.overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
            }
        });
    }
    
    private String buildUrl(){
        // The hardware signature is the MD5 of the IMEI, system id and wifi value joined together
        // with no separator.
        String hardsign = UserUtils.getImei() + UserUtils.getSystemId() + UserUtils.getWifi();
        hardsign = Utils.md5(hardsign);
        // The sign parameter is the lowercase MD5 of the user id, the hardware signature and a
        // fixed suffix, so uid and hardsign are covered by a single digest. The sysver parameter
        // comes from Build.VERSION.SDK, the SDK level as a string.
        Uri uri=Uri.parse(RequestUtils.getFeedbackUrl()).buildUpon().appendQueryParameter("gameid",String.valueOf(3001)).appendQueryParameter("uid",String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId()))
        .appendQueryParameter("hardsign",hardsign).appendQueryParameter("sign",Utils.md5(ProfileManager.getInstance().getUserProfile().getUserId()+hardsign+"tcy_feedback").toLowerCase())
        .appendQueryParameter("model", Build.MODEL).appendQueryParameter("brand", Build.BRAND).appendQueryParameter("system", "Android").appendQueryParameter("sysver", Build.VERSION.SDK)
        .appendQueryParameter("gamever", String.valueOf(PackageUtilsInCommon.getVersionName())).build();
        // Logging only; the version name logged here is the same one sent in the gamever
        // parameter.
        LogUtil.e("cdh versionname: " + PackageUtilsInCommon.getVersionName() + "  chd versioncode: " + String.valueOf(PackageUtilsInCommon.getVersionCode()));
        LogUtil.e("weburi:" + uri.toString());
        return uri.toString();
    }
    
}
