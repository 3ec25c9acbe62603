/*
 * Implements the FriendApi facade over the tcysdk friend SDK. Login and logout register or drop
 * one SDK listener. Queries read GlobalData, GlobalDataOperator and FriendUtils, and the open
 * methods build intents for the module's screens. The SDK listener turns event codes into calls on
 * two listener lists, which other modules fill through the add and remove methods; these calls are
 * always delivered on the main thread through one Handler. A logout with clearData nulls the
 * friend list, and MsgListViewHolder checks for that null before looking a friend up.
 */
package com.uc108.mobile.gamecenter.friendmodule.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.beldaro.chat.BeldaRoConversation;
import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.action.ActionDeleteFriend;
import com.ct108.tcysdk.action.ActionExcuteAddFriend;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.data.struct.SearchUserData;
import com.ct108.tcysdk.listener.OnActionGetListener;
import com.ct108.tcysdk.listener.OnActionListener;
import com.ct108.tcysdk.sns.SnsBase;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.mobile.api.friend.FriendApi;
import com.uc108.mobile.gamecenter.friendmodule.bean.FeedbackData;
import com.uc108.mobile.gamecenter.friendmodule.ui.ChatActivity;
import com.uc108.mobile.gamecenter.friendmodule.ui.FeedbackActivity;
import com.uc108.mobile.gamecenter.friendmodule.ui.FriendActivity;
import com.uc108.mobile.gamecenter.friendmodule.ui.FriendAddActivity;
import com.uc108.mobile.gamecenter.friendmodule.ui.ModifyFriendNameActivity;
import com.uc108.mobile.gamecenter.friendmodule.ui.StrangerMsgActivity;
import com.uc108.mobile.gamecenter.friendmodule.utils.FriendUtils;
import com.uc108.mobile.gamecenter.friendmodule.utils.MsgUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The friend module as other modules see it (ApiManager.getFriendApi()): it logs the hall in to
 * the friend SDK and IM, answers the friend and invite questions from GlobalData and the invite
 * table, and opens the friend screens.
 */
public class FriendApiImpl implements FriendApi {

    /**
     * Copy-on-write lists let a listener remove itself, or another module add one, while a posted
     * Runnable is iterating, without ConcurrentModificationException. Each iteration sees the
     * snapshot taken when it began.
     */
    private final List<FriendShowRedDotListener> redDotListeners = new CopyOnWriteArrayList<FriendShowRedDotListener>();
    private final List<AddFriendSuccessListener> addFriendSuccessListeners = new CopyOnWriteArrayList<AddFriendSuccessListener>();

