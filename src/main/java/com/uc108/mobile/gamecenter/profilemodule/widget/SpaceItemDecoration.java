/*
 * Insets every item by space on all four sides, so neighbouring items end up 2 × space apart while
 * the outer edges get space.
 */
package com.uc108.mobile.gamecenter.profilemodule.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Leaves the same space around each item of a recharge grid. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        // Taken in pixels, as RecyclerView item offsets are.
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        outRect.top = space;
    }
}
