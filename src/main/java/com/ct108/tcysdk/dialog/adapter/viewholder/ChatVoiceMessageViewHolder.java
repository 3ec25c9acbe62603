/*
 * Holds one chat voice row and leaves all drawing to a ChatVoiceItem. The item is built lazily on
 * the first bind with this holder, the message and the shared friend, dialog and conversation
 * objects. When the row is recycled for another message, that message is passed to refreshUI on
 * the existing item rather than a new one being made.
 */
package com.ct108.tcysdk.dialog.adapter.viewholder;

import android.view.View;

import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.dialog.base.ChatVoiceItem;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.model.ChatMessage;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

public class ChatVoiceMessageViewHolder extends BaseViewHolder<ChatMessage> {

    /**
     * Null until the first bind; one item then serves every message this holder shows.
     */
    private ChatVoiceItem chatVoiceItem;
    private FriendData friendData;
    private BeldaRoConversation beldaRoConversation;
    private DialogBase dialogBase;

    /**
     * Only keeps the shared objects; the item that uses them is created at bind time.
     */
    public ChatVoiceMessageViewHolder(View itemView, FriendData friendData, BeldaRoConversation beldaRoConversation, DialogBase dialogBase) {
        super(itemView);
        this.friendData = friendData;
        this.beldaRoConversation = beldaRoConversation;
        this.dialogBase = dialogBase;
    }

    @Override
    public void onBindViewHolder(ChatMessage data) {

        // Creating only when null means the constructor path runs once and refreshUI handles every
        // rebind.
        if(chatVoiceItem == null) {
            chatVoiceItem = new ChatVoiceItem(this, data, friendData, dialogBase, beldaRoConversation);
        }
        else
        {
            chatVoiceItem.refreshUI(data);
        }
    }
}
