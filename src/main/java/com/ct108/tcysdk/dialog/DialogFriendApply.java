/*
 * Lists the friend requests the user has received and reloads them on request events. Construction
 * builds the view, marks the stored invites as read, then asks the presenter to load them. The
 * presenter answers through onInviteListLoaded, which fills the adapter and toggles the empty
 * hint.
 */
package com.ct108.tcysdk.dialog;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.dialog.adapter.FriendApplyListAdapter;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.presenter.InviteListPresenter;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.view.InviteListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The friend requests received (layout tcy_friend_apply); opening it marks them read.
 */
public class DialogFriendApply extends DialogBase implements View.OnClickListener, InviteListView {
	private FriendApplyListAdapter adapter;
	private View noapply;
	/**
	 * Created in the field initializer, which runs before the constructor body, so the presenter
	 * already exists when init() calls refreshUI().
	 */
	private InviteListPresenter inviteListPresenter = new InviteListPresenter(this);

	public DialogFriendApply() {
		init();
	}

	private void init() {
		mainView = findLayoutById(R.layout.tcy_friend_apply);
		setOnClickListener(mainView, R.id.btn_back, this);
		setOnClickListener(mainView, R.id.btn_close, this);
		noapply = findViewById(mainView, R.id.noapply);
		RecyclerView applylist = (RecyclerView) findViewById(mainView, R.id.applylist);
		applylist.setLayoutManager(new LinearLayoutManager(context));
		adapter = new FriendApplyListAdapter(this);
		applylist.setAdapter(adapter);
		// Marked read before loading, so opening the list clears the unread state whatever the
		// load returns.
		GlobalDataOperator.makeInviteListRead();
		refreshUI();
	}

	@Override
	public void refreshUI() {
		inviteListPresenter.loadInviteList();
	}

	@Override
	public void onInviteListLoaded(List<InviteFriendData> list) {
		// A null list becomes an empty one, so the adapter never gets null and the "noapply" hint
		// shows. Otherwise the adapter gets its own copy, not the presenter's list.
		ArrayList<InviteFriendData> invites = list == null ? new ArrayList<InviteFriendData>()
				: new ArrayList<InviteFriendData>(list);
		adapter.setDataList(invites);
		adapter.notifyDataSetChanged();
		noapply.setVisibility(invites.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onLastInviteNameLoaded(String name) {
	}

	@Override
	public void onEvent(int resultCode, String msg, HashMap<String, Object> data) {
		// Codes 9 and 12 reload the list; every other code is left to the base dialog.
		if (resultCode == 9 || resultCode == 12) {
			refreshUI();
		} else {
			super.onEvent(resultCode, msg, data);
		}
	}

	@Override
	public void onClick(View v) {
		onExcuteClick(this, v.getId());
	}

	@InjectHandlerEvent(name = "btn_back")
	private void onBackButtonClicked() {
		onBack();
	}

	@InjectHandlerEvent(name = "btn_close")
	public void onClose() {
		super.onClose();
	}

	@Override
	public boolean equals(Object o) {
		// Any two instances compare equal, whatever their contents.
		return o instanceof DialogFriendApply;
	}
}
