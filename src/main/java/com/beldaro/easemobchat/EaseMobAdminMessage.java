/*
 * Text-only admin message that turns itself into a JSON payload for sending, into a ContentValues
 * row for the admin message table, and back from such a row. getContentValues and
 * parseContentValues use the same column names but differ in their status defaults, and parsing
 * fixes the sender to "11" instead of reading it.
 */
package com.beldaro.easemobchat;

import android.content.ContentValues;

import com.beldaro.chat.ctchatenum.Status;
import com.beldaro.chat.ctchatenum.Type;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.beldaro.tools.Tools;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EaseMobAdminMessage extends ChatMessage {

    /**
     * 构造函数,消息类型设置为TXT
     */
    public EaseMobAdminMessage() {
        type = Type.TXT;
    }

    @Override
    public void downloadAttachment() {

    }

    @Override
    public String getSendContent() {
        // Starts from the body's base map and adds the conversation id built from sender and
        // receiver; from and to must be numeric strings, or Integer.parseInt throws
        // NumberFormatException.
        HashMap<String, Object> map = chatMessageBody.getMessageSendBaseMap();
        map.put("sd", Tools.getConversationId(from, to));
        map.put("fd", Integer.parseInt(from));
        map.put("td", Integer.parseInt(to));
        if (attributeJson != null) {
            map.put("ex", attributeJson.toString());
        }
        return new JSONObject(map).toString();
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues value = new ContentValues();
        value.put("AdminMessageID", msgId);
        if (attributeJson != null) {
            value.put("AdminMessageContent", attributeJson.toString());
        }
        value.put("TypeID", typeId);
        value.put("isRead", read ? 1 : 0);
        value.put("AdminMessageFrom", from);
        value.put("AdminMessageTo", to);
        if (chatMessageBody instanceof ChatTextMessageBody) {
            value.put("AdminMessageBody",
                    ((ChatTextMessageBody) chatMessageBody).getMessage());
        }
        // Only SUCCESS is stored as itself; a null or any other status is saved as FAIL's ordinal.
        if (status == null) {
            value.put("status", Status.FAIL.ordinal());
        } else if (status == Status.SUCCESS) {
            value.put("status", status.ordinal());
        } else {
            value.put("status", Status.FAIL.ordinal());
        }
        // The time is stored as a string column.
        value.put("AdminMessageTime", msgTime + "");
        return value;
    }

    @Override
    public void parseContentValues(ContentValues value) {
        type = Type.TXT;
        from = "11";
        to = value.getAsString("AdminMessageTo");
        msgTime = value.getAsLong("AdminMessageTime");
        msgId = value.getAsString("AdminMessageID");
        if (value.getAsString("AdminMessageContent") != null) {
            try {
                attributeJson = new JSONObject(
                        value.getAsString("AdminMessageContent"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            // A missing or out-of-range ordinal falls back to SUCCESS, the opposite of the default
            // getContentValues uses.
            status = Status.values()[value.getAsInteger("status")];
        } catch (Exception e) {
            status = Status.SUCCESS;
        }
        typeId = value.getAsInteger("TypeID");
        ChatTextMessageBody body = new ChatTextMessageBody();
        body.setMessage(value.getAsString("AdminMessageBody"));
        chatMessageBody = body;

        // Only the stored value 1 counts as read.
        read = value.getAsInteger("isRead") == 1;
    }

}
