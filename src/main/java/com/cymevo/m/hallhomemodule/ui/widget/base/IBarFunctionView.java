/*
 * Contract for one bottom-bar item: its icon URL, text, red-dot key and display, visibility and
 * click listener.
 */
package com.cymevo.m.hallhomemodule.ui.widget.base;

import com.uc108.mobile.basecontent.listener.CustomClickListener;

/**
 * One item of a bottom bar: icon, text, red dot, visibility and click.
 */
public interface IBarFunctionView {

    void loadIcon(String url);

    void setContent(String content);

    void setRedPointFlag(String key);

    String getRedPointFlag();

    void showBottomBarRedPoint(boolean isShow);

    void setViewVisible(boolean viewVisible);

    void setViewOnClickListener(CustomClickListener onClickListener);
}
