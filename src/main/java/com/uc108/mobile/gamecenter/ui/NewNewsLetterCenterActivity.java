/*
 * Shows the newsletter list from a local cache and marks everything as read when opened. onCreate
 * clears the unclicked-new-message flag, marks all messages read in the database, builds the list
 * view, fills it from the cache, and finally sets the all-read flag.
 */
package com.uc108.mobile.gamecenter.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.bean.NewNewsLetter;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.db.HallDbManager;
import com.uc108.mobile.gamecenter.ui.adapter.NewNewsLetterAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewNewsLetterCenterActivity extends BaseActivity {

    private ImageButton mBackIBtn;//返回按钮
    private ListView mMessageLV;//消息列表
    private NewNewsLetterAdapter messageAdapter;//消息适配器
    private List<NewNewsLetter> messageList = new ArrayList<NewNewsLetter>();//消息列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newnewsletter_center);
        ApiManager.getHallApi().setKeyHasNewMessageUnClick(false);
        HallDbManager.markAllMsgRead();
        initView();
        initData();

        ApiManager.getHallApi().setKeyNewsletterIsAllRead(true);
    }


    /**
     * 初始化View
     */
    private void initView() {
        mMessageLV = (ListView) findViewById(R.id.message_lv);
        // Back closes the screen; overridePendingTransition is called right after finish so that
        // the exit animation applies.
        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mBackIBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Reads the cached list synchronously under a fixed key; a missing cache yields null,
        // which is replaced by an empty list so the adapter never gets null.
        CacheHelper<List<NewNewsLetter>> cacheHelper = new CacheHelper<List<NewNewsLetter>>();
        messageList = cacheHelper.openObjectSync("cache_helper_newnewsletter");
        if (messageList == null) {
            messageList = new ArrayList<NewNewsLetter>();
        }
        messageAdapter = new NewNewsLetterAdapter(this, messageList);
        mMessageLV.setAdapter(messageAdapter);
    }


}
