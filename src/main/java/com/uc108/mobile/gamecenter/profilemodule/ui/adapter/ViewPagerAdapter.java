/*
 * Builds one page per PortraitInfo for a ViewPager of avatar portraits, loading each image with a
 * gender-based default and optionally overlaying a review-status badge. setImageViews replaces the
 * list and the status flag together, then refreshes. Because getItemPosition returns
 * POSITION_NONE, every existing page is destroyed and instantiated again on each refresh instead
 * of being reused. Page taps are forwarded to a single optional MyOnClickListener.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.profile.bean.PortraitInfo;
import com.uc108.mobile.basecontent.utils.DefaultPortraitUtils;
import com.uc108.mobile.gamecenter.profilemodule.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<PortraitInfo> imageViews =
            new ArrayList<PortraitInfo>();
    private boolean mNeedShowPortraitStatus = false;
    private Activity activity;
    private MyOnClickListener clickListener;
    private int gender;

    public ViewPagerAdapter(Activity exchangePortraitJazzyViewPager, int gender) {
        this.activity = exchangePortraitJazzyViewPager;
        this.gender = gender;
    }

    /**
     * The list reference is stored as given. mNeedShowPortraitStatus decides in instantiateItem
     * whether badges are shown at all.
     */
    public void setImageViews(List<PortraitInfo> ids, boolean portraitInfoStatus) {
        this.imageViews = ids;
        mNeedShowPortraitStatus = portraitInfoStatus;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // This works because instantiateItem returns the page view itself as the key object.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setClickListener(MyOnClickListener clickListener) {
        this.clickListener = clickListener;

    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild all pages after notifyDataSetChanged, so
        // a new list or status flag is reflected on pages that were already shown.
        return POSITION_NONE;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // The page is inflated with the application context and no parent. It is attached further
        // down by addView, filling the container in both directions.
        View content = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_jazzy_viewpager_item, null, false);
        LogUtil.d("content == null " + (content == null));
        final CtSimpleDraweView icAvatar = (CtSimpleDraweView) content.findViewById(R.id.ic_avatar);
        // The index is taken modulo the item count, so position 4 with 3 portraits reads item 1.
        DefaultPortraitUtils.loadPortrait(icAvatar, imageViews.get(position % getCount()).getPortraitUrl(),gender);
        ImageView reviewStatusIv = (ImageView) content.findViewById(R.id.iv_review_status);
        int status = imageViews.get(position % getCount()).getPortraitStatus();
        // When the flag is false, or the status is anything other than 0 or 2, the badge is hidden
        // with GONE.
        if (mNeedShowPortraitStatus) {
            // 0: under review, 2: review failed
            if (status == 0) {
                if (content != null) {
                    reviewStatusIv.setVisibility(View.VISIBLE);
                    reviewStatusIv.setImageDrawable(content.getResources().getDrawable(R.drawable.ic_avatar_reviewing));
                }
            } else if (status == 2) {
                reviewStatusIv.setVisibility(View.VISIBLE);
                reviewStatusIv.setImageDrawable(content.getResources().getDrawable(R.drawable.ic_avatar_review_fail));
            } else {
                reviewStatusIv.setVisibility(View.GONE);
            }
        } else {
            reviewStatusIv.setVisibility(View.GONE);
        }
        container.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap is dropped when no listener has been set.
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });
        return content;
    }

    public static interface MyOnClickListener {
        public void onClick();
    }
}
