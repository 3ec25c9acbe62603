/*
 * Answers friendship questions and sends chat messages for the current user. Every lookup scans
 * the shared friend list held in GlobalData by id, and the name, membership and send helpers build
 * on that one lookup. getRecomFriend reads per-game stranger files from the app's files directory,
 * drops anyone who is already a non-deleted friend, keeps one entry per name and returns them
 * newest first. The send helpers hand a message to SnsBase only when the friend entry is not
 * marked deleted, and return null otherwise.
 */
package com.uc108.mobile.gamecenter.friendmodule.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.SearchUserData;
import com.ct108.tcysdk.sns.SnsBase;
import com.beldaro.chat.ctchatenum.ChatType;
import com.beldaro.chat.ctchatenum.Type;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.beldaro.chat.util.CtSnsVoiceRecorder;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.FileUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBeanData;
import com.uc108.mobile.gamecenter.friendmodule.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendUtils {

    /**
     * 判断是否是好友
     *
     * @param friendId
     * @return
     */
    public static boolean isFriendAndNotDeleted(String friendId) {
        // A matching entry that is flagged deleted still yields false.
        FriendData fd = getFriendData(friendId);
        if (fd != null && fd.FriendId.equals(friendId)
                && !fd.isDeleted) {
            return true;
        }
        return false;
    }


    /**
     * 判断是否在好友列表(包括被删除的好友)
     *
     * @param friendId
     * @return
     */
    public static boolean isInFriendList(String friendId) {
        // Unlike isFriendAndNotDeleted, a deleted entry still counts here, since only presence in
        // the list is checked.
        FriendData fd = getFriendData(friendId);
        if (null != fd && fd != null) {
            return true;
        }
        return false;
    }

    public static FriendData getFriendData(String friendId) {
        // Linear scan returning the first entry with an equal id; a null list or no match gives
        // null.
        List<FriendData> allFriends = GlobalData.friendlist;
        if (allFriends != null) {
            for (FriendData aFriend : allFriends) {
                if (aFriend.FriendId.equals(friendId)) {
                    return aFriend;
                }
            }
        }
        return null;
    }

    /**
     * 获取推荐的好友列表
     * @param installPluginGameList
     * @param userID
     * @return
     */
    public static List<SearchUserData> getRecomFriend(List<String> installPluginGameList, final String userID){
        // Each id in the list names a folder under the app's files directory, and stranger files
        // inside it are recognised by the prefix "StrangerData_" followed by the user id.
        String gameTempFileDir = CtGlobalDataCenter.applicationContext.getFilesDir().getAbsolutePath() + "/";
        Map<String,SearchUserData> recomFriendMap = new HashMap<String,SearchUserData>();
        if(!CollectionUtils.isEmpty(installPluginGameList)){
            for(String bizid :installPluginGameList){
                File file = new File(gameTempFileDir + bizid);
                // A missing game folder is skipped; the other games are still searched.
                if(!file.exists()){
                    continue;
                }
                // This is a prefix match, so user id "12" also matches files written for user
                // "123".
                for(String tempFilename :file.list()){
                    if(tempFilename.startsWith("StrangerData_" + userID)){
                        File tempFile = new File(gameTempFileDir + bizid+"/"+tempFilename);
                        try {
                            // Each file must hold an object with a "list" array whose items carry
                            // userName, time, url, userId and sex; a JSON or read error stops that
                            // file only, keeps entries already added from it, and the remaining
                            // files are still processed.
                            JSONObject tempObject = new JSONObject(FileUtils.readStrFromFile(tempFile));
                            JSONArray tempList = tempObject.optJSONArray("list");
                            for(int i=0;i<tempList.length();i++){
                                SearchUserData userData = new SearchUserData();
                                userData.FriendName = tempList.getJSONObject(i).getString("userName");
                                // The stored time is scaled by 1000, so 1500 becomes 1500000, and
                                // this scaled value drives both the deduplication and the sort.
                                userData.time = tempList.getJSONObject(i).getLong("time") * 1000;
                                userData.PortraitUrl = tempList.getJSONObject(i).getString("url");
                                userData.FriendId = String.valueOf(tempList.getJSONObject(i).getLong("userId"));
                                userData.Sex = tempList.getJSONObject(i).getInt("sex");
                                boolean isFriedn = FriendUtils.isFriendAndNotDeleted(userData.FriendId);
                                // The game's display name is looked up by the folder id; if no app
                                // bean is found, OnAppName stays unset.
                                AppBeanData cantaAppData = (AppBeanData) ApiManager.getHallApi().getAppBeanByAbbreviation(bizid);
                                if(cantaAppData != null){
                                    userData.OnAppName = cantaAppData.gameName;
                                }
                                // Entries are keyed by FriendName, not by id, so two users with
                                // the same name collapse into one. When a name repeats, the
                                // smaller time wins: existing 3000 and new 2000 replaces the
                                // entry, existing 2000 and new 3000 keeps the old one.
                                if(!isFriedn){
                                    if(recomFriendMap.get(userData.FriendName) != null){
                                        if(recomFriendMap.get(userData.FriendName).time > userData.time){
                                            recomFriendMap.put(userData.FriendName, userData);
                                        }
                                    }
                                    else{
                                        recomFriendMap.put(userData.FriendName, userData);
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            LogUtil.e(e);
                            e.printStackTrace();
                        }catch (IOException e){
                            LogUtil.e(e);
                            e.printStackTrace();
                        }
                    }
                }
            }
            List<SearchUserData> recomFriendList = new ArrayList<SearchUserData>(recomFriendMap.values());
            // Orders by time descending, so times 5000, 2000, 9000 come out as 9000, 5000, 2000;
            // equal times keep the map's iteration order.
            Comparator<SearchUserData> comparator = new Comparator<SearchUserData>() {
                public int compare(SearchUserData d1, SearchUserData d2) {
                    if(d1.time > d2.time)
                        return -1;
                    else if(d1.time < d2.time)
                        return 1;
                    else
                        return 0;
                }
            };
            Collections.sort(recomFriendList, comparator);
            return recomFriendList;
        }
        // When the game list is empty the result is a new empty list rather than null.
        return new ArrayList<SearchUserData>();
    }

    /**
     * A remark, if set, is shown with the real name in brackets, so remark "Bob" and name "b123"
     * give "Bob(b123)"; an unknown id gives "".
     */
    public static String getFriendName(String friendId) {
        FriendData friendData = FriendUtils.getFriendData(friendId);
        if (friendData == null) {
            return "";
        }
        if (TextUtils.isEmpty(friendData.Remark)) {
            return friendData.FriendName;
        } else {
            return friendData.Remark + "(" + friendData.FriendName + ")";
        }
    }


    /**
     * Same lookup as getFriendName, but a set remark replaces the name entirely instead of
     * wrapping it.
     */
    public static String getShowName(String friendUserId) {
        FriendData friendData = FriendUtils.getFriendData(friendUserId);
        if (friendData == null) {
            return "";
        }
        if (TextUtils.isEmpty(friendData.Remark)) {
            return friendData.FriendName;
        } else {
            return friendData.Remark;
        }
    }

    public static ChatMessage sendVoiceMessage(CtSnsVoiceRecorder recorder, FriendData friendData) {
        // friendData must be non-null here; a deleted friend gets no message and null is returned.
        // The picture and text helpers below follow the same rule.
        boolean isFriend = !friendData.isDeleted;
        if (isFriend) {
            return SnsBase.sendVoiceMessage(recorder, friendData.FriendId);
        }
        return null;
    }

    public static ChatMessage sendPictureMessage(String imagePath, FriendData friendData) {
        boolean isFriend = !friendData.isDeleted;
        if (isFriend) {
            return SnsBase.sendImageMessage(imagePath, friendData.FriendId);
        }
        return null;
    }

    public static ChatMessage sendTextMessage(String content, FriendData friendData) {
        boolean isFriend = !friendData.isDeleted;
        if (isFriend) {
            return SnsBase.sendTextMessage(content, friendData.FriendId);
        }
        return null;
    }

    /**
     * 发送送花消息
     *
     * @param sendCount
     * @param friendData
     */
    public static ChatMessage sendFlowerTextMsg(int sendCount, FriendData friendData) {
        // Unlike the other send helpers, a null friend is accepted here and simply returns null.
        if (null == friendData || friendData.isDeleted) {
            return null;
        }
        Context context = CtGlobalDataCenter.applicationContext;
        // 对方赠送.
        String messagetext = context.getString(R.string.chat_he_sendflower_to_me) +
                sendCount + context.getString(R.string.chat_flower_number);

        // The body text uses the receiver-side wording, with the count placed between two string
        // resources, so a count of 3 reads as the first resource, "3", then the second.
        ChatMessage sendmessage = ChatMessage.getInstance(true, Type.TXT);
        sendmessage.to = friendData.FriendId;
        sendmessage.chatType = ChatType.Chat;
        ChatTextMessageBody messagebody = new ChatTextMessageBody();
        messagebody.setMessage(messagetext);
        sendmessage.chatMessageBody = messagebody;
        try {
            JSONObject json = new JSONObject();
            // TypeId 1002 here is what MsgUtils.isFlowerMsg tests, and ExtData is stored as a JSON
            // string rather than as a nested object.
            json.put("TypeId", 1002);

            JSONObject json1 = new JSONObject();
            json1.put("MsgType", 1002);
            json1.put("UserID", ApiManager.getHallApi().getUserId());
            json1.put("UserName", ProfileManager.getInstance().getUserProfile().getUsername());
            json1.put("Number", sendCount);
            json1.put("Portrait",ApiManager.getHallApi().getMyAvatar());
            // 对方赠送的信息为透传的msg text
            json1.put("MyMsgText", context.getString(R.string.chat_i_sendflower_to_him) +
                    sendCount + context.getString(R.string.chat_flower_number));
            json.put("ExtData", json1.toString());
            sendmessage.attributeJson = json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same ChatMessage object is returned to the caller after being handed to SnsBase.
        SnsBase.sendMessage(sendmessage);
        return sendmessage;
    }


}
