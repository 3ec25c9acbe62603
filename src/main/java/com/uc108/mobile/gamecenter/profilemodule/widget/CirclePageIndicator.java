/*
 * mPage follows the pager's raw position through the three page hooks, and onDraw turns it into a
 * dot using the adapter count. setIsLoop only sets the flag and asks for a redraw, so loop drawing
 * starts once a pager with an adapter is attached.
 */
package com.uc108.mobile.gamecenter.profilemodule.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The page dots of the portrait pagers, which can loop: their adapters then hold the real pages
 * with a copy of the last one in front and a copy of the first one behind (last, 1..n, first), so
 * in loop mode n dots are drawn and pager position p lights dot p - 1, wrapping at both ends.
 * Out of loop mode it draws as the library's indicator does.
 */
public class CirclePageIndicator extends com.viewpagerindicator.CirclePageIndicator {
    private boolean mIsLoop;
    private int mPage;
    private ViewPager mPager;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsLoop(boolean isLoop) {
        mIsLoop = isLoop;
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view) {
        super.setViewPager(view);
        mPager = view;
        mPage = view.getCurrentItem();
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
        mPage = item;
    }

    @Override
    public void onPageSelected(int position) {
        // Stored before the parent call so any redraw the parent triggers already sees the new
        // position.
        mPage = position;
        super.onPageSelected(position);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mIsLoop || mPager == null || mPager.getAdapter() == null) {
            super.onDraw(canvas);
            return;
        }
        // The two end copies get no dot, so 5 adapter items draw 3 dots.
        int count = mPager.getAdapter().getCount() - 2;
        if (count <= 0) {
            return;
        }
        // Shifts the position back by one and wraps it. Java's % keeps the sign of the dividend,
        // which is why count is added and % applied a second time. With count 3: p 0 gives 2, p 2
        // gives 1 and p 4 gives 0.
        int current = ((mPage - 1) % count + count) % count;
        float radius = getRadius();
        float step = radius * 3;
        // Centres the row, with dot centres 3 radii apart: width 300, radius 10 and count 3 give
        // left 120 and centres 120, 150 and 180.
        float left = (getWidth() - (count - 1) * step) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + i * step;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(i == current ? getFillColor() : getPageColor());
            canvas.drawCircle(cx, cy, radius, mPaint);
            if (getStrokeWidth() > 0) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(getStrokeWidth());
                mPaint.setColor(getStrokeColor());
                // Inset by half the stroke width so the ring's outer edge stays at the dot radius.
                canvas.drawCircle(cx, cy, radius - getStrokeWidth() / 2f, mPaint);
            }
        }
    }
}
