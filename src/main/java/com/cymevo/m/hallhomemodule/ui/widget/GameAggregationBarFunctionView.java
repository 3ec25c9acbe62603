/*
 * Shows one bottom-bar function as an icon plus a text label, inflated from its layout by each
 * constructor through init. It meets the IBarFunctionView contract, but its red-point methods
 * store and show nothing. Hiding uses INVISIBLE, so the item keeps its space in the bar.
 */
package com.cymevo.m.hallhomemodule.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.ui.widget.base.IBarFunctionView;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.basecontent.listener.CustomClickListener;

public class GameAggregationBarFunctionView extends RelativeLayout implements IBarFunctionView {

    private CtSimpleDraweView iconImageView;
    private TextView contentText;

    public GameAggregationBarFunctionView(Context context) {
        super(context);
        init();
    }

    public GameAggregationBarFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameAggregationBarFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_gameaggregation_bar, this);
        iconImageView = (CtSimpleDraweView) findViewById(R.id.imageview);
        contentText = (TextView) findViewById(R.id.text);
    }

    @Override
    public void loadIcon(@NonNull String url) {
        // An empty URL is ignored, so the icon already shown stays in place.
        if (iconImageView != null && !TextUtils.isEmpty(url)) {
            HallImageLoader.getInstance().loadImage(iconImageView, Uri.parse(url), true, false, null);
        }
    }

    @Override
    public void setContent(String content) {
        // Empty content leaves the earlier label unchanged.
        if (!TextUtils.isEmpty(content) && contentText != null) {
            contentText.setText(content);
        }
    }

    @Override
    public void setRedPointFlag(String key) {

    }

    @Override
    public String getRedPointFlag() {
        return null;
    }

    @Override
    public void showBottomBarRedPoint(final boolean isShow) {

    }

    @Override
    public void setViewVisible(final boolean viewVisible) {
        // INVISIBLE rather than GONE, so the neighbouring items do not shift.
        if (viewVisible) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);
        }
    }

    @Override
    public void setViewOnClickListener(CustomClickListener onClickListener) {
        setOnClickListener(onClickListener);
    }
}
