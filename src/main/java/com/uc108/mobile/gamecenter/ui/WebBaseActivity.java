/*
 * Web activity that adds the Tencent WebView SDK DownloadListener to WebBaseActivityBase;
 * onActivityResult only forwards to the superclass.
 */
package com.uc108.mobile.gamecenter.ui;

import android.content.Intent;

import com.tencent.smtt.sdk.DownloadListener;

public class WebBaseActivity  extends WebBaseActivityBase implements DownloadListener {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
