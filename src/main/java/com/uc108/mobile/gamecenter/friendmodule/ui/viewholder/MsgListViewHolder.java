/*
 * Binds one message-list row from either a CenterMsgConversation or a BeldaRoConversation. It
 * picks the icon and name by conversation kind and shows the last message, its time and an unread
 * badge. Friend rows take portrait and name from the SDK friend list through a static cache shared
 * by all holders. The divider is set separately by the two-argument onBindViewHolder.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.viewholder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.beldaro.chat.BeldaRoConversation;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.tools.CtEmotionUtil;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.mobile.api.friend.bean.Message;
import com.uc108.mobile.basecontent.utils.DefaultPortraitUtils;
import com.uc108.mobile.gamecenter.friendmodule.CenterMsgConversation;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.utils.MsgUtils;

import java.util.HashMap;

/**
 * One row of the friend hub's message list (layout chat_msg_item): a chat with a friend, one of
 * the system, stranger, event and feedback groups, or the message-centre row.
 */
public class MsgListViewHolder extends BaseViewHolder<Object> {

    /**
     * Friends looked up by conversation name while the list is shown; cleared with each new list.
     */
    public static HashMap<String, FriendData> friendDatas = new HashMap<String, FriendData>();

    private CtSimpleDraweView avatar;
    private TextView nameTv;
    private TextView msgTv;
    private TextView timeTv;
    private TextView unreadTv;
    private View divider;

    public MsgListViewHolder(View itemView) {
        super(itemView);
        avatar = (CtSimpleDraweView) itemView.findViewById(R.id.iv_msg_avatar);
        nameTv = (TextView) itemView.findViewById(R.id.tv_msg_name);
        msgTv = (TextView) itemView.findViewById(R.id.tv_msg_content);
        timeTv = (TextView) itemView.findViewById(R.id.tv_msg_time);
        unreadTv = (TextView) itemView.findViewById(R.id.tv_msg_unread);
        divider = itemView.findViewById(R.id.v_msg_divider);
    }

    @Override
    public void onBindViewHolder(Object data) {
        // For any other object type neither branch runs, so the row keeps what its previous bind
        // showed.
        if (data instanceof CenterMsgConversation) {
            bindCenter((CenterMsgConversation) data);
        } else if (data instanceof BeldaRoConversation) {
            bindConversation((BeldaRoConversation) data);
        }
    }

    /**
     * The divider under the row; the list's last row has none.
     */
    public void onBindViewHolder(BaseViewHolder holder, boolean showDivider) {
        // holder is not used; only showDivider decides.
        divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
    }

    private void bindCenter(CenterMsgConversation conversation) {
        showIcon(R.drawable.ic_msg_center);
        nameTv.setText(R.string.msg_center);
        Message last = conversation.getLastMessage();
        // An empty centre shows blank text and passes time 0 to CommonUtils.getShowTime.
        msgTv.setText(last == null ? "" : last.getTitle());
        timeTv.setText(CommonUtils.getShowTime(conversation.getLastMessageTime()));
        // The centre row never shows an unread badge.
        unreadTv.setVisibility(View.GONE);
    }

    private void bindConversation(BeldaRoConversation conversation) {
        // The kind checks run in this order and the first match wins. Only a conversation that
        // matches none of them is treated as a chat with a friend, keyed by its conversation name.
        if (MsgUtils.isAdmainConversation(conversation)) {
            showIcon(R.drawable.ic_msg_system);
            nameTv.setText(R.string.msg_system);
        } else if (MsgUtils.isStrangerConversation(conversation)) {
            showIcon(R.drawable.ic_msg_stranger);
            nameTv.setText(R.string.msg_stranger);
        } else if (MsgUtils.isHuodongConversation(conversation)) {
            showIcon(R.drawable.ic_msg_huodong);
            nameTv.setText(R.string.msg_huodong);
        } else if (MsgUtils.isFeedbackConversation(conversation)) {
            showIcon(R.drawable.ic_msg_feedback);
            nameTv.setText(R.string.msg_feedback);
        } else {
            FriendData friendData = getFriendData(conversation.getConversationName());
            if (friendData != null) {
                DefaultPortraitUtils.loadPortrait(avatar, friendData.PortraitUrl, friendData.Sex);
                // A non-empty remark takes the place of the friend's own name.
                nameTv.setText(TextUtils.isEmpty(friendData.Remark) ? friendData.FriendName : friendData.Remark);
            } else {
                // A name that is not in the friend list, or a friend list that is not loaded, gets
                // the default portrait for an empty URL and sex -1, and the row shows the raw
                // conversation name.
                DefaultPortraitUtils.loadPortrait(avatar, "", -1);
                nameTv.setText(conversation.getConversationName());
            }
        }
        // The last message body is shown through CtEmotionUtil.getEmotionString with the row's
        // context rather than as raw text.
        msgTv.setText(CtEmotionUtil.getEmotionString(getConvertView().getContext(), conversation.getLastMessageBody()));
        // A time of 0 or less leaves the time blank instead of formatting it.
        timeTv.setText(conversation.getLastMessageTime() > 0 ? CommonUtils.getShowTime(conversation.getLastMessageTime()) : "");
        int unread = conversation.getUnreadMsgCount();
        // Counts above 99 are capped: 150 shows "99+", 7 shows "7", and 0 hides the badge.
        unreadTv.setText(unread > 99 ? "99+" : String.valueOf(unread));
        unreadTv.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    private void showIcon(int drawableId) {
        HallImageLoader.getInstance().loadImage(avatar, Uri.parse("res:///" + drawableId), true, false, null);
    }

    private static FriendData getFriendData(String friendId) {
        // Hits come from the static cache. A miss scans a copy of the friend list and caches only
        // a found friend, so an id that is not a friend is rescanned on every bind. The scan is
        // skipped while GlobalData.friendlist is null, which friendLogout(true) sets.
        FriendData friendData = friendDatas.get(friendId);
        if (friendData == null && GlobalData.friendlist != null) {
            for (FriendData data : GlobalData.getCopyFriendList()) {
                if (data.FriendId.equals(friendId)) {
                    friendData = data;
                    friendDatas.put(friendId, data);
                    break;
                }
            }
        }
        return friendData;
    }
}
