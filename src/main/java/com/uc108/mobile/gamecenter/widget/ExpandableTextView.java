/*
 * Shows a text clipped to three lines with a tappable label under it that switches between clipped
 * and full. Both children are built in code, the text above and the label below. Every change of
 * text or state goes through apply, which sets the line limit and label and then decides after
 * layout whether the label is needed. In a list, setText with a status array ties the view to a
 * row, so a recycled view restores that row's state and a tap writes the new state back.
 */
package com.uc108.mobile.gamecenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text shown folded to a few lines, with a toggle under it that unfolds and folds it. In a list
 * the folded state of each row is kept in a SparseBooleanArray by position (true: folded).
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int MAX_COLLAPSED_LINES = 3;

    private final TextView mTv;
    private final TextView mToggle;
    /**
     * Starts folded, and a view used outside a list keeps its own state here.
     */
    private boolean mCollapsed = true;
    /**
     * Null unless the three-argument setText was called; onClick then records nothing.
     */
    private SparseBooleanArray mCollapsedStatus;
    private int mPosition;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTv = new TextView(context);
        mToggle = new TextView(context);
        mToggle.setTextColor(0xff1e88e5);
        mToggle.setOnClickListener(this);
        addView(mTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        mTv.setText(text);
        apply();
    }

    public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
        mCollapsedStatus = collapsedStatus;
        mPosition = position;
        // A row never tapped has no entry yet and defaults to folded.
        mCollapsed = collapsedStatus.get(position, true);
        setText(text);
    }

    public CharSequence getText() {
        return mTv.getText();
    }

    @Override
    public void onClick(View view) {
        // Flips the state first, then stores it for the row so a recycled view shows the same
        // state when the row returns.
        mCollapsed = !mCollapsed;
        if (mCollapsedStatus != null) {
            mCollapsedStatus.put(mPosition, mCollapsed);
        }
        apply();
    }

    private void apply() {
        // Integer.MAX_VALUE lifts the line limit completely when unfolded.
        mTv.setMaxLines(mCollapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
        mToggle.setText(mCollapsed ? "展开" : "收起");
        // The line count is only known after the new text is laid out, so the visibility check is
        // posted to run after layout.
        post(new Runnable() {
            @Override
            public void run() {
                // The toggle shows only for a text longer than the folded lines.
                mToggle.setVisibility(mCollapsed && mTv.getLineCount() <= MAX_COLLAPSED_LINES ? GONE : VISIBLE);
            }
        });
    }
}
