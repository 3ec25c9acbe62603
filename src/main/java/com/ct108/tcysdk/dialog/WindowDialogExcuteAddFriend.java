/*
 * Presents an incoming friend request with the sender's portrait, name, source app and invite
 * text, and lets the user accept, refuse or close it. Accept and refuse mark the invite list read,
 * send the sender's id and state "1" or "2" to ActionExcuteAddFriend, and close the window. The
 * result comes back through onActionGetCompleted, which on an accepted request opens
 * WindowDialogAcceptedFriends with the returned FriendData. show schedules a five-second
 * auto-close that runs only if no tap set isClicked; isClosed then stops the handlers from closing
 * again.
 */
package com.ct108.tcysdk.dialog;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.action.ActionExcuteAddFriend;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.dialog.base.WindowDialogBase;
import com.ct108.tcysdk.floatingwindow.FloatingWindow;
import com.ct108.tcysdk.listener.OnActionGetListener;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.LayoutChangeTools;
import com.ct108.tcysdk.tools.PortraitHelper;
import com.ct108.tcysdk.tools.Tools;
import com.ct108.tcysdk.view.InviteListView;
import com.uc108.ctimageloader.view.CtSimpleDraweView;

import java.util.HashMap;
import java.util.List;

public class WindowDialogExcuteAddFriend extends WindowDialogBase implements
		View.OnClickListener, OnActionGetListener, InviteListView {

	private CtSimpleDraweView head;
	private TextView name;
	private TextView source;
	private TextView inviteinfo;
	private boolean isClicked = false;
	private boolean isClosed = false;
	/**
	 * Holds "1" for accept or "2" for refuse; onActionGetCompleted reads it, so it is set before
	 * the action starts.
	 */
	private String state;
	private InviteFriendData data;
	

	public WindowDialogExcuteAddFriend(InviteFriendData data) {
		this.data = data;
		init();

	}

	private void init() {
		mainView = LayoutChangeTools.getLayoutByOrientation(
				R.layout.tcy_excuteaddfriend_dialog,
				R.layout.tcy_excuteaddfriend_dialog_portrait);

		setOnClickListener(mainView, R.id.refuse, this);
		setOnClickListener(mainView, R.id.accept, this);
		setOnClickListener(mainView, R.id.close, this);

		inviteinfo = (TextView) findViewById(mainView, R.id.inviteinfo);
		String inviteinfotext = data.InviteInfo;
		// Null, empty or the literal text "null" falls back to a default greeting built from the
		// sender's name.
		if (inviteinfotext == null || inviteinfotext.equals("") || inviteinfotext.equals("null")) {
			 inviteinfotext = "我是" + data.FriendName + "，加个好友一起游戏吧";
		}
		inviteinfo.setText(inviteinfotext);

		source = (TextView) findViewById(mainView, R.id.source);
		// A missing app name shows as nothing after the label, instead of the word null.
		String s = Tools.isStringEmpty(data.FromAppName) ? "" : data.FromAppName;
		source.setText("添加来源：" + s);

		name = (TextView) findViewById(mainView, R.id.name);
		name.setText(data.FriendName + "：");

		head = (CtSimpleDraweView) findViewById(mainView, R.id.head);
		PortraitHelper.showPortrait(head, data.FriendId, data.Sex, data.PortraitUrl, data.PortraitStatus, 1);
	}

	@Override
	public void show() {
		super.show();

		// Close automatically after 5 seconds if the user did not interact
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isClicked) {
					onClose();
					isClosed = true;
					// On timeout the unread state is checked again, so the red circle shows when
					// an invite name is still stored.
					refreshUnreadInviteUI();
					showAnimation();
				}
			}
		}, 5000);
	}

	@Override
	public void onClick(View v) {
		isClicked = true;
		onExcuteClick(this, v.getId());
	}

	@InjectHandlerEvent(name = "close")
	private void onClickClose() {
		if (!isClosed) {
			onClose();
			// A manual close animates and refreshes the red circle, the same as the timeout path.
			showAnimation();
			refreshUnreadInviteUI();
		}
	}

	@InjectHandlerEvent(name = "refuse")
	private void onRefuse() {
		state = "2";
		// The list is marked read before the request is sent, whatever the outcome.
		GlobalDataOperator.makeInviteListRead();
		ActionExcuteAddFriend action = new ActionExcuteAddFriend(this);
		// FriendId is held as a string; a non-numeric id throws NumberFormatException here, before
		// the request or the close.
		action.excuteAddFriend(Integer.parseInt(data.FriendId), state);
		
		if (!isClosed) {
			onClose();
		}
	}

	@InjectHandlerEvent(name = "accept")
	private void onAccept() {
		state = "1";
		GlobalDataOperator.makeInviteListRead();
		ActionExcuteAddFriend action = new ActionExcuteAddFriend(this);
		action.excuteAddFriend(Integer.parseInt(data.FriendId), state);
		if (!isClosed) {
			onClose();
		}
	}

	@Override
	public void onActionGetCompleted(boolean succeed, String msg,
			HashMap<String, Object> data) {
		if (succeed) {
			// Only a successful accept opens the follow-up window, and it needs a FriendData under
			// the key "FriendData"; a successful refusal shows nothing.
			if (state.equals("1")) {
				FriendData fd = (FriendData) data.get("FriendData");
				new WindowDialogAcceptedFriends(fd).show();
			}
		} else {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onLastInviteNameLoaded(String inviteDataName) {
	}

	@Override
	public void onInviteListLoaded(List<InviteFriendData> inviteList) {
	}

	/**
	 * Shows the red circle when a last invite name is stored; null or empty leaves it unchanged.
	 */
	private void refreshUnreadInviteUI() {
		String lastName = GlobalDataOperator.getLastInviteDataName();
		if (null != lastName && !lastName.equals("")) {
			FloatingWindow.showRedCircle();
		}
	}
}
