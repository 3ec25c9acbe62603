/*
 * A bottom-bar item view that inflates its own layout with an image and a red-dot indicator, then
 * fills the bar-function contract by loading the icon from a URL, toggling the dot, keeping a flag
 * string on the dot's tag, and forwarding clicks and visibility to the whole view. Content text is
 * ignored.
 */
package com.cymevo.m.hallhomemodule.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.ui.widget.base.IBarFunctionView;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.basecontent.listener.CustomClickListener;

public class HallBottomBarFunctionView extends RelativeLayout implements IBarFunctionView {
    private CtSimpleDraweView ctSimpleDraweView;
    private ImageView redPoint;

    public HallBottomBarFunctionView(Context context) {
        super(context);
        init();
    }

    public HallBottomBarFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HallBottomBarFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this. Inflating with this view as root attaches the layout's
     * children directly, so findViewById can find the image and dot right away.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.hall_bottom_bar_view, this);
        ctSimpleDraweView = (CtSimpleDraweView) findViewById(R.id.bottomBar);
        redPoint = findViewById(R.id.redPoint);
    }

    @Override
    public void loadIcon(String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            return;
        }

        if (ctSimpleDraweView == null) {
            return;
        }

        // Skips the load when the URL contains the last picture set on the view, so repeated calls
        // with the same icon don't restart it. When nothing has been set yet, the load always
        // runs.
        if (ctSimpleDraweView.lastSetPicture == null || !iconUrl.contains(ctSimpleDraweView.lastSetPicture)) {
            HallImageLoader.getInstance().loadImage(ctSimpleDraweView,Uri.parse(iconUrl), true, false, null);
        }
    }

    @Override
    public void setContent(String content) {
        // do nothing
    }

    @Override
    public void setRedPointFlag(String redPointFlag) {
        // The flag lives only as the dot's tag. getRedPointFlag reads it back and returns null
        // when no flag was set.
        redPoint.setTag(redPointFlag);
    }

    @Override
    public String getRedPointFlag() {
        Object object = redPoint.getTag();
        return object == null ? null : object.toString();
    }

    @Override
    public void showBottomBarRedPoint(boolean isShow) {
        if (isShow) {
            redPoint.setVisibility(VISIBLE);
        } else {
            // GONE also removes the dot's space from the layout.
            redPoint.setVisibility(GONE);
        }
    }

    @Override
    public void setViewVisible(boolean flag) {
        if (flag) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void setViewOnClickListener(CustomClickListener listener) {
        setOnClickListener(listener);
    }
}
