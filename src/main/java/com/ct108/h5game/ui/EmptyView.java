/*
 * A composite view for loading and load-failure states. init inflates one layout into this
 * LinearLayout and keeps references to its children. The public setters switch between a loading
 * panel with a spinning image and a failure panel with a reason, a reload button or text, and an
 * exit button. Each state method sets both panels' visibility itself, so callers may move between
 * states in any order once a constructor has run init.
 */
package com.ct108.h5game.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.wechatpay.ct_h5game.R;

/**
 * Android游戏加载View
 */
public class EmptyView extends LinearLayout {
    /**
     * One rotation shared by every state change; loading states start it and the complete and
     * failure states clear it.
     */
    private RotateAnimation mRotateAnimation;
    private ImageView mImageView;
    private ImageView reloadImageView;
    private TextView mTextView;
    private TextView mReloadTextView;
    private TextView loadFailTV;

    private LinearLayout loadingLL;
    private RelativeLayout failReloadRL;

    private CancelButton mBtnExit;

    private ConfirmButton reloadButtonImage;

    public EmptyView(Context context) {
        super(context);
        init();
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout's children to this view, which the
        // findViewById calls below depend on; each cast must match the element type in the layout
        // or a ClassCastException is thrown.
        LayoutInflater.from(this.getContext()).inflate(R.layout.h5_layout_load_failed, this);
        reloadButtonImage = (ConfirmButton) findViewById(R.id.reload_btn);
        failReloadRL = (RelativeLayout) findViewById(R.id.fail_reload_rl);
        loadFailTV = (TextView) findViewById(R.id.load_fail_tv);
        mReloadTextView = (TextView) findViewById(R.id.reload_btn_str);
        loadingLL = (LinearLayout) findViewById(R.id.loading_ll);
        mImageView = (ImageView) findViewById(R.id.iv_loading);
        reloadImageView = (ImageView) findViewById(R.id.reload_iv);
        mTextView = (TextView) findViewById(R.id.tv_loading);
        // Spins a full turn around the image's centre (pivot at 0.5 of its own width and height),
        // one turn per 1000 ms at constant speed, restarting from 0 degrees until clearAnimation
        // is called.
        mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(1000);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setRepeatMode(Animation.RESTART);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);

        mBtnExit = (CancelButton) findViewById(R.id.exit_btn);
    }

    public void setLoading(String text) {
        failReloadRL.setVisibility(View.GONE);
        loadingLL.setVisibility(View.VISIBLE);
        mImageView.startAnimation(mRotateAnimation);
        mTextView.setText(text);
        mImageView.startAnimation(mRotateAnimation);
        // Drops any click listener on this container, so a tap during loading does nothing here.
        this.setOnClickListener(null);
    }

    /**
     * Same as setLoading but keeps the current loading text.
     */
    public void setNoLoading() {
        failReloadRL.setVisibility(View.GONE);
        loadingLL.setVisibility(View.VISIBLE);
        mImageView.startAnimation(mRotateAnimation);
        this.setOnClickListener(null);
    }

    public void setLoading(int resId) {
        setLoading(getResources().getString(resId));
    }

    /**
     * Hides both panels and removes any compound drawables from the loading text.
     */
    public void setLoadingComplete(String text) {
        mTextView.setText(text);
        mTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mImageView.clearAnimation();
        loadingLL.setVisibility(View.GONE);
        failReloadRL.setVisibility(View.GONE);
        this.setOnClickListener(null);
    }

    public void setLoadingComplete(int resid) {
        setLoadingComplete(getResources().getString(resid));
    }

    /**
     * Switches to the failure panel; the listener goes on the reload button only, and the button's
     * visibility is left as it is, so after setContent(..., false) or setNoContent it stays
     * hidden.
     */
    public void setReload(String text, OnClickListener onclick, boolean isShowReloadIV) {
        if (isShowReloadIV) {
            reloadImageView.setVisibility(View.VISIBLE);
        } else {
            reloadImageView.setVisibility(View.GONE);
        }
        loadingLL.setVisibility(View.GONE);
        mImageView.clearAnimation();
        failReloadRL.setVisibility(View.VISIBLE);
        loadFailTV.setText(text);
        reloadButtonImage.setOnClickListener(onclick);
    }

    public void setContent(String text, boolean isShowReloadBtn) {
        if (isShowReloadBtn) {
            reloadButtonImage.setVisibility(View.VISIBLE);
        } else {
            reloadButtonImage.setVisibility(View.GONE);
        }
        loadFailTV.setText(text);
    }

    public void setExit(OnClickListener exitClickListener) {
        mBtnExit.setOnClickListener(exitClickListener);
    }

    /**
     * Shows the reload image by default.
     */
    public void setReload(String text, OnClickListener onclick) {
        setReload(text, onclick, true);
    }

    public void setReload(int resid, OnClickListener onclick) {
        setReload(getResources().getString(resid), onclick);
    }

    /**
     * Failure panel without a way to retry: the reload button is hidden and no listener is
     * changed.
     */
    public void setNoContent(String reason) {
        loadingLL.setVisibility(View.GONE);
        mImageView.clearAnimation();
        failReloadRL.setVisibility(View.VISIBLE);
        loadFailTV.setText(reason);
        reloadButtonImage.setVisibility(View.GONE);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setImage(int resid) {
        mImageView.setImageResource(resid);
    }

    /**
     * 设置重新加载图片
     * @param resId
     */
    public void setLoadImage(int resId) {
        reloadImageView.setImageResource(resId);
    }

    public void setLoadFailReason(String text) {
        loadFailTV.setText(text);
    }

    public void setText(int resid) {
        mTextView.setText(getResources().getString(resid));
    }

    public void setLoadFailReason(int resid) {
        loadFailTV.setText(getResources().getString(resid));
    }

    /**
     * Applies one color to the loading text, the reload text and the failure reason.
     */
    public void setTextColor(int color) {
        mTextView.setTextColor(color);
        mReloadTextView.setTextColor(color);
        loadFailTV.setTextColor(color);
    }

    /**
     * Replaces the reload button with a clickable text view; only the panel's content changes, so
     * setReload or setNoContent must run first to make the failure panel visible.
     */
    public void setReloadString(String reload, String reason, OnClickListener onClickListener) {
        reloadButtonImage.setVisibility(View.GONE);
        mReloadTextView.setVisibility(View.VISIBLE);
        mReloadTextView.setText(reload);
        loadFailTV.setText(reason);
        mReloadTextView.setOnClickListener(onClickListener);
    }

    /**
     * Changes label and listener without touching visibility.
     */
    public void setReloadButtom(String text, OnClickListener onclick) {
        reloadButtonImage.setText(text);
        reloadButtonImage.setOnClickListener(onclick);
    }
}
