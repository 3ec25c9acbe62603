/*
 * Decides whether this layout takes a touch gesture away from its children. It compares each move
 * or cancel position with the point recorded at ACTION_DOWN, and it consults an installed
 * Intercepter. On down it asks the parent either to stay out of the gesture or to feel free to
 * intercept, depending on onIntercept(). When a move is judged horizontal, or vertical in a
 * direction the Intercepter declines, the parent is released and this layout intercepts. With no
 * Intercepter set, nothing is recorded and no event is intercepted.
 */
package com.uc108.mobile.basecontent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ObservableRelativeLayout extends RelativeLayout {
	private float startX, startY;
	private Intercepter intercepter;

	public ObservableRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ObservableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableRelativeLayout(Context context) {
		super(context);
	}

	public Intercepter getIntercepter() {
		return intercepter;
	}

	public void setIntercepter(Intercepter intercepter) {
		this.intercepter = intercepter;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// Stays false for ACTION_DOWN, ACTION_UP and any other action, so only move and cancel can
		// make it true; either caught exception also leaves it false.
		boolean intercept = false;
		try {
			if (intercepter != null) {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					onActionDown(ev);
					break;
				case MotionEvent.ACTION_MOVE:
					if (onActionMove(ev)) {
						intercept = true;
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					if(onActionCancle(ev)){
						Log.d("thm_onScrollChanged", "onActionCancle1");
						intercept = true;
					} else  {
						Log.d("thm_onScrollChanged", "onActionCancle2");
					}
					
					break;

				}
			}
		} catch (IllegalArgumentException exception) {
			exception.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException exception) {
			exception.printStackTrace();
		}
		return intercept;
	}

	/**
	 * Applies the same thresholds as onActionMove to the cancel position, measured from the last
	 * recorded down point.
	 */
	private boolean onActionCancle(MotionEvent ev){
		float x2 = 0, y2 = 0;
		x2 = startX - ev.getX();
		y2 = startY - ev.getY();

		float x = Math.abs(x2), y = Math.abs(y2);

		if ((x < 5) && (y < 5)) {
			return false;
		}

		if (y < 30 && x / (y + 0.01) > 3 && x > 100) {
			Log.d("zht", "hor: ---");
			getParent().requestDisallowInterceptTouchEvent(false);
			return true;
		} else {
			if (y2 > 10) {
				// up
				if (!intercepter.interceptUp()) {
					getParent().requestDisallowInterceptTouchEvent(false);
					return true;
				}
			} else if (y2 < -10) {
				if (!intercepter.interceptDown()) {
					getParent().requestDisallowInterceptTouchEvent(false);
					return true;
				}

			}
		}

		return false;
	}
	private boolean onActionMove(MotionEvent ev) {

		float x2 = 0, y2 = 0;
		x2 = startX - ev.getX();
		y2 = startY - ev.getY();

		float x = Math.abs(x2), y = Math.abs(y2);

		if ((x < 5) && (y < 5)) {
			return false;
		}

		// Horizontal test: under 30 px vertical, over 100 px horizontal, and more than three times
		// as wide as tall; the 0.01 keeps a zero vertical distance from dividing by zero. Example:
		// start (200,300) and now (50,290) give x=150, y=10, a ratio near 15, so the gesture is
		// taken.
		if (y < 30 && x / (y + 0.01) > 3 && x > 100) {
			Log.d("zht", "hor: ---");
			getParent().requestDisallowInterceptTouchEvent(false);
			return true;
		} else {
			// y2 is positive when the finger moved up; non-horizontal moves within 10 px
			// vertically are left to the children.
			if (y2 > 10) {
				// up
				if (!intercepter.interceptUp()) {
					Log.d("thm_onScrollChanged", "x2-0");
					getParent().requestDisallowInterceptTouchEvent(false);
					return true;
				} else  {
					Log.d("thm_onScrollChanged", "x2-1");
				}
			} else if (y2 < -10) {
				if (!intercepter.interceptDown()) {
					Log.d("thm_onScrollChanged", "x2-2");
					getParent().requestDisallowInterceptTouchEvent(false);
					return true;
				}

			}
		}

		return false;
	}

	private void onActionDown(MotionEvent ev) {
		startX = ev.getX();
		startY = ev.getY();
		// The start point is stored first, so every later move or cancel is measured from this
		// down.
		if (intercepter.onIntercept()) {
			getParent().requestDisallowInterceptTouchEvent(true);
		} else {
			Log.d("thm_onScrollChanged", "x3 par = " + getParent() );
			getParent().requestDisallowInterceptTouchEvent(false);
		}
	}
}
