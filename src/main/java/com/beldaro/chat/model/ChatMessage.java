/*
 * Abstract base for chat messages, holding routing fields (from, to, conversation id), timing,
 * direction, read state and a type-specific body. The static getInstance factories always create
 * an EaseMobChatMessage. On receipt, parseRecivedContent picks a body class from the type and
 * fills it from the wire content or from the ExtData attribute. It then sets the status and, for
 * types other than text and image, hands over to the subclass's downloadAttachment.
 */
package com.beldaro.chat.model;

import com.beldaro.chat.BeldaRoManager;
import com.beldaro.chat.ctchatenum.ChatType;
import com.beldaro.chat.ctchatenum.Direct;
import com.beldaro.chat.ctchatenum.Status;
import com.beldaro.chat.ctchatenum.Type;
import com.beldaro.easemobchat.EaseMobChatMessage;
import com.uc108.mobile.databasemanager.bean.BaseBean;

import org.json.JSONObject;

public abstract class ChatMessage extends BaseBean {

    public static final String SENDMESSAGE_RESULT = "isSuccess";
    public static final String SENDMESSAGE_RESULT_MSGID = "msgId";

    /**
     * Wire type codes; the image and voice bodies put these in the ty field of their send maps.
     */
    public static final int TXT = 1;
    public static final int VOICE = 3;
    public static final int IMAGE = 5;

    public Status status;
    public long msgTime;
    public String msgId;
    public ChatMessageBody chatMessageBody;
    public ChatType chatType = ChatType.Chat;
    public Type type;

    //服务端时间
    public long serverTime;

    public String from = "";
    public String to = "";

    //attribute
    public JSONObject attributeJson = new JSONObject();
    private static final String ATTRITUBE_KEY = "ExtData";

    public int typeId;

    // 消息发送方向(SEND、RECEIVE)
    public Direct direct = Direct.SEND;

    // 是否已读
    public boolean read = true;

    public boolean isAck;
    public boolean isListened = true;
    protected String conversationId = "";

    //操作系统ios,android,pc
    public int operatingSystem;

    // 最后更新时间
    public long lasttimestamp;
    // 应用id
    public String appid = "";

    //snsMsgId 强社交唯一id
    public String snsMsgId = "";

    /**
     * Returns the stored id with a leading ct removed, so ct1001 gives 1001. When no id is stored,
     * it picks the other party: to if the current account sent the message, from otherwise. It
     * caches that choice in conversationId.
     */
    public String getConversationId() {

        String strConversationId = "";//最终返回给sdk的conversationid

        if ((this.conversationId != null) && (!this.conversationId.equals(""))) {
            if (this.conversationId.startsWith("ct")) {
                strConversationId = this.conversationId.substring(2);
            } else {
                strConversationId = this.conversationId;
            }
        } else if (this.from != null && this.from.equals(BeldaRoManager.getCurrentAccount())) {

            this.conversationId = this.to;

            strConversationId = this.to;
        } else {

            this.conversationId = this.from;

            strConversationId = this.from;
        }

        return strConversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }


    public static ChatMessage getInstance(boolean isSendMessage, Type type) {
        return new EaseMobChatMessage(isSendMessage, type);
    }

    public static ChatMessage getInstance(boolean isSendMessage, int type) {
        return new EaseMobChatMessage(isSendMessage, type);
    }

    abstract public String getSendContent();

    /**
     * function: 接收消息时，将消息转换为自己的数据格式的实体类
     */
    public void parseRecivedContent(String msgcontext) {

        // A body is created only for TXT, VOICE and IMAGE; any other type with no preset body
        // leaves the message untouched.
        if (chatMessageBody == null) {
            if (type == Type.TXT) {
                chatMessageBody = new ChatTextMessageBody();
            } else if (type == Type.VOICE) {
                chatMessageBody = new ChatVoiceMessageBody();
            } else if (type == Type.IMAGE) {
                chatMessageBody = new ChatImageMessageBody();
            }
        }

        if (chatMessageBody != null) {

            // Type id 101 on a text body bypasses the received content and sets the text from the
            // ExtData attribute, with a [tcysdk_invite]= prefix. A null attributeJson returns
            // before the status is set.
            if (this.typeId == 101 && chatMessageBody instanceof ChatTextMessageBody) {
                if (attributeJson == null) {
                    return;
                }
                String invitecontent = attributeJson.optString(ATTRITUBE_KEY);
                ((ChatTextMessageBody) chatMessageBody).setMessage("[tcysdk_invite]=" + invitecontent);
            } else {
                // Chat types other than Chat skip body parsing but still get a status below.
                if (chatType == ChatType.Chat) {
                    chatMessageBody.parseReceivedMessageContent(this.from, msgcontext);
                }
            }

            // Text and image count as complete on receipt; other types stay INPROGRESS while
            // downloadAttachment fetches their file.
            if (type == Type.TXT || type == Type.IMAGE) {
                status = Status.SUCCESS;
            } else {
                status = Status.INPROGRESS;
                downloadAttachment();    // 接收的消息下载附件
            }
        }
    }

    public abstract void downloadAttachment();

}
