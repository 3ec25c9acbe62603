/*
 * Binds one friend to a user row and opens either the friend's profile or the chat with that
 * friend. The row view and the send button share one click listener. onExcuteClick dispatches by
 * the clicked view's id to the annotated handler.
 */
package com.ct108.tcysdk.dialog;

import android.view.View;

import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.dialog.base.UserItem;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.PortraitHelper;
import com.ct108.tcysdk.tools.Tools;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

/**
 * One friend of the main dialog's friend tab: a tap opens the friend's profile, the button the
 * chat.
 */
public class DialogMainTabFriendItem extends UserItem implements View.OnClickListener {
	private FriendData data;
	private DialogBase dialog;

	public DialogMainTabFriendItem(BaseViewHolder h, FriendData friendData, DialogBase dlg) {
		super(h);
		this.dialog = dlg;
		holder.getConvertView().setOnClickListener(this);
		send.setOnClickListener(this);
		refreshUI(friendData);
	}

	/**
	 * Can be called again with another friend when the row is rebound; every widget is reset here,
	 * so nothing from the previous friend remains.
	 */
	public void refreshUI(FriendData friendData) {
		this.data = friendData;
		PortraitHelper.showPortrait(head, data.FriendId, data.Sex, data.PortraitUrl, data.PortraitStatus, data.State);
		// A non-empty remark wins over the friend's own name.
		name.setText(Tools.isStringEmpty(data.Remark) ? data.FriendName : data.Remark);
		state.setVisibility(View.VISIBLE);
		// Offline friends show "离线"; any other state shows the name from getOnAppName() followed
		// by "在线".
		state.setText(data.State == FriendData.STATE_OFFLINE ? "离线" : data.getOnAppName() + "在线");
		invitetext.setVisibility(View.GONE);
		source.setVisibility(View.GONE);
		statetext.setVisibility(View.GONE);
		send.setText("发消息");
		send.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		onExcuteClick(this, v.getId());
	}

	@InjectHandlerEvent(name = "frienditem")
	private void onClickItem() {
		new DialogFriendDetail(data).show(false);
	}

	@InjectHandlerEvent(name = "send")
	private void onSend() {
		new DialogChat(data).show(false);
	}
}
