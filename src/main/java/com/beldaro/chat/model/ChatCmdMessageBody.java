/*
 * Defines a message body that carries only an action string, naming events such as friend changes,
 * login results, reconnects and kick-outs, rather than chat content. Each content-related override
 * returns a neutral value (type 0, empty strings, a null send map), and both parse methods do
 * nothing. Code that receives this body therefore has to branch on the action field.
 */
package com.beldaro.chat.model;

import java.util.HashMap;

public class ChatCmdMessageBody extends ChatMessageBody {

    public static final String ACTION_STATUS_CHANGE = "friendstatuschange";
    public static final String ACTION_GAME_STATUS_CHANGE = "friendgamestatuschange";
    public static final String ACTION_ADDFRIEND = "addfriend";
    public static final String ACTION_ADDFRIENDAGREE = "addfriendAgree";
    public static final String ACTION_ADDFRIENDAGREEONEWAY = "addfriendAgreeonly";
    public static final String ACTION_DELETEFRIEND = "deletefriend";
    public static final String ACTION_LOADALLCONVERSATION = "loadallconversation";
    public static final String ACTION_SENDMESSAGE_RESULT = "sendmessageresult";


    public static final String ACTION_IM_RECONNECT_SUCCESS = "imreconnectsuccess";
    public static final String ACTION_IM_RECONNECT_FAILD = "imreconnectfaild";

    public static final String ACTION_LOGIN_SUCCESS = "loginsuccess";
    public static final String ACTION_LOGIN_ERROR = "loginerror";

    public static final String ACTION_CONNECT_CUT = "connectcut";

    public static final String ACTION_IM_KICK_OUT = "imkickout";

    /**
     * Public and mutable; it holds whatever string the constructor received, with no check against
     * the constants above.
     */
    public String action;


    public ChatCmdMessageBody(String action) {
        this.action = action;

    }


    @Override
    public int getMessageBodyType() {
        return 0;
    }

    @Override
    public String getMessageBodyDepict() {
        return "";
    }

    @Override
    public String getMessageContent() {
        return "";
    }

    @Override
    public HashMap<String, Object> getMessageSendBaseMap() {
        // Returns null rather than an empty map, so any code that builds a payload from this body
        // must check for null.
        return null;
    }

    @Override
    public void parseMessageContent(String messageContent) {
    }


    @Override
    public void parseReceivedMessageContent(String from, String content) {

    }
}
