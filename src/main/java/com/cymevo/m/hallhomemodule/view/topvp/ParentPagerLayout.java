/*
 * Acts as a touch arbiter for a banner area: it never intercepts touches itself, since
 * onInterceptTouchEvent returns false on every path, but during a gesture it tells its parent
 * whether the parent may take the gesture. The down point is recorded, and each move is classified
 * by dealActionMove from its distance to that point. viewPager is filled in by a subclass, while
 * mChildViewPager is only set through the four-argument constructor.
 */
package com.cymevo.m.hallhomemodule.view.topvp;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.uc108.mobile.basecontent.widget.BannerViewPagerFixed;

public class ParentPagerLayout extends RelativeLayout {
	protected BannerViewPagerFixed viewPager;
	/** The _init x. */
	private float startX;

	/** The _init y. */
	private float startY;

	 /**
	  * Optional nested pager; when null, edge checks are skipped and only the banner pager's page
	  * count decides.
	  */
	 private ViewPager mChildViewPager ;

	public ParentPagerLayout(Context context) {
		super(context);
	}

	public ParentPagerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ParentPagerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ParentPagerLayout(Context context, AttributeSet attrs, int defStyle,ViewPager childViewPager) {
		super(context, attrs, defStyle);
		mChildViewPager = childViewPager;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX = event.getX();
				startY = event.getY();
				getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				if (dealActionMove(event))
					return false;
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			default:
				break;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return false;
	}

	private boolean dealActionMove(MotionEvent event) {
		// Distances are in pixels from the down point. Example: down at (100,50) and a move to
		// (60,55) give dy 5 and dx 40, so the horizontal branch runs. A dy of exactly 30 passes
		// neither test and falls to the last branch, as do small moves with dx of 5 or less.
		if (Math.abs(startY - event.getY()) > 30) {
			// 将触摸事件交给父viewpager处理
			getParent().requestDisallowInterceptTouchEvent(false);
		} else if (Math.abs(startY - event.getY()) < 30
				&& Math.abs(startX - event.getX()) > 5) {
			boolean isChildStart = false;
			if(mChildViewPager != null){
				// True when swiping left on the child's last page or right on its first, e.g. a
				// child with 5 pages at index 4 and the finger moving left; then the parent may
				// take the swipe. getAdapter() must be non-null once a child pager is set.
				isChildStart = (startX > event.getX()
						&& mChildViewPager.getCurrentItem() == mChildViewPager
								.getAdapter().getCount() - 1  //滑到child最后一个viewpager不拦截
						|| (startX < event.getX() 
						&& mChildViewPager.getCurrentItem() == 0)); //滑到child第一个viewpager，不拦截
			}
			
			if(isChildStart){
				getParent().requestDisallowInterceptTouchEvent(false);
			} else if (viewPager != null && viewPager.getRealCount() <= 1){
				getParent().requestDisallowInterceptTouchEvent(false);
			}else {
			
			// 触摸事件交给本viewpager处理
			getParent().requestDisallowInterceptTouchEvent(true);
			}
		} else {
			// 触发按钮
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		
		return true;
	}
}
