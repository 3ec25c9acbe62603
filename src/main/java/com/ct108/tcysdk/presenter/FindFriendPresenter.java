/*
 * Runs a network friend search through FindFriendModel and handles its result. Successful results
 * also refresh matching cached friends through a FriendsListPresenter, and the view, if there is
 * one, receives the message with a list that is never null.
 */
package com.ct108.tcysdk.presenter;

import com.ct108.tcysdk.data.struct.SearchUserData;
import com.ct108.tcysdk.listener.OnActionGetListener;
import com.ct108.tcysdk.model.FindFriendModel;
import com.ct108.tcysdk.view.FindFriendView;

import java.util.ArrayList;
import java.util.HashMap;

public class FindFriendPresenter {

	private FindFriendView findFriendView;
	private FriendsListPresenter friendsListPresenter;

	private FindFriendModel findFriendModel;

	public FindFriendPresenter(FindFriendView findFriendView) {
		this.findFriendView = findFriendView;
		// The listener field is already set here because field initializers run before the
		// constructor body, even though it is declared further down.
		findFriendModel = new FindFriendModel(listener);
		friendsListPresenter = new FriendsListPresenter();
	}

	public FindFriendPresenter() {
		this(null);
	}

	public void searchFriend(String searchString) {
		findFriendModel.getSerachFriendFromNet(searchString);
	}

	private OnActionGetListener listener = new OnActionGetListener() {

		@Override
		public void onActionGetCompleted(boolean isSuccess, String message,
				HashMap<String, Object> data) {
			ArrayList<SearchUserData> arrayfriend;
			if (isSuccess) {
				arrayfriend = (ArrayList<SearchUserData>) data.get("UserDataBySearch");
				if (arrayfriend == null) {
					arrayfriend = new ArrayList<SearchUserData>();
				}

				friendsListPresenter.updateFriendList(arrayfriend);

			} else {
				// A failed search still notifies the view, with an empty list and the message.
				arrayfriend = new ArrayList<SearchUserData>();
			}

			if (findFriendView != null) {
				findFriendView.onFriendFinded(message, arrayfriend);
			}
		}
	};

}
