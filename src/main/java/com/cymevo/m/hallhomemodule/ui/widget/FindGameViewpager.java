/*
 * ViewPager that only forwards the two standard view constructors to its base class.
 */
package com.cymevo.m.hallhomemodule.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the find-game tag pages.
 */
public class FindGameViewpager extends ViewPager {

    public FindGameViewpager(Context context) {
        super(context);
    }

    public FindGameViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
