/*
 * Main dialog holding two lists switched by tabs. refreshUI() rebuilds the conversation list
 * directly and asks the friends presenter for the friend list from memory, which comes back
 * through onFriendListLoaded. It also refreshes the top bar's last-request line. The dialog owns
 * the conversations and friends lists its adapters show, and selectTab() derives every list's
 * visibility from the current tab and whether conversations is empty. Most friend and message
 * events end in a full refreshUI().
 */
package com.ct108.tcysdk.dialog;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.beldaro.chat.BeldaRoConversation;
import com.ct108.tcysdk.R;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.dialog.adapter.MessageListAdapter;
import com.ct108.tcysdk.dialog.adapter.MyFriendListAdapter;
import com.ct108.tcysdk.dialog.adapter.viewholder.DialogMainTabFriendHeaderViewHolder;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.presenter.FriendsListPresenter;
import com.ct108.tcysdk.sns.SnsBase;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.Tools;
import com.ct108.tcysdk.view.FriendsListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The SDK's main dialog with two tabs: 0 lists the conversations with friends, 1 the friends
 * (below a top bar with search, new requests and the own profile).
 */
public class DialogMain extends DialogBase implements View.OnClickListener, FriendsListView {
	public static final int TAB_MESSAGE = 0;
	public static final int TAB_FRIEND = 1;

	/**
	 * Current tab, TAB_MESSAGE or TAB_FRIEND; kept so refreshUI can restore the same tab after
	 * reloading.
	 */
	private int tab;
	private TextView tabMessage;
	private TextView tabFriend;
	private View messageRedCircle;
	private RecyclerView messageList;
	private TextView messageEmpty;
	private RecyclerView friendList;

	/**
	 * These lists are cleared and refilled in place on every reload; the adapters are built with
	 * them and handed them again after each change.
	 */
	private ArrayList<BeldaRoConversation> conversations = new ArrayList<BeldaRoConversation>();
	private ArrayList<FriendData> friends = new ArrayList<FriendData>();
	private MessageListAdapter messageListAdapter;
	private MyFriendListAdapter myFriendListAdapter;
	private DialogMainTabFriendTopbar topbar;
	private DialogMainTabFriendHeaderViewHolder headerViewHolder;
	private FriendsListPresenter friendsListPresenter = new FriendsListPresenter(this);

	public DialogMain(int tab) {
		this.tab = tab;
		init();
	}

	private void init() {
		mainView = findLayoutById(R.layout.tcy_main);
		setOnClickListener(mainView, R.id.btn_close, this);
		tabMessage = (TextView) setOnClickListener(mainView, R.id.tab_message, this);
		tabFriend = (TextView) setOnClickListener(mainView, R.id.tab_friend, this);
		messageRedCircle = findViewById(mainView, R.id.message_redcircle);
		messageEmpty = (TextView) findViewById(mainView, R.id.messageempty);

		messageList = (RecyclerView) findViewById(mainView, R.id.messagelist);
		messageList.setLayoutManager(new LinearLayoutManager(context));
		messageListAdapter = new MessageListAdapter(conversations, this);
		messageList.setAdapter(messageListAdapter);

		friendList = (RecyclerView) findViewById(mainView, R.id.friendlist);
		friendList.setLayoutManager(new LinearLayoutManager(context));
		myFriendListAdapter = new MyFriendListAdapter(friends, this);
		// The top bar is not part of the dialog layout. It sits in the friend list as the
		// adapter's header row, so it scrolls with the friends.
		topbar = new DialogMainTabFriendTopbar(this);
		headerViewHolder = new DialogMainTabFriendHeaderViewHolder(topbar);
		myFriendListAdapter.addHeaderViewHolder(headerViewHolder);
		friendList.setAdapter(myFriendListAdapter);

		// selectTab runs before refreshUI so the tabs are drawn at once; refreshUI calls it again
		// after the data changes.
		selectTab(tab);
		refreshUI();
	}

	@Override
	public void onClick(View v) {
		onExcuteClick(this, v.getId());
	}

	@InjectHandlerEvent(name = "btn_close")
	public void onClose() {
		super.onClose();
	}

	@InjectHandlerEvent(name = "tab_message")
	private void onMessageTab() {
		selectTab(TAB_MESSAGE);
	}

	@InjectHandlerEvent(name = "tab_friend")
	private void onFriendTab() {
		selectTab(TAB_FRIEND);
	}

	public int getTab() {
		return tab;
	}

	/**
	 * Any value other than TAB_MESSAGE selects the friend tab. On the message tab exactly one of
	 * the list and the empty text shows: with no conversations the list is hidden and messageempty
	 * is visible. The friend list stays visible even when empty, since the header row carries the
	 * no-friends hint.
	 */
	private void selectTab(int tab) {
		this.tab = tab;
		boolean message = tab == TAB_MESSAGE;
		tabMessage.setSelected(message);
		tabFriend.setSelected(!message);
		messageList.setVisibility(message && !conversations.isEmpty() ? View.VISIBLE : View.GONE);
		messageEmpty.setVisibility(message && conversations.isEmpty() ? View.VISIBLE : View.GONE);
		friendList.setVisibility(message ? View.GONE : View.VISIBLE);
	}

	/**
	 * Reloads the conversations with friends (newest first), the friend list and the top bar.
	 */
	@Override
	public void refreshUI() {
		// Conversations with users who are not friends are dropped before sorting; a null result
		// leaves the list empty.
		List<BeldaRoConversation> list = Tools.deleteIsNotFriendConversation(SnsBase.getAllConversation());
		conversations.clear();
		if (list != null) {
			Tools.sortConversationByLastChatTime(list);
			conversations.addAll(list);
		}
		messageListAdapter.setDataList(conversations);
		messageListAdapter.notifyDataSetChanged();
		// The red dot on the message tab follows Tools.hasNewMessage(), not the conversations
		// loaded here.
		messageRedCircle.setVisibility(Tools.hasNewMessage() ? View.VISIBLE : View.GONE);
		friendsListPresenter.loadFriendListFromMemory();
		topbar.loadLastInviteName();
		// Re-applied because the message list's visibility depends on whether conversations is now
		// empty.
		selectTab(tab);
	}

	@Override
	public void onFriendListLoaded(ArrayList<FriendData> list) {
		friends.clear();
		if (list != null) {
			Tools.sortFriendList(list);
			friends.addAll(list);
		}
		myFriendListAdapter.setDataList(friends);
		myFriendListAdapter.notifyDataSetChanged();
		// Tells the header whether any friend is left, so the top bar can show or hide its hint.
		headerViewHolder.onBindViewHolder(!friends.isEmpty());
	}

	@Override
	public void onEvent(int resultCode, String msg, HashMap<String, Object> data) {
		// All listed codes trigger the same full reload; other codes go to DialogBase.
		switch (resultCode) {
		case 3:  // conversations loaded
		case 6:  // new message
		case 7:  // deleted by a friend
		case 8:  // friend added
		case 9:  // request received
		case 11: // friend list
		case 12: // request list
		case 14: // friend state
		case 19: // friend deleted
			refreshUI();
			break;
		default:
			super.onEvent(resultCode, msg, data);
			break;
		}
	}

	@Override
	public boolean equals(Object o) {
		// Any two instances are equal regardless of tab.
		return o instanceof DialogMain;
	}
}
