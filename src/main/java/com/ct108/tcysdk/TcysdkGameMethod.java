/*
 * Game-side hooks for friend invites. Each takes the party concerned and a callback. Every method
 * is void, so its answer goes back through the callback it receives rather than a return value.
 */
package com.ct108.tcysdk;

import com.ct108.tcysdk.data.struct.PlayerInfo;
import com.ct108.tcysdk.listener.IAgreeToBeInvitedCallback;
import com.ct108.tcysdk.listener.IInviteFriendCallback;

/**
 * What a game supplies for invites to its rooms; when none is set, CallFriendWrapper reflects
 * org.cocos2dx.plugin.FriendWrapper instead.
 */
public interface TcysdkGameMethod {
    void getMyRoomInfo(int touserid, IInviteFriendCallback callback);

    void enterRoomToPlay(PlayerInfo playerInfo, IAgreeToBeInvitedCallback callback);

    void isHallExcuteInviteMessage(PlayerInfo playerInfo, IAgreeToBeInvitedCallback callback);
}
