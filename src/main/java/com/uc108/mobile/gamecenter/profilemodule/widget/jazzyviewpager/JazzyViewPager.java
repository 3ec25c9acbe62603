/*
 * The adapter fills a map from position to view through setObjectForPosition. On each scroll
 * frame, onPageScrolled looks up the two views on screen and, only for the TABLET effect, rotates
 * them about their centres. Standard leaves the pages as they are.
 */
package com.uc108.mobile.gamecenter.profilemodule.widget.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * A ViewPager that turns its pages with a transition effect while they are dragged. The adapter
 * registers each page with setObjectForPosition so the effect finds the view of a position.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, TABLET
    }

    private TransitionEffect mEffect = TransitionEffect.Standard;
    /**
     * Keyed by adapter position. A second put for the same position replaces the view, and nothing
     * in this class removes entries.
     */
    private final SparseArray<View> mObjs = new SparseArray<View>();

    public JazzyViewPager(Context context) {
        this(context, null);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
    }

    public void setObjectForPosition(View view, int position) {
        mObjs.put(position, view);
    }

    public View findViewFromObject(int position) {
        // Null for a position that was never registered, and the effect then skips that side.
        return mObjs.get(position);
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        // position is the page at the left edge, and offset runs from 0 to 1 as the next page
        // slides in.
        View left = findViewFromObject(position);
        View right = findViewFromObject(position + 1);
        if (mEffect == TransitionEffect.TABLET) {
            // The leaving page turns away to the left and the coming one turns in from the right.
            if (left != null) {
                left.setPivotX(left.getWidth() * 0.5f);
                left.setPivotY(left.getHeight() * 0.5f);
                // At offset 0.5 the left page sits at 15° and the right page at -15°. At offset 0
                // the left page is flat and the right page is at -30°.
                left.setRotationY(30.0f * offset);
            }
            if (right != null) {
                right.setPivotX(right.getWidth() * 0.5f);
                right.setPivotY(right.getHeight() * 0.5f);
                right.setRotationY(-30.0f * (1 - offset));
            }
        }
    }
}
