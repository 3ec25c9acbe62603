/*
 * Shows the conversation that MsgUtils treats as system messages. The messages are loaded on a
 * background task through ThreadManager and then bound to a new adapter on the UI thread. New
 * system messages pushed through the TcysdkListener as message 6, and deletions, update the shared
 * chatMessageList and call refreshUI, which rebinds the adapter, marks the conversation read and
 * scrolls to the last item. Pull-to-refresh prepends older messages and turns itself off once a
 * load returns nothing.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.model.ChatMessage;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.widgets.recyclerview.SwipeRefreshRecyclerView;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.adapter.SystemMsgAdapter;
import com.uc108.mobile.gamecenter.friendmodule.utils.MsgUtils;

import java.util.HashMap;
import java.util.List;

public class SystemMsgActivity extends BaseActivity implements SwipeRefreshRecyclerView.OnRefreshListener {
    private SwipeRefreshRecyclerView swipeRefreshRecyclerView;
    private SystemMsgAdapter systemMsgAdapter;
    /**
     * Created on the main thread with the activity, so its posts run on the UI thread.
     */
    private Handler handler = new Handler();
    private BeldaRoConversation conversation;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_system_msg);
        TcysdkListenerWrapper.addListener(tcysdkListener);
        initViews();
        initDatas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TcysdkListenerWrapper.removeListener(tcysdkListener);
    }


    private TcysdkListener tcysdkListener = new TcysdkListener() {
        @Override
        public void onCallback(int message, final String result, final HashMap<String, Object> data) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    switch (message) {
                        case 6:
                            if (data != null && data.get("NewMessage") instanceof ChatMessage) {
                                ChatMessage msg = (ChatMessage) (data.get("NewMessage"));
                                // The null check covers messages that arrive before the background
                                // load in initDatas has assigned chatMessageList; such messages
                                // are skipped, not queued.
                                if (chatMessageList != null && MsgUtils.isSystemMsg(msg)) {
                                    chatMessageList.add(msg);
                                    refreshUI();
                                }
                            }
                            break;
                    }
                }
            });

        }
    };

    private List<ChatMessage> chatMessageList;

    /**
     * 刷新当前ui
     */
    public void refreshUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Until initDatas has built the adapter on the UI thread, refreshes do nothing.
                // When no system conversation exists the adapter is never created, so every
                // refresh returns here.
                if (systemMsgAdapter == null) {
                    return;
                }
                if (null != conversation) {
                    systemMsgAdapter.setMsgList(chatMessageList);
                    conversation.markAllMessagesAsRead();
                    swipeRefreshRecyclerView.setAdapter(systemMsgAdapter);
                    swipeRefreshRecyclerView.smoothScrollToPosition(systemMsgAdapter.getItemCount() - 1);
                } else {
                    systemMsgAdapter.setMsgList(null);
                    swipeRefreshRecyclerView.setAdapter(systemMsgAdapter);
                }
            }
        });
    }

    public void deleteMsg(ChatMessage chatMessage) {
        if (null != conversation) {
            conversation.deleteMessage(chatMessage.msgId);
            // Unlike the stranger screen, the in-memory list is edited directly rather than
            // re-read, and remove relies on ChatMessage equality to find the entry.
            chatMessageList.remove(chatMessage);
            refreshUI();
        }
    }

    @Override
    public void onRefresh() {
        if (null != conversation) {
            // skiped is computed, but the scroll below targets the last item, so after older
            // messages load the view returns to the bottom.
            final int skiped = chatMessageList.size() - 1;
            List<ChatMessage> list = conversation.loadMoreMsgFromDB(chatMessageList.size());
            if (!list.isEmpty()) {
                chatMessageList.addAll(0, list);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshRecyclerView.refreshComplete();
                        systemMsgAdapter.setMsgList(chatMessageList);
                        systemMsgAdapter.notifyDataSetChanged();
                        swipeRefreshRecyclerView.setAdapter(systemMsgAdapter);
                        swipeRefreshRecyclerView.smoothScrollToPosition(systemMsgAdapter.getItemCount() - 1);
                    }
                });
                return;
            } else {
                // An empty load disables pull-to-refresh, and nothing in this class turns it back
                // on.
                swipeRefreshRecyclerView.setRefreshEnabled(false);
            }
        } else {
            swipeRefreshRecyclerView.setRefreshEnabled(false);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshRecyclerView.refreshComplete();
            }
        });
    }


    private void initViews() {
        swipeRefreshRecyclerView = (SwipeRefreshRecyclerView) findViewById(R.id.listview);
        swipeRefreshRecyclerView.setOnRefreshListener(this);
    }

    private void initDatas() {
        // The conversation lookup, the message read and the marking as read happen off the UI
        // thread; only adapter creation and binding are posted back with runOnUiThread.
        ThreadManager.getInstance().addTask(new TaskBase() {
            @Override
            public void run() {
                conversation = MsgUtils.getSystemConversation();
                if (null != conversation) {
                    chatMessageList = conversation.getMessages();
                    conversation.markAllMessagesAsRead();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter gets the same list instance that the listener, deleteMsg
                            // and onRefresh later change.
                            systemMsgAdapter = new SystemMsgAdapter(SystemMsgActivity.this, chatMessageList);
                            systemMsgAdapter.setMsgList(chatMessageList);
                            swipeRefreshRecyclerView.setAdapter(systemMsgAdapter);
                            swipeRefreshRecyclerView.smoothScrollToPosition(systemMsgAdapter.getItemCount() - 1);
                        }
                    });
                }
            }
        });

    }

    public void onViewClick(View v) {
        int i = v.getId();
        if (i == R.id.ibtn_back) {
            finish();

        }
    }

}
