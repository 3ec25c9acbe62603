/*
 * Each conversation row is bound by a MessageListViewHolder, which is passed the dialog supplied
 * at construction.
 */
package com.ct108.tcysdk.dialog.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.dialog.adapter.viewholder.MessageListViewHolder;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.beldaro.chat.BeldaRoConversation;
import com.cymevo.m.widgets.recyclerview.adapter.CommonAdapter;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

import java.util.ArrayList;

/**
 * Conversation-list adapter in which each row is bound from one BeldaRoConversation. It uses its
 * own message row layout.
 */
public class MessageListAdapter extends CommonAdapter<BeldaRoConversation> {

    private DialogBase dialogBase;

    /**
     * The conversation list becomes the base adapter's data; dialogBase is kept only to hand to
     * every holder.
     */
    public MessageListAdapter(ArrayList<BeldaRoConversation> list,
                              DialogBase dialogBase) {
        super(list);
        this.dialogBase = dialogBase;
    }

    @Override
    protected BaseViewHolder createHolderView(ViewGroup parent) {
        // Inflated with attachToRoot false, so the parent's layout parameters apply and the list
        // itself attaches the row.
        View row = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.tcy_message_item, parent, false);
        return new MessageListViewHolder(row, dialogBase);
    }
}
