/*
 * Builds the search-result screen in the constructor. It inflates tcy_find_friend, wires back and
 * close through the InjectHandlerEvent dispatch, fills a RecyclerView with FindFriendListAdapter,
 * and shows the no-result view when the list is empty. Items reach back through getFriendList and
 * getSendedId.
 */
package com.ct108.tcysdk.dialog;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.data.struct.SearchUserData;
import com.ct108.tcysdk.dialog.adapter.FindFriendListAdapter;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.tools.InjectHandlerEvent;

import java.util.ArrayList;

/**
 * The users a search found (layout tcy_find_friend). sendedId is the user a request was just sent
 * to from this list; that row shows the request as sent.
 */
public class DialogFindFriend extends DialogBase implements View.OnClickListener {
	private ArrayList<SearchUserData> arrayfriend;
	private String sendedId;

	public DialogFindFriend(ArrayList<SearchUserData> arrayfriend, String sendedId) {
		// A null list becomes an empty one, so the no-result view is shown.
		this.arrayfriend = arrayfriend == null ? new ArrayList<SearchUserData>() : arrayfriend;
		this.sendedId = sendedId;
		init();
	}

	private void init() {
		mainView = findLayoutById(R.layout.tcy_find_friend);
		setOnClickListener(mainView, R.id.btn_back, this);
		setOnClickListener(mainView, R.id.btn_close, this);
		RecyclerView findlist = (RecyclerView) findViewById(mainView, R.id.findlist);
		findlist.setLayoutManager(new LinearLayoutManager(context));
		findlist.setAdapter(new FindFriendListAdapter(arrayfriend, this));
		findViewById(mainView, R.id.nofind).setVisibility(arrayfriend.isEmpty() ? View.VISIBLE : View.GONE);
	}

	public ArrayList<SearchUserData> getFriendList() {
		return arrayfriend;
	}

	public String getSendedId() {
		return sendedId;
	}

	@Override
	public void onClick(View v) {
		// Passed to onExcuteClick with the view id; the annotated methods below carry the matching
		// names btn_back and btn_close.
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
		// Any two instances compare equal, whatever their lists or sendedId.
		return o instanceof DialogFindFriend;
	}
}
