/*
 * Stand-in for the game's side of the friend plugin (org.cocos2dx.plugin.FriendWrapper, found by
 * reflection through CallFriendWrapper): it turns the SDK's invite requests into plugin sessions
 * and hands the game's answers back to the waiting callbacks. Share texts come from the game,
 * which a game sets here.
 */
package org.cocos2dx.plugin;

import com.ct108.tcysdk.data.struct.PlayerInfo;
import com.ct108.tcysdk.listener.IAgreeToBeInvitedCallback;
import com.ct108.tcysdk.listener.IInviteFriendCallback;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class FriendWrapper {
    private static FriendWrapper instance = new FriendWrapper();

    private final AtomicInteger sessionSeq = new AtomicInteger();
    private final HashMap<String, IInviteFriendCallback> inviteCallbacks = new HashMap<String, IInviteFriendCallback>();
    private final HashMap<String, IAgreeToBeInvitedCallback> agreeCallbacks = new HashMap<String, IAgreeToBeInvitedCallback>();

    private String sharedContent = "";
    private String sharedUrl = "";
    private String sharedGameName = "";
    private boolean inited;

    public static FriendWrapper getInstance() {
        return instance;
    }

    public void initSDK() {
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }

    public void onDestroy() {
        synchronized (this) {
            inviteCallbacks.clear();
            agreeCallbacks.clear();
        }
        inited = false;
    }

    private String newSession() {
        return "friend_" + sessionSeq.incrementAndGet();
    }

    /** The SDK asks the game for its room to invite userid to. */
    public void sdkInviteFriend(int userid, IInviteFriendCallback callback) {
        String session = newSession();
        synchronized (this) {
            inviteCallbacks.put(session, callback);
        }
        TcyFriendSDK.sdkInviteFriend(session, userid);
    }

    /** The user accepted an invite: the game enters the room. */
    public void sdkAgreeToBeInvited(PlayerInfo playerInfo, IAgreeToBeInvitedCallback callback) {
        String session = newSession();
        synchronized (this) {
            agreeCallbacks.put(session, callback);
        }
        TcyFriendSDK.sdkAgreeToBeInvited(session, playerInfo);
    }

    /** An invite arrived: the game decides how to show it. */
    public void sdkReceiveInvitation(PlayerInfo playerInfo, IAgreeToBeInvitedCallback callback) {
        String session = newSession();
        synchronized (this) {
            agreeCallbacks.put(session, callback);
        }
        TcyFriendSDK.sdkReceiveInvitation(session, playerInfo);
    }

    public void onInviteFriendBack(String session, PlayerInfo playerInfo) {
        IInviteFriendCallback callback;
        synchronized (this) {
            callback = inviteCallbacks.remove(session);
        }
        if (callback != null) {
            callback.onInviteFriend(playerInfo);
        }
    }

    public void onAgreeToBeInvitedBack(String session, int errorcode, String msg) {
        answer(session, errorcode, msg);
    }

    public void onReceiveInvitationBack(String session, int errorcode, String msg) {
        answer(session, errorcode, msg);
    }

    private void answer(String session, int errorcode, String msg) {
        IAgreeToBeInvitedCallback callback;
        synchronized (this) {
            callback = agreeCallbacks.remove(session);
        }
        if (callback != null) {
            callback.onAgreeToBeInvited(errorcode, msg);
        }
    }

    public void setSharedInfo(String content, String url, String gameName) {
        sharedContent = content;
        sharedUrl = url;
        sharedGameName = gameName;
    }

    public String getSharedContent() {
        return sharedContent;
    }

    public String getSharedUrl() {
        return sharedUrl;
    }

    public String getSharedGameName() {
        return sharedGameName;
    }
}
