/*
 * Wraps the centre messages in one conversation-like object. Its newest message time, parsed from
 * each message's show-time string, decides where it sorts among the chats.
 */
package com.uc108.mobile.gamecenter.friendmodule;

import android.text.TextUtils;

import com.uc108.mobile.api.friend.bean.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The message-centre row of the friend hub: the hall's centre messages seen as one conversation,
 * placed among the chats by its newest message time.
 */
public class CenterMsgConversation {
    private List<Message> messages;

    public CenterMsgConversation(List<Message> messages) {
        // A null list becomes an empty one, so isEmpty and the scans below never see null.
        this.messages = messages == null ? new ArrayList<Message>() : messages;
    }

    public boolean isEmpty() {
        return messages.isEmpty();
    }

    public List<Message> getMessages() {
        return messages;
    }

    /**
     * The newest message, or null when there is none.
     */
    public Message getLastMessage() {
        Message last = null;
        for (Message message : messages) {
            // Strictly greater keeps the earlier of equal times. With times "100", "" and "250"
            // the third message wins. If every time parses to 0, the first message is returned.
            if (last == null || showTime(message) > showTime(last)) {
                last = message;
            }
        }
        return last;
    }

    public long getLastMessageTime() {
        Message last = getLastMessage();
        return last == null ? 0 : showTime(last);
    }

    private static long showTime(Message message) {
        try {
            // Empty or non-numeric show times count as 0, so such a message sorts as oldest
            // instead of throwing.
            return TextUtils.isEmpty(message.getShowTime()) ? 0 : Long.parseLong(message.getShowTime());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
