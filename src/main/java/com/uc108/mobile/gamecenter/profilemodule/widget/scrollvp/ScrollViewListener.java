/*
 * totalHeight is the first child's height in pixels, and x, y, oldx and oldy are scroll offsets in
 * pixels.
 */
package com.uc108.mobile.gamecenter.profilemodule.widget.scrollvp;

/**
 * Hears an ObservableScrollView: each scroll, and the height of its content after a layout.
 */
public interface ScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);

    void adjustScroll(int totalHeight);
}
