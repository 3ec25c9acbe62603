/*
 * Shows the current user's charm value, visit count, visitors and gifts, read from the shared
 * MyUserinfoDataManager singleton. It redraws them whenever the local "TAG_USERINFO_GETTED"
 * broadcast arrives. onCreate finds the views, attaches click handlers, renders once from the data
 * already held, and then registers the receiver so later refreshes repaint the same views. Tapping
 * the visitor or gift grid opens the full list for this user, passing the user id as both
 * arguments.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.mobile.api.profile.bean.GiftBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.VisitInfoBean;
import com.uc108.mobile.gamecenter.profilemodule.utils.MyUserinfoDataManager;
import com.uc108.mobile.gamecenter.profilemodule.widget.UserHomepageGride4;

import java.util.List;

public class MyCharmsActivity extends BaseActivity {

    private UserHomepageGride4 mLvVisitors;
    private UserHomepageGride4 mLvGifts;
    private View mViewNoGift;
    private View mViewNoVisitor;
    private View mViewGiftShowMore;
    private View mViewVisitorShowMore;
    private TextView mTvVisitCount;
    private TextView mTvCharmValue;
    private BroadcastReceiver broadcastReceiver = null;
    /**
     * The user id is read once, when the activity instance is created, and turned into a String by
     * concatenation with "". A user change after that is not seen by the click handlers.
     */
    final String userid = "" + UserDataCenter.getInstance().getUserID();

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_my_charms);
        initViews();
        initListeners();
        renderData();
        registerBroadcasts();
    }

    /**
     * Must run before renderData, which uses every field assigned here.
     */
    private void initViews() {
        mViewNoGift = findViewById(R.id.no_gifts);
        mViewNoVisitor = findViewById(R.id.no_visitors);

        mViewGiftShowMore = findViewById(R.id.gifts_show_more);
        mViewVisitorShowMore = findViewById(R.id.visitors_show_more);
        mTvCharmValue = (TextView) findViewById(R.id.tv_charm_value);
        mLvGifts = (UserHomepageGride4) findViewById(R.id.layout_gifts);
        mLvVisitors = (UserHomepageGride4) findViewById(R.id.layout_visitors);
        mTvVisitCount = (TextView) findViewById(R.id.tv_visit_count);

    }

    private void registerBroadcasts() {
        IntentFilter intentFilter = new IntentFilter("TAG_USERINFO_GETTED");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action is checked again even though the filter only admits this one action;
                // a matching broadcast simply re-runs renderData.
                if (intent.getAction().equals("TAG_USERINFO_GETTED")) {
                    renderData();
                }
            }
        };
        BroadcastManager.getInstance().registerLocalReceiver(this, broadcastReceiver, intentFilter);
    }

    /**
     * Each section switches three views together. Empty data shows the placeholder and hides the
     * grid and the show-more view; otherwise the reverse, and the data is bound into the grid. The
     * visit count is shown with a leading space, and the charm value is formatted by
     * StringUtils.getShowText.
     */
    private void renderData() {
        List<GiftBean> mListGifts = MyUserinfoDataManager.getInstance().getListGifts();
        List<VisitInfoBean> mListVisitors = MyUserinfoDataManager.getInstance().getVisitors();
        mTvVisitCount.setText(" " + MyUserinfoDataManager.getInstance().getVisitCount());
        int mCharmValue = MyUserinfoDataManager.getInstance().getCharmValue();
        if (CollectionUtils.isEmpty(mListVisitors)) {
            mViewNoVisitor.setVisibility(View.VISIBLE);
            mViewVisitorShowMore.setVisibility(View.GONE);
            mLvVisitors.setVisibility(View.GONE);
        } else {
            mViewNoVisitor.setVisibility(View.GONE);
            mViewVisitorShowMore.setVisibility(View.VISIBLE);
            mLvVisitors.setVisibility(View.VISIBLE);
            mLvVisitors.setVisitorDatas(mListVisitors, mContext);
        }

        if (CollectionUtils.isEmpty(mListGifts)) {
            mViewNoGift.setVisibility(View.VISIBLE);
            mViewGiftShowMore.setVisibility(View.GONE);
            mLvGifts.setVisibility(View.GONE);
        } else {
            mViewNoGift.setVisibility(View.GONE);
            mViewGiftShowMore.setVisibility(View.VISIBLE);
            mLvGifts.setVisibility(View.VISIBLE);
            mLvGifts.setGiftDatas(mListGifts, mContext);
        }
        mTvCharmValue.setText(StringUtils.getShowText(mCharmValue));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initListeners() {
        // The handlers are set on layout_visitors and layout_gifts, the same views held in
        // mLvVisitors and mLvGifts, so tapping anywhere in a grid opens its full list.
        findViewById(R.id.layout_visitors).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showVistorListActivity(mContext, userid, userid);
            }
        });
        findViewById(R.id.layout_gifts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showMyGiftListActivity(mContext, userid, userid);
            }
        });
        findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition right after finish replaces the default exit animation
                // with activity_stay and activity_finsh.
                finish();
                overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
            }
        });

    }
}
