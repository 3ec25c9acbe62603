/*
 * View side that receives the loaded list of FriendData entries.
 */
package com.ct108.tcysdk.view;

import com.ct108.tcysdk.data.struct.FriendData;

import java.util.ArrayList;

public interface FriendsListView {
    void onFriendListLoaded(ArrayList<FriendData> list);
}
