/*
 * Shows one chat text message in a recycler list row. The first bind creates a ChatTextMsgItem
 * from this holder, the conversation, the message, the friend data and the activity passed at
 * construction. Every later bind hands the new message and this holder's position to that same
 * item's refreshUI.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.viewholder;

import android.app.Activity;
import android.view.View;

import com.ct108.tcysdk.data.struct.FriendData;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.model.ChatMessage;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.mobile.gamecenter.friendmodule.ui.view.ChatTextMsgItem;

public class ChatTextMsgHolderView extends BaseViewHolder<ChatMessage> {

    Activity activity;

    private ChatTextMsgItem chatTextMsgItem;

    private BeldaRoConversation beldaRoConversation;
    private FriendData friendData;


    public ChatTextMsgHolderView(Activity activity, View itemView, BeldaRoConversation beldaRoConversation, FriendData friendData) {
        super(itemView);
        this.beldaRoConversation = beldaRoConversation;
        this.friendData = friendData;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(ChatMessage data) {
        // The item lives as long as the holder, so rebinding a recycled row updates it instead of
        // building another one.
        if (chatTextMsgItem == null) {
            loadChatItem(data);
        } else {
            chatTextMsgItem.refreshUI(data, position);
        }
    }


    private void loadChatItem(ChatMessage chatMessage) {
        chatTextMsgItem = new ChatTextMsgItem(this, beldaRoConversation, chatMessage, friendData, activity);
    }
}
