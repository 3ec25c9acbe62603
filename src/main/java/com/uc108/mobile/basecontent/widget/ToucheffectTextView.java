/*
 * Gives pressed feedback by halving the alpha while pressed and restoring it to fully opaque on
 * release.
 */
package com.uc108.mobile.basecontent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView used as a button that dims while it is pressed.
 */
public class ToucheffectTextView extends TextView {

    private static final float PRESSED_ALPHA = 0.5f;

    public ToucheffectTextView(Context context) {
        super(context);
    }

    public ToucheffectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToucheffectTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Any alpha set elsewhere is replaced by 1 on every release.
        setAlpha(pressed ? PRESSED_ALPHA : 1f);
    }
}
