/*
 * Builds the message list shown by the friend module and sends each tapped row to its screen. On
 * every start, and on some SDK callback events, it rebuilds the list. The rebuilt list merges chat
 * conversations with one message-center entry placed by last-message time, and is handed to
 * MsgListAdapter. The same list object is kept in conversations, so adapter positions index
 * straight into it. A tap opens the screen for that row's kind, and a long press offers to delete
 * the row and then rebuilds the list.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.tools.Tools;
import com.beldaro.chat.BeldaRoConversation;
import com.cymevo.m.widgets.recyclerview.CustomRecyclerView;
import com.cymevo.m.widgets.recyclerview.section.Section;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseFragment;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamecenter.friendmodule.CenterMsgConversation;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.FriendActivity;
import com.uc108.mobile.gamecenter.friendmodule.ui.HuodongMsgActivity;
import com.uc108.mobile.gamecenter.friendmodule.ui.SystemMsgActivity;
import com.uc108.mobile.gamecenter.friendmodule.ui.adapter.MsgListAdapter;
import com.uc108.mobile.gamecenter.friendmodule.utils.MsgUtils;

import java.util.LinkedList;
import java.util.List;

public class FriendMsgFragment extends BaseFragment {
    private CustomRecyclerView customRecyclerView;
    /**
     * The same object that was last given to the adapter, because sort returns its argument
     * unchanged; long-press positions index into it directly. It is null until the first refresh
     * in onStart.
     */
    private List<Object> conversations;
    private MsgListAdapter msgListAdapter;
    /**
     * Optional host; while it is null, refreshes update only the list and skip the empty view and
     * the red point.
     */
    private FriendActivity mFriendActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friend_msg_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must create the adapter before initData attaches it to the RecyclerView.
        initView(view);
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilding here refreshes the list every time the fragment comes back into view, not
        // only the first time.
        updateDatasAndUi();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Despite the parameter name this takes the hosting FriendActivity, which updateDatasAndUi
     * uses for the empty view and the red point.
     */
    public void setFriendFragment(FriendActivity friendFragment) {
        this.mFriendActivity = friendFragment;
    }

    private void initView(View view) {
        customRecyclerView = (CustomRecyclerView) view.findViewById(R.id.lv_msg);
        // conversations is still null at this point, because onStart runs after onViewCreated; the
        // first real list arrives through updateDatasAndUi.
        msgListAdapter = new MsgListAdapter(mContext, sort(conversations));
        msgListAdapter.setOnItemClickListener(onItemClickListener);
    }

    // Currently returns the list in its existing order
    private List<Object> sort(List<Object> conversationList) {
        return conversationList;
    }

    private void initData() {
        customRecyclerView.setAdapter(msgListAdapter);
    }

    /**
     * Merges chat conversations with the message-center entry, inserting the center entry just
     * before the first chat whose last message time is earlier than its own. For chats in the
     * order 300, 200, 100 and a center time of 250, the result is 300, center, 200, 100.
     */
    private List<Object> getConversations() {
        List<Object> result = new LinkedList<>();
        List<BeldaRoConversation> chatsConversations = MsgUtils.getConversations();
        // When the chat list is null the result stays empty, so the center entry is not shown
        // either.
        if (chatsConversations != null) {
            MsgUtils.deleteConversations(chatsConversations);
            Tools.sortConversationByLastChatTime(chatsConversations);
            CenterMsgConversation centerMsgConversation = new CenterMsgConversation(ApiManager.getHallApi().getCenterMessages());
            // With no center messages, the chats are copied in their sorted order and nothing else
            // is added.
            if (!centerMsgConversation.isEmpty()) {
                for (BeldaRoConversation conversation : chatsConversations) {
                    // The contains check makes sure the center entry is inserted once, before the
                    // first older chat only.
                    if (conversation.getLastMessageTime() < centerMsgConversation.getLastMessageTime() && !result.contains(centerMsgConversation)) {
                        result.add(centerMsgConversation);
                    }
                    result.add(conversation);
                }
                // No chat was older than the center entry, so it goes last; this also covers an
                // empty chat list.
                if (!result.contains(centerMsgConversation)) {
                    result.add(centerMsgConversation);
                }
            } else {
                result.addAll(chatsConversations);
            }
        }
        return result;
    }

    private void updateDatasAndUi() {
        // The activity check skips work when the fragment is detached, and the adapter check skips
        // it before initView has run.
        if (this.getActivity() != null && msgListAdapter != null) {
            conversations = getConversations();
            msgListAdapter.setDataList(sort(conversations));
            msgListAdapter.notifyDataSetChanged();
            if (mFriendActivity != null) {
                // Uses the freshly built list, so the empty view matches what the adapter now
                // shows.
                mFriendActivity.showEmptyView(conversations.isEmpty());
                mFriendActivity.renderRedPoint();
            }
        }
    }

    /**
     * Only the event ids listed below rebuild the list; any other id is ignored.
     */
    public void onTcySdkCallBack(int event_id) {
        switch (event_id) {
            case 1:
            case 2:
            case 3:
            case 6:
            case 8:
            case 14:
            case 15:
                updateDatasAndUi();
                break;
            default:
                break;
        }
    }

    /**
     * Shared by every row; the Object each callback receives is either a CenterMsgConversation or
     * a BeldaRoConversation taken from getConversations.
     */
    private Section.OnItemClickListener<Object> onItemClickListener = new Section.OnItemClickListener<Object>() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, Object ob, int position) {
            Intent intent;
            // The center entry is the only row that is not a BeldaRoConversation, so the cast in
            // the else branch relies on getConversations adding nothing else.
            if (ob instanceof CenterMsgConversation) {
                ApiManager.getHallApi().openMessageCenterActivity(mContext);
                EventUtil.onEvent("news_notice_click");
            } else {
                BeldaRoConversation conversation = (BeldaRoConversation) ob;
                // The special kinds are checked in this order before the conversation is treated
                // as a chat with a friend, so a conversation that matches an earlier check never
                // reaches the later ones.
                if (MsgUtils.isAdmainConversation(conversation)) {
                    intent = new Intent(mContext, SystemMsgActivity.class);
                    mContext.startActivity(intent);
                    EventUtil.onEvent("news_friend_click");
                } else if (MsgUtils.isStrangerConversation(conversation)) {
                    ApiManager.getFriendApi()
                            .openStrangerMsgActivity(mContext);
                    EventUtil.onEvent("news_stranger_click");
                } else if (MsgUtils.isHuodongConversation(conversation)) {
                    intent = new Intent(mContext, HuodongMsgActivity.class);
                    mContext.startActivity(intent);
                    EventUtil.onEvent("news_friend_click");
                } else if (MsgUtils.isFeedbackConversation(conversation)) {
                    ApiManager.getFriendApi()
                            .openFeedBackActivity(mContext, 14);
                    EventUtil.onEvent("news_customservice_click");
                } else {
                    // The conversation name is used as the friend id; if no friend in the global
                    // list matches, the tap does nothing.
                    FriendData friendData = getFriendDataByFriendID(conversation.getConversationName());
                    if (friendData != null) {
                        ApiManager.getFriendApi()
                                .openChatActivity(mContext, friendData.FriendId);
                        EventUtil.onEvent("news_friend_click");
                    }
                }
            }
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, Object ob, final int position) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_delete_msg, null);
            final Dialog dialog = new Dialog(mContext, com.uc108.mobile.basecontent.R.style.progress_dialog_theme);
            View content = contentView.findViewById(R.id.rl_content);
            ViewGroup.LayoutParams params = content.getLayoutParams();
            // The dialog content is the screen width minus dip2px(24f); on a 1080-pixel screen
            // where 24dp comes to 72 pixels, it is 1008 pixels wide.
            params.width = getContext().getResources().getDisplayMetrics().widthPixels - PxUtils.dip2px(24f);
            content.setLayoutParams(params);
            dialog.setContentView(contentView);
            dialog.show();
            // The listener sits on the whole inflated dialog view, so any tap on it dismisses the
            // dialog and deletes the row.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    //删除该会话
                    if (conversations != null && position < conversations.size()) {
                        if (conversations.get(position) instanceof BeldaRoConversation) {
                            ((BeldaRoConversation) conversations.get(position)).deleteConversation();
                        } else {
                            // The only other kind of row is the message-center entry, so deleting
                            // it clears the center messages.
                            ApiManager.getHallApi().deleteCenterMessages();
                        }
                        updateDatasAndUi();
                    }
                }
            });
            // Returning true consumes the long press.
            return true;
        }
    };

    /**
     * Linear scan of GlobalData.friendlist that returns the first entry whose FriendId equals the
     * given id, or null when none matches.
     */
    private FriendData getFriendDataByFriendID(String friendid) {
        FriendData friendData = null;
        for (int i = 0; i < GlobalData.friendlist.size(); i++) {
            if (GlobalData.friendlist.get(i).FriendId.equals(friendid)) {
                friendData = GlobalData.friendlist.get(i);
                break;
            }
        }
        return friendData;
    }
}
