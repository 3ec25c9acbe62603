/*
 * Contract for the hooks that pass app start, activity pause and resume, and touch events to the
 * loaded Bugtags implementation.
 */
package com.uc108.mobile.debugcompilemodule;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;

/**
 * Implemented by debugcompilemoduleimp.BugtagsInterfaceImpl, which CtBugtags loads by name.
 */
public interface BugtagsInterface {
    void init(String appKey, int selectType, Application app);

    void onResume(Activity activity);

    void onPause(Activity activity);

    /**
     * Receives the touch events of the given activity.
     */
    void onDispatchTouchEvent(Activity activity, MotionEvent event);
}
