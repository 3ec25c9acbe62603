/*
 * Binds one conversation row through a MessageItem, created on the first bind from this holder,
 * the conversation and the dialog. Later binds pass the new conversation to the same item's
 * refreshUI.
 */
package com.ct108.tcysdk.dialog.adapter.viewholder;

import android.view.View;

import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.dialog.base.MessageItem;
import com.beldaro.chat.BeldaRoConversation;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

public class MessageListViewHolder extends BaseViewHolder<BeldaRoConversation> {

    /**
     * Null until the first bind; one item then serves every conversation this row shows.
     */
    private MessageItem messageItem;
    private DialogBase dialogBase;

    public MessageListViewHolder(View itemView, DialogBase dialogBase) {
        super(itemView);
        this.dialogBase = dialogBase;
    }

    @Override
    public void onBindViewHolder(BeldaRoConversation data) {
        // The item is constructed once; every later bind only refreshes it.
        if(messageItem == null) {
            messageItem = new MessageItem(this, data, dialogBase);
        }
        else
        {
            messageItem.refreshUI(data);
        }
    }
}
