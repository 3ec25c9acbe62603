/*
 * Holds process-wide static state for the logged-in user: the in-memory friend list, the list of
 * open dialogs, login flags and two message strings. initData is the entry point after login: it
 * opens the per-user database, loads the stored friends, starts or confirms the SNS login, and
 * fires the network actions that refresh friends, invites and portrait. UserBasicInfo reads user
 * and app identity from the SDK managers and builds the authorization value from them. Portrait
 * and position data are not stored here but passed through to UserDataCenter.
 */
package com.ct108.tcysdk.data;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.action.ActionGetFriendsList;
import com.ct108.tcysdk.action.ActionGetInviteList;
import com.ct108.tcysdk.action.ActionGetPortraitInfo;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.ct108.tcysdk.database.FriendlistOperator;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.sns.BeldaRoUser;
import com.ct108.tcysdk.sns.SnsBase;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.databasemanager.UserDaoSupportImpl;
import com.uc108.mobile.lbs.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * 存放用户全局的一些静态数据，包括用户基本信息、记录全局的一些对话框引用等。
 */
public class GlobalData {
    public static final String IS_NOT_FRIEND_STRING = "你与他已经不是好友关系了，需要重新验证通过后才能互发消息。";
    public static final String IS_NOT_FRIEND_STRING_SHOW = "你与他已经不是好友关系了，需要重新验证通过后才能互发消息。";

    /**
     * Null until initData or GlobalDataOperator.addFriendData assigns it; GlobalDataOperator locks
     * on this list object when changing it, so assigning a new list also changes the lock later
     * callers use.
     */
    public static List<FriendData> friendlist;

    /**
     * Null until initData runs; GlobalDataOperator.openNewDialog skips adding while it is null.
     */
    public static List<DialogBase> dialogBaseList;
    public static boolean islogined = false;
    public static boolean issnslogined = false;

    public static int PendingAuditShow = PortraitData.PEDINGAUDITSHOW;

    public static boolean isgetFriendAgreeMsgAndgetFirstMsg = false;

    public static int numSDKDialog = 0;
    
    /**
     * Returns a shallow clone so callers can iterate without the lock; the FriendData elements are
     * shared, so a field set on an element of the copy is seen in friendlist too. The cast
     * requires friendlist to be an ArrayList, otherwise it throws ClassCastException.
     */
    public static ArrayList<FriendData> getCopyFriendList() {
        return friendlist == null ? new ArrayList<FriendData>()
                : (ArrayList<FriendData>) ((ArrayList<FriendData>) friendlist).clone();
    }

    /**
     * 用户基本信息
     */
    public static class UserBasicInfo {

        /**
         * A null app id gives 0; any string that is not a decimal integer, including an empty one,
         * makes parseInt throw NumberFormatException.
         */
        static int getAppID() {
            int appid = 0;
            String strAppId = CT108SDKManager.getInstance().getAppInfo().getAppId();
            if (strAppId != null) {
                appid = Integer.parseInt(strAppId);
            }
            return appid;
        }
        
        /**
         * Unlike getAppID, an empty string also yields 0 here instead of reaching parseInt.
         */
        public static int getGameAppID() {
            String strGameAppId = CT108SDKManager.getInstance().getAppInfo().getGameAppID();
            if (strGameAppId == null || strGameAppId.equals("")) {
                return 0;
            } else {
                return Integer.parseInt(strGameAppId);
            }
        }
        public static int getUserID() {
            return ProfileManager.getInstance().getUserProfile().getUserId();
        }

        public static String getUserName() {
            return ProfileManager.getInstance().getUserProfile().getUsername();
        }
        
        public static int getSex() {
            int sex = 0;
            sex = ProfileManager.getInstance().getUserProfile().getGender();
            return sex;
        }


        static String getAccessToken() {
            return IdentityManager.getInstance().getUserIdentity().getAccessToken();
        }

        /**
         * For user 1001 and app 5 this yields "CtUserAuth UserID=1001&AppID=5&AccessToken="
         * followed by the token as returned, with no escaping.
         */
        public static String getAuthorization() {
            StringBuffer sbResult = new StringBuffer("CtUserAuth").append(" ").append("UserID")
                    .append("=").append(getUserID()).append("&").append("AppID").append("=")
                    .append(getAppID()).append("&").append("AccessToken").append("=")
                    .append(getAccessToken());
            return sbResult.toString();
        }

    }

    /**
     * When a portrait is already held, only its url and key are overwritten and its other fields
     * are kept; otherwise the passed object itself is stored.
     */
    public static void setMyPortraitData(PortraitData data) {
        PortraitData userData = UserDataCenter.getInstance().getPortraitData();
        if (userData == null) {
            UserDataCenter.getInstance().setPortraitData(data);
        } else {
            userData.portraiturl = data.portraiturl;
            userData.portraitkey = data.portraitkey;
            UserDataCenter.getInstance().setPortraitData(userData);
        }
    }

    public static PortraitData getMyPortraitData() {
        return UserDataCenter.getInstance().getPortraitData();
    }

    public static void setMyPositionData(PositionData data) {
        UserDataCenter.getInstance().setPositionData(data);
    }

    public static PositionData getMyPositionData() {
        return UserDataCenter.getInstance().getPositionData();
    }

    public static void initData() {
        // The per-user database is opened first, keyed by the user id as text, so the
        // FriendlistOperator read below uses this user's data.
        UserDaoSupportImpl.getInstance().init(UserBasicInfo.getUserID() + "");
        // If the SNS layer still holds a different user, the flag is cleared so that the block
        // below logs in again for the current user.
        if ((BeldaRoUser.getCurrentUserId() != null && !BeldaRoUser.getCurrentUserId().equals(
                UserBasicInfo.getUserID() + ""))) {
            issnslogined = false;
        }
        friendlist = FriendlistOperator.getAllFriendData();
        // A null result from the database becomes an empty list, so later code that only
        // null-checks sees a usable list.
        if (friendlist == null)
            friendlist = new ArrayList<FriendData>();

        if (!issnslogined) {
            SnsBase.snsLogin();
        } else {
            // Already logged into SNS, so success code 1 is reported at once instead of logging in
            // again.
            TcysdkListenerWrapper.onCallback(1, "登陆成功", null);
        }

        getAllData();
        // Recreated after the fetches start, dropping any dialog references left from an earlier
        // session.
        dialogBaseList = new ArrayList<DialogBase>();
    }

    private static void getAllData() {
        new ActionGetFriendsList().getAllFriends();
        new ActionGetInviteList().getInviteList();
        new ActionGetPortraitInfo().getPortraitInfo(null);
    }

    public static String getLastInviteDataName() {
        return GlobalDataOperator.getLastInviteDataName();
    }
}
