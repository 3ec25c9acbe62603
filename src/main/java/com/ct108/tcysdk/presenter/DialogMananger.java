/*
 * Keeps the stack of open dialogs in GlobalData.dialogBaseList, where the last element is the
 * visible top. Closing a dialog removes it through GlobalDataOperator and then re-shows the new
 * top, refreshing it when it is a DialogMain; once the stack is empty the floating window is shown
 * again if the SDK asks for one.
 */
package com.ct108.tcysdk.presenter;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.dialog.DialogMain;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.floatingwindow.FloatingWindow;

import java.util.ArrayList;
import java.util.List;

public class DialogMananger {

	public static void openNewDialog(DialogBase dialog) {
		GlobalDataOperator.openNewDialog(dialog);
	}

	public static void closeDialog(DialogBase dialog) {
		GlobalDataOperator.closeDialog(dialog);
		// Must run after the removal, so that the list's last element is the dialog beneath the
		// one just closed.
		openPreDialog();
	}

	private static void openPreDialog() {
		List<DialogBase> dialogBaseList = GlobalData.dialogBaseList;
		if (!dialogBaseList.isEmpty()) {
			dialogBaseList.get(dialogBaseList.size() - 1).showDialog(true);

			if (dialogBaseList.get(dialogBaseList.size() - 1) instanceof DialogMain) {
				dialogBaseList.get(dialogBaseList.size() - 1).refreshUI();
			}
		} else {
			if (Tcysdk.getInstance().isNeedFloatingWindow()) {
				FloatingWindow.getInstance().showFloatingWindow();
			}
		}

	}

	public static void closeAllDialog() {
		List<DialogBase> dialogBaseList = GlobalData.dialogBaseList;
		int num = dialogBaseList.size();
		for (int i = 0; i < num; i++) {
			// Only the last, topmost dialog gets onClose(true); every other one gets false, all
			// before GlobalDataOperator.closeAllDialog runs.
			if (i == num - 1) {
				dialogBaseList.get(i).onClose(true);
			} else {
				dialogBaseList.get(i).onClose(false);
			}
		}
		GlobalDataOperator.closeAllDialog();
	}

	public static boolean isNeedNewDialog(DialogBase newDialog) {
		List<DialogBase> dialogBaseList = GlobalData.dialogBaseList;
		boolean isNeed = true;
		int temp = -1;

		if (dialogBaseList == null) {
			dialogBaseList = new ArrayList<DialogBase>();
		}

		int num = dialogBaseList.size();

		for (int i = 0; i < num; i++) {
			// The result is false when an equal dialog is already on the stack, and true
			// otherwise, including for an empty or null list.
			if (isNeed && newDialog.equals(dialogBaseList.get(i))) {
				isNeed = false;
				temp = i + 1;
			} else if (!isNeed) {
				dialogBaseList.get(temp).onBack();
			}
		}

		return isNeed;

	}

}