    /**
     * Bound to the main looper, so every posted listener call runs on the UI thread, whatever
     * thread the SDK calls from.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * SDK events the hall shows: a request received or a new message lights the red dot, a friend
     * added tells the add-friend listeners. The SDK calls on its worker threads; the listeners
     * draw on their screens, so they are told on the main thread.
     */
    private final TcysdkListener tcysdkListener = new TcysdkListener() {
        @Override
        public void onCallback(int code, String msg, HashMap<String, Object> data) {
            // Codes 6 and 9 share the red-dot notice and code 8 the add-friend notice; every other
            // code is ignored. Each notice is posted, so it runs after this SDK callback has
            // returned.
            if (code == 6 || code == 9) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (FriendShowRedDotListener listener : redDotListeners) {
                            listener.onShowFriendRedDot();
                        }
                    }
                });
            } else if (code == 8) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (AddFriendSuccessListener listener : addFriendSuccessListeners) {
                            listener.onRecieveMsg();
                        }
                    }
                });
            }
        }
    };

    @Override
    public boolean isMyFriend(String friendId) {
        return FriendUtils.isFriendAndNotDeleted(friendId);
    }

    @Override
    public String getFriendShowNameIfIsFriend(String friendId) {
        return FriendUtils.isFriendAndNotDeleted(friendId) ? FriendUtils.getShowName(friendId) : null;
    }

    @Override
    public String getFriendRemark(String friendId) {
        FriendData friendData = FriendUtils.getFriendData(friendId);
        return friendData == null || TextUtils.isEmpty(friendData.Remark) ? null : friendData.Remark;
    }

    @Override
    public void friendLogout(boolean clearData) {
        // The listener is removed before logging out, so no red-dot or add-friend notice arrives
        // for the old account.
        TcysdkListenerWrapper.removeListener(tcysdkListener);
        SnsBase.logOut(clearData);
        if (clearData) {
            // Only a clearing logout drops the cached friend list. MsgListViewHolder skips its
            // friend lookup while this is null.
            GlobalData.friendlist = null;
        }
    }

    /**
     * Starts the SDK (once) and logs the current account in: per-user database, friends, IM and
     * invites. The hall draws its own screens, so the SDK runs without its own UI; its context
     * (which the SDK's emotion and dialog code read) is the application.
     */
    @Override
    public void friendLogin() {
        Tcysdk.getInstance().init();
        // Any earlier registration of the same listener is removed from TcysdkListenerWrapper
        // before login is handed it again. This keeps a repeated friendLogin from stacking copies
        // that would deliver each notice more than once.
        TcysdkListenerWrapper.removeListener(tcysdkListener);
        Tcysdk.getInstance().login(CtGlobalDataCenter.applicationContext, tcysdkListener);
    }

    @Override
    public boolean isFriendLogined() {
        // Both the SDK login and the SNS login must have completed; either flag alone reads as not
        // logged in.
        return GlobalData.islogined && GlobalData.issnslogined;
    }

    @Override
    public void openFriendAddActivity(Activity activity, String from, String friendId, int requestCode, int position) {
        // The search data always carries the id. Name, portrait and sex are filled in only when
        // the id is already in the friend list; otherwise the add screen gets just the id.
        SearchUserData searchUserData = new SearchUserData();
        searchUserData.FriendId = friendId;
        FriendData friendData = FriendUtils.getFriendData(friendId);
        if (friendData != null) {
            searchUserData.FriendName = friendData.FriendName;
            searchUserData.PortraitUrl = friendData.PortraitUrl;
            searchUserData.Sex = friendData.Sex;
        }
        Intent intent = new Intent(activity, FriendAddActivity.class);
        intent.putExtra(FriendAddActivity.SEARCHER_USER_DATA, searchUserData);
        intent.putExtra(FriendAddActivity.FROM_STR, from);
        intent.putExtra(FriendAddActivity.CLICK_POSITION, position);
        // The result comes back to activity under requestCode, and the clicked row's position
        // travels in CLICK_POSITION.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void openFeedBackActivity(Context context, int type) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra(FeedbackActivity.FROM_ID, type);
        // start adds FLAG_ACTIVITY_NEW_TASK when context is not an Activity.
        start(context, intent);
    }

    @Override
    public void sendFlowerTextMsg(int count, String friendId) {
        // The friend data is looked up here, so an id that is not in the friend list passes null
        // to FriendUtils.sendFlowerTextMsg.
        FriendUtils.sendFlowerTextMsg(count, FriendUtils.getFriendData(friendId));
    }

    /**
     * Opens the chat with a friend; an id that is not in the friend list opens nothing.
     */
    @Override
    public void openChatActivity(Context context, String friendId) {
        FriendData friendData = FriendUtils.getFriendData(friendId);
        if (friendData == null) {
            return;
        }
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(ChatActivity.FRIEND_DATA_KEY, friendData);
        start(context, intent);
    }

    @Override
    public void openStrangerMsgActivity(Context context) {
        start(context, new Intent(context, StrangerMsgActivity.class));
    }

    @Override
    public boolean isInFriendList(String friendId) {
        return FriendUtils.isInFriendList(friendId);
    }

    @Override
    public void showFriendActivity(Activity activity) {
        activity.startActivity(new Intent(activity, FriendActivity.class));
    }

    @Override
    public void addFriendShowRedDotListener(FriendShowRedDotListener listener) {
        // Null listeners and a listener already in the list are ignored, so each listener is told
        // at most once per event.
        if (listener != null && !redDotListeners.contains(listener)) {
            redDotListeners.add(listener);
        }
    }

    @Override
    public void removeFriendShowRedDotListener(FriendShowRedDotListener listener) {
        // Removing a listener that was never added does nothing.
        redDotListeners.remove(listener);
    }

    @Override
    public void addAddFriendSuccessListener(AddFriendSuccessListener listener) {
        if (listener != null && !addFriendSuccessListeners.contains(listener)) {
            addFriendSuccessListeners.add(listener);
        }
    }

    @Override
    public void removeAddFriendSuccessListener(AddFriendSuccessListener listener) {
        addFriendSuccessListeners.remove(listener);
    }

    @Override
    public void openModifyFriendNameActivity(Activity activity, String userId, String friendId, String username, int requestCode) {
        Intent intent = new Intent(activity, ModifyFriendNameActivity.class);
        intent.putExtra(ModifyFriendNameActivity.FRIEND_ID, friendId);
        intent.putExtra(ModifyFriendNameActivity.USERNAME, username);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public String getLastUnreadInviteName() {
        return GlobalDataOperator.getLastInviteDataName();
    }

    @Override
    public List<String> getFriendIdlist() {
        List<String> ids = new ArrayList<String>();
        // Reads a copy of the friend list and keeps only entries not marked deleted. For example,
        // friends 1, 2 (deleted) and 3 give ["1", "3"], always as a new list.
        for (FriendData friendData : GlobalData.getCopyFriendList()) {
            if (!friendData.isDeleted) {
                ids.add(friendData.FriendId);
            }
        }
        return ids;
    }

    @Override
    public void deleteFriend(String friendId, final FriendActionListener listener) {
        // The SDK result is passed through unchanged, and a null listener lets the delete run
        // without a report. friendId must be a decimal int: Integer.parseInt throws
        // NumberFormatException before any request is sent otherwise.
        new ActionDeleteFriend(new OnActionListener() {
            @Override
            public void onActionCompleted(boolean isSucc, String msg) {
                if (listener != null) {
                    listener.onActionCompleted(isSucc, msg);
                }
            }
        }).deleteFriend(Integer.parseInt(friendId));
    }

    @Override
    public void checkGuestKey() {
        FeedbackActivity.checkGuestKey();
    }

    @Override
    public boolean isInInviteListNotOverDue(String friendId) {
        InviteFriendData invite = GlobalDataOperator.getInviteFriendData(friendId);
        // True for any state except overdue, so agreed and refused requests also count. False when
        // there is no invite for the id.
        return invite != null && !InviteFriendData.STATE_OVERDUE.equals(invite.State);
    }

    @Override
    public boolean isInInviteListAccept(String friendId) {
        InviteFriendData invite = GlobalDataOperator.getInviteFriendData(friendId);
        // Only an agreed request counts; a missing invite or any other state gives false.
        return invite != null && InviteFriendData.STATE_AGREED.equals(invite.State);
    }

    /**
     * Time of the newest unread message among the friend chats and message groups; 0 when none.
     */
    @Override
    public long getNewestUnreadMsgTime() {
        long newest = 0;
        List<BeldaRoConversation> conversations = MsgUtils.getConversations();
        if (conversations != null) {
            MsgUtils.deleteConversations(conversations);
            for (BeldaRoConversation conversation : conversations) {
                // Conversations with no unread messages are skipped even when newer. For example,
                // (unread 2, time 500), (unread 0, time 900) and (unread 1, time 700) give 700.
                if (conversation.getUnreadMsgCount() > 0 && conversation.getLastMessageTime() > newest) {
                    newest = conversation.getLastMessageTime();
                }
            }
        }
        return newest;
    }

    /**
     * Flowers sent with the friend's request (its ExtInfo "ExtData"); 0 without a request.
     */
    @Override
    public int getFlowerNumInInviteList(String friendId) {
        InviteFriendData invite = GlobalDataOperator.getInviteFriendData(friendId);
        if (invite == null || TextUtils.isEmpty(invite.ExtInfo)) {
            return 0;
        }
        try {
            // optInt gives 0 when "ExtData" is missing or not a number, so {"ExtData":3} gives 3
            // and {} gives 0. Text that is not a JSON object lands in the catch and also gives 0.
            return new JSONObject(invite.ExtInfo).optInt("ExtData");
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Drops the cached customer-service home, so it is fetched again.
     */
    @Override
    public void cleanSocialCache() {
        // Both the cache entry and FeedbackActivity's static answer list and banner are cleared.
        new CacheHelper<FeedbackData>().removeObject("feedbackData");
        FeedbackActivity.feedBackAnswerList = null;
        FeedbackActivity.feedBackBanner = null;
    }

    @Override
    public void agreeFriendAddAction(String friendId, final AgreeFriendAddActionListener listener) {
        new ActionExcuteAddFriend(new OnActionGetListener() {
            @Override
            public void onActionGetCompleted(boolean isSucc, String msg, HashMap<String, Object> data) {
                int statusCode = 0;
                // StatusCode is read only when the SDK put an Integer there; a missing map, a
                // missing key or any other type reports 0. The request is sent with STATE_AGREED,
                // and friendId must parse as an int.
                if (data != null && data.get("StatusCode") instanceof Integer) {
                    statusCode = (Integer) data.get("StatusCode");
                }
                if (listener != null) {
                    listener.onActionCompleted(isSucc, msg, statusCode);
                }
            }
        }).excuteAddFriend(Integer.parseInt(friendId), InviteFriendData.STATE_AGREED);
    }

    private static void start(Context context, Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
        // such as the application. An Activity context starts the screen in its own task without
        // the flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
