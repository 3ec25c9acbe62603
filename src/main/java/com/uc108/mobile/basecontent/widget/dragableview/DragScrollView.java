/*
 * ScrollView whose interception can be switched off: while setIsDraging(true) is in effect,
 * onInterceptTouchEvent returns false, so child views receive the whole gesture instead of it
 * turning into a scroll.
 */
package com.uc108.mobile.basecontent.widget.dragableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class DragScrollView extends ScrollView{

	private Context context;

	public DragScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public DragScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	boolean draging;

	public void setIsDraging(boolean draging){
		this.draging = draging;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(draging){
			return false;
		}
		
		return super.onInterceptTouchEvent(ev);
	}
	
}
