/*
 * Stand-in for the cocos2d-x plugin-x protocol of the friend plugin (a game engine's Java side):
 * the calls a game makes on its friend plugin, as TcyFriendSDK implements them.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceTcyFriend {
    void configDeveloperInfo(Hashtable<String, String> cpInfo);

    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginVersion();

    void initTcysdkinGame(Hashtable<String, String> paramMap);

    void loginFriend(int nUserID, String strUserName, int nGameID, String strAccessToken, int nSex);

    void loginFriend(int nUserID, String strUserName, int nGameID, String strAccessToken, int nSex,
                     boolean isNeedFloatingWindows);

    void showChatDialogMain();

    void addFriend(int nUserID, String strFriendSource);

    boolean isFriend(int nUserID);

    void getSelfPortraitInfo(String strSession);

    void getPortraitInfoByUserIDs(int[] nUserIDs, String strSession);

    Object getPositionInfo();

    void onInviteFriendBack(String session, int nErrorCode, String strMsg, int nRoomID, int nTableNO,
                            int nUserID, String strHostName, String strExtraInfo, int nRoomType);

    void onAgreeToBeInvitedBack(String session, int errorcode, String msg);

    void onReceiveInvitationBack(String session, int errorcode, String msg);

    double getDistance(double latitude1, double longitude1, double latitude2, double longitude2);

    void showFriendListDialog();

    String getRemarkName(int userid);

    void destoryFriendSDK();

    String getAllUnreadMsgInfo();

    int speak();

    Object speakDone(boolean done);

    boolean playVoice(String filePath);

    void stopPlayVoice();
}
