/*
 * Shows a square, full-width pager of the portraits passed in the launching Intent and returns the
 * current page index when the user taps an image. Before the list reaches ViewPagerAdapter, it is
 * padded for looping: the last item is copied to the front and the first to the end.
 * CirclePageIndicator is set to loop mode over the same pager. The incoming and returned
 * "position" values are indices into that padded list, not the original one.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.profile.bean.PortraitInfo;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.ViewPagerAdapter;
import com.uc108.mobile.gamecenter.profilemodule.widget.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class BigAvatarViewpagerActivity extends Activity {
    private final String mytag = BigAvatarViewpagerActivity.class.getSimpleName();
    public final static int REQUESTCODE_SHOW_BIG_AVATAR = 1108;
    private final static int VIEWPAGER_INIT_LIMIT = 4;
    private int mCurrentItem = 0;

    private boolean mNeedShowPortraitStatus = false;
    private CirclePageIndicator mIndicatorBig;
    private List<PortraitInfo> mPortraitInfoList;
    private ViewPagerAdapter adapter;
    private ViewPager mViewPagerAvatar;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_user_info_bigavatars);
        mPortraitInfoList = (List<PortraitInfo>) getIntent().getSerializableExtra("avatarStrs");
        // "position" arrives as a String extra and is parsed here; a missing or non-numeric value
        // throws NumberFormatException.
        mCurrentItem = Integer.valueOf(getIntent().getStringExtra("position"));
        mNeedShowPortraitStatus = getIntent().getBooleanExtra("needShowPortraitStatus", false);
        initData(mPortraitInfoList);
        initUI();
        initViewPagerSize();
        showAvatars(mPortraitInfoList);
    }

    private void initData(List<PortraitInfo> portraitInfoList) {
        // An empty list gets one blank PortraitInfo so the pager still has a page; the list is
        // changed in place.
        if (CollectionUtils.isEmpty(portraitInfoList)) {
            portraitInfoList.add(new PortraitInfo());
        }
        LogUtil.d(mytag+" avatarStr = "+portraitInfoList);
        for (PortraitInfo portraitInfo : portraitInfoList) {
            // Prefetches every portrait so each page's image can be ready before it is swiped to.
            HallFrescoImageLoader.prefetchImage(portraitInfo.getPortraitUrl());
        }
    }

    private void showAvatars(List<PortraitInfo> imgs) {
        if (CollectionUtils.isEmpty(imgs)) {
            return;
        }

        LogUtil.d(mytag+" imgs.size = "+imgs.size());
        //imgs = [1,2,3]
        //将最右边复制一份到最左边
        List<PortraitInfo> tmpStrs = new ArrayList<>();
        // Example: [A,B,C] becomes [C,A,B,C,A], five pages where index 1 is A and index 3 is C. A
        // single image stays [A] with no copies.
        if (imgs.size() > 1)
            tmpStrs.add(imgs.get(imgs.size() - 1));
        for (PortraitInfo portraitInfo : imgs) {
            tmpStrs.add(portraitInfo);
        }
        //将最左边复制一份到最右边
        if (imgs.size() > 1)
            tmpStrs.add(imgs.get(0));

        if (CollectionUtils.isNotEmpty(tmpStrs)) {
            showBigAvatars(tmpStrs);
        }
    }


    private void showBigAvatars(List<PortraitInfo> strs) {
        adapter.setImageViews(strs, mNeedShowPortraitStatus);
        adapter.setClickListener(new ViewPagerAdapter.MyOnClickListener() {
            @Override
            public void onClick() {
                mCurrentItem = mViewPagerAvatar.getCurrentItem();
                putResult(mCurrentItem);
                finish();
            }
        });
        adapter.notifyDataSetChanged();
        mIndicatorBig.setViewPager(mViewPagerAvatar);
        mIndicatorBig.setIsLoop(true);
        // Jumps without animation to the requested index in the padded list, after
        // notifyDataSetChanged has made the pages known to the pager.
        mViewPagerAvatar.setCurrentItem(mCurrentItem, false);
    }

    //正方形，边长为屏幕宽度
    private void initViewPagerSize() {
        int width = Utils.displayMetrics().widthPixels;
        ViewGroup.LayoutParams lp = mViewPagerAvatar.getLayoutParams();
        lp.width = width;
        lp.height = width;
        mViewPagerAvatar.setLayoutParams(lp);
    }

    private void initUI() {
        mViewPagerAvatar = (ViewPager) findViewById(R.id.viewpager_avatar);
        mViewPagerAvatar.setOffscreenPageLimit(VIEWPAGER_INIT_LIMIT);
        mIndicatorBig = (CirclePageIndicator) findViewById(R.id.circle_page_indicator_big);
        adapter = new ViewPagerAdapter(this, getIntent().getIntExtra("gender", -1));
        mViewPagerAvatar.setAdapter(adapter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Records the page that was showing when the screen stopped.
        mCurrentItem = mViewPagerAvatar.getCurrentItem();
    }

    /**
     * The result carries the index within the padded list, so the caller has to map it back to the
     * original list.
     */
    private void putResult(int position) {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        LogUtil.d(mytag+ "::putResult()->mCurrentItem = "+position);
        setResult(RESULT_OK,intent);
    }
}
