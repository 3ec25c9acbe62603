/*
 * Keeps one-to-one chat messages in the messages table through UserDaoSupportImpl and serves the
 * chat layer's queries. These are paged history per conversation, single lookups by msgid, and the
 * latest message received by the current account. Read and ack flags are set per conversation;
 * qureyAckList then reports, per conversation, the newest read-but-unacked message id suffix.
 * Deleting a conversation in IMConversationOperator also clears its rows here.
 */
package com.beldaro.chat.database;

import android.content.ContentValues;

import com.beldaro.chat.BeldaRoManager;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.easemobchat.EaseMobChatMessage;
import com.beldaro.tools.Tools;
import com.uc108.mobile.databasemanager.UserDaoSupportImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IMChatMessageOperator {

    /**
     * 批量插入消息表
     *
     * @param listData
     */
    public static void insertMessageTable(List<ChatMessage> listData) {
        if (listData == null || listData.isEmpty()) {
            return;
        }
        UserDaoSupportImpl.getInstance().insert(
                "messages", listData);
    }

    public static void insertMessageTable(ChatMessage msgbean) {
        if (msgbean == null) {
            return;
        }
        UserDaoSupportImpl.getInstance().insert(
                "messages", msgbean);
    }

    public static void updateMessageTable(ChatMessage bean) {
        if (bean == null) {
            return;
        }
        // Matches by msgid, so the bean must carry the id of a row already stored.
        UserDaoSupportImpl.getInstance().update(
                "messages", bean.getContentValues(),
                "msgid=?",
                new String[]{"" + bean.msgId});
    }

    public static void markAllMessagesAsRead(String conversationid) {
        ContentValues value = new ContentValues();
        value.put("isread", 1);
        UserDaoSupportImpl.getInstance().update(
                "messages", value,
                "conversationid=?",
                new String[]{conversationid});
    }

    public static void markAllMessagesAsAck(String conversationid) {
        ContentValues value = new ContentValues();
        // Setting isacked removes the conversation's messages from what qureyAckList selects,
        // which needs isread 1 and isacked 0.
        value.put("isacked", 1);
        UserDaoSupportImpl.getInstance().update(
                "messages", value,
                "conversationid=?",
                new String[]{conversationid});
    }

    public static HashMap<String, String> qureyAckList() {
        // Only messages addressed to the current account count, so the result covers received
        // messages the user has read but not acknowledged.
        List<EaseMobChatMessage> data = UserDaoSupportImpl.getInstance().find(
                EaseMobChatMessage.class, "messages",
                null, "isread=? and isacked=? and msgto=?",
                new String[]{"1", "0", BeldaRoManager.getCurrentAccount()}, null, null, null, null);
        if (data == null) {
            return null;
        }
        HashMap<String, String> result = new HashMap<String, String>();
        if (data != null && !data.isEmpty()) {
            for (EaseMobChatMessage ctchatMessage : data) {
                String from = ctchatMessage.from;
                String to = ctchatMessage.to;
                String messageId = ctchatMessage.msgId;
                // Groups by the conversation id Tools derives from sender and receiver, not by a
                // stored column.
                String conversationId = Tools.getConversationId(from, to);
                try {
                    // Keeps the text after the last underscore, e.g. "abc_1024" gives "1024". An
                    // id with no underscore is kept whole, since lastIndexOf returns -1.
                    messageId = messageId.substring(messageId.lastIndexOf("_") + 1);
                    String messageIdTemp = result.get(conversationId);
                    if (result.containsKey(conversationId)) {
                        // Keeps the larger numeric id per conversation. With 1024 stored and 1000
                        // arriving, 1024 stays; with 1000 stored and 1024 arriving, 1024 replaces
                        // it.
                        if ((Long.parseLong(messageIdTemp) - Long.parseLong(messageId)) > 0) {
                            continue;
                        }
                    }
                    result.put(conversationId, messageId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * startMsgID is used as the row offset in the limit clause, counted from the newest message.
     */
    public static List<ChatMessage> queryChatMessages(String consersationId, int startMsgID, int count) {
        // A non-positive count returns an empty list without touching the database.
        if (count <= 0) {
            return new ArrayList<ChatMessage>();
        }
        List<EaseMobChatMessage> data = UserDaoSupportImpl.getInstance().find(
                EaseMobChatMessage.class, "messages",
                null, "conversationid=?",
                new String[]{consersationId}, null, null,
                "msgtime desc",
                startMsgID + "," + count);
        List<ChatMessage> result = new ArrayList<ChatMessage>();
        if ((data != null) && !data.isEmpty()) {
            // Reverses the newest-first page and sets each message's lasttimestamp to the msgTime
            // of the message before it; the oldest gets its own time. Times 300, 200, 100 become
            // 100, 200, 300 with lasttimestamps 100, 100, 200.
            long time = data.get(data.size() - 1).msgTime;
            for (int i = data.size() - 1; i >= 0; i--) {
                ChatMessage message = data.get(i);
                message.lasttimestamp = time;
                result.add(message);
                time = message.msgTime;
            }
        }
        return result;
    }

    public static void deleteMessage(String messageId) {
        UserDaoSupportImpl.getInstance().delete(
                "messages", "msgid=?",
                new String[]{messageId});
    }

    /**
     * 查询单条消息
     *
     * @param messageID
     * @return
     */
    public static ChatMessage queryChatMessage(String messageID) {
        List<EaseMobChatMessage> data = UserDaoSupportImpl.getInstance().find(
                EaseMobChatMessage.class, "messages",
                null, "msgid=?", new String[]{"" + messageID},
                null, null, null, null);
        if (data != null && !data.isEmpty()) {
            return data.get(0);
        }
        return null;
    }

    /**
     * 取最后一条收到的消息
     *
     * @param consersationId
     * @return
     */
    public static ChatMessage queryLastReceivedMessage(String consersationId) {
        // The msgto filter limits this to incoming messages, and "0,1" with msgtime desc takes
        // only the newest.
        List<EaseMobChatMessage> data = UserDaoSupportImpl.getInstance().find(
                EaseMobChatMessage.class, "messages",
                null, "conversationid=? and msgto=?",
                new String[]{consersationId, BeldaRoManager.getCurrentAccount()}, null,
                null, "msgtime desc", "0,1");
        if (data != null && !data.isEmpty()) {
            return data.get(0);
        }
        return null;
    }

}
