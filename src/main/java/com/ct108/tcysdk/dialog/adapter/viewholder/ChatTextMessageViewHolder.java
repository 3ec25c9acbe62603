/*
 * Holds one chat text row and leaves all drawing to a ChatTextItem. The item is created on the
 * first bind from this holder, that message and the shared friend, dialog and conversation
 * objects. Every later bind, when the row shows a different message, goes through refreshUI on the
 * same item.
 */
package com.ct108.tcysdk.dialog.adapter.viewholder;

import android.view.View;

import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.dialog.base.ChatTextItem;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.model.ChatMessage;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

public class ChatTextMessageViewHolder extends BaseViewHolder<ChatMessage> {

    /**
     * Null until the first bind, then kept for the holder's lifetime.
     */
    private ChatTextItem chatTextItem;
    private FriendData friendData;
    private BeldaRoConversation beldaRoConversation;
    private DialogBase dialogBase;

    /**
     * Stores the shared objects for the item created later; no views are read here.
     */
    public ChatTextMessageViewHolder(View itemView, FriendData friendData, BeldaRoConversation beldaRoConversation, DialogBase dialogBase) {
        super(itemView);
        this.friendData = friendData;
        this.beldaRoConversation = beldaRoConversation;
        this.dialogBase = dialogBase;
    }

    @Override
    public void onBindViewHolder(ChatMessage data) {
        // The first bind builds the item; any later bind only refreshes it with the new message.
        if(chatTextItem == null) {
            chatTextItem = new ChatTextItem(this, data, friendData, dialogBase, beldaRoConversation);
        }
        else
        {
            chatTextItem.refreshUI(data);
        }
    }
}
