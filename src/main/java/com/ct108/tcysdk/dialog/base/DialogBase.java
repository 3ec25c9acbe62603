/*
 * Base for the SDK's full-screen dialogs. show builds an alert dialog around mainView, registers
 * it with DialogMananger and a global listener, and hides the floating window; closing reverses
 * these steps. GlobalData.numSDKDialog counts open dialogs: show increments it, and closeDialog
 * decrements it once, guarded by the isclose flag. Back navigation either pops this dialog and
 * broadcasts code 17 so the remaining dialogs refresh, or closes everything when it is the last
 * one. Global callbacks are posted to the UI thread before reaching onEvent, which subclasses can
 * override.
 */
package com.ct108.tcysdk.dialog.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.dialog.DialogMain;
import com.ct108.tcysdk.floatingwindow.FloatingWindow;
import com.ct108.tcysdk.listener.OnAndroidBackKeyClickedListener;
import com.ct108.tcysdk.presenter.DialogMananger;
import com.ct108.tcysdk.tools.Tools;
import com.ct108.tcysdk.tools.ViewOperator;

import java.util.HashMap;

public abstract class DialogBase extends ViewOperator {
	protected Dialog dialog;
	protected View mainView;
	/**
	 * Set when the dialog is dismissed, so a closed instance is never closed or uncounted a second
	 * time.
	 */
	private boolean isclose = false;


	
	private int exitAnimation = R.style.TcysdkDialogExitLeft;

	private DialogProgressBar loading;

	
	public void showLoading() {
		if(loading == null)
			loading = new DialogProgressBar(context);
		loading.show();
	}
	
	public void hideLoading() {
		if(loading != null) {
			loading.close();
		}
	}
	
	public void show(boolean isfromleft) {
		// Listener registration, the counter increment and dialog creation all run only when the
		// manager reports that a new dialog is needed.
		if (DialogMananger.isNeedNewDialog(this)) {
			TcysdkListenerWrapper.addListener(tcysdkListener);
			
			GlobalData.numSDKDialog ++;
			
			dialog = Tools.createAlertDialog(context, mainView);
			dialog.setOnKeyListener(new OnAndroidBackKeyClickedListener() {
				@Override
				public boolean onBackKeyClicked() {
					onBack();		
					return true;
				}
			});
			
			Window w = dialog.getWindow();
			int enterAnimation = 0;
			if(isfromleft) {
				enterAnimation = R.style.TcysdkDialogEnterLeft;
			} else {
				enterAnimation = R.style.TcysdkDialogEnterRight;
			}

			w.setWindowAnimations(enterAnimation);
			dialog.show();
			FloatingWindow.getInstance().hideFloatingWindow();
			DialogMananger.openNewDialog(this);
		}
	}

	/**
	 * Reshows an already built dialog without an enter animation, so show must have created dialog
	 * first.
	 */
	public void showDialog(boolean isfromleft) {
		dialog.getWindow().setWindowAnimations(0);
		dialog.show();
	}

	public void onClose() {
		// Code 16 is broadcast before the manager closes all dialogs.
		TcysdkListenerWrapper.onCallback(16, "Dialog closed all", null);
		DialogMananger.closeAllDialog();
		
		if (!isclose) {
			// Only DialogMain exits with an animation here; other dialogs are dismissed at once.
			if(this instanceof DialogMain) {
				onClose(true);
			} else {
				onClose(false);
			}
			
			
		}

		if(Tcysdk.getInstance().isNeedFloatingWindow()){
			FloatingWindow.getInstance().showFloatingWindow();
		}
	}
	
	public void onClose(boolean isNeedAnim) {
		closeDialog(isNeedAnim, false);
	}

	private void closeDialog(boolean isNeedAnim, final boolean isleft) {
		if (!isclose) {
			TcysdkListenerWrapper.removeListener(tcysdkListener);
			
			if (dialog != null) {
				isclose = true;
				
				GlobalData.numSDKDialog --;
				
				if (isNeedAnim) {
					Window w = dialog.getWindow();
					int time = 10;
					// Left exits dismiss after 1 ms and right exits after 10 ms, each posted on a
					// new Handler.
					if (!isleft) {
						exitAnimation = R.style.TcysdkDialogExitLeft;
						time = 1;
					} else {
						exitAnimation = R.style.TcysdkDialogExitRight;
					}
					w.setWindowAnimations(exitAnimation);

					Handler handler=new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							dialog.dismiss();
						}
					}, time);
				} else {
					dialog.dismiss();
				}
				
			}
		}
	}
	
	public void refreshUI() {};



	public void onBack() {
		backToLastDialog();
	}

	private void backToLastDialog() {
		if (GlobalData.dialogBaseList != null) {
			// With one dialog left in the global list, back closes everything. Otherwise this
			// dialog is removed from the manager, slides out to the right, and code 17 tells the
			// others to refresh. A null list makes back do nothing.
			if (GlobalData.dialogBaseList.size() == 1) {
				onClose();
			} else {
				DialogMananger.closeDialog(this);
				closeDialog(true, true);
				TcysdkListenerWrapper.onCallback(17, "back to last dialog", null);
			}
		}
	}
	
	
	private TcysdkListener tcysdkListener = new TcysdkListener() {

		@Override
		public void onCallback(final int resultCode, final String msg, final HashMap<String, Object> data) {
			// onEvent is posted to the UI thread regardless of which thread delivered the
			// callback.
			Tcysdk.getInstance().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					onEvent(resultCode, msg, data);
				}
			});
		}
	};
	
	/**
	 * The default handling refreshes on code 17 and ignores every other code.
	 */
	public void onEvent(int resultCode, String msg, HashMap<String, Object> data) {
		switch (resultCode) {
		case 17:
			refreshUI();
			break;

		default:
			break;
		}
	}
	
	public void onPause() {}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {};

	/**
	 * 子类通过判断返回当前dialog是否正在显示
	 *
	 * @return boolean true:dialog正在显示；false:dialog未显示
	 */
	public boolean isShowing() {
		return dialog.isShowing();
	}
}
