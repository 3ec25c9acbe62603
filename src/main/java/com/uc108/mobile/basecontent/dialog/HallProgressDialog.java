/*
 * Shows a small modal spinner: an image rotating endlessly beside an optional message, over a
 * transparent window background. Every constructor builds the content and the rotation once in
 * initDialog; onStart starts the rotation and onStop clears it, so it runs only while the dialog
 * is shown.
 */
package com.uc108.mobile.basecontent.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.uc108.mobile.basecontent.R;

public class HallProgressDialog extends HallDialog {

    private RotateAnimation mRotateAnimation;
    private ImageView mIvProgress;
    private TextView mTvMessage;
    private View mContent;

    protected HallProgressDialog(Context context, boolean cancelable,
                                 DialogInterface.OnCancelListener cancelListener) {
        super(context, R.style.progress_dialog_theme);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        initDialog();
    }

    public HallProgressDialog(Context context, int theme) {
        super(context, R.style.progress_dialog_theme);
        initDialog();
    }

    public HallProgressDialog(Context context) {
        super(context, R.style.progress_dialog_theme);
        initDialog();
    }

    private void initDialog() {

        // The window is null-checked before its background is made transparent, so only the
        // inflated layout is visible.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
        }
        mContent = LayoutInflater.from(getContext()).inflate(R.layout.layout_progress_dialog, null);
        mTvMessage = (TextView) mContent.findViewById(R.id.tv_message);
        mIvProgress = (ImageView) mContent.findViewById(R.id.iv_progress);
        // Pivots at 0.5, 0.5 relative to the image itself, so it spins about its centre; with 1000
        // ms, linear timing and infinite restarts it turns once per second at a steady speed.
        mRotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(1000);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setRepeatMode(Animation.RESTART);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        setContentView(mContent, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setFinishWhenUncancelable(false);
    }

    /**
     * Null or empty hides the text view, leaving only the spinner.
     */
    public void setMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            mTvMessage.setVisibility(View.GONE);
        } else {
            mTvMessage.setText(message);
            mTvMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resolves the resource and applies the same empty check.
     */
    public void setMessage(int resId) {
        String message = getContext().getString(resId);
        setMessage(message);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mIvProgress.startAnimation(mRotateAnimation);
    }

    /**
     * Clearing the animation when the dialog stops keeps it from running while hidden; onStart
     * restarts it on the next show.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mIvProgress.clearAnimation();
    }
}
