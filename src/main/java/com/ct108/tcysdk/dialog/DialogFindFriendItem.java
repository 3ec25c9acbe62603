/*
 * Binds one SearchUserData to the shared UserItem views and handles taps on it. refreshUI sets the
 * portrait, name, ID, online status and action button. Clicks on the row and on the button are
 * dispatched by id to onClickItem and onSend. A friend found in the local friend list opens a
 * detail or chat dialog; anyone else opens DialogAddFriendFromSearch.
 */
package com.ct108.tcysdk.dialog;

import android.view.View;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.SearchUserData;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.dialog.base.UserItem;
import com.ct108.tcysdk.presenter.FriendsListPresenter;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.PortraitHelper;
import com.ct108.tcysdk.tools.Tools;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

/**
 * One search result: a friend gets a chat button, anyone else an add button (a request sent from
 * this list shows as sent).
 */
public class DialogFindFriendItem extends UserItem implements View.OnClickListener {
	private SearchUserData data;
	private DialogBase dialog;

	public DialogFindFriendItem(BaseViewHolder h, SearchUserData searchUserData, DialogBase dlg) {
		super(h);
		this.dialog = dlg;
		holder.getConvertView().setOnClickListener(this);
		send.setOnClickListener(this);
		refreshUI(searchUserData);
	}

	public void refreshUI(SearchUserData searchUserData) {
		this.data = searchUserData;
		PortraitHelper.showPortrait(head, data.FriendId, data.Sex, data.PortraitUrl, data.PortraitStatus, 1);
		// A remark, when one is set, replaces the user's own name.
		name.setText(Tools.isStringEmpty(data.Remark) ? data.FriendName : data.Remark);
		invitetext.setVisibility(View.VISIBLE);
		invitetext.setText("序号：" + data.FriendId);
		source.setVisibility(View.GONE);
		state.setVisibility(View.VISIBLE);
		// State 0 reads "离线". Otherwise the row reads "在线", with the app name in front when one is
		// set.
		state.setText(data.State == 0 ? "离线" : Tools.isStringEmpty(data.getOnAppName()) ? "在线" : data.getOnAppName() + "在线");
		// Only rows inside a DialogFindFriend whose id matches its sendedId count as already
		// requested.
		boolean sended = dialog instanceof DialogFindFriend && data.FriendId != null
				&& data.FriendId.equals(((DialogFindFriend) dialog).getSendedId());
		if (sended && !data.IsFriend) {
			statetext.setText("已申请");
			statetext.setVisibility(View.VISIBLE);
			send.setVisibility(View.GONE);
		} else {
			statetext.setVisibility(View.GONE);
			send.setText(data.IsFriend ? "发消息" : "加好友");
			send.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		onExcuteClick(this, v.getId());
	}

	@InjectHandlerEvent(name = "frienditem")
	private void onClickItem() {
		FriendData friendData = new FriendsListPresenter().getFriendDataByFriendID(data.FriendId);
		// Both the search flag and a local friend entry are needed; otherwise tapping the row does
		// nothing.
		if (data.IsFriend && friendData != null) {
			new DialogFriendDetail(friendData).show(false);
		}
	}

	@InjectHandlerEvent(name = "send")
	private void onSend() {
		FriendData friendData = new FriendsListPresenter().getFriendDataByFriendID(data.FriendId);
		if (data.IsFriend && friendData != null) {
			new DialogChat(friendData).show(false);
		} else {
			// FriendId is parsed as an int here, so it must be numeric. The found list is passed
			// along only from a DialogFindFriend; otherwise it is null.
			new DialogAddFriendFromSearch(Integer.parseInt(data.FriendId), context.getString(R.string.tcy_accurate_search),
					dialog instanceof DialogFindFriend ? ((DialogFindFriend) dialog).getFriendList() : null).show(false);
		}
	}
}
