/*
 * Generic delete confirmation dialog whose prompt is the given type string, usually one of the
 * three constants. Tapping delete closes the dialog first and then calls the listener. Tapping the
 * background only closes it.
 */
package com.ct108.tcysdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.listener.OnDeleteButtonClickedListener;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.Tools;

public class DialogDelete extends DialogBase implements View.OnClickListener {

	/**
	 * Each constant is shown directly as the prompt text in the deleteinfo view.
	 */
	public final static String DELETE_MESSAGE = "删除该聊天";
	public final static String DELETE_CHATMESSAGE = "删除该消息";
	public final static String DELETE_APPLY = "删除该申请";
	
	private OnDeleteButtonClickedListener listener;
	private TextView deleteinfo;
	
	
	public DialogDelete(OnDeleteButtonClickedListener listener,String type) {
		this.listener = listener;
		init(type);
	}

	private void init(String type) {
		mainView = findLayoutById(R.layout.tcy_remove);
		deleteinfo = (TextView) findViewById(mainView, R.id.deleteinfo);
		deleteinfo.setText(type);
		setOnClickListener(mainView, R.id.delete, this);
		setOnClickListener(mainView, R.id.background, this);
	}
	
	@InjectHandlerEvent (name="background")
	@Override
	public void onClose() {
		if (dialog != null) {
			// Setting dialog to null means a second close, such as the one from onDelete, does
			// nothing.
			dialog.dismiss();
			dialog = null;
		}
	}
	
	@InjectHandlerEvent (name="delete")
	public void onDelete() {
		this.onClose();
		// A null listener makes the delete tap simply close the dialog.
		if(listener != null) {
			listener.onDeleteButtonClicked();
		}
	}

	public void show() {
		dialog = Tools.createAlertDialog(context, mainView);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		onExcuteClick(this,v.getId());
	}

}
