/*
 * Shows the messages of the conversation returned by MsgUtils.getHuodongConversation, marks them
 * read, and keeps the list current. initDatas loads that conversation into chatMessageList and the
 * adapter. The SDK listener registered in onCreate appends each new message for which
 * MsgUtils.isHuodongMsg holds, or runs initDatas if nothing was loaded yet, both on the main
 * thread through handler. Pulling to refresh prepends older messages from the database, and
 * deleteMsg removes one from both storage and the list; chatMessageList, msgAdapter and
 * conversation stay null until a conversation is found.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.model.ChatMessage;
import com.cymevo.m.widgets.recyclerview.SwipeRefreshRecyclerView;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.adapter.HuodongMsgAdapter;
import com.uc108.mobile.gamecenter.friendmodule.utils.MsgUtils;

import java.util.HashMap;
import java.util.List;

public class HuodongMsgActivity extends BaseActivity  implements SwipeRefreshRecyclerView.OnRefreshListener {
	
	private SwipeRefreshRecyclerView ptrLv;
	/**
	 * Null until initDatas finds a conversation; the listener uses that null to choose between
	 * loading and appending.
	 */
	private List<ChatMessage> chatMessageList;
	private HuodongMsgAdapter msgAdapter;
	private BeldaRoConversation conversation;
    
	@Override
	protected void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.activity_huodong_msg);
		// Registered before the views exist; the callback only posts work to handler, and that
		// work runs after onCreate returns.
		TcysdkListenerWrapper.addListener(tcysdkListener);
		initViews();
		initDatas();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Removes the listener added in onCreate so new-message callbacks stop after destruction.
        TcysdkListenerWrapper.removeListener(tcysdkListener);
	}

    private TcysdkListener tcysdkListener=new TcysdkListener() {
        @Override
        public void onCallback(int i, String s, HashMap<String, Object> extraData) {
            switch (i){
                // Only code 6 is handled, and only when its extras hold a ChatMessage under
                // "NewMessage"; every other code is ignored.
                case 6:
                    if(extraData!=null&&extraData.get("NewMessage") instanceof ChatMessage){
                        ChatMessage chatMessage=(ChatMessage)extraData.get("NewMessage");
                        if(MsgUtils.isHuodongMsg(chatMessage)&&chatMessageList==null){
                            // No conversation was loaded yet, so it is loaded on the main thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again because an earlier posted runnable may already
                                    // have loaded the conversation before this one runs.
                                    if(chatMessageList==null){
                                        initDatas();
                                    }
                                }
                            });
                        }else if(MsgUtils.isHuodongMsg(chatMessage)){
                            // The list is changed and the UI updated on the main thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Adding on the main thread keeps the list in step with the
                                    // adapter that draws it.
                                    chatMessageList.add(chatMessage);
                                    refreshUI();
                                }
                            });
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private Handler handler=new Handler();
    
    /**
     * Marks all messages read, then re-binds the adapter and scrolls to the last item; with no
     * conversation it binds a null list instead.
     */
    public  void refreshUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (conversation != null) {
                    conversation.markAllMessagesAsRead();
                    msgAdapter.setMsgList(chatMessageList);
                    ptrLv.setAdapter(msgAdapter);
                    ptrLv.smoothScrollToPosition(msgAdapter.getItemCount() - 1);
                } else {
                    msgAdapter.setMsgList(null);
                    ptrLv.setAdapter(msgAdapter);
                }
            }
        });
	}
    
    /**
     * Does nothing before a conversation is loaded; otherwise removes the message by msgId from
     * storage and by equality from the in-memory list.
     */
    public void deleteMsg(ChatMessage chatMessage){
        if(conversation!=null){
            conversation.deleteMessage(chatMessage.msgId);
            chatMessageList.remove(chatMessage);
            refreshUI();
        }
    }
    
    @Override
    public void onRefresh() {
        if(conversation!=null){
            // Example: with 10 messages shown, showingCounts is 9; loading 5 older ones gives 15
            // items and scrolls to position 6, just past the old top message, now at position 5.
            final int showingCounts=chatMessageList.size()-1;
            // The current list size is the offset, so each pull asks the database for messages
            // beyond those already loaded.
            List<ChatMessage> moreList= conversation.loadMoreMsgFromDB(chatMessageList.size());
            if(!moreList.isEmpty()){
                chatMessageList.addAll(0,moreList);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ptrLv.refreshComplete();
                        msgAdapter.setMsgList(chatMessageList);
                        msgAdapter.notifyDataSetChanged();
                        ptrLv.setAdapter(msgAdapter);
                        ptrLv.smoothScrollToPosition(msgAdapter.getItemCount()-showingCounts);
                    }
                });
                return;
            }else{
                // An empty page means no more history was found, so pull-to-refresh is turned off;
                // only initDatas turns it back on.
                ptrLv.setRefreshEnabled(false);
            }
        }else{
            ptrLv.setRefreshEnabled(false);
        }
        // Stops the spinner on every path that does not return early, including when no
        // conversation exists.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ptrLv.refreshComplete();
            }
        });
    }
    
    private void initViews() {
        ptrLv=(SwipeRefreshRecyclerView)findViewById(R.id.listview);
        ptrLv.setOnRefreshListener(this);
    }
    
    /**
     * Requires initViews to have set ptrLv; if no conversation exists, all three fields stay null
     * and the list stays empty.
     */
    private void initDatas(){
    	conversation=MsgUtils.getHuodongConversation();
    	if(conversation!=null){
    		conversation.markAllMessagesAsRead();
    		chatMessageList = conversation.getMessages();
    		msgAdapter=new HuodongMsgAdapter(this,chatMessageList);
    		if(conversation!=null){
    			msgAdapter.setMsgList(chatMessageList);
    		}
    		ptrLv.setAdapter(msgAdapter);
    		ptrLv.setRefreshEnabled(true);
    		ptrLv.smoothScrollToPosition(msgAdapter.getItemCount()-1);
    	}
    	
    }
    
	public void onViewClick(View view){
        int id = view.getId();
        // Only the back button id is handled; any other clicked view is ignored.
        if (id == R.id.ibtn_back) {
            finish();
        }
    }
}
