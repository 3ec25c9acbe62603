/*
 * A placeholder view for loading states. It inflates a layout with two alternative panels: a
 * loading panel with a spinning image and text, and a failure panel with a reason text, an
 * optional image and a reload button or reload text. setLoading, setLoadingComplete, setNoLoading,
 * setReload and setNoContent switch the state, and each hides the panel it does not use. The other
 * setters only change text, images, colors or listeners without changing which panel is shown. The
 * rotation animation is built once in init, then started or cleared on the loading image as the
 * state changes.
 */
package com.uc108.mobile.basecontent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc108.mobile.basecontent.R;

public class EmptyView extends LinearLayout {
	private ConfirmButton reloadButtonImage;
	private RelativeLayout failReloadRL;
	private LinearLayout loadingLL;
	private RotateAnimation mRotateAnimation;
	private ImageView mImageView , reloadImageView;
	private TextView mTextView, mReloadTextView, loadFailTV;

	public EmptyView(Context context) {
		super(context);
		init();
	}

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Inflates straight into this LinearLayout, so every findViewById below must match an id
		// in that layout.
		LayoutInflater.from(getContext()).inflate(R.layout.layout_loading, this);
		reloadButtonImage = (ConfirmButton) findViewById(R.id.reload_btn);
		failReloadRL = (RelativeLayout) findViewById(R.id.fail_reload_rl);
		loadFailTV = (TextView) findViewById(R.id.load_fail_tv);
		mReloadTextView = (TextView) findViewById(R.id.reload_btn_str);
		loadingLL = (LinearLayout) findViewById(R.id.loading_ll);
		mImageView = (ImageView) findViewById(R.id.iv_loading);
		reloadImageView = (ImageView) findViewById(R.id.reload_iv);
		mTextView = (TextView) findViewById(R.id.tv_loading);
		// Rotates around the image's own center, one full turn per second, restarting without end
		// until clearAnimation is called.
		mRotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setDuration(1000);
		mRotateAnimation.setInterpolator(new LinearInterpolator());
		mRotateAnimation.setRepeatMode(RotateAnimation.RESTART);
		mRotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
	}

	public void setLoading(String text) {
		failReloadRL.setVisibility(View.GONE);
		loadingLL.setVisibility(View.VISIBLE);
		mTextView.setText(text);
		mImageView.startAnimation(mRotateAnimation);
		// Clears any click listener on the view as a whole; only the failure panel's controls
		// carry reload listeners.
		setOnClickListener(null);
	}

	public void setNoLoading( ) {
		// Hides both panels and clears the view's click listener.
		failReloadRL.setVisibility(View.GONE);
		loadingLL.setVisibility(View.GONE);
		setOnClickListener(null);
	}

	public void setLoading(int resId) {
		setLoading(getResources().getString(resId));
	}

	public void setLoadingComplete(String text) {
		mTextView.setText(text);
		// Removes any compound drawables from the loading text and stops the spinner before both
		// panels are hidden.
		mTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		mImageView.clearAnimation();
		loadingLL.setVisibility(View.GONE);
		failReloadRL.setVisibility(View.GONE);
		setOnClickListener(null);
	}

	public void setLoadingComplete(int resId) {
		setLoadingComplete(getResources().getString(resId));
	}

	/**
	 *
	 * @param text 提示内容
	 * @param onClick 重加载回调
	 * @param isShowReloadIV 是否显示图片
	 */
	public void setReload(String text, OnClickListener onClick,boolean isShowReloadIV) {
		// Shows the failure panel and attaches the listener to the reload button, not to the whole
		// view. The button's visibility is left as it is, so a button hidden by setContent or
		// setNoContent stays hidden.
		if(isShowReloadIV){
			reloadImageView.setVisibility(View.VISIBLE);
		}else{
			reloadImageView.setVisibility(View.GONE);
		}
		loadingLL.setVisibility(View.GONE);
		mImageView.clearAnimation();
		failReloadRL.setVisibility(VISIBLE);
		loadFailTV.setText(text);
		reloadButtonImage.setOnClickListener(onClick);
	}


	public void setContent(String text,boolean isShowReloadBtn){
		// Changes only the failure text and the reload button's visibility, not which panel is
		// shown.
		if(isShowReloadBtn){
			reloadButtonImage.setVisibility(View.VISIBLE);
		}else{
			reloadButtonImage.setVisibility(View.GONE);
		}
		loadFailTV.setText(text);
	}

	public void setReload(String text, OnClickListener onClick) {
		// The failure image is shown by default.
		setReload(text, onClick,true);
	}

	public void setReload(int resId, OnClickListener onClick) {
		setReload(getResources().getString(resId), onClick);
	}

	public void setNoContent(String reason) {
		// Shows the failure panel with the reason and hides the reload button; the failure image
		// keeps whatever visibility it had.
		loadingLL.setVisibility(View.GONE);
		mImageView.clearAnimation();
		failReloadRL.setVisibility(VISIBLE);
		loadFailTV.setText(reason);
		reloadButtonImage.setVisibility(GONE);
	}

	public void setText(String s) {
		mTextView.setText(s);
	}

	public void setImage(int resid) {
		mImageView.setImageResource(resid);
	}

	public void setLoadImage(int resid) {
		reloadImageView.setImageResource(resid);
	}


	public void setLoadFailReason(String s){loadFailTV.setText(s);}

	public void setText(int resid) {
		mTextView.setText(getResources().getString(resid));
	}


	public void setLoadFailReason(int resid){loadFailTV.setText(getResources().getString(resid));}

	public void setTextColor(int color) {
		// One color is applied to the loading text, the reload text and the failure reason.
		mTextView.setTextColor(color);
		mReloadTextView.setTextColor(color);
		loadFailTV.setTextColor(color);
	}


	public void setReloadString(String reloadText, String reasonText, OnClickListener listener) {
		// Replaces the reload button with the tappable reload text, and the listener goes on that
		// text view. Panel visibility is not changed.
		reloadButtonImage.setVisibility(GONE);
		mReloadTextView.setVisibility(VISIBLE);
		mReloadTextView.setText(reloadText);
		loadFailTV.setText(reasonText);
		mReloadTextView.setOnClickListener(listener);
	}

	public void setReloadButtomText(String text){
		// Changes the button label only.
		reloadButtonImage.setText(text);
	}


}
