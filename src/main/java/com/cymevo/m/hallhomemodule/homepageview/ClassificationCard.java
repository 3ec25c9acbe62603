/*
 * A LinearLayout card that inflates a title layout when built and shows a HomePageCardItem's
 * cardDisplayInfo as its title text.
 */
package com.cymevo.m.hallhomemodule.homepageview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymevo.m.hallhomemodule.R;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;

public class ClassificationCard extends LinearLayout {
    private HomePageCardItem mHomePageCardItem;
    private TextView titleTv;

    public ClassificationCard(Context context) {
        super(context);
        initView(context);
    }

    public ClassificationCard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClassificationCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is attached to this view, so findViewById on this finds tv_title.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_homepage_classification_view, this, true);
        titleTv = (TextView) findViewById(R.id.tv_title);
    }

    /**
     * A null item is ignored, so the previous title stays; the context argument is not read.
     */
    public void setData(HomePageCardItem homePageCardItem, Context context) {
        if (null != homePageCardItem) {
            mHomePageCardItem = homePageCardItem;
            titleTv.setText(mHomePageCardItem.cardDisplayInfo);
        }
    }
}
