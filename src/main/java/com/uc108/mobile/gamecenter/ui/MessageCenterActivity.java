/*
 * Message center that lists the messages stored by HallDbManager. Opening it clears the
 * new-message flag and marks every message read, then loads the list and selects its last row. The
 * delete button asks for confirmation. Confirming empties the in-memory list and the stored
 * messages, refreshes the adapter and sends a local "MESSAGE_DEL_ALL" broadcast to any listener.
 */
package com.uc108.mobile.gamecenter.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.friend.bean.Message;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.db.HallDbManager;
import com.uc108.mobile.gamecenter.ui.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 消息中心
 */
public class MessageCenterActivity extends BaseActivity{
    private List<Message> messageList = new ArrayList<>();
    private ListView mMessageLV;
    private ImageButton mBackIBtn;
    private ImageButton delIBtn;
    private MessageAdapter messageAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        // Marking happens before initData, so getMessages runs only after every stored message is
        // flagged read.
        ApiManager.getHallApi().setKeyHasNewMessageUnClick(false);
        HallDbManager.markAllMsgRead();
        initView();
        initData();
    }
    private void initView() {
        mMessageLV = (ListView) findViewById(R.id.message_lv);
        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mBackIBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
            }
        });
        delIBtn = (ImageButton) findViewById(R.id.del_itbn);
        delIBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelAllDialog();
            }
        });
    }
    private void initData() {
        messageList = HallDbManager.getMessages();
        // A null result becomes an empty list, so the adapter and the dialog's clear() always have
        // a list to work on.
        if (messageList == null) {
            messageList = new ArrayList<>();
        }
        messageAdapter = new MessageAdapter(this, messageList);
        mMessageLV.setAdapter(messageAdapter);
        // Selects the last row, the end of the list in the order getMessages returns it.
        mMessageLV.setSelection(messageAdapter.getCount() - 1);
    }
    /**
     * 删除所有消息
     */
    private void showDelAllDialog() {
        HallAlertDialog.Builder builder = new HallAlertDialog.Builder(mContext);
        builder.setDescription("是否要删除所有消息");

        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The in-memory list, the database and the adapter are all cleared in one step, so
                // the screen and storage match after deletion.
                messageList.clear();
                HallDbManager.delAllMessage();
                messageAdapter.notifyDataSetChanged();
                Intent intent = new Intent("MESSAGE_DEL_ALL");
                BroadcastManager.getInstance().sendLocalBroadcast(intent);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel and dismiss only log. Nothing is deleted and no broadcast is sent.
                LogUtil.d("setNegativeButton");
            }
        });
        builder.setOncancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtil.d("setOncancelListener");
            }
        });
        builder.show();
    }
}
