/*
 * Lets a dialog take over the Android back key by overriding onBackKeyClicked; the default false
 * leaves the dialog to its normal dismissal.
 */
package com.ct108.tcysdk.listener;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class OnAndroidBackKeyClickedListener implements DialogInterface.OnKeyListener {

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// The && chain short-circuits, so repeats, key-up events and other keys return false
		// without ever calling the hook.
		return keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& onBackKeyClicked();
	}

	public boolean onBackKeyClicked() {
		// 用户点击了安卓的返回键，想自己控制返回键，就重写这个方法返回true，
		// 方法返回true，系统就会认为，用户处理了按返回键的事件，
		// 否则就会继续执行系统返回键的处理 （dialog就会自己dismiss）!
		return false;
	}

}
