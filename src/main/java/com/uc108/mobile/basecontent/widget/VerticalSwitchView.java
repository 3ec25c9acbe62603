/*
 * Configures a ViewFlipper to advance every 3 seconds. The new view slides up from below while the
 * old one slides up and out, each over half a second.
 */
package com.uc108.mobile.basecontent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Shows one of its views at a time and rolls to the next from bottom to top every few seconds
 * (the newsletter headlines).
 */
public class VerticalSwitchView extends ViewFlipper {

    private static final int ROLL_INTERVAL = 3000;
    private static final int ROLL_DURATION = 500;

    public VerticalSwitchView(Context context) {
        this(context, null);
    }

    public VerticalSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(ROLL_INTERVAL);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        // Offsets are fractions of the view's own height. 1 to 0 brings the incoming view up from
        // one full height below; 0 to -1 moves the outgoing view one full height up.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ROLL_DURATION);
        return animation;
    }

    public void setViews(List<View> views) {
        // Replaces the current views rather than appending. A view that already has another parent
        // makes addView throw.
        removeAllViews();
        for (View view : views) {
            addView(view);
        }
    }

    public void startRoll() {
        // A single view has nothing to roll to, so flipping starts only with two or more views.
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    public void stopRoll() {
        stopFlipping();
    }
}
