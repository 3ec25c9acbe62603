/*
 * Holds one dialog for the subclass's mainView. The floating window is shown again only when the
 * game wants it and the SDK is not open.
 */
package com.ct108.tcysdk.dialog.base;

import android.app.Dialog;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.floatingwindow.FloatingWindow;
import com.ct108.tcysdk.tools.Tools;
import com.ct108.tcysdk.tools.ViewOperator;

/**
 * Base for the small popups (add friend, incoming request, accepted request) shown over the
 * game: subclasses build mainView, show() puts it in a dialog, onClose() takes it away.
 */
public abstract class WindowDialogBase extends ViewOperator {
	protected android.view.View mainView;
	private Dialog dialog;

	public void show() {
		// A new dialog is built on every call, so mainView must be set first; if Tools returns
		// null, nothing is shown.
		dialog = Tools.createAlertDialog(context, mainView);
		if (dialog != null) {
			dialog.show();
		}
	}

	public void onClose() {
		// Closing twice or before show() does nothing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * After a popup closed by itself, the floating button comes back (when the game uses it).
	 */
	protected void showAnimation() {
		if (Tcysdk.getInstance().isNeedFloatingWindow() && !Tcysdk.getInstance().isTcysdkOpen()) {
			FloatingWindow.getInstance().showFloatingWindow();
		}
	}
}
