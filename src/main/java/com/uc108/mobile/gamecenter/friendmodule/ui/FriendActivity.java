/*
 * Hosts the friend message screen. It sets the toolbar style, marks the invite list read, lays out
 * the header and places a FriendMsgFragment in frame_content. It also registers tcysdkListener
 * with the SDK wrapper, asks the SDK for all friends and relays each callback's result code to the
 * fragment on the UI thread. A red dot by the add-friend entry shows while a last invite name
 * exists. The dot is refreshed on resume and whenever the friend API's red-dot listener fires;
 * that listener is registered only between onResume and onPause.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.action.ActionGetFriendsList;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.friend.FriendApi;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.fragment.FriendMsgFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FriendActivity extends BaseActivity {
    private ImageView smallRedDotFriendIV;
    private View emptyView;

    private FriendMsgFragment friendMsgFragment;

    /**
     * Added in onResume and removed in onPause, so red-dot updates reach the screen only while it
     * is in the foreground.
     */
    private FriendApi.FriendShowRedDotListener redDotListener = new FriendApi.FriendShowRedDotListener() {
        @Override
        public void onShowFriendRedDot() {
            renderRedPoint();
        }
    };

    /**
     * desc is dropped here, and onTcySdkCallback does not use data, so the fragment only ever sees
     * the result code.
     */
    private TcysdkListener tcysdkListener = new TcysdkListener() {
        @Override
        public void onCallback(int result, String desc, HashMap<String, Object> data) {
            FriendActivity.this.onTcySdkCallback(result, data);
        }
    };

    /**
     * Shared by both back controls. It stores the current time as the unread-chat-message time
     * before closing the screen.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ApiManager.getHallApi().setKeyUnReadChatMessageTime(System.currentTimeMillis());
            FriendActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        // Exactly one of the two style setters runs, chosen by CtGlobalDataCenter.isWhiteStyle,
        // and it runs before super.onCreate.
        if (CtGlobalDataCenter.isWhiteStyle) {
            setIsWhiteToolbar(true);
        } else {
            setIsTint(false);
        }
        super.onCreate(onSavedInstanceState);

        // Invites are marked read as soon as the screen opens, before the red dot is first drawn
        // in onResume.
        GlobalDataOperator.makeInviteListRead();

        setContentView(R.layout.activity_friend);
        // After recreation the fragment manager already holds the earlier fragment, so it is
        // looked up rather than made again. Adding a new one would put two fragments in
        // frame_content.
        if (onSavedInstanceState != null) {
            friendMsgFragment = (FriendMsgFragment) getSupportFragmentManager().findFragmentById(R.id.frame_content);
        }
        initUI();

        //监听返回数据
        TcysdkListenerWrapper.addListener(tcysdkListener);
        // 通知sdk获取好友列表
        ActionGetFriendsList ag = new ActionGetFriendsList();
        // The listener was added just above, before this request is sent, so the reply has a
        // registered receiver.
        ag.getAllFriends();

        // friendMsgFragment is restored above or created in initUI, so initUI must run before this transaction.
        if (!friendMsgFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_content, friendMsgFragment).commit();
        }

    }


    /**
     * SDK 回调，在主线程转发给消息页
     */
    public void onTcySdkCallback(final int actionId, HashMap<String, Object> data) {
        // Fragment work is posted to the UI thread because the SDK callback's thread is not fixed
        // here. The null check skips callbacks that arrive while no fragment is set.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (friendMsgFragment != null) {
                    friendMsgFragment.onTcySdkCallBack(actionId);
                }
            }
        });
    }


    /**
     * 初始化界面
     */

    @SuppressWarnings("deprecation")
    public void initUI() {
        emptyView = findViewById(R.id.ll_none);
        // Only the non-white style resizes the status-bar placeholder, and only on API 19 and
        // above. On lower versions it keeps its inflated height.
        if (!CtGlobalDataCenter.isWhiteStyle) {
            View statuBar = findViewById(R.id.view_status_bar);
            int statusBarHeight = Utils.getStatusBarHeight();

            if (Build.VERSION.SDK_INT >= 19) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
                statuBar.setLayoutParams(params);
            }
        }

        smallRedDotFriendIV = (ImageView) findViewById(R.id.iv_red_point);

        findViewById(R.id.rl_add_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FriendActivity.this, FriendListActivity.class);
                FriendActivity.this.startActivity(intent);

                EventUtil.onEvent("news_addresslist_click");
            }
        });
        List<Fragment> fragmentList = new ArrayList<>();
        // Creates the fragment only if onCreate did not restore one. The activity reference is
        // then set on new and restored fragments alike.
        if (null == friendMsgFragment) {
            friendMsgFragment = new FriendMsgFragment();
        }
        friendMsgFragment.setFriendFragment(this);
        fragmentList.add(friendMsgFragment);

        View llBack = findViewById(R.id.ll_back);
        llBack.setOnClickListener(backClickListener);
        View ibtn = findViewById(R.id.ibtn_back);
        ibtn.setOnClickListener(backClickListener);
    }

    /**
     * Does nothing if called before initUI has found the view.
     */
    public void showEmptyView(boolean isShow) {
        if (emptyView != null) {
            if (isShow)
                emptyView.setVisibility(View.VISIBLE);
            else
                emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        ApiManager.getFriendApi().addFriendShowRedDotListener(redDotListener);

        renderRedPoint();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ApiManager.getFriendApi().removeFriendShowRedDotListener(redDotListener);
    }

    /**
     * The dot is visible exactly when the last invite name is non-empty; both null and "" hide it.
     * initUI must already have run, because smallRedDotFriendIV is used without a null check.
     */
    public void renderRedPoint() {
        String name = GlobalDataOperator.getLastInviteDataName();
        if (!TextUtils.isEmpty(name)) {
            smallRedDotFriendIV.setVisibility(View.VISIBLE);
        } else {
            smallRedDotFriendIV.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the SDK listener before super.onDestroy, so callbacks stop reaching this activity
     * once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        TcysdkListenerWrapper.removeListener(tcysdkListener);
        super.onDestroy();
    }
}
