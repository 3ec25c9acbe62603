/*
 * Shows the conversation that MsgUtils treats as strangers' messages, and plays a flower animation
 * for unread flower messages. initDatas marks the conversation read, builds a new adapter and
 * scrolls to the bottom; it runs on create, after a delete, and after each new stranger message
 * pushed through the TcysdkListener as message 6. Pull-to-refresh prepends older messages taken
 * from the conversation and disables itself once a load comes back empty. Flower animations are
 * posted through mHandler with a delay, and onDestroy clears both the listener and mHandler's
 * pending posts.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.model.ChatMessage;
import com.cymevo.m.widgets.recyclerview.SwipeRefreshRecyclerView;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.adapter.StrangerMsgAdapter;
import com.uc108.mobile.gamecenter.friendmodule.utils.MsgUtils;
import com.uc108.mobile.gamecenter.friendmodule.widget.FlowerAnimatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StrangerMsgActivity extends BaseActivity implements SwipeRefreshRecyclerView.OnRefreshListener {
    private SwipeRefreshRecyclerView ptrLv;
    private StrangerMsgAdapter strangerMsgAdapter;
    /**
     * Main-thread handler created with the activity; it moves SDK callbacks and refresh completion
     * onto the UI thread. The delayed flower animations use the separate mHandler, and only that
     * handler's posts are cleared in onDestroy.
     */
    private Handler handler = new Handler();
    private LinearLayout nullLL;
    private BeldaRoConversation conversation;
    private List<ChatMessage> chatMessageList;
    private FlowerAnimatorView flowerAnimatorView;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_stranger_msg);
        TcysdkListenerWrapper.addListener(tcysdkListener);
        initViews();
        initDatas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != flowerAnimatorView) {
            flowerAnimatorView.removeAnimatorListerer();
        }
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
        TcysdkListenerWrapper.removeListener(tcysdkListener);
    }

    private void initViews() {
        ptrLv = (SwipeRefreshRecyclerView) findViewById(R.id.listview);
        ptrLv.setOnRefreshListener(this);
        nullLL = (LinearLayout) findViewById(R.id.ll_none);
        flowerAnimatorView = (FlowerAnimatorView) findViewById(R.id.flower_animator_view);
    }

    private void initDatas() {
        conversation = MsgUtils.getStrangerConversation();
        if (null != conversation) {
            // Must run before markAllMessagesAsRead, because it looks for a message whose read
            // flag is still false.
            beforeMarkMsgsAsRead();
            conversation.markAllMessagesAsRead();
            chatMessageList = conversation.getMessages();
        } else {
            chatMessageList = new ArrayList<>();
        }
        // A new adapter is built on every call, including refreshes, so refreshUI replaces the
        // list rather than updating it.
        strangerMsgAdapter = new StrangerMsgAdapter(this, chatMessageList);

        // The empty view is made visible only when no conversation exists; it is not hidden again
        // here.
        if (null == conversation) {
            nullLL.setVisibility(View.VISIBLE);
        } else {
            strangerMsgAdapter.setMsgList(chatMessageList);

        }
        ptrLv.setAdapter(strangerMsgAdapter);
        ptrLv.setRefreshEnabled(true);
        // Math.max keeps the target at 0 rather than -1 when the adapter is empty.
        ptrLv.smoothScrollToPosition(Math.max(0, strangerMsgAdapter.getItemCount() - 1));

    }

    /**
     * 刷新当前ui
     */
    public void refreshUI() {
        // Reloads everything through initDatas on the UI thread, which also re-reads
        // chatMessageList from the conversation.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initDatas();
            }
        });
    }

    public void deleteMsg(ChatMessage chatMessage) {
        if (null != conversation) {
            conversation.deleteMessage(chatMessage.msgId);
            refreshUI();
        }
    }

    @Override
    public void onRefresh() {
        if (null != conversation) {
            // Worked example: with 20 messages held and 10 older ones loaded, skiped is 19 and the
            // scroll target is 30 - 19 = 11 when the adapter count matches the list, which lands
            // near the first message shown before the load.
            int skiped = chatMessageList.size() - 1;
            // Passes the number of messages already held.
            List<ChatMessage> list = conversation.loadMoreMsgFromDB(chatMessageList.size());
            if (!list.isEmpty()) {
                chatMessageList.addAll(0, list);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ptrLv.refreshComplete();
                        strangerMsgAdapter.setMsgList(chatMessageList);
                        strangerMsgAdapter.notifyDataSetChanged();
                        ptrLv.setAdapter(strangerMsgAdapter);
                        ptrLv.smoothScrollToPosition(strangerMsgAdapter.getItemCount() - skiped);
                    }
                });
                return;
            } else {
                // An empty load disables pull-to-refresh, so no further loads are attempted until
                // initDatas enables it again.
                ptrLv.setRefreshEnabled(false);
            }
        } else {
            ptrLv.setRefreshEnabled(false);
        }
        // Every path that does not return early still ends the refresh indicator through this
        // post.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ptrLv.refreshComplete();
            }
        });
    }


    private TcysdkListener tcysdkListener = new TcysdkListener() {
        @Override
        public void onCallback(int message, final String result, final HashMap<String, Object> data) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only message 6 is handled. The payload must be a ChatMessage under
                    // NewMessage and must pass isStrangerMsg; all other messages are ignored.
                    switch (message) {
                        case 6:
                            if (data != null && data.get("NewMessage") instanceof ChatMessage) {
                                ChatMessage msg = (ChatMessage) (data.get("NewMessage"));
                                if (MsgUtils.isStrangerMsg(msg)) {
                                    chatMessageList.add(msg);
                                    // onGetNewMsg runs before refreshUI, so the flower check sees
                                    // the message while its read flag is still false; refreshUI
                                    // then marks the conversation read.
                                    onGetNewMsg(msg);
                                    refreshUI();
                                }
                            }
                            break;
                    }
                }
            });

        }
    };

    public void onViewClick(View v) {
        int i = v.getId();
        if (i == R.id.ibtn_back) {
            finish();

        }
    }


    private void beforeMarkMsgsAsRead() {
        List<ChatMessage> messages = conversation.getMessages();
        if ((null == messages) || messages.isEmpty()) {
            return;
        }
        // Scans from the newest message backwards and stops at the first unread flower message, so
        // at most one animation is scheduled, 500 ms later.
        for (int i = messages.size() - 1; i >= 0; i--) {
            ChatMessage message = messages.get(i);
            if (!message.read &&  MsgUtils.isFlowerMsg(message)) {
                parseFlowerMsgAndShowAnim(message, 500);
                break;
            }
        }
    }

    private void onGetNewMsg(ChatMessage msg) {
        if (null != msg && !msg.read) {
            if (MsgUtils.isFlowerMsg(msg)){
                parseFlowerMsgAndShowAnim(msg, 0);
            }
        }

    }

    public void parseFlowerMsgAndShowAnim(ChatMessage msg, long delay) {
        // The Number attribute picks the type: 5 gives FLOWER_TYPE_1, 50 gives FLOWER_TYPE_11, and
        // 99 or more gives FLOWER_TYPE_99. A missing Number reads as 0 and gives FLOWER_TYPE_1. No
        // animation starts when attributeJson is null.
        int flowerType = FlowerAnimatorView.FLOWER_TYPE_1;
        if (null != msg.attributeJson) {
            int number = msg.attributeJson.optInt("Number");
            if (number <= 10) {
                flowerType = FlowerAnimatorView.FLOWER_TYPE_1;
            } else if (number < 99) {
                flowerType = FlowerAnimatorView.FLOWER_TYPE_11;
            } else {
                flowerType = FlowerAnimatorView.FLOWER_TYPE_99;
            }
            startFlowertAnimDelay(ApiManager.getHallApi().getMyAvatar()
                        , msg.attributeJson.optString("Portrait"), flowerType, delay);

        }
    }

    private void startFlowertAnimDelay(final String myAvatarUrl,final String friendAvatarUrl, final int flowerType, long delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startFlowertAnim(myAvatarUrl, friendAvatarUrl, flowerType);
            }
        }, delay);
    }

    private Handler mHandler = new Handler();

    private void startFlowertAnim(String myAvatarUrl, String friendAvatarUrl, int flowerType) {
        // A request that arrives while the view is already visible is dropped, so overlapping
        // flower messages do not restart the animation.
        if (flowerAnimatorView.getVisibility() != View.VISIBLE) {
            flowerAnimatorView.setVisibility(View.VISIBLE);
            flowerAnimatorView.startGif(myAvatarUrl,friendAvatarUrl, flowerType);
        }
    }

}
