/*
 * Relative layout that decides per touch gesture whether it takes the event stream from its
 * children and whether its parent may intercept, through a pluggable Intercepter. On down it
 * records the start point and asks the intercepter whether to block the parent; on move and cancel
 * it classifies the drag from that start point and claims the gesture for clear horizontal swipes
 * or for vertical drags the intercepter declines.
 */
package com.uc108.mobile.gamecenter.profilemodule.widget.scrollvp;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ObservableRelativeLayout extends RelativeLayout {

	private Intercepter intercepter;

	public ObservableRelativeLayout(Context context) {
		super(context);
	}

	public ObservableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public Intercepter getIntercepter() {
		return intercepter;
	}

	public void setIntercepter(Intercepter intercepter) {
		this.intercepter = intercepter;
	}

	/**
	 * Down position, reused by every later move and cancel until the next down.
	 */
	private float startX, startY;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		boolean re = false;

		try {

			// Without an intercepter the layout never intercepts.
			if (intercepter != null) {

				int action = ev.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					onActionDown(ev);
					break;
				case MotionEvent.ACTION_MOVE:
					re = onActionMove(ev);
					break;
				case MotionEvent.ACTION_CANCEL:
					re = onActionCancle(ev);
					break;
				}
			}
		} catch (IllegalArgumentException ex) {
			// These exceptions from handling the event are printed and whatever result was set so
			// far is returned.
			ex.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException ex) {
			ex.printStackTrace();
		}

		return re;
	}

	/**
	 * Applies the same classification as onActionMove to the cancel position.
	 */
	private boolean onActionCancle(MotionEvent ev) {
		float endX, endY;
		boolean re = false;
		endX = ev.getX();
		endY = ev.getY();
		// Offsets are start minus current, so a positive offsetY means the finger moved up.
		float offsetX = startX-endX;
		float offsetY = startY-endY;
		float finalX = Math.abs(offsetX);
		float finalY = Math.abs(offsetY);
		if (finalX < 5 && finalY < 5) {
		
		}else if(finalY<30&&finalX/(finalY+0.01)>3&&finalX>100){  
			Log.d("touchlog", "hor: ---");
			getParent().requestDisallowInterceptTouchEvent(false);
        	return true;
		}else if (offsetY> 10) {
			
			if(!intercepter.interceptUp()){
				
				getParent().requestDisallowInterceptTouchEvent(false);
	        	re = true;
			}
			
        	 

		} else if (offsetY< -10) {
		
			if(!intercepter.interceptDown()){
				
				getParent().requestDisallowInterceptTouchEvent(false);
	        	re = true;
			}
		}
		return re;
	}

	private boolean onActionMove(MotionEvent ev) {
		float endX, endY;
		boolean re = false;
		endX = ev.getX();
		endY = ev.getY();
		float offsetX = startX-endX;
		float offsetY = startY-endY;
		float finalX = Math.abs(offsetX);
		float finalY = Math.abs(offsetY);
		// Movement under 5 px on both axes counts as no drag yet.
		if (finalX < 5 && finalY < 5) {
		
		}else if(finalY<30&&finalX/(finalY+0.01)>3&&finalX>100){
			Log.d("touchlog", "hor: ---");
			getParent().requestDisallowInterceptTouchEvent(false);
        	return true;
			
		}else if (offsetY> 10) {
			
			// An upward drag over 10 px is taken only when interceptUp returns false.
			if(!intercepter.interceptUp()){
				
				getParent().requestDisallowInterceptTouchEvent(false);
	        	re = true;
			}
			
        	 

		} else if (offsetY< -10) {
		
			// A downward drag over 10 px is taken only when interceptDown returns false.
			if(!intercepter.interceptDown()){
				
				getParent().requestDisallowInterceptTouchEvent(false);
	        	re = true;
			}
		}
		return re;
	}

	private void onActionDown(MotionEvent ev) {
		startX = ev.getX();
		startY = ev.getY();
		// onIntercept true stops the parent from intercepting this gesture; false lets it.
		if (intercepter.onIntercept()) {
			getParent().requestDisallowInterceptTouchEvent(true);
		} else {
			getParent().requestDisallowInterceptTouchEvent(false);
		}
	}

}
