/*
 * Shows one chat voice message in a recycler list row. The first bind creates a ChatVoiceMsgItem
 * with this holder, the conversation, the message, the friend data and the activity from the
 * constructor. Later binds keep that item and pass it the new message and this holder's position
 * through refreshUI.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.viewholder;

import android.app.Activity;
import android.view.View;

import com.ct108.tcysdk.data.struct.FriendData;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.model.ChatMessage;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.mobile.gamecenter.friendmodule.ui.view.ChatVoiceMsgItem;

public class ChatVoiceMsgHolderView extends BaseViewHolder<ChatMessage>{

    private ChatVoiceMsgItem chatVoiceMsgItem;

    private BeldaRoConversation beldaRoConversation;
    private FriendData friendData;
    Activity activity;
    public ChatVoiceMsgHolderView(Activity activity, View itemView, BeldaRoConversation beldaRoConversation, FriendData friendData) {
        super(itemView);
        this.beldaRoConversation = beldaRoConversation;
        this.friendData = friendData;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(ChatMessage data) {
        // Only the first bind constructs the item; that path does not call refreshUI on it.
        if(chatVoiceMsgItem == null){
            loadChatItem(data);
        }else {
            chatVoiceMsgItem.refreshUI(data, position);
        }
    }

    private void loadChatItem(ChatMessage chatMessage){
        chatVoiceMsgItem = new ChatVoiceMsgItem(this, beldaRoConversation, chatMessage, friendData, activity);
    }
}
