/*
 * Builds one tint view at construction, sized to the status bar height, pinned to the top of the
 * decor view, and hidden until it is enabled. The colour and resource setters only change that
 * view's background. SystemBarConfig reads the status bar and action bar heights once, so callers
 * can inset their content.
 */
package com.uc108.mobile.basecontent.widget;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tints the status bar of a window with a translucent status bar (the SystemBarTint approach): a
 * view of the status bar's height is laid over the top of the decor view and coloured.
 */
public class SystemBarTintManager {

    private final SystemBarConfig mConfig;
    private final View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        mConfig = new SystemBarConfig(activity);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        mStatusBarTintView = new View(activity);
        // The decor view is a FrameLayout, so FrameLayout params with TOP gravity place the tint
        // view over the status bar area.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, mConfig.getStatusBarHeight());
        params.gravity = Gravity.TOP;
        mStatusBarTintView.setLayoutParams(params);
        // Starts as GONE, so nothing shows until setStatusBarTintEnabled(true) is called.
        mStatusBarTintView.setVisibility(View.GONE);
        // Added last, so it draws above the window content.
        decorView.addView(mStatusBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** 0 clears the tint. */
    public void setStatusBarTintResource(int res) {
        mStatusBarTintView.setBackgroundResource(res);
    }

    public void setStatusBarTintColor(int color) {
        mStatusBarTintView.setBackgroundColor(color);
    }

    public SystemBarConfig getConfig() {
        return mConfig;
    }

    public static class SystemBarConfig {

        private final int mStatusBarHeight;
        private final int mActionBarHeight;

        private SystemBarConfig(Activity activity) {
            Resources res = activity.getResources();
            // The height comes from the platform's status_bar_height dimen. If that dimen is not
            // found, the height and the tint view are both 0.
            int id = res.getIdentifier("status_bar_height", "dimen", "android");
            mStatusBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
            TypedValue tv = new TypedValue();
            // The action bar size is resolved from the activity theme. A theme without it gives 0.
            mActionBarHeight = activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)
                    ? TypedValue.complexToDimensionPixelSize(tv.data, res.getDisplayMetrics()) : 0;
        }

        public int getStatusBarHeight() {
            return mStatusBarHeight;
        }

        /** The space the tinted bar (and, when asked, the action bar) takes from the top. */
        public int getPixelInsetTop(boolean withActionBar) {
            // Example: a 24px status bar and a 56px action bar give 80 with the action bar and 24
            // without it.
            return mStatusBarHeight + (withActionBar ? mActionBarHeight : 0);
        }
    }
}
