/*
 * Two callbacks for a page's screen; nothing here orders them or checks the package name.
 */
package com.uc108.mobile.api.hall.listener;

/**
 * Lets a web page's JS bridge change its screen: show the download button of the game the page is
 * about, or hide it.
 */
public interface UpdateWebViewUI {

    void updateUI(String gamePackName);

    void setDownloadButtonGone();
}
