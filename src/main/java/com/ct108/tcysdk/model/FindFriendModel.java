/*
 * Finds users either by scanning the cached friend list in memory or by handing the query to the
 * inherited network search. The local path turns each hit into a SearchUserData and reports it at
 * once, through the same listener callback and map key "UserDataBySearch" that FindFriendPresenter
 * reads, so both paths look alike to the caller.
 */
package com.ct108.tcysdk.model;

import com.ct108.tcysdk.action.ActionSearchFriend;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.SearchUserData;
import com.ct108.tcysdk.listener.OnActionGetListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FindFriendModel extends ActionSearchFriend {

	public FindFriendModel(OnActionGetListener listener) {
		super(listener);
	}

	public void getSerachFriendFromLocal(String serachString) {
		List<FriendData> friendDatas = GlobalData.friendlist;
		Iterator<FriendData> iterator = friendDatas.iterator();
		HashMap<String, Object> map = new HashMap<String, Object>();
		ArrayList<SearchUserData> arrayUserid = new ArrayList<SearchUserData>();
		while (iterator.hasNext()) {
			FriendData friendData = iterator.next();

			// Matching is exact and case-sensitive on either the id or the name, so "Tom" does not
			// find "Tommy".
			if (friendData.FriendId.equals(serachString)
					|| friendData.FriendName.equals(serachString)) {
				arrayUserid.add(friendDatatoSearchUserData(friendData));
			}
		}
		map.put("UserDataBySearch", arrayUserid);
		// Reports success with an empty message even when nothing matched; the list is then empty,
		// not null.
		listener.onActionGetCompleted(true, "", map);
	}

	public void getSerachFriendFromNet(String searchString) {
		searchFriend(searchString);
	}

	private SearchUserData friendDatatoSearchUserData(FriendData data) {
		SearchUserData searchUserData = new SearchUserData();
		searchUserData.FriendId = data.FriendId;
		searchUserData.FriendName = data.FriendName;
		// A cached friend marked deleted comes back with IsFriend false, and time is set to 0 for
		// every local hit.
		searchUserData.IsFriend = !data.isDeleted;
		searchUserData.setOnAppName(data.getOnAppName());
		searchUserData.PortraitStatus = data.PortraitStatus;
		searchUserData.PortraitUrl = data.PortraitUrl;
		searchUserData.Remark = data.Remark;
		searchUserData.Sex = data.Sex;
		searchUserData.State = data.State;
		searchUserData.time = 0;
		return searchUserData;
	}
}
