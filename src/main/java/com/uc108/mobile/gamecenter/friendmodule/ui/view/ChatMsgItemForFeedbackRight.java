/*
 * Builds the right-hand row on chat_item_right and fills its head from the current user's portrait
 * data, leaving all content handling to the base class.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ct108.tcysdk.data.struct.PortraitData;
import com.beldaro.chat.model.ChatMessage;
import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.uc108.mobile.basecontent.utils.DefaultPortraitUtils;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.friendmodule.R;

public class ChatMsgItemForFeedbackRight extends ChatMsgItemForFeedback {

    public ChatMsgItemForFeedbackRight(ChatMessage message,
                                       long lasttimestamp, Context context) {
        super(message, lasttimestamp, context);
    }

    @Override
    protected void initHead() {
        // This must assign itemLayout, because the base constructor looks up all child views in it
        // right after this call.
        itemLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.chat_item_right, null);
        // Only head is looked up here, so reddot and chatextra stay null for these rows.
        head = (PortraitAndFrameView) itemLayout.findViewById(R.id.head);

        // The portrait comes from UserDataCenter; when it is null, the head keeps whatever the
        // layout gives it.
        PortraitData portraitData = UserDataCenter.getInstance().getPortraitData();
        if (portraitData != null) {
            DefaultPortraitUtils.loadPortrait(head, portraitData, -1);
        }
    }

}
