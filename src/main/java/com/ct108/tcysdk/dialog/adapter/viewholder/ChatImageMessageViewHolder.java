/*
 * Holds one chat image row and leaves all drawing to a ChatImageItem created on the first bind.
 * The item is built with this holder, the first message and the shared friend, dialog and
 * conversation objects. Later binds, when the row is reused for another message, pass the new
 * message to refreshUI instead of building a new item.
 */
package com.ct108.tcysdk.dialog.adapter.viewholder;

import android.view.View;

import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.dialog.base.ChatImageItem;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.model.ChatMessage;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

public class ChatImageMessageViewHolder extends BaseViewHolder<ChatMessage> {

    /**
     * Null until the first bind; after that a single item lives as long as this holder.
     */
    private ChatImageItem chatImageItem;
    private FriendData friendData;
    private BeldaRoConversation beldaRoConversation;
    private DialogBase dialogBase;

    /**
     * Only stores the shared objects; no views are touched until binding.
     */
    public ChatImageMessageViewHolder(View itemView, FriendData friendData, BeldaRoConversation beldaRoConversation, DialogBase dialogBase) {
        super(itemView);
        this.friendData = friendData;
        this.beldaRoConversation = beldaRoConversation;
        this.dialogBase = dialogBase;
    }

    @Override
    public void onBindViewHolder(ChatMessage data) {
        // The null check separates first bind from rebind, so exactly one item is created per
        // holder.
        if(chatImageItem == null) {
            chatImageItem = new ChatImageItem(this, data, friendData, dialogBase, beldaRoConversation);
        }
        else
        {
            chatImageItem.refreshUI(data);
        }
    }
}
