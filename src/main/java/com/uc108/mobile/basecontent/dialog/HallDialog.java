/*
 * Dialog subclass that mirrors the cancelable flag and keeps the key listener, so that
 * onBackPressed can choose between finishing the host activity and the normal back handling. It
 * also checks each touch-down against the window's edges.
 */
package com.uc108.mobile.basecontent.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Base of the hall's dialogs. It keeps the context it was made for, tells a subclass when the user
 * touches outside the window (onTouchOutside), and, unless told otherwise or the caller handles the
 * back key itself (setOnBackPressed), lets the back key close the screen behind a dialog that
 * cannot be cancelled, so that the user is never stuck.
 */
public class HallDialog extends Dialog {

    protected Context mContext;
    /**
     * Mirrors the flag passed to setCancelable; true matches a new Dialog's default.
     */
    private boolean mCancelable = true;
    private boolean mFinishWhenUncancelable = true;
    /**
     * Kept only so that onBackPressed can tell a listener was supplied.
     */
    private DialogInterface.OnKeyListener mOnBackPressed;

    public HallDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        mCancelable = flag;
    }

    /**
     * Whether the back key on an uncancelable dialog closes it and finishes its activity.
     */
    public void setFinishWhenUncancelable(boolean finishWhenUncancelable) {
        mFinishWhenUncancelable = finishWhenUncancelable;
    }

    /**
     * Hands the dialog's keys to the listener first; one that handles the back key replaces the
     * closing of the screen behind an uncancelable dialog.
     */
    public HallDialog setOnBackPressed(DialogInterface.OnKeyListener listener) {
        mOnBackPressed = listener;
        // The same listener also goes to Dialog, which offers it each key before onBackPressed
        // runs.
        setOnKeyListener(listener);
        return this;
    }

    @Override
    public void onBackPressed() {
        // All four conditions must hold. Any back listener, even one that returns false, leads to
        // the normal path, which does nothing while the dialog is uncancelable; a context that is
        // not an Activity takes the same path.
        if (mOnBackPressed == null && !mCancelable && mFinishWhenUncancelable && mContext instanceof Activity) {
            // Dismissing first removes the window before its activity finishes.
            dismiss();
            ((Activity) mContext).finish();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(event)) {
            onTouchOutside();
        }
        // Still passes the event on, so the normal cancel on an outside touch keeps working.
        return super.onTouchEvent(event);
    }

    /**
     * Called when a touch lands outside the dialog's window, before the dialog's own handling
     * (which cancels it when it is cancelable on touching outside).
     */
    protected void onTouchOutside() {
    }

    private boolean isOutOfBounds(MotionEvent event) {
        if (getWindow() == null) {
            return false;
        }
        View decorView = getWindow().getDecorView();
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(getContext()).getScaledWindowTouchSlop();
        // The slop widens the window: with a slop of 8 and a width of 600, an x of -5 or 605
        // counts as inside, and -9 or 609 as outside.
        return x < -slop || y < -slop
                || x > decorView.getWidth() + slop || y > decorView.getHeight() + slop;
    }
}
