/*
 * A button preset by every constructor with bold white text, the dialog OK background and 14sp
 * text, so confirm actions look the same wherever it is used.
 */
package com.uc108.mobile.basecontent.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.uc108.mobile.basecontent.R;

public class ConfirmButton extends Button {
	public ConfirmButton(Context context) {
		super(context);
		initView(context);
	}

	public ConfirmButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ConfirmButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		setTextColor(context.getResources().getColor(R.color.color_white));
		setBackgroundResource(R.drawable.bg_dialog_btn_ok);
		// The size is given in sp, so it follows the user's font size setting.
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	}
}
