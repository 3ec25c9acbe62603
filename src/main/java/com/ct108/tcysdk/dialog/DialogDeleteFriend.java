/*
 * Confirms deleting one friend. The dialog shows the friend's portrait and display name, then runs
 * ActionDeleteFriend with itself as the listener. The outcome is passed to the caller's listener
 * only on success, with a fixed message that marks this dialog as the source.
 */
package com.ct108.tcysdk.dialog;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.action.ActionDeleteFriend;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.listener.OnActionListener;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.PortraitHelper;
import com.ct108.tcysdk.tools.Tools;
import com.uc108.ctimageloader.view.CtSimpleDraweView;

/**
 * 删除好友对话框
 */
public class DialogDeleteFriend extends DialogBase implements View.OnClickListener, OnActionListener{
	
	private FriendData data;
	private OnActionListener listener;
	private CtSimpleDraweView head;
	private TextView name,suredelete;
	
	public DialogDeleteFriend(FriendData data,OnActionListener listener) {
		this.data = data;
		this.listener = listener;
		init();
	}
	
	private void init() {
		mainView = findLayoutById(R.layout.tcy_delete_friend_dialog);
		setOnClickListener(mainView, R.id.cancel, this);
		setOnClickListener(mainView, R.id.delete, this);
		setOnClickListener(mainView, R.id.btn_close, this);
		name = (TextView) findViewById(mainView, R.id.name);
		suredelete = (TextView) findViewById(mainView, R.id.suredelete);
		String nametext;
		// A null or empty remark falls back to FriendName; the same text fills both the name line
		// and the question.
		if (data.Remark != null && !data.Remark.equals("")) {	//如果有备注显示备注信息
			nametext = data.Remark;
		} else {
			nametext = data.FriendName;
		}
		name.setText(nametext);
		suredelete.setText("您确定要删除" + nametext + "么？");
		
		head = (CtSimpleDraweView) findViewById(mainView, R.id.head);
		PortraitHelper.showPortrait(head, data.FriendId, data.Sex, data.PortraitUrl, data.PortraitStatus, data.State);
	}

	@Override
	public void onClick(View v) {
		onExcuteClick(this,v.getId());
	}
	
	@InjectHandlerEvent (name="cancel")
	private void onCancel() {
		onClose();
	}

	@InjectHandlerEvent (name="delete")
	private void onDelete() {
		// FriendId must be a decimal integer string, for example "1024" becomes 1024; otherwise
		// parseInt throws NumberFormatException before any request is sent.
		new ActionDeleteFriend(this).deleteFriend(Integer.parseInt(data.FriendId));
		showLoading();
	}

	@InjectHandlerEvent (name="btn_close")
	@Override
	public void onClose() {
		// Nulling the field makes repeated closes, from the cancel, close or success paths, do
		// nothing.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public void show() {
		dialog = Tools.createAlertDialog(context, mainView);
		dialog.show();
	}

	@Override
	public void onActionCompleted(boolean succeed, String msg) {
		hideLoading();
		if(succeed) {
			Toast.makeText(context, "删除好友成功", Toast.LENGTH_SHORT).show();
			onClose();
			if(listener != null) {

				// The fixed message replaces the server's text, so the receiver can tell this
				// success came from this dialog.
				listener.onActionCompleted(succeed, "succeedfromdeletefrienddialog");
			}
		}else{
			// On failure the dialog stays open and the outer listener is not called; a null or
			// empty message uses the generic error text.
			if(msg != null && !msg.equals("")) {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			} else{
				Toast.makeText(context, context.getString(R.string.tcy_no_difine_error), Toast.LENGTH_LONG).show();
			}
		}
	}

}
