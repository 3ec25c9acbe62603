/*
 * Alert dialog that, after the base show(), swaps in a caller-supplied content view, makes the
 * window focusable for text input and asks for the soft keyboard, optionally fixing the width in
 * dp.
 */
package com.uc108.mobile.basecontent.widget;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;

public class SpecialDialog extends HallAlertDialog {
	private View contentView;
	private int size;

	public SpecialDialog(int size, Context context) {
		super(context);
		this.size = size;
	}

	public SpecialDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setMyContent(View view) {
		this.contentView = view;
	}

	@Override
	public void show() {
		super.show();
		if (getWindow() != null) {
			// Runs after super.show() so the window exists; setMyContent has to be called before
			// show() for the view to be used.
			getWindow().setContentView(contentView);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}

		WindowManager.LayoutParams pl = getWindow().getAttributes();
		// size is in dp; it stays 0 when the theme constructor is used, and then the theme width is kept.
		if (size > 0) {
			pl.width = PxUtils.dip2px(size);
		}
		getWindow().setAttributes(pl);
	}
}
