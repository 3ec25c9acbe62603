/*
 * A button preset by every constructor with bold text, the cancel text color, the cancel dialog
 * background and 14sp text, so layouts and code can use it without extra styling.
 */
package com.uc108.mobile.basecontent.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.uc108.mobile.basecontent.R;

public class CancelButton extends Button {
	public CancelButton(Context context) {
		super(context);
		initView(context);
	}

	public CancelButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CancelButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		setTextColor(context.getResources().getColor(R.color.color_cancel_button_text));
		setBackgroundResource(R.drawable.bg_dialog_btn_cancel);
		// The size is given in sp, so it follows the user's font size setting.
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	}
}
