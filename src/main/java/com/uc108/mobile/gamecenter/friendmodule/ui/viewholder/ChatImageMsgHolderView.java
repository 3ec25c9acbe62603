/*
 * Shows one chat image message in a recycler list row. The first bind builds a ChatImageMsgItem
 * from this holder, the conversation, the message, the friend data and the activity given to the
 * constructor. Later binds reuse that item and call refreshUI with the new message and this
 * holder's position.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.viewholder;

import android.app.Activity;
import android.view.View;

import com.ct108.tcysdk.data.struct.FriendData;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.model.ChatMessage;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.mobile.gamecenter.friendmodule.ui.view.ChatImageMsgItem;

public class ChatImageMsgHolderView extends BaseViewHolder<ChatMessage> {

    private ChatImageMsgItem chatImageMsgItem;

    private BeldaRoConversation beldaRoConversation;
    private FriendData friendData;
    Activity activity;

    public ChatImageMsgHolderView(Activity activity, View itemView, BeldaRoConversation beldaRoConversation, FriendData friendData) {
        super(itemView);
        this.beldaRoConversation = beldaRoConversation;
        this.friendData = friendData;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(ChatMessage data) {
        // A recycled holder keeps its item, so only its first bind creates one; that first bind
        // does not call refreshUI here.
        if (chatImageMsgItem == null) {
            loadChatItem(data);
        } else {
            chatImageMsgItem.refreshUI(data, position);
        }
    }


    private void loadChatItem(ChatMessage chatMessage) {
        chatImageMsgItem = new ChatImageMsgItem(this, beldaRoConversation, chatMessage, friendData, activity);
    }
}
