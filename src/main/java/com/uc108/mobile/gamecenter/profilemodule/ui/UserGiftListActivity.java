/*
 * Shows the gift list for the user passed as friendid, with the current user's own contribution
 * and rank, and lets the current user send flowers to that user. onCreate first reads the two ids
 * from the launching intent, then binds the views and wires the flower panel, and only then
 * requests the list. The result callback stores the count and rank before render, because
 * showGiftList reads those fields. After a send succeeds, renderUI updates the rank locally
 * through the adapter instead of reloading. A back count received from a child activity is handed
 * back through setResult on both exit paths.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.widget.flowerview.GiveGoodsCallback;
import com.uc108.mobile.api.hall.widget.flowerview.SendFlowerView;
import com.uc108.mobile.api.profile.bean.GiftBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.GiftListItemAdapter;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtils;

import java.util.List;

public class UserGiftListActivity extends BaseActivity {
    private static final String MYTAG = UserGiftListActivity.class.getSimpleName();
    private ImageButton mBackIBtn;
    private EmptyView mEmptyView;
    private ListView mListView;
    private PortraitAndFrameView myPortraitAndFrameView;
    private TextView mTextView1;
    private TextView mTextView2;
    private Button mSendButton;
    private GiftListItemAdapter mAdapter;
    private EmptyView mNoGiftEmptyView;
    private RelativeLayout mMyHeader;
    private RelativeLayout contenLayout;
    private SendFlowerView mSendFlowerView;
    private SendFlowerView.CloseListener closeListener;
    private SendFlowerView.SendFlowerListener sendFlowerListener;
    private int number; // 我送出的礼物数量
    /**
     * The user's position among the givers, as returned by the request; showGiftList treats any
     * value above 20 as outside the shown ranking.
     */
    private int rank;
    private int width;
    /**
     * Both ids are replaced in initParams; getStringExtra returns null when the extra is missing,
     * so they may end up null rather than empty.
     */
    private String userid = "";
    private String friendid = "";
    /**
     * Changed only in onActivityResult and returned unchanged to the caller by putResult.
     */
    private int mBackCount = 0;//返回参数

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_user_gifts_list);
        // Must run before getGifts, which sends friendid and userid with the request.
        initParams();
        width = Utils.displayMetrics().widthPixels;
        initUI();
        // Must run before getGifts, since the fail path of the request callback touches
        // mSendFlowerView.
        initSendFlowerView();
        getGifts();
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            userid = intent.getStringExtra("myid");
            friendid = intent.getStringExtra("friendid");
        }
    }

    private void initUI() {
        contenLayout = (RelativeLayout) findViewById(R.id.layout_content_parent);
        mMyHeader = (RelativeLayout) findViewById(R.id.relativelayout_my_order_info);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        // The loading state stays until a response arrives; showGiftList and showNoGiftView hide
        // this view and showFailEmptyView turns it into a retry view.
        mEmptyView.setLoading(R.string.loading);
        mNoGiftEmptyView = (EmptyView) findViewById(R.id.empty_imageview);
        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mBackIBtn.setOnClickListener(listener);
        mListView = (ListView) findViewById(R.id.listview_user_gifts_list);
        myPortraitAndFrameView = (PortraitAndFrameView) findViewById(R.id.myPortraitAndFrameView);
        myPortraitAndFrameView.loadPortrait(UserDataCenter.getInstance().getPortraitData().portraiturl,
                UserDataCenter.getInstance().getPortraitData().headframeUrl);
        mTextView1 = (TextView) findViewById(R.id.textview_message1);
        mTextView2 = (TextView) findViewById(R.id.textview_message2);
        mAdapter = new GiftListItemAdapter(this);
        mListView.setAdapter(mAdapter);
        // The adapter serves as both the data source and the item click handler.
        mListView.setOnItemClickListener(mAdapter);
        mSendButton = (Button) findViewById(R.id.button_send_flowers);
    }

    private void getGifts() {
        // Arguments are passed as friendid then userid; both callbacks land in the same fail view
        // on error.
        ProfileRequestManager.getTopOther(
                new ProfileRequestManager.OtherGiftListListener() {
                    @Override
                    public void onResult(boolean status, String message, String number, String rank, List<GiftBean> list) {
                        // A failed status shows the fail view and stops here.
                        if (!status) {
                            showFailEmptyView();
                            return;
                        }
                        // Integer.valueOf throws on a null or non-numeric count or rank.
                        setNumber(Integer.valueOf(number));
                        setRank(Integer.valueOf(rank));
                        // The fields are set first because showGiftList builds the header text
                        // from number and rank rather than from the callback arguments.
                        render(list);
                    }

                    @Override
                    public void onError() {
                        showFailEmptyView();
                    }
                }, getRequestTag(), friendid, userid);
    }


    private void render(List<GiftBean> list) {
        LogUtil.d(MYTAG + "size = " + (list == null ? 0 : list.size()));
        // A null or empty list falls through to the no-gift view.
        if (CollectionUtils.isNotEmpty(list)) {
            showGiftList(list);
        } else {
            showNoGiftView();
        }
    }

    private void showFailEmptyView() {
        // The panel is both hidden and marked not shown, so onBackPressed does not treat it as
        // still open.
        mSendFlowerView.setVisibility(View.GONE);
        mSendFlowerView.setShowState(false);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setLoadFailReason(R.string.load_fail_reason);
        mEmptyView.setReload(R.string.load_fail, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry re-requests only when a network is present; otherwise it shows a toast and
                // the fail view stays.
                if (!NetUtils.hasNetWork()) {
                    ToastUtils.showToastNoRepeat(R.string.net_disconnect);
                } else {
                    mEmptyView.setLoading(R.string.loading);
                    getGifts();
                }
            }
        });
    }

    private void showGiftList(List<GiftBean> list) {

        mMyHeader.setVisibility(View.VISIBLE);
        mNoGiftEmptyView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mAdapter.setGivers(list);
        mAdapter.notifyDataSetChanged();
        mTextView1.setText("我的贡献" + number + " ");
        mSendButton.setText("继续送礼物");
        // With number 5 and rank 3 the header reads rank 3; with number 5 and rank 25 it says
        // outside the top 20; with number 0 it says no gifts were sent, hides the rank and changes
        // the button text.
        if (number > 0 && rank <= 20) {
            mTextView2.setText(" 排在第" + rank + "位");
            mTextView2.setVisibility(View.VISIBLE);
        } else if (number != 0) {
            mTextView2.setText(" 排在第20位以外");
            mTextView2.setVisibility(View.VISIBLE);
        } else {
            mTextView1.setText("没有送出任何礼物");
            mTextView2.setVisibility(View.GONE);
            mSendButton.setText("我要送礼物");
        }

    }

    private void showNoGiftView() {
        mMyHeader.setVisibility(View.GONE);
        mNoGiftEmptyView.setLoadImage(R.drawable.gifts_none);
        // The no-gift view's button opens the flower panel instead of reloading.
        mNoGiftEmptyView.setReload(getResources().getString(R.string.no_gifts_friend), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSendFlowerView.setVisibility(View.VISIBLE);
                mSendFlowerView.setShowState(true);
            }
        });
        mNoGiftEmptyView.setReloadButtomText("我要送花");
        mNoGiftEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
    }

    public void onViewClick(View v) {
        int id = v.getId();
        // Only the send-flowers button is handled here; other ids are ignored.
        if (id == R.id.button_send_flowers) {
            mSendFlowerView.setVisibility(View.VISIBLE);
            mSendFlowerView.setShowState(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                // Only REQUEST_CODE_USER_INFO_ACTIVITY carries a back count. Other codes, or a null
                // intent, leave mBackCount unchanged.
                case UIHelper.REQUEST_CODE_USER_INFO_ACTIVITY:
                    mBackCount = data.getIntExtra("backCount", 0);
                    LogUtil.d(MYTAG + "::onActivityResult() this.mBackCount =" + mBackCount);
                    break;
            }
        }
    }

    /**
     * Both exit paths call this before finish so the caller receives mBackCount with RESULT_OK.
     */
    private void putResult() {
        Intent intent = new Intent();
        intent.putExtra("backCount", mBackCount);
        LogUtil.d(MYTAG + "::putResult()->mBackCount = " + mBackCount);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open flower panel; only a back press with the panel closed leaves
        // the activity.
        if (mSendFlowerView.isShow()) {
            mSendFlowerView.setVisibility(View.GONE);
            mSendFlowerView.setShowState(false);
        } else {
            putResult();
            ApiManager.getHallApi().checkBackCount(mContext, mBackCount);
            finish();
        }
    }
    /**
     * Header back button: the same steps as leaving through onBackPressed, plus the exit
     * animation.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            putResult();
            ApiManager.getHallApi().checkBackCount(mContext, mBackCount);
            finish();
            overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
        }
    };

    private void initSendFlowerView() {
        mSendFlowerView = (SendFlowerView) findViewById(R.id.send_flower_view);
        closeListener = new SendFlowerView.CloseListener() {
            @Override
            public void close() {
                // Closing hides and resets the panel.
                mSendFlowerView.setVisibility(View.GONE);
                mSendFlowerView.reset();
            }
        };
        mSendFlowerView.setCloseListener(closeListener);
        sendFlowerListener = new SendFlowerView.SendFlowerListener() {
            @Override
            public void sendFlower(int count) {
                doSendflower(count);
            }
        };
        mSendFlowerView.setSendFlowerListener(sendFlowerListener);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // On each resume the panel's flower count is reset from the stored value for the logged-in
        // user, so it matches the store after returning from another screen.
        mSendFlowerView.resetFlowerCount(
                ProfileConfigUtils.getInstance().getFlowerNumber(
                        ProfileManager.getInstance().getUserProfile().getUserId()));//重置数
    }

    private void doSendflower(final int sendCount) {
        // On success the callback sends a text message about sendCount to the friend id it reports
        // and updates the header; the callback's own number argument is not used.
        mSendFlowerView.doSendflower(
                new GiveGoodsCallback() {
                    @Override
                    public void onResult(int number, String sendFlowerFriendId) {
                        ApiManager.getFriendApi().sendFlowerTextMsg(sendCount, sendFlowerFriendId);
                        renderUI(sendCount);
                    }
                }, contenLayout, sendCount, friendid, -1004);
    }

    private void renderUI(int sendCount) {
        // reRank gets the new total before number is increased. Example: number 3 and sendCount 2
        // call reRank(userid, 5), then number becomes 5.
        int myRank = mAdapter.reRank(userid, number + sendCount);
        number += sendCount;
        mTextView1.setText("我的贡献" + number + " ");
        mSendButton.setText("继续送礼物");
        if (number > 0 && myRank <= 20) {
            mTextView2.setText(" 排在第" + myRank + "位");
            mTextView2.setVisibility(View.VISIBLE);
        } else {
            mTextView2.setText(" 排在第20位以外");
            mTextView2.setVisibility(View.VISIBLE);
        }
        // Switches from the no-gift layout to the list layout, so the first send from the empty
        // state also shows the header and list.
        mNoGiftEmptyView.setVisibility(View.GONE);
        mMyHeader.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
    }

    private void setRank(int rank) {
        this.rank = rank;
    }

    private void setNumber(int number) {
        this.number = number;
    }
}
