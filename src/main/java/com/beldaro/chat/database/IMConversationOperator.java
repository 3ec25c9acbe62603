/*
 * Keeps the conversation table for ordinary chats through UserDaoSupportImpl. It covers replace on
 * add, update by conversationid, a full read, and a delete that also clears the conversation's
 * rows from the messages table.
 */
package com.beldaro.chat.database;

import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.easemobchat.EaseMobConversation;
import com.uc108.mobile.databasemanager.UserDaoSupportImpl;

import java.util.ArrayList;
import java.util.List;

public class IMConversationOperator {

    /**
     * 会话表增加一条记录
     *
     * @param conversationbean
     */
    public static void addConversation(BeldaRoConversation conversationbean) {
        UserDaoSupportImpl.getInstance().replace(
                "conversation", conversationbean);
    }

    /**
     * 查询所有会话
     *
     * @return
     */
    public static List<BeldaRoConversation> queryAllBeldaRoConversation() {
        List<EaseMobConversation> data = UserDaoSupportImpl.getInstance().find(
                EaseMobConversation.class,
                "conversation", null, null, null, null, null,
                null, null);
        // Always returns a list, empty when the DAO gives null.
        List<BeldaRoConversation> result = new ArrayList<BeldaRoConversation>();
        if (data != null) {
            result.addAll(data);
        }
        return result;
    }

    public static void updateConversationTable(BeldaRoConversation bean) {
        // Conversations with a null or empty name are ignored, because the name is the
        // conversationid used to match the row.
        if (bean == null || bean.getConversationName() == null
                || bean.getConversationName().equals("")) {
            return;
        }
        UserDaoSupportImpl.getInstance().update(
                "conversation", bean.getContentValues(),
                "conversationid=?",
                new String[]{bean.getConversationName()});
    }

    public static void deleteConversation(String conversationid) {
        // Messages are deleted first, then the conversation row, as two separate DAO calls.
        UserDaoSupportImpl.getInstance().delete(
                "messages",
                "conversationid=?",
                new String[]{conversationid});
        UserDaoSupportImpl.getInstance().delete(
                "conversation",
                "conversationid=?",
                new String[]{conversationid});
    }

}
