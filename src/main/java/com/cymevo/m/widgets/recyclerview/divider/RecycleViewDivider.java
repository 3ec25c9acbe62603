/*
 * Reserves room after every item through getItemOffsets and paints a coloured bar into that room
 * in onDraw, inset from the padding plus the margin at both ends.
 */
package com.cymevo.m.widgets.recyclerview.divider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider of the given thickness and colour after every row, inset by margin at both ends.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int dividerHeight;
    /**
     * A colour resource id, resolved on every draw.
     */
    private final int colorRes;
    private final int margin;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecycleViewDivider(int orientation, int dividerHeight, int colorRes, int margin) {
        this.orientation = orientation;
        this.dividerHeight = dividerHeight;
        this.colorRes = colorRes;
        this.margin = margin;
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than RecyclerView.VERTICAL is treated as horizontal. Space is
        // reserved after the last item as well.
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The colour is looked up each frame from the resource id, so the decoration holds no
        // Context.
        paint.setColor(parent.getContext().getResources().getColor(colorRes));
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == RecyclerView.VERTICAL) {
                // The bar fills the space reserved below the child: for a child ending at 200 with
                // a thickness of 2, it runs from 200 to 202.
                int top = child.getBottom();
                c.drawRect(parent.getPaddingLeft() + margin, top, parent.getWidth() - parent.getPaddingRight() - margin,
                        top + dividerHeight, paint);
            } else {
                int left = child.getRight();
                c.drawRect(left, parent.getPaddingTop() + margin, left + dividerHeight,
                        parent.getHeight() - parent.getPaddingBottom() - margin, paint);
            }
        }
    }
}
