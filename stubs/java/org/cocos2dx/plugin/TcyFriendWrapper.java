/*
 * Stand-in for the cocos2d-x plugin glue that passes the friend plugin's results to the game's
 * native code and the game's requests back to the plugin. There is no game engine here: results
 * go to the Java receiver a game (or a test) sets, and the game's part of an invite, its room, is
 * answered as "not in a game room" (error 1).
 */
package org.cocos2dx.plugin;

import android.util.SparseArray;

import com.ct108.tcysdk.data.struct.PlayerInfo;
import com.ct108.tcysdk.data.struct.PortraitData;

public class TcyFriendWrapper {

    /** Receives what the plugin reports to the game: a method name and its arguments. */
    public interface GameReceiver {
        void onPluginResult(String method, Object... args);
    }

    public static GameReceiver receiver;

    private static final int ERROR_NO_GAME_ROOM = 1;

    private static void deliver(String method, Object... args) {
        GameReceiver r = receiver;
        if (r != null) {
            r.onPluginResult(method, args);
        }
    }

    public static void onTcyFriendResult(InterfaceTcyFriend obj, int ret, String msg) {
        deliver("onTcyFriendResult", ret, msg);
    }

    public static void onFriendActionResult(int handler, boolean isSucc, String msg) {
        deliver("onFriendActionResult", handler, isSucc, msg);
    }

    public static void onSearchFriend(int handler, boolean isSucc, String msg, Object filler) {
        deliver("onSearchFriend", handler, isSucc, msg, filler);
    }

    public static void onGetSelfPortraitResult(InterfaceTcyFriend obj, String session, int errorcode, String response,
                                               int pendingAuditShow, PortraitData portraitData) {
        deliver("onGetSelfPortraitResult", session, errorcode, response, pendingAuditShow, portraitData);
    }

    public static void onGetfPortraitByIDsResult(InterfaceTcyFriend obj, String session, int errorcode, String response,
                                                 int pendingAuditShow, int[] userids, SparseArray<PortraitData> portraits) {
        deliver("onGetfPortraitByIDsResult", session, errorcode, response, pendingAuditShow, userids, portraits);
    }

    public static void onVoicePlay(String className, String filePath, String event) {
        deliver("onVoicePlay", className, filePath, event);
    }

    public static void onFileListener(int handler, String event, Object data) {
        deliver("onFileListener", handler, event, data);
    }

    public static void sdkInviteFriend(InterfaceTcyFriend obj, String session, int userid) {
        deliver("sdkInviteFriend", session, userid);
        obj.onInviteFriendBack(session, ERROR_NO_GAME_ROOM, "not in a game room", 0, 0, userid, "", "", 0);
    }

    public static void sdkAgreeToBeInvited(InterfaceTcyFriend obj, String session, PlayerInfo playerInfo) {
        deliver("sdkAgreeToBeInvited", session, playerInfo);
        obj.onAgreeToBeInvitedBack(session, ERROR_NO_GAME_ROOM, "not in a game room");
    }

    public static void sdkReceiveInvitation(InterfaceTcyFriend obj, String session, PlayerInfo playerInfo) {
        deliver("sdkReceiveInvitation", session, playerInfo);
        obj.onReceiveInvitationBack(session, ERROR_NO_GAME_ROOM, "not in a game room");
    }
}
