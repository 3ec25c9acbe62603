/*
 * Routes friend-invitation calls from the SDK to the hosting game. When Tcysdk has a
 * tcysdkGameMethod set, each call goes straight to it. Otherwise the same request goes by
 * reflection to the object returned by org.cocos2dx.plugin.FriendWrapper's getInstance, under a
 * different method name. Share text, link and game name are read only through that reflective
 * path. The boolean results report whether the call could be handed on, not whether the invite
 * succeeded.
 */
package com.ct108.tcysdk.tools;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.data.struct.PlayerInfo;
import com.ct108.tcysdk.listener.IAgreeToBeInvitedCallback;
import com.ct108.tcysdk.listener.IInviteFriendCallback;

import java.lang.reflect.Method;

public class CallFriendWrapper {
    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static CallFriendWrapper instance = new CallFriendWrapper();

    public static CallFriendWrapper getInstance() {
        return instance;
    }

    public boolean getMyRoomInfo(int touserid, IInviteFriendCallback callback) {
        boolean inited = true;

        if(Tcysdk.getInstance().tcysdkGameMethod == null){
            try {
                Class c = Class.forName("org.cocos2dx.plugin.FriendWrapper");
                Method getInstanceMethod = c.getDeclaredMethod("getInstance");
                // getInstance is static, so the receiver passed to invoke is ignored; obj is the
                // plugin's own singleton.
                Object obj = getInstanceMethod.invoke(c);
                // Resolved with exact parameter types, so the plugin must declare
                // sdkInviteFriend(int, IInviteFriendCallback); any mismatch throws and the method
                // returns false.
                Method method = c.getDeclaredMethod("sdkInviteFriend", new Class[] { int.class ,IInviteFriendCallback.class});
                method.invoke(obj, touserid,callback);

            } catch (Exception e) {
                e.printStackTrace();
                inited = false;
            }
        }else{
            // On this branch inited stays true, so true is returned whatever the game method does.
            Tcysdk.getInstance().tcysdkGameMethod.getMyRoomInfo(touserid,callback);
        }

        return inited;
    }

    public boolean enterRoomToPlay(PlayerInfo mPlayerInfo, IAgreeToBeInvitedCallback callback) {
        boolean inited = true;

        if(Tcysdk.getInstance().tcysdkGameMethod == null){
            try {
                Class c = Class.forName("org.cocos2dx.plugin.FriendWrapper");
                Method getInstanceMethod = c.getDeclaredMethod("getInstance");
                Object obj = getInstanceMethod.invoke(c);
                // Maps to the plugin's sdkAgreeToBeInvited(PlayerInfo, IAgreeToBeInvitedCallback),
                // with the same fallback and false-on-failure rules as getMyRoomInfo.
                Method method = c.getDeclaredMethod("sdkAgreeToBeInvited", new Class[] { PlayerInfo.class ,IAgreeToBeInvitedCallback.class });
                method.invoke(obj, mPlayerInfo,callback);

            } catch (Exception e) {
                e.printStackTrace();
                inited = false;
            }
        }else{
            Tcysdk.getInstance().tcysdkGameMethod.enterRoomToPlay(mPlayerInfo,callback);
        }

        return inited;
    }

    public boolean isHallExcuteInviteMessage(PlayerInfo mPlayerInfo, IAgreeToBeInvitedCallback callback) {
        boolean inited = true;

        if(Tcysdk.getInstance().tcysdkGameMethod == null){
            try {
                Class c = Class.forName("org.cocos2dx.plugin.FriendWrapper");
                Method getInstanceMethod = c.getDeclaredMethod("getInstance");
                Object obj = getInstanceMethod.invoke(c);
                // The plugin counterpart here is sdkReceiveInvitation, taking the same argument
                // types as sdkAgreeToBeInvited.
                Method method = c.getDeclaredMethod("sdkReceiveInvitation", new Class[] {PlayerInfo.class ,IAgreeToBeInvitedCallback.class });
                method.invoke(obj,mPlayerInfo,callback);
            } catch (Exception e) {
                e.printStackTrace();
                inited = false;
            }
        }else{
            Tcysdk.getInstance().tcysdkGameMethod.isHallExcuteInviteMessage(mPlayerInfo,callback);
        }
        return inited;
    }

    public String getSharedContent (){
        return getConfig("getSharedContent");
    }
    public String getShareUrl (){
        // The reflective method name is getSharedUrl, not getShareUrl.
        return getConfig("getSharedUrl");
    }
    public String getSharedGameName (){
        return getConfig("getSharedGameName");
    }

    private String getConfig(String method){
        String config = "";
        try {
            Class c = Class.forName("org.cocos2dx.plugin.FriendWrapper");
            Method getInstanceMethod = c.getDeclaredMethod("getInstance");
            Object obj = getInstanceMethod.invoke(c);
            Method  getShareContentMethod = c.getDeclaredMethod(method);
            // Calling toString on a null result throws, which the catch turns into an empty string
            // like any other lookup failure.
            config = getShareContentMethod.invoke(obj).toString();
        } catch (Exception e) {
            e.printStackTrace();
            config = "";
        }
        return config;
    }
}
