/*
 * A plain View whose only job is its height: setData resizes it from a card item's height in dp
 * through PxUtils.dip2px.
 */
package com.cymevo.m.hallhomemodule.homepageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;

/**
 * The gap between two rows of home cards; a card item with a height (dp) sets its size.
 */
public class DividerView extends View {

    public DividerView(Context context) {
        super(context);
    }

    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(HomePageCardItem item, Context context) {
        // A null item or a height of 0 or less keeps the current height.
        if (item == null || item.height <= 0) {
            return;
        }
        // Null before the view has layout params, such as before it is added to a parent; then
        // nothing changes.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = PxUtils.dip2px(item.height);
            // Passing the params back requests a new layout with the new height.
            setLayoutParams(lp);
        }
    }
}
