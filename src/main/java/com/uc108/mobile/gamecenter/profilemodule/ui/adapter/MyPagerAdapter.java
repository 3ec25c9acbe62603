/*
 * Builds the pages of a JazzyViewPager from a list of portraits. Each page inflates an item
 * layout, loads the portrait URL into two image views and may show a review-status badge. The load
 * callback on the view with id empty measures the decoded image and records in a static map
 * whether that URL is small or big. Later pages for the same URL therefore get their avatar size
 * before loading finishes. The avatar view itself is filled 200 ms later through
 * DefaultPortraitUtils. Because getItemPosition returns POSITION_NONE, each setImgs call rebuilds
 * every page.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.listener.CtControllerListener;
import com.uc108.ctimageloader.model.CtImageSize;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.profile.bean.PortraitInfo;
import com.uc108.mobile.basecontent.utils.DefaultPortraitUtils;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.widget.jazzyviewpager.JazzyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyPagerAdapter extends PagerAdapter {

    /**
     * Starts as an empty list, so getCount is 0 until setImgs stores the caller's list reference.
     */
    private List<PortraitInfo> imgs = new ArrayList<>();
    /**
     * Passed to DefaultPortraitUtils.loadPortrait both for the failure fallback and for the
     * delayed avatar load.
     */
    private int gender;
    /**
     * Size markers stored in urlSizeMap: "s" gives a fixed 240x240 px avatar and "b" fills the
     * page.
     */
    private static final String TYPE_SMALL = "s";
    private static final String TYPE_BIG = "b";
    private boolean mNeedShowPortaitStatus = false;

    /**
     * Static, so every adapter instance shares it; keyed by portrait URL, and this class never
     * removes entries.
     */
    private static HashMap<String, String> urlSizeMap = new HashMap<>();

    public void setOnClickListener(ViewPagerAdapter.MyOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private ViewPagerAdapter.MyOnClickListener onClickListener;

    private Activity activity;
    private JazzyViewPager mJazzy;

    /**
     * Stores the list and the badge flag, then notifies; with POSITION_NONE every existing page is
     * dropped and recreated.
     */
    public void setImgs(List<PortraitInfo> imgs, boolean needShowPortraitStatus) {
        this.imgs = imgs;
        this.mNeedShowPortaitStatus = needShowPortraitStatus;
        notifyDataSetChanged();
    }

    public MyPagerAdapter(Activity activity, JazzyViewPager jazzy, int gender) {
        this.activity = activity;
        this.mJazzy = jazzy;
        this.gender = gender;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent; the page is attached later by container.addView with explicit
        // MATCH_PARENT sizes.
        View content = LayoutInflater.from(activity.getApplicationContext())
                .inflate(R.layout.item_jazzy_viewpager_item, null, false);
        LogUtil.d("content == null " + (content == null));
        final CtSimpleDraweView avatarView = (CtSimpleDraweView) content.findViewById(R.id.ic_avatar);
        final ImageView reviewIv = (ImageView) content.findViewById(R.id.iv_review_status);
        final CtSimpleDraweView empty = (CtSimpleDraweView) content.findViewById(R.id.empty);
        // position % getCount() maps the pager position onto a list index, e.g. count 3 and
        // position 4 give index 1; a cached marker sizes the avatar before any load.
        String s = urlSizeMap.get(imgs.get(position % getCount()).getPortraitUrl());
        if (s != null) {
            ViewGroup.LayoutParams layoutParams = avatarView.getLayoutParams();
            if (TYPE_SMALL.equals(s)) {
                layoutParams.width = 240;
                layoutParams.height = 240;
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            avatarView.setLayoutParams(layoutParams);
        }
        // Loads the URL into the view with id empty; its callbacks fall back to the default
        // portrait on failure and size the avatar once the final image arrives.
        HallFrescoImageLoader.loadAvatar(empty, imgs.get(position % getCount()).getPortraitUrl(), new CtControllerListener() {
            @Override
            public void onSubmit(String id, Object callerContext) {

            }

            @Override
            public void onIntermediateImageSet(String id, CtImageSize imageInfo) {

            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {

            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                DefaultPortraitUtils.loadPortrait(empty, imgs.get(position % getCount()).getPortraitUrl(), gender);
            }

            @Override
            public void onRelease(String id) {
            }

            @Override
            public void onFinalImageSet(String id, final CtImageSize imageInfo, Animatable anim) {
                // No size information means the layout and the cache stay unchanged.
                if (imageInfo == null) {
                    return;
                }
                LogUtil.d("mypageradapter Final image received! Size  = " + imageInfo.width + "x" + imageInfo.height);
                final ImageView v = avatarView;
                // Zero-delay post runs the layout change from the view's message queue after the
                // callback returns.
                avatarView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                        // Images 100 px wide or less count as small: an 80-wide image gives a
                        // 240x240 avatar and "s", a 200-wide one gives -1 (MATCH_PARENT) and "b".
                        if (imageInfo.width <= 100) {
                            urlSizeMap.put(imgs.get(position % getCount()).getPortraitUrl(), TYPE_SMALL);
                            layoutParams.width = 240;
                            layoutParams.height = 240;
                        } else {
                            urlSizeMap.put(imgs.get(position % getCount()).getPortraitUrl(), TYPE_BIG);
                            layoutParams.width = -1;
                            layoutParams.height = -1;
                        }
                        v.setLayoutParams(layoutParams);
                    }
                }, 0);
            }
        });
        // The visible avatar loads 200 ms after the page is built, and its tag is set to the URL
        // it shows.
        avatarView.postDelayed(new Runnable() {
            @Override
            public void run() {
                DefaultPortraitUtils.loadPortrait(avatarView, imgs.get(position % getCount()).getPortraitUrl(), gender);
                avatarView.setTag(imgs.get(position % getCount()).getPortraitUrl());
            }
        }, 200);
        LogUtil.d("mypageradapter Final image received! loadImage");
        int status = imgs.get(position % getCount()).getPortraitStatus();
        // The badge only appears when setImgs asked for portrait status; otherwise it is hidden
        // whatever the status.
        if (mNeedShowPortaitStatus) {
            if (status == 0) {//审核中
                if (content != null) {
                    reviewIv.setVisibility(View.VISIBLE);
                    reviewIv.setImageDrawable(content.getResources().getDrawable(R.drawable.ic_avatar_reviewing));
                }
            } else if (status == 2) {//审核失败
                reviewIv.setVisibility(View.VISIBLE);
                reviewIv.setImageDrawable(content.getResources().getDrawable(R.drawable.ic_avatar_review_fail));
            } else {//审核未开启或者审核成功
                reviewIv.setVisibility(View.GONE);
            }
        } else {
            reviewIv.setVisibility(View.GONE);
        }
        container.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Registers this page view with the JazzyViewPager under its position.
        mJazzy.setObjectForPosition(content, position);
        // A tap anywhere on the page calls the listener given to setOnClickListener, if one is
        // set.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onClickListener != null) {
                    onClickListener.onClick();
                }
            }
        });
        return content;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page View returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imgs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-instantiate every page on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }
}
