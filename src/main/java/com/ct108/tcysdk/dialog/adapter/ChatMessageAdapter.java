/*
 * Renders one chat conversation as a list of message rows, picking a row kind from each
 * ChatMessage's direction and body type. The constructor resolves two row layouts, one for sent
 * and one for received messages, then registers six delegates, one for each direction-and-body
 * pair. Each delegate inflates the layout for its direction and builds the matching image, voice
 * or text holder. It hands that holder the same friend, conversation and dialog objects the
 * adapter was given, so every row shares them.
 */
package com.ct108.tcysdk.dialog.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.dialog.adapter.viewholder.ChatImageMessageViewHolder;
import com.ct108.tcysdk.dialog.adapter.viewholder.ChatTextMessageViewHolder;
import com.ct108.tcysdk.dialog.adapter.viewholder.ChatVoiceMessageViewHolder;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.tools.LayoutChangeTools;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.ctchatenum.Direct;
import com.beldaro.chat.model.ChatImageMessageBody;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.beldaro.chat.model.ChatVoiceMessageBody;
import com.cymevo.m.widgets.recyclerview.adapter.MultiItemTypeAdapter;
import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegate;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

import java.util.ArrayList;

/**
 * A message whose direct is neither SEND nor RECEIVE, or whose body is not an image, voice or text
 * body, matches none of the six registered delegates.
 */
public class ChatMessageAdapter extends MultiItemTypeAdapter<ChatMessage> {

    /**
     * dialogBase, friendData and beldaRoConversation are stored only to be passed unchanged into
     * every holder the delegates create.
     */
    private DialogBase dialogBase;
    private FriendData friendData;
    private BeldaRoConversation beldaRoConversation;
    /**
     * Layout ids for received and sent rows. The 0 initial values are replaced in the constructor
     * before the delegates are registered.
     */
    private int leftViewId = 0;
    private int rightViewId = 0;

    /**
     * The message list becomes the base adapter's data; the other three arguments are kept for the
     * holders.
     */
    public ChatMessageAdapter(ArrayList<ChatMessage> messagelist, FriendData friendData,
                              DialogBase dialogBase, BeldaRoConversation beldaRoConversation) {
        super(messagelist);
        this.dialogBase = dialogBase;
        this.friendData = friendData;
        this.beldaRoConversation = beldaRoConversation;
        // Each id is chosen once here from a pair of layouts by LayoutChangeTools. It is then
        // reused for every row of that direction this adapter inflates, so all sent rows share one
        // layout and all received rows share the other.
        this.rightViewId = LayoutChangeTools.getLayoutIdByOrientation(R.layout.tcy_chat_item_right, R.layout.tcy_chat_item_right_portrait);
        this.leftViewId  = LayoutChangeTools.getLayoutIdByOrientation(R.layout.tcy_chat_item_left, R.layout.tcy_chat_item_left_portrait);

        // Runs last, after both layout ids and the shared objects are set.
        initDelegate();
    }

    /**
     * Registers the delegates in the order sent image, sent voice, sent text, received image,
     * received voice, received text. Their match tests differ only in the Direct value and the
     * body class checked with instanceof. For example, a SEND message with a ChatVoiceMessageBody
     * fails the first test on its body and passes the second.
     */
    private void initDelegate() {

        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<ChatMessage>() {
            @Override
            public boolean isViewTypeMatch(ChatMessage data, int position) {

                // Both parts must hold: a received image message fails here on direct and is left
                // for the received-image delegate below.
                if (data.direct == Direct.SEND && data.chatMessageBody instanceof ChatImageMessageBody) {
                    return true;
                }
                return false;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup viewGroup) {
                // Inflating with attachToRoot false takes layout parameters from the parent but
                // leaves adding the row to the list itself.
                View row = LayoutInflater.from(viewGroup.getContext()).inflate(
                        rightViewId, viewGroup, false);
                return new ChatImageMessageViewHolder(row, friendData, beldaRoConversation, dialogBase);
            }
        });

        // Sent voice rows use the same right-hand layout as sent image rows and differ only in the
        // holder class built.
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<ChatMessage>() {
            @Override
            public boolean isViewTypeMatch(ChatMessage data, int position) {

                if (data.direct == Direct.SEND && data.chatMessageBody instanceof ChatVoiceMessageBody) {
                    return true;
                }
                return false;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup viewGroup) {
                View row = LayoutInflater.from(viewGroup.getContext()).inflate(
                        rightViewId, viewGroup, false);
                return new ChatVoiceMessageViewHolder(row, friendData, beldaRoConversation, dialogBase);
            }
        });

        // Sent text rows use the right-hand layout with a text holder.
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<ChatMessage>() {
            @Override
            public boolean isViewTypeMatch(ChatMessage data, int position) {

                if (data.direct == Direct.SEND && data.chatMessageBody instanceof ChatTextMessageBody) {
                    return true;
                }
                return false;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup viewGroup) {
                View row = LayoutInflater.from(viewGroup.getContext()).inflate(
                        rightViewId, viewGroup, false);
                return new ChatTextMessageViewHolder(row, friendData, beldaRoConversation, dialogBase);
            }
        });

        // The received delegates start here; these three inflate leftViewId instead of rightViewId
        // but build the same holder classes as the sent ones.
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<ChatMessage>() {
            @Override
            public boolean isViewTypeMatch(ChatMessage data, int position) {

                if (data.direct == Direct.RECEIVE && data.chatMessageBody instanceof ChatImageMessageBody) {
                    return true;
                }
                return false;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup viewGroup) {
                View row = LayoutInflater.from(viewGroup.getContext()).inflate(
                        leftViewId, viewGroup, false);
                return new ChatImageMessageViewHolder(row, friendData, beldaRoConversation, dialogBase);
            }
        });

        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<ChatMessage>() {
            @Override
            public boolean isViewTypeMatch(ChatMessage data, int position) {

                if (data.direct == Direct.RECEIVE && data.chatMessageBody instanceof ChatVoiceMessageBody) {
                    return true;
                }
                return false;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup viewGroup) {
                View row = LayoutInflater.from(viewGroup.getContext()).inflate(
                        leftViewId, viewGroup, false);
                return new ChatVoiceMessageViewHolder(row, friendData, beldaRoConversation, dialogBase);
            }
        });

        // Last pair: a received message with a text body.
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<ChatMessage>() {
            @Override
            public boolean isViewTypeMatch(ChatMessage data, int position) {

                if (data.direct == Direct.RECEIVE && data.chatMessageBody instanceof ChatTextMessageBody) {
                    return true;
                }
                return false;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup viewGroup) {
                View row = LayoutInflater.from(viewGroup.getContext()).inflate(
                        leftViewId, viewGroup, false);
                return new ChatTextMessageViewHolder(row, friendData, beldaRoConversation, dialogBase);
            }
        });
    }
}
