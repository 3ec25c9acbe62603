/*
 * Places children in square cells, three per row, and lets a long press pick up a filled cell.
 * onTouch records the down point that onLongClick and onClick use to find the cell. On each move
 * it places the picked child under the finger and tracks the cell beneath it. On release it moves
 * the child to that cell if the cell is filled, tells the listener, and lays everything out again.
 * During a drag, the parent DragScrollView is told a drag is in progress, and the dragged child is
 * drawn last, above the rest.
 */
package com.uc108.mobile.basecontent.widget.dragableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of square cells, three to a row, whose filled cells (the first getImageSize() children)
 * can be long-pressed and dragged to another filled cell. While a cell is dragged the enclosing
 * DragScrollView does not scroll; on the drop the children are reordered and the
 * OnRearrangeListener is told.
 */
public class DraggableGridView extends ViewGroup implements View.OnTouchListener, View.OnClickListener,
        View.OnLongClickListener {

    private static final int COLUMNS = 3;

    /**
     * The number of filled cells, counted from index 0; only these can be picked up or dropped on.
     * It changes only through addImage and delImage, not with the child count.
     */
    private int imageSize;
    private DragScrollView parent;
    private OnRearrangeListener onRearrangeListener;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * The index of the child being dragged, or -1 when no drag is in progress.
     */
    private int dragged = -1;
    /**
     * The cell under the finger at the last move, or -1 when the finger is outside the grid.
     */
    private int lastTarget = -1;
    /**
     * The position of the last down event, read by onLongClick and onClick, which receive no
     * coordinates.
     */
    private int lastX, lastY;

    public DraggableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
        // Required for getChildDrawingOrder to be consulted at all.
        setChildrenDrawingOrderEnabled(true);
    }

    public void setParent(DragScrollView parent) {
        this.parent = parent;
    }

    public void setOnRearrangeListener(OnRearrangeListener listener) {
        this.onRearrangeListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** One more filled cell at the front. */
    public void addImage() {
        imageSize++;
    }

    /** One filled cell fewer. */
    public void delImage() {
        imageSize--;
    }

    public int getImageSize() {
        return imageSize;
    }

    private int cellSize() {
        return (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Each child is measured as a square one third of the content width, and the height is
        // rows times the cell size. Example: a width of 330 with no padding gives 110px cells, and
        // 7 children need 3 rows, 330px.
        int cell = (width - getPaddingLeft() - getPaddingRight()) / COLUMNS;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        int height = rows * cell + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize();
        for (int i = 0; i < getChildCount(); i++) {
            // The dragged child keeps the position onTouch gave it, so a layout pass during the
            // drag does not snap it back.
            if (i == dragged) {
                continue;
            }
            int left = getPaddingLeft() + (i % COLUMNS) * cell;
            int top = getPaddingTop() + (i / COLUMNS) * cell;
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (dragged == -1) {
            return i;
        }
        // The dragged child is drawn last, and the others shift down one slot to fill its place.
        // Example: with 5 children and child 1 dragged, the order is 0, 2, 3, 4, 1.
        if (i == childCount - 1) {
            return dragged;
        }
        return i >= dragged ? i + 1 : i;
    }

    private int getIndexFromCoor(int x, int y) {
        int cell = cellSize();
        // Points in the left or top padding, or any point before measuring, map to no cell.
        // Example: with 110px cells, the point (250, 130) gives column 2, row 1, index 5 if that
        // many children exist.
        if (cell <= 0 || x < getPaddingLeft() || y < getPaddingTop()) {
            return -1;
        }
        int col = (x - getPaddingLeft()) / cell;
        int row = (y - getPaddingTop()) / cell;
        // Points to the right of the third column map to no cell.
        if (col >= COLUMNS) {
            return -1;
        }
        int index = row * COLUMNS + col;
        return index < getChildCount() ? index : -1;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged != -1) {
                    int cell = cellSize();
                    // Centres the child on the finger at cell size. lastTarget may be any child,
                    // filled or not; it is checked on release.
                    getChildAt(dragged).layout(x - cell / 2, y - cell / 2, x + cell / 2, y + cell / 2);
                    lastTarget = getIndexFromCoor(x, y);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged != -1) {
                    // A drop on an empty cell, outside the grid, or on the start cell leaves the
                    // order unchanged. Either way the drag ends, and requestLayout moves every
                    // child back into its cell.
                    if (lastTarget != -1 && lastTarget != dragged && lastTarget < imageSize) {
                        reorderChildren(dragged, lastTarget);
                    }
                    dragged = -1;
                    lastTarget = -1;
                    if (parent != null) {
                        parent.setIsDraging(false);
                    }
                    requestLayout();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        // Only a filled cell can start a drag. Returning true consumes the long press, so onClick
        // does not fire for it.
        int index = getIndexFromCoor(lastX, lastY);
        if (index != -1 && index < imageSize) {
            dragged = index;
            if (parent != null) {
                parent.setIsDraging(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int index = getIndexFromCoor(lastX, lastY);
        if (index != -1 && onItemClickListener != null) {
            // The AdapterView argument is null and the id equals the position. Taps on empty cells
            // are reported too.
            onItemClickListener.onItemClick(null, getChildAt(index), index, index);
        }
    }

    private void reorderChildren(int oldIndex, int newIndex) {
        // The listener is told before the views move, and with the same indices.
        if (onRearrangeListener != null) {
            onRearrangeListener.onRearrange(oldIndex, newIndex);
        }
        List<View> children = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            children.add(getChildAt(i));
        }
        // Remove, then insert: moving index 0 to 2 in A,B,C,D gives B,C,A,D, shifting the cells in
        // between.
        View moved = children.remove(oldIndex);
        children.add(newIndex, moved);
        // Children are re-added in the new order, so each cell's position follows its child index
        // at the next layout.
        removeAllViews();
        for (View child : children) {
            addView(child);
        }
    }
}
