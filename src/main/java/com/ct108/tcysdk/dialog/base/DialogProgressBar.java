/*
 * Shows a modal loading spinner and hides it again. show creates the dialog only when none exists,
 * so repeated calls keep a single spinner. close dismisses it and clears the reference, so the
 * next show builds a new one. The back key also closes it.
 */
package com.ct108.tcysdk.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.listener.OnAndroidBackKeyClickedListener;
import com.ct108.tcysdk.tools.Tools;

/**
 * 显示进度条。
 */
public class DialogProgressBar {
	
	private Dialog dialog;
	private Context context;
	
	public DialogProgressBar(Context context) {
		this.context = context;
	}
	
	public void show() {
		// The layout is inflated on every call but used only when a new dialog is created.
		LinearLayout progressBarDialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tcy_progressbar, null);
		if (dialog == null) {
			dialog = Tools.createAlertDialog(context, progressBarDialogLayout, true);
			dialog.show();

			dialog.setOnKeyListener(new OnAndroidBackKeyClickedListener() {
				@Override
				public boolean onBackKeyClicked() {
					close();
					return true;
				}
			});
		}
	}
	
	public Dialog getProgressBarDialog() {
		return dialog;
	}

	public synchronized void close() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
