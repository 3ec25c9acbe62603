/*
 * Wraps BeldaRoManager for the SDK's chat features. snsLogin either reports an existing session as
 * logged in or logs out, registers the shared listener and starts BeldaRoUser.login. The logOut
 * overloads unregister that listener and clear both GlobalData login flags, so the next snsLogin
 * takes the full login path. Each send method builds a single-chat ChatMessage of the matching
 * type, attaches a body, hands it to BeldaRoManager.sendMessage and returns it so the caller can
 * later pass it to resendMessage. The conversation getters pass through to BeldaRoManager; one
 * overload also appends admin conversations.
 */
package com.ct108.tcysdk.sns;

import android.widget.Toast;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.ExtConversationInfo;
import com.ct108.tcysdk.data.struct.PlayerInfo;
import com.ct108.tcysdk.tools.Tools;
import com.ct108.tcysdk.tools.TypeAnalysisHelper;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.BeldaRoManager;
import com.beldaro.chat.ctchatenum.ChatType;
import com.beldaro.chat.ctchatenum.Type;
import com.beldaro.chat.listener.ChatEventListener;
import com.beldaro.chat.model.ChatImageMessageBody;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.beldaro.chat.model.ChatVoiceMessageBody;
import com.beldaro.chat.util.CtSnsVoiceRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Static facade over BeldaRoManager for login, conversations and sending messages. All of its
 * state is static and shared.
 */
public class SnsBase {

    /**
     * One listener instance, created at class load. snsLogin registers it on each full login and
     * both logOut overloads unregister it.
     */
    private static SnsEventCallBack snscallback = new SnsEventCallBack();

    /**
     * 登陆SNS聊天服务器
     */
    public static void snsLogin() {
        // All three conditions must hold to reuse the session. A dropped connection, a cleared
        // flag, or a session opened for another user ID forces a logout and a full login. Before
        // any login, currentUserid is "0", so this check fails unless the basic-info ID is also 0.
        if (BeldaRoManager.isConnected() && GlobalData.issnslogined
                && BeldaRoUser.getCurrentUserId().equals(GlobalData.UserBasicInfo.getUserID() + "")) {
            // 如果已经连接并且已登陆，则回调通知用户
            TcysdkListenerWrapper.onCallback(1, null, null);
        } else {
            // 否则先离线，重新登陆
            BeldaRoManager.logOut(true);
            // The listener is registered before BeldaRoUser.login queues its network work.
            initEventListener();
            BeldaRoUser.login();
        }
    }

    /**
     * 获取所有聊天会话对象
     *
     * @return 会话对象
     */
    public static List<BeldaRoConversation> getAllConversation() {
        return BeldaRoManager.getAllConversation();
    }

    /**
     * 获取所有聊天会话及客服会话对象
     *
     * @param extConversationInfos
     * @return 会话及客服会话对象
     */
    public static List<BeldaRoConversation> getAllConversation(
            List<ExtConversationInfo> extConversationInfos) {
        List<BeldaRoConversation> list = getAllConversation();
        // A null result is replaced by an empty list so that addAll below has a target.
        if (list == null) {
            list = new ArrayList<BeldaRoConversation>();
        }
        if (extConversationInfos != null) {
            // Admin conversations are appended only when extConversationInfos is non-null.
            List<BeldaRoConversation> customerlist = BeldaRoManager.getAllAdminConversation(extConversationInfos);
            list.addAll(customerlist);
        }
        return list;
    }

    /**
     * 获取扩展会话
     *
     * @param typeId
     * @param conversationname
     */
    private static BeldaRoConversation getAdminConversation(int typeId[], String conversationname) {
        return BeldaRoManager.getAdminConversation(typeId, conversationname);
    }

    /**
     * 获取扩展会话，没有最新消息时返回null
     */
    public static BeldaRoConversation getAdminConversation(ExtConversationInfo extConversationInfo) {
        if (extConversationInfo == null) {
            return null;
        }
        BeldaRoConversation adminConversation = getAdminConversation(extConversationInfo.typeIds, extConversationInfo.extConversationName);
        // A conversation whose last message body is the placeholder text is treated as empty and
        // hidden by returning null.
        if (adminConversation != null && adminConversation.getLastMessageBody().equals("暂无最新消息")) {
            return null;
        }
        return adminConversation;
    }

    /**
     * 发送Sns消息
     *
     * @param messagetext
     * @param toChatName
     * @return
     */
    public static ChatMessage sendTextMessage(String messagetext, String toChatName) {
        ChatMessage message = ChatMessage.getInstance(
                true, Type.TXT);

        message.to = toChatName;
        message.chatType = ChatType.Chat;
        // 设置消息body
        ChatTextMessageBody txtBody = new ChatTextMessageBody();
        txtBody.setMessage(messagetext);
        message.chatMessageBody = txtBody;

        BeldaRoManager.sendMessage(message);
        return message;
    }

