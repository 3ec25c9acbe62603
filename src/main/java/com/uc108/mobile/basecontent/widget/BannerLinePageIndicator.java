/*
 * Draws one short horizontal line per page, centred in the view, and highlights the line for the
 * current page. The view registers itself as the pager's page-change listener and forwards every
 * page event to an optional second listener. It keeps mCurrentPage as the selected position
 * reduced modulo the page count. The count comes from getRealCount() on a BannerViewPagerFixed and
 * from the adapter otherwise, so positions past the real count wrap back onto the same lines.
 */
package com.uc108.mobile.basecontent.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of short lines under a pager, one per page, the current one highlighted (like
 * ViewPagerIndicator's LinePageIndicator). On a BannerViewPagerFixed it counts the real pages,
 * not the repeated ones.
 */
public class BannerLinePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPaintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    /**
     * An optional extra listener that receives every event after this view handles it, or null.
     */
    private ViewPager.OnPageChangeListener mListener;
    /**
     * The index of the highlighted line, kept within 0..count-1, or 0 when there are no pages.
     */
    private int mCurrentPage;
    /**
     * The visible length of each line in pixels, with its rounded caps included.
     */
    private float mLineWidth;
    private float mGapWidth;

    public BannerLinePageIndicator(Context context) {
        this(context, null);
    }

    public BannerLinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults are given in dp and scaled by density: 12dp lines, 4dp gaps, a 2dp stroke,
        // translucent white for unselected lines and opaque white for the selected one.
        float density = getResources().getDisplayMetrics().density;
        mLineWidth = 12 * density;
        mGapWidth = 4 * density;
        setStrokeWidth(2 * density);
        mPaintUnselected.setColor(0x88FFFFFF);
        mPaintSelected.setColor(Color.WHITE);
    }

    private void setStrokeWidth(float width) {
        mPaintUnselected.setStrokeWidth(width);
        mPaintSelected.setStrokeWidth(width);
        // Round caps extend each line by half the stroke at both ends. onDraw shortens the line by
        // one stroke so that the mark still spans mLineWidth.
        mPaintUnselected.setStrokeCap(Paint.Cap.ROUND);
        mPaintSelected.setStrokeCap(Paint.Cap.ROUND);
    }

    /** The look of the game-card pagers: short thick marks, grey and orange on a light card. */
    public void setImgaeForGameCard() {
        float density = getResources().getDisplayMetrics().density;
        mLineWidth = 6 * density;
        mGapWidth = 6 * density;
        setStrokeWidth(4 * density);
        mPaintUnselected.setColor(0xFFCCCCCC);
        mPaintSelected.setColor(0xFFFF8A00);
        // requestLayout is needed because the line and stroke sizes change the measured width and
        // height. invalidate redraws the lines with the new colours.
        requestLayout();
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // Passing the same pager again does nothing, so the listener is never registered twice. A
        // null argument throws unless the current pager is also null.
        if (mViewPager == viewPager) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void notifyDataSetChanged() {
        int count = getCount();
        mCurrentPage = count > 0 && mViewPager != null ? mViewPager.getCurrentItem() % count : 0;
        invalidate();
    }

    private int getCount() {
        if (mViewPager == null) {
            return 0;
        }
        // A looping banner's adapter reports more items than there are real pages, so the real
        // count is used instead.
        if (mViewPager instanceof BannerViewPagerFixed) {
            return ((BannerViewPagerFixed) mViewPager).getRealCount();
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float stroke = mPaintSelected.getStrokeWidth();
        // Example: 3 lines of 12px with 4px gaps give a total of 3*12 + 2*4 = 44px, which is then
        // centred in the padded width.
        float total = count * mLineWidth + (count - 1) * mGapWidth;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // The start is inset by half the stroke and the end by the other half, so the round
            // caps stay inside each slot. Math.max keeps end at or after start when the stroke is
            // wider than the line.
            float start = left + i * (mLineWidth + mGapWidth) + stroke / 2f;
            float end = Math.max(start, start + mLineWidth - stroke);
            canvas.drawLine(start, y, end, y, i == mCurrentPage ? mPaintSelected : mPaintUnselected);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // The desired width is all lines and gaps plus padding, and Math.max makes zero pages give
        // padding only. The desired height is one stroke plus padding. resolveSize then fits both
        // to the parent's specs.
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * mLineWidth + Math.max(0, count - 1) * mGapWidth);
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + mPaintSelected.getStrokeWidth());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        int count = getCount();
        // Reducing position modulo count maps the repeated banner positions onto the real lines.
        mCurrentPage = count > 0 ? position % count : 0;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
