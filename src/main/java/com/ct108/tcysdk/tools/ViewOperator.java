/*
 * Base for helpers that build views: it inflates layouts, loads drawables, finds child views and
 * wires click listeners, using the SDK's top context.
 */
package com.ct108.tcysdk.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.ct108.tcysdk.Tcysdk;

public class ViewOperator {
	
	
	
	protected ViewOperator() {
		super();
	}

	/**
	 * Read once when an instance is created, so a later change of the top context is not seen by
	 * that instance.
	 */
	protected Context context=Tcysdk.getInstance().getTopContext();
	
	/**
	 * 调用对象的onClick方法
	 * 
	 * @param targetClass
	 * @param resourceId
	 */
	protected void onExcuteClick(Object targetClass, int resourceId) {
		ReflectionHelper.onExecuteClick(targetClass, resourceId);
	}

	
	
	/**
	 * 导入view
	 * 
	 * @param id
	 */
	protected View findLayoutById(int id) {
		// With a null parent, the layout_ attributes on the inflated root are not applied until
		// the caller adds the view to a parent.
		return LayoutInflater.from(context).inflate(id, null);
	}

	/**
	 * 导入Drawable对象
	 * 
	 * @param id
	 */
	protected Drawable findDrawableById(int id) {
		return context.getResources().getDrawable(id);
	}

	/**
	 * 通过一个view找另一个view
	 * 
	 * @param view
	 * @param id
	 */
	protected View findViewById(View view, int id) {
		return view.findViewById(id);
	}

	/**
	 * 通过一个layout找view并且给view增加setOnClickListener事件
	 * 
	 * @param layout
	 * @param id
	 * @param listener
	 */
	protected View setOnClickListener(View layout, int id, View.OnClickListener listener) {
		View view = findViewById(layout, id);
		// When the id is not found, null is returned and no listener is set.
		if (view != null) {
			view.setOnClickListener(listener);
		}
		return view;
	}
	
}