    /**
     * 发送Sns消息
     *
     * @param playerInfo
     * @param toChatName
     * @return
     */
    public static ChatMessage sendInviteMessage(PlayerInfo playerInfo, String toChatName) {
        ChatMessage message = ChatMessage.getInstance(
                true, Type.TXT);

        message.to = toChatName;
        message.chatType = ChatType.Chat;
        // 设置消息body
        ChatTextMessageBody txtBody = new ChatTextMessageBody();
        // The invite data travels in the text itself, as the "[tcysdk_invite]=" marker followed by
        // the player JSON. The same JSON also goes into the attributes under TypeId.
        txtBody.setMessage("[tcysdk_invite]=" + playerInfo.playerInfoToJsonObject().toString());

        // 扩展消息ext
        JSONObject attrJson = getInviteJson(playerInfo);
        // If getInviteJson fails and returns null, the message is still sent with only the text
        // body.
        if (null != attrJson) {
            message.attributeJson = attrJson;
        }


        message.chatMessageBody = txtBody;

        BeldaRoManager.sendMessage(message);
        return message;
    }

    /**
     * Returns null when building the JSON throws; the exception is printed and not passed on.
     */
    private static JSONObject getInviteJson(PlayerInfo playerInfo) {

        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("TypeId", TypeAnalysisHelper.INVITE_TYPEID);
            json.put("ExtData", playerInfo.playerInfoToJsonObject().toString());
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    /**
     * 发送Sns消息
     *
     * @param voiceRecorder
     * @param toChatName
     * @return
     */
    public static ChatMessage sendVoiceMessage(CtSnsVoiceRecorder voiceRecorder, String toChatName) {
        ChatMessage message = ChatMessage.getInstance(
                true, Type.VOICE);

        message.to = toChatName;
        message.chatType = ChatType.Chat;
        // The same recorder path backs both the File and the local URL, and the duration comes
        // from the recorder.
        File file = new File(voiceRecorder.getVoiceFilePath());
        ChatVoiceMessageBody chatVoiceMessageBody = new ChatVoiceMessageBody(file, voiceRecorder.getVoiceLength());
        chatVoiceMessageBody.setLocalUrl(voiceRecorder.getVoiceFilePath());
        message.chatMessageBody = chatVoiceMessageBody;

        BeldaRoManager.sendMessage(message);
        return message;
    }

    /**
     * 发送Sns消息
     *
     * @param picpath
     * @param toChatName
     * @return
     */
    public static ChatMessage sendImageMessage(String picpath, String toChatName) {
        // Stays null when the path is not an image. In that case a short toast appears on the top
        // context and nothing is sent.
        ChatMessage message = null;
        // 判断文件
        if (!Tools.isImage(picpath)) {
            Toast.makeText(Tcysdk.getInstance().getTopContext(),
                    "选择的不是图片", Toast.LENGTH_SHORT).show();
        } else {
            message = ChatMessage.getInstance(
                    true, Type.IMAGE);

            message.to = toChatName;
            message.chatType = ChatType.Chat;
            // 设置消息body
            ChatImageMessageBody imgBody = new ChatImageMessageBody();
            imgBody.setLocalUrl(picpath);
            message.chatMessageBody = imgBody;

            BeldaRoManager.sendMessage(message);
        }
        return message;
    }

    /**
     * 重新发送消息
     *
     * @param message
     */
    public static void resendMessage(ChatMessage message) {
        // A null message is ignored rather than passed on.
        if (message != null) {
            BeldaRoManager.resendMessage(message);
        }
    }

    /**
     * 发送消息
     *
     * @param message
     */
    public static void sendMessage(ChatMessage message) {
        if (message != null) {

            BeldaRoManager.sendMessage(message);
        }
    }

    /**
     * 初始化Sns
     */
    public static void initSns() {
        BeldaRoManager.onInit();
    }

    /**
     * 注册sns监听
     */
    private static void initEventListener() {
        // 注册消息监听
        ChatEventListener.regist(snscallback);
    }


    /**
     * Sns退出登陆
     */
    public static void logOut() {
        //取消sns消息监听器
        ChatEventListener.unRegist();
        // This overload always asks BeldaRoManager to clear conversations; the other overload lets
        // the caller choose.
        BeldaRoManager.logOut(true);
        GlobalData.issnslogined = false;
        GlobalData.islogined = false;
    }

    /**
     * Sns退出登陆
     */
    public static void logOut(boolean isClearConversation) {
        //取消sns消息监听器
        ChatEventListener.unRegist();
        BeldaRoManager.logOut(isClearConversation);
        // Clearing issnslogined makes the next snsLogin take the full logout-and-login path.
        GlobalData.issnslogined = false;
        GlobalData.islogined = false;
    }


    /**
     * 获取单个会话对象
     */
    public static BeldaRoConversation getConversation(String to) {
        // Looks up the conversation by the same name that the send methods put in message.to.
        return BeldaRoManager.getConversation(to);
    }

}
