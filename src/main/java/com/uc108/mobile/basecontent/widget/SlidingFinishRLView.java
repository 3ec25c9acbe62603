/*
 * Turns a rightward horizontal swipe over this layout, or over a view attached with setTouchView,
 * into a finish callback. Each constructor reads the platform touch slop and registers this object
 * as its own touch listener, and setTouchView registers it on the child too, so both views feed
 * onTouch. Down stores raw screen coordinates, move updates slideX and flags a slide, and up fires
 * the listener when slideX reaches viewWidth / slideRate.
 */
package com.uc108.mobile.basecontent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class SlidingFinishRLView extends RelativeLayout implements View.OnTouchListener {

	private View touchView;// 触发滑动的view
	private int downX;
	private int tempX;
	private int downY;

	private boolean isSilding;
	private int slideX;
	private int slideRate = 3;// 滑动规则：移动距离达到整个view的1/slideRate时，触发结束回调,默认3
	private int viewWidth;
	private int mTouchSlop;

	public SlidingFinishRLView(Context context) {
		super(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		setOnTouchListener(this);
	}

	public SlidingFinishRLView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		setOnTouchListener(this);
	}

	public SlidingFinishRLView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		setOnTouchListener(this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// viewWidth stays 0 until the first layout that changes bounds; until then any release
		// with slideX of 0 or more fires the listener.
		if (changed) {
			viewWidth = getWidth();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = tempX = (int) event.getRawX();
			downY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) event.getRawX();
			dealActionMove(v, event, moveX);
			// 手指向右滑动（slideX>=0）并且isSilding为真时，直接消费事件，不再交给触发滑动的view
			if (moveX - downX >= 0 && isSilding && isTouchOnView()) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			dealActionUp();
			break;
		default:
			break;
		}

		// Events reach v's own onTouchEvent only when the attached touchView is a ScrollView,
		// AbsListView or WebView; otherwise this listener consumes them.
		if (isTouchOnView()) {
			return v.onTouchEvent(event);
		} else {
			return true;
		}

	}

	private boolean isTouchOnView() {
		return isTouchOnScrollView() || isTouchOnAbsListView() || isTouchOnWebView();
	}

	/**
	 * Example: a width of 900 and a slideRate of 3 give a threshold of 300, so a release 320 px
	 * right of the down point fires. Leftward slides are negative and never reach the threshold
	 * while slideRate is positive, and a slideRate of 0 makes the division throw.
	 */
	private void dealActionUp() {
		isSilding = false;
		// 手指放开时，如果满足slide条件，就回调结束监听
		if (slideX >= viewWidth / slideRate) {
			if (this.onSildingFinishListener != null) {
				this.onSildingFinishListener.onSildingFinish();
			}
		}
	}

	private void dealActionMove(View v, MotionEvent event, int moveX) {
		tempX = moveX;
		slideX = moveX - downX;

		// 判断左右滑动的条件,即 移动的距离>最小滑动距离 && Y轴上的偏移量小于最小滑动距离
		if (Math.abs((moveX - downX)) > mTouchSlop && (Math.abs(event.getRawY() - downY) < mTouchSlop)) {
			// Once set, isSilding stays true for the rest of the gesture even if the finger later
			// drifts vertically; only ACTION_UP clears it.
			isSilding = true;

			if (isTouchOnAbsListView()) {
				// 这里是取消ListView的滑动,注意使用obtain而不是直接修改event
				MotionEvent e = MotionEvent.obtain(event);
				// The pointer index is kept in the action bits, so the list takes the copy as a
				// cancel for the same pointer.
				e.setAction(MotionEvent.ACTION_CANCEL |
						(event.getActionIndex()<<MotionEvent.ACTION_POINTER_INDEX_SHIFT) );
				v.onTouchEvent(e);
			}

		}
	}

	public void setTouchView(View touchView) {
		this.touchView = touchView;
		this.touchView.setOnTouchListener(this);
	}

	// 调整滑动距离
	public void setSlideRate(int rate) {
		this.slideRate = rate;
	}

	private boolean isTouchOnAbsListView() {
		return touchView instanceof AbsListView;
	}

	private boolean isTouchOnScrollView() {
		return touchView instanceof ScrollView;
	}

	private boolean isTouchOnWebView() {
		return touchView instanceof WebView;
	}

	// 滑动结束监听
	private OnSildingFinishListener onSildingFinishListener;

	public void setOnSildingFinishListener(OnSildingFinishListener onSildingFinishListener) {
		this.onSildingFinishListener = onSildingFinishListener;
	}

	public interface OnSildingFinishListener {
		void onSildingFinish();
	}
}
