/*
 * Both hooks first do the ScrollView work and then call the single listener, if one is set.
 * Setting a new listener replaces the old one.
 */
package com.uc108.mobile.gamecenter.profilemodule.widget.scrollvp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scrolling and its content height to a ScrollViewListener.
 */
public class ObservableScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            // Fires on every scroll step, with x and y as the new offsets and oldx and oldy as the
            // previous ones.
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after super.onLayout so the child's height is final. It fires on every layout,
        // whether or not anything changed, and sends nothing when there is no child.
        if (scrollViewListener != null && getChildCount() > 0) {
            scrollViewListener.adjustScroll(getChildAt(0).getHeight());
        }
    }
}
