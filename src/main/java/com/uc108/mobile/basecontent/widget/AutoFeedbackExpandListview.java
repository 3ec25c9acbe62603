/*
 * Makes an ExpandableListView measure to the full height of its rows, so it can sit inside a
 * scrolling parent without scrolling itself.
 */
package com.uc108.mobile.basecontent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView as tall as all its rows, for use as one item of a scrolling list.
 */
public class AutoFeedbackExpandListview extends ExpandableListView {

    public AutoFeedbackExpandListview(Context context) {
        super(context);
    }

    public AutoFeedbackExpandListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting Integer.MAX_VALUE right by 2 keeps the size within the bits a MeasureSpec
        // reserves for size. AT_MOST lets the list grow to its content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
