/*
 * Reads the in-memory friend list for a view and looks friends up by id. It also refreshes cached
 * friends from search results: each result whose id is already a friend is merged with the cached
 * record, taking profile fields from the search and relationship fields from the cache, and the
 * merged record goes to GlobalDataOperator.addFriendData.
 */
package com.ct108.tcysdk.presenter;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.SearchUserData;
import com.ct108.tcysdk.view.FriendsListView;

import java.util.ArrayList;

public class FriendsListPresenter {

	private FriendsListView friendsListView;
	
	public FriendsListPresenter(FriendsListView friendsListView) {
		this.friendsListView = friendsListView;
	}
	
	public FriendsListPresenter() {
		this(null);
	}
	
	public void loadFriendListFromMemory() {
		if (friendsListView != null) {
			// Does nothing without a view, which the no-argument constructor leaves null.
			ArrayList<FriendData> friendsList = GlobalData.getCopyFriendList();
			friendsListView.onFriendListLoaded(friendsList);
		}
	}
	
	/**
	 * @Description:		根据用户FriendID获取好友信息，没有返回null
	 * @param friendID
	 * @return
	 */
	public FriendData getFriendDataByFriendID(String friendID) {
		// Linear scan by exact FriendId that returns the first match; an unknown id or a null list
		// gives null.
		ArrayList<FriendData> friendlist = GlobalData.getCopyFriendList();
		if(friendlist != null)
		{
			for (int i = 0; i < friendlist.size(); i++) {
				if (friendlist.get(i).FriendId.equals(friendID)) {
					return friendlist.get(i);
				}
			}
		}
		else
		{
			return null;
		}
		return null;
	}
	
	void updateFriendList(ArrayList<SearchUserData> arrayfriend){
		for(int i=0; i<arrayfriend.size(); i++){
			// Search hits that are not already friends are skipped, so this only touches existing
			// friends.
			FriendData data = getFriendDataByFriendID(arrayfriend.get(i).FriendId);
			if(data!=null){
				GlobalDataOperator.addFriendData(searchUsertoFriendData(arrayfriend.get(i), data));
			}
		}
	}

	/**
	 * @Description:		用搜索结果更新本地好友信息，FriendId不一致时返回null
	 * @param searchUserData
	 * @param friendData
	 * @return
	 */
	private FriendData searchUsertoFriendData(SearchUserData searchUserData, FriendData friendData) {
		FriendData data = null;
		// From updateFriendList the ids always match, because the lookup used equals. Example: a
		// search hit for id "42" with a new portrait takes the new PortraitUrl but keeps the
		// cached AddState and Source.
		if(searchUserData.FriendId.equals(friendData.FriendId)){
			data = new FriendData();
			data.FriendId = searchUserData.FriendId;
			data.PortraitUrl = searchUserData.PortraitUrl;
			data.Remark = searchUserData.Remark;
			data.FriendName = searchUserData.FriendName;
			data.Sex = searchUserData.Sex;
			data.State = searchUserData.State;
			data.setOnAppName(searchUserData.getOnAppName());
			data.PortraitStatus = searchUserData.PortraitStatus;
		
			data.AddState = friendData.AddState;
			data.isDeleted = friendData.isDeleted;
			data.GameCode = friendData.GameCode;
			data.Source = friendData.Source;
			data.SourceName = friendData.SourceName;
			data.FromAppId = friendData.FromAppId;
			data.FromAppName = friendData.FromAppName;
		}
		
		return data;
	}
}
