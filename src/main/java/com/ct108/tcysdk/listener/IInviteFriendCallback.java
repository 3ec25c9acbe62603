/*
 * Callback invoked with one PlayerInfo for an invite-friend event.
 */
package com.ct108.tcysdk.listener;

import com.ct108.tcysdk.data.struct.PlayerInfo;

public interface IInviteFriendCallback {
    void onInviteFriend(PlayerInfo playerInfo);
}
