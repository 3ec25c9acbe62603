/*
 * Tab page indicator that only forwards the two standard view constructors to its base class.
 */
package com.cymevo.m.hallhomemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.viewpagerindicator.TabPageIndicator;

/**
 * The tab strip over the play-together game pages (the ViewPagerIndicator tab indicator).
 */
public class CustomPageIndicator extends TabPageIndicator {

    public CustomPageIndicator(Context context) {
        super(context);
    }

    public CustomPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
