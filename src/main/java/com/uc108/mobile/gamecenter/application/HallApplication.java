/*
 * Application subclass with no body: its constructor only names the delegate class and the loader
 * to Tinker, which does the rest.
 */
package com.uc108.mobile.gamecenter.application;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The Android Application the manifest names, in the form Tinker generates for an
 * ApplicationLike: all the work is done by {@link HallApplicationLike}.
 */
public class HallApplication extends TinkerApplication {

    public HallApplication() {
        // TINKER_ENABLE_ALL allows every patch kind. The delegate and loader are named as strings
        // so this class holds no direct reference to code that a patch may replace. The final
        // false is the load-verify flag.
        super(ShareConstants.TINKER_ENABLE_ALL, HallApplicationLike.class.getName(),
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
