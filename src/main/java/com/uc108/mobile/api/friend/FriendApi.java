/*
 * Methods are either immediate queries keyed by a friend id string or actions whose outcome
 * arrives through the nested listeners. Red-dot and friend-added notices go to listeners
 * registered with an add method and taken away with the matching remove.
 */
package com.uc108.mobile.api.friend;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * The friend module's contract: friend and invite lists, chat and feedback screens, flowers and
 * the red-dot notices. Other modules reach it through ApiManager.getFriendApi().
 */
public interface FriendApi {

    boolean isMyFriend(String friendId);

    /** The friend's remark or name when friendId is a friend, else null. */
    String getFriendShowNameIfIsFriend(String friendId);

    String getFriendRemark(String friendId);

    void friendLogout(boolean clearData);

    void friendLogin();

    boolean isFriendLogined();

    void openFriendAddActivity(Activity activity, String from, String friendId, int requestCode, int position);

    void openFeedBackActivity(Context context, int type);

    void sendFlowerTextMsg(int count, String friendId);

    void openChatActivity(Context context, String friendId);

    void openStrangerMsgActivity(Context context);

    boolean isInFriendList(String friendId);

    void showFriendActivity(Activity activity);

    /**
     * Each add has a matching remove that takes the same listener type; pass it the instance that
     * was added.
     */
    void addFriendShowRedDotListener(FriendShowRedDotListener listener);

    void removeFriendShowRedDotListener(FriendShowRedDotListener listener);

    void addAddFriendSuccessListener(AddFriendSuccessListener listener);

    void removeAddFriendSuccessListener(AddFriendSuccessListener listener);

    void openModifyFriendNameActivity(Activity activity, String userId, String friendId, String username, int requestCode);

    String getLastUnreadInviteName();

    List<String> getFriendIdlist();

    /**
     * deleteFriend and agreeFriendAddAction both report success and a message, and only the agree
     * listener also passes a status code.
     */
    void deleteFriend(String friendId, FriendActionListener listener);

    void checkGuestKey();

    boolean isInInviteListNotOverDue(String friendId);

    boolean isInInviteListAccept(String friendId);

    long getNewestUnreadMsgTime();

    int getFlowerNumInInviteList(String friendId);

    void cleanSocialCache();

    void agreeFriendAddAction(String friendId, AgreeFriendAddActionListener listener);

    /**
     * The listener interfaces are implicitly public and static, so callers implement them as
     * FriendApi.FriendActionListener and so on.
     */
    interface FriendActionListener {
        void onActionCompleted(boolean success, String message);
    }

    interface AgreeFriendAddActionListener {
        void onActionCompleted(boolean success, String message, int statusCode);
    }

    interface AddFriendSuccessListener {
        void onRecieveMsg();
    }

    interface FriendShowRedDotListener {
        void onShowFriendRedDot();
    }
}
