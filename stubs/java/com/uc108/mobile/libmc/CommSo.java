// Stand-in for the maker's common native library loader (com.uc108.mobile.libmc). Its native
// library holds code shared by the other native libraries on a device; the stand-in native
// libraries here need none, so init only notes that it ran.
package com.uc108.mobile.libmc;

import android.app.Activity;

public final class CommSo {
    private static boolean inited;

    private CommSo() {
    }

    public static synchronized void init() {
        inited = true;
    }

    public static void init(Activity activity) {
        init();
    }

    public static synchronized boolean isInited() {
        return inited;
    }
}
