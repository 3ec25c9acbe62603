/*
 * A RecyclerView that lays out every row at full height and never scrolls itself, so it can sit
 * inside another scrolling container. Its vertical layout manager refuses vertical scrolling, and
 * onMeasure replaces the parent's height limit with a very large AT_MOST bound.
 */
package com.uc108.mobile.basecontent.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.cymevo.m.widgets.recyclerview.layoutmanager.CtLinearLayoutManager;

public class ExpandListView extends RecyclerView {


    public ExpandListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandListView(Context context) {
        this(context, null);
    }

    public ExpandListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new CtLinearLayoutManager(context, CtLinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top two
        // bits store the mode; AT_MOST lets the height grow to fit all rows.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
