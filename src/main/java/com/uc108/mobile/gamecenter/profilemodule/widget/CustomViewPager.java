/*
 * Adds nothing to ViewPager but its two standard constructors, so it pages and measures exactly
 * like the platform class.
 */
package com.uc108.mobile.gamecenter.profilemodule.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The pager of the tab screens. */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
