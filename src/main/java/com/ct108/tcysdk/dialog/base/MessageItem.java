/*
 * Binds one conversation to a message row. refreshUI() treats the conversation's name as a friend
 * id and looks it up through FriendsListPresenter to get the portrait and display name. It then
 * fills in the last message, its time and the unread badge. A tap opens DialogChat for that
 * friend. A long press opens DialogDelete with this item as its listener, and confirming deletes
 * the conversation and asks the owning dialog to reload.
 */
package com.ct108.tcysdk.dialog.base;

import android.view.View;
import android.widget.TextView;

import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.tools.DateUtils;
import com.ct108.tcysdk.R;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.dialog.DialogChat;
import com.ct108.tcysdk.dialog.DialogDelete;
import com.ct108.tcysdk.listener.OnDeleteButtonClickedListener;
import com.ct108.tcysdk.presenter.FriendsListPresenter;
import com.ct108.tcysdk.tools.CtEmotionUtil;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.PortraitHelper;
import com.ct108.tcysdk.tools.Tools;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.ct108.tcysdk.tools.ViewOperator;
import com.uc108.ctimageloader.view.CtSimpleDraweView;

import java.util.Date;

/**
 * One conversation row of the main dialog's message tab (layout tcy_message_item): the friend's
 * portrait and name, the last message, its time and the unread count. A tap opens the chat, a
 * long press offers to delete the conversation.
 */
public class MessageItem extends ViewOperator implements View.OnClickListener, View.OnLongClickListener, OnDeleteButtonClickedListener {
	private BaseViewHolder holder;
	private BeldaRoConversation conversation;
	private DialogBase dialog;
	/**
	 * Null when the conversation's name matches no friend; then the row shows the raw name and a
	 * tap does nothing.
	 */
	private FriendData friendData;

	private CtSimpleDraweView head;
	private TextView name;
	private TextView message;
	private TextView time;
	private TextView unreadnum;

	public MessageItem(BaseViewHolder holder, BeldaRoConversation conversation, DialogBase dialog) {
		this.holder = holder;
		this.dialog = dialog;
		View row = holder.getConvertView();
		head = (CtSimpleDraweView) findViewById(row, R.id.head);
		name = (TextView) findViewById(row, R.id.name);
		message = (TextView) findViewById(row, R.id.message);
		time = (TextView) findViewById(row, R.id.time);
		unreadnum = (TextView) findViewById(row, R.id.unreadnum);
		row.setOnClickListener(this);
		row.setOnLongClickListener(this);
		refreshUI(conversation);
	}

	public void refreshUI(BeldaRoConversation conversation) {
		this.conversation = conversation;
		friendData = new FriendsListPresenter().getFriendDataByFriendID(conversation.getConversationName());
		if (friendData != null) {
			PortraitHelper.showPortrait(head, friendData.FriendId, friendData.Sex, friendData.PortraitUrl,
					friendData.PortraitStatus, friendData.State);
			name.setText(Tools.isStringEmpty(friendData.Remark) ? friendData.FriendName : friendData.Remark);
		} else {
			name.setText(conversation.getConversationName());
		}
		// The last message body goes through CtEmotionUtil so emotion codes display as emotions.
		message.setText(CtEmotionUtil.getEmotionString(context, conversation.getLastMessageBody()));
		// A time of 0 or less leaves the time field empty.
		time.setText(conversation.getLastMessageTime() > 0
				? DateUtils.getTimestampString(new Date(conversation.getLastMessageTime())) : "");
		int unread = conversation.getUnreadMsgCount();
		// Counts over 99 are capped in the text, e.g. 150 shows "99+"; a count of 0 hides the
		// badge.
		unreadnum.setText(unread > 99 ? "99+" : String.valueOf(unread));
		unreadnum.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		onExcuteClick(this, v.getId());
	}

	@InjectHandlerEvent(name = "messageitem")
	private void onClickItem() {
		if (friendData == null) {
			return;
		}
		new DialogChat(friendData).show(false);
	}

	@Override
	public boolean onLongClick(View v) {
		new DialogDelete(this, DialogDelete.DELETE_MESSAGE).show(false);
		// Returning true consumes the long press, so the row's click handler does not also open
		// the chat.
		return true;
	}

	@Override
	public void onDeleteButtonClicked() {
		conversation.deleteConversation();
		// Reloading the owning dialog is what removes the deleted row, since this item has no
		// access to the adapter.
		dialog.refreshUI();
	}
}
