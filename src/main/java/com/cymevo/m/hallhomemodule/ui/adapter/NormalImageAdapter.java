/*
 * Feeds a banner ViewPager from a fixed list of page views and makes it appear endless by
 * reporting many more pages than there are views. Each page position maps back to a view by
 * modulo, and that same View object is moved into the container whenever its position is shown.
 * notifyDataSetChanged and getItemPosition work together so that a data change forces every page
 * to be rebuilt.
 */
package com.cymevo.m.hallhomemodule.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.cymevo.m.hallhomemodule.view.topvp.TopImagesSwitcher;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.hallhome.bean.Advertisement;
import com.uc108.mobile.basecontent.widget.ViewPagerFixed;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class NormalImageAdapter extends PagerAdapter implements IconPagerAdapter {

    private List<View> mListViews;
    private ViewPagerFixed viewPagerFixed;
    private int instantiateItemTimes = 0;
    private static final int NOT_INSTANTIATEITEM_TIMES = -1;
    private Context context;
    private RelativeLayout.LayoutParams rlp;
    private android.view.ViewGroup.LayoutParams vp;
    private int resId;
    List<Advertisement> banners = new ArrayList<>();//接口返回的原始广告条数据
    private TopImagesSwitcher.BannerClickListener bannerClickListener;
    /**
     * Number of further getItemPosition calls that should answer POSITION_NONE.
     * notifyDataSetChanged sets it, and each such call counts it down.
     */
    private int mChildCount = 0;

    public NormalImageAdapter(List<View> list, int resId) {
        mListViews = list;
        this.resId = resId;
    }

    public NormalImageAdapter(List<View> list, ViewPagerFixed viewPagerFixed, Context context, RelativeLayout.LayoutParams rlp, android.view.ViewGroup.LayoutParams vp) {
        this.mListViews = list;
        this.viewPagerFixed = viewPagerFixed;
        this.context = context;
        this.rlp = rlp;
        this.vp = vp;

    }

    public void setBanners(List<Advertisement> banners) {
        this.banners = banners;
    }

    public void setOnBannerChangeListener(TopImagesSwitcher.BannerClickListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

    /**
     * Pages are never removed here. A view stays in the container until instantiateItem moves it
     * for another position.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
        // Example: with 3 views, pager position 7 uses view 7 % 3 = 1. The negative check keeps
        // the index in range if the remainder is ever negative.
        int positionBefore = position;
        position = position % mListViews.size();
        if (position < 0) {
            position = position + mListViews.size();
        }
        View view = mListViews.get(position);
        //获取该view是否已经被添加了parent可能被之前view使用过。
        ViewParent parent = view.getParent();
        // One view serves every position with the same remainder, so it may still be attached to
        // this container or another parent. addView throws IllegalStateException for a view that
        // already has a parent, so it is detached first.
        if (null != parent) {
            ((ViewGroup) parent).removeView(view);
        }
        container.addView(view);
        if (position == viewPagerFixed.getCurrentItem()) {
            LogUtil.d("ViewPagerFixedsetCurrentItem positionBefore=" + positionBefore);
            container.invalidate();
        }
        return view;
    }

    /**
     * A single view gives one page, so nothing wraps. Two or more views give size × 40 pages, for
     * example 3 views → 120, so swiping cycles through the views many times.
     */
    @Override
    public int getCount() {
        if (CollectionUtils.isEmpty(mListViews)) {
            return 0;
        } else if (mListViews.size() == 1) {
            return 1;
        } else {
            return mListViews.size() * 40;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Records the page count before the base notify, so the next getItemPosition calls return
        // POSITION_NONE for that many pages. The pager then drops and re-instantiates them instead
        // of keeping stale views.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return arg0 == arg1;
    }

    @Override
    public int getIconResId(int index) {
        // A non-zero resId gives the same icon for every index; otherwise the index itself is
        // returned.
        if (resId != 0) {
            return resId;
        }
        return index;
    }

    /**
     * Swaps in a new view list and refreshes, which forces every page to be rebuilt through
     * mChildCount.
     */
    public void resetData(List<View> mListViews) {
        this.mListViews = mListViews;
        instantiateItemTimes = 0;
        notifyDataSetChanged();
    }

}
