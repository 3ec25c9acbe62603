/*
 * Renders a conversation's messages in a RecyclerView through six item delegates, one for each
 * pairing of direction (sent or received) with body type (text, voice or image). Sent messages
 * inflate the right-hand bubble layout and received ones the left-hand layout. The view is then
 * wrapped in the holder class for its body type. Every holder gets the same Activity, conversation
 * and FriendData stored by the constructor. The six conditions do not overlap, so at most one
 * delegate matches a message and their order does not decide the view type.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ct108.tcysdk.data.struct.FriendData;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.ctchatenum.Direct;
import com.beldaro.chat.model.ChatImageMessageBody;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.beldaro.chat.model.ChatVoiceMessageBody;
import com.cymevo.m.widgets.recyclerview.adapter.MultiItemTypeAdapter;
import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegate;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.viewholder.ChatImageMsgHolderView;
import com.uc108.mobile.gamecenter.friendmodule.ui.viewholder.ChatTextMsgHolderView;
import com.uc108.mobile.gamecenter.friendmodule.ui.viewholder.ChatVoiceMsgHolderView;

import java.util.List;

public class ChatMsgAdapter extends MultiItemTypeAdapter<ChatMessage> {
    /**
     * Friend record passed unchanged to every holder view.
     */
    private FriendData data;
    private BeldaRoConversation conversation;
    private Activity context;
    public ChatMsgAdapter(BeldaRoConversation conversation, List<ChatMessage> messagelist, FriendData data, Activity context) {
        super(messagelist);
        this.conversation = conversation;
        this.data = data;
        this.context = context;
        initDelegate();
    }

    private void initDelegate() {
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<ChatMessage>() {
            @Override
            public boolean isViewTypeMatch(ChatMessage data, int position) {
                // Here the parameter named data is the message and hides the FriendData field. In
                // createHolderView below, data again means the field.
                return data.direct == Direct.SEND&&data.chatMessageBody instanceof ChatTextMessageBody;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup viewGroup) {
                // Sent messages use the right-hand layout. The holder class, not the layout, is
                // what varies with body type.
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_item_right, viewGroup, false);
                return new ChatTextMsgHolderView(context,view,conversation,data);
            }
        });
        // The voice and image delegates differ from the text one only in the body type tested and
        // the holder class built.
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<ChatMessage>() {
            @Override
            public boolean isViewTypeMatch(ChatMessage data, int position) {
                return data.direct == Direct.SEND&&data.chatMessageBody instanceof ChatVoiceMessageBody;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup viewGroup) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_item_right, viewGroup, false);
                return new ChatVoiceMsgHolderView(context,view,conversation,data);
            }
        });
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<ChatMessage>() {
            @Override
            public boolean isViewTypeMatch(ChatMessage data, int position) {
                return data.direct == Direct.SEND&&data.chatMessageBody instanceof ChatImageMessageBody;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup viewGroup) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_item_right, viewGroup, false);
                return new ChatImageMsgHolderView(context,view,conversation,data);
            }
        });
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<ChatMessage>() {
            @Override
            public boolean isViewTypeMatch(ChatMessage data, int position) {
                // Received messages mirror the sent cases, using the left-hand layout.
                return data.direct == Direct.RECEIVE&&data.chatMessageBody instanceof ChatImageMessageBody;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup viewGroup) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_item_left, viewGroup, false);
                return new ChatImageMsgHolderView(context,view,conversation,data);
            }
        });
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<ChatMessage>() {
            @Override
            public boolean isViewTypeMatch(ChatMessage data, int position) {
                return data.direct == Direct.RECEIVE&&data.chatMessageBody instanceof ChatTextMessageBody;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup viewGroup) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_item_left, viewGroup, false);
                return new ChatTextMsgHolderView(context,view,conversation,data);
            }
        });

        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<ChatMessage>() {
            @Override
            public boolean isViewTypeMatch(ChatMessage data, int position) {
                return data.direct == Direct.RECEIVE&&data.chatMessageBody instanceof ChatVoiceMessageBody;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup viewGroup) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_item_left, viewGroup, false);
                return new ChatVoiceMsgHolderView(context,view,conversation,data);
            }
        });
    }

    /**
     * Only triggers notifyDataSetChanged, so every row is bound again. It does no avatar check
     * itself, so any refresh comes from the holders' own bind code.
     */
    public void checkOwnAvatar() {
        notifyDataSetChanged();
    }
}
