/*
 * View side of the invite list: gets one name and the list of InviteFriendData.
 */
package com.ct108.tcysdk.view;

import com.ct108.tcysdk.data.struct.InviteFriendData;

import java.util.List;

public interface InviteListView {
    void onLastInviteNameLoaded(String name);

    void onInviteListLoaded(List<InviteFriendData> list);
}
