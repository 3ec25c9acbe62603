/*
 * Builds the left-hand row: it inflates chat_item_left, finds the red dot, the head and the extra
 * link text, and shows a fixed feedback avatar without a frame, leaving all content handling to
 * the base class.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldaro.chat.model.ChatMessage;
import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.uc108.mobile.gamecenter.friendmodule.R;

/**
 * 聊天信息的左框
 */
public class ChatMsgItemForFeedbackLeft extends ChatMsgItemForFeedback {

    public ChatMsgItemForFeedbackLeft(ChatMessage message,
                                      long lasttimestamp, Context context) {
        super(message, lasttimestamp, context);
    }

    @Override
    protected void initHead() {
        // This sets itemLayout and chatextra, which the base constructor needs right after this
        // method returns.
        itemLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.chat_item_left, null);
        reddot = (ImageView) itemLayout.findViewById(R.id.reddot);
        head = (PortraitAndFrameView) itemLayout.findViewById(R.id.head);
        chatextra = (TextView) itemLayout.findViewById(R.id.chattext_extra);

        head.loadPortrait("res:///"+R.drawable.icon_feedback_avator, null, false, null);
        head.setIsShowHeadFrame(false);
    }

}
