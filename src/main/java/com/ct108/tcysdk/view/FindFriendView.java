/*
 * View side of a friend search: gets a message and the matching SearchUserData list.
 */
package com.ct108.tcysdk.view;

import com.ct108.tcysdk.data.struct.SearchUserData;

import java.util.ArrayList;

public interface FindFriendView {
    void onFriendFinded(String message, ArrayList<SearchUserData> list);
}
