/*
 * Lets the user send a friend request to the user with id receviceid, with an editable invite
 * message prefilled from the user's own name. The constructor stores the new object in a static
 * field, so other code can reach the open dialog through getInstance. onClose clears that field
 * and the showing flag. Send passes the text and source to ActionAddFriend and closes at once; the
 * result arrives later through onActionCompleted as a toast.
 */
package com.ct108.tcysdk.dialog;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.action.ActionAddFriend;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.dialog.base.WindowDialogBase;
import com.ct108.tcysdk.listener.OnActionListener;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.LayoutChangeTools;

import java.util.HashMap;
import java.util.Map;

public class WindowDialogAddFriend extends WindowDialogBase implements
		View.OnClickListener, OnActionListener {
	private EditText inviteinfo;
	private int receviceid;
	private boolean isinputfirstclicked = true;
	private boolean isshowing = false;
	private String source;

	public WindowDialogAddFriend(int receviceid, String source) {
		// Each new dialog replaces any earlier one here, and after onClose it stays null until the
		// next one is built.
		instance = this;
		this.receviceid = receviceid;
		this.source = source;
		init();
	}

	private static WindowDialogAddFriend instance;

	public static WindowDialogAddFriend getInstance() {
		return instance;
	}

	/**
	 * True from show until onClose.
	 */
	public boolean isWindowDialogAddFriendShowing() {
		return isshowing;
	}

	@Override
	public void show() {
		super.show();
		isshowing = true;
	}

	@Override
	public void onClose() {
		super.onClose();
		isshowing = false;
		instance = null;
	}

	private void init() {

		mainView = LayoutChangeTools.getLayoutByOrientation(
				R.layout.tcy_addfriend_dialog,
				R.layout.tcy_addfriend_dialog_portrait);

		setOnClickListener(mainView, R.id.send, this);
		setOnClickListener(mainView, R.id.cancel, this);
		setOnClickListener(mainView, R.id.close, this);

		// The returned view is cast to EditText, so the inviteinfo id must name an EditText.
		inviteinfo = (EditText) setOnClickListener(mainView, R.id.inviteinfo,
				this);

		inviteinfo.setText("我是" + GlobalData.UserBasicInfo.getUserName() + "，加个好友一起游戏吧");
		// Swallow the Enter key so the invite text stays on one line
		inviteinfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 66 is KeyEvent.KEYCODE_ENTER; a null event falls through to false and keeps the
				// default handling.
				if (event != null && event.getKeyCode() == 66) {
					return true;
				}
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		onExcuteClick(this, v.getId());
	}

	@InjectHandlerEvent(name = "send")
	private void onSend() {
		ActionAddFriend action = new ActionAddFriend(this);
		Map<String, Object> data = new HashMap<String, Object>();
		// The text is read at send time, so the user's edits are included; the keys inviteinfo and
		// Source are what ActionAddFriend receives.
		data.put("inviteinfo", inviteinfo.getText().toString());
		data.put("Source", source);
		action.addFriend(this.receviceid, data);
		onClose();
	}

	@InjectHandlerEvent(name = "cancel")
	private void onCancel() {
		onClose();
	}

	@InjectHandlerEvent(name = "close")
	private void onClickClose() {
		onClose();
	}

	@InjectHandlerEvent(name = "inviteinfo")
	private void onClickInput() {

		// Only the first tap selects everything, so typing replaces the prefilled greeting;
		// select-all on focus stays switched on afterwards.
		if (isinputfirstclicked) {
			inviteinfo.setSelectAllOnFocus(true);
			inviteinfo.selectAll();
			isinputfirstclicked = false;
		}
	}

	@Override
	public void onActionCompleted(boolean succeed, String msg) {
		// Success gives a short fixed toast; failure shows the action's message for longer.
		if (succeed) {
			Toast.makeText(context, "申请已发送", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}
	}
}
