/*
 * Full-screen pager over the image strings given in the "images_list" extra, opened at the
 * "current_item" index. ScaleImageFragmentAdapter builds one page per entry, a circle indicator
 * tracks the position, and the status bar is tinted black.
 */
package com.uc108.mobile.gamecenter.ui;

import android.os.Bundle;

import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.widget.ViewPagerFixed;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.adapter.ScaleImageFragmentAdapter;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 查看大图
 */
public class ImageViewActivity extends BaseActivity{

    private ScaleImageFragmentAdapter adapter;
    private ViewPagerFixed mPager;
    private PageIndicator mIndicator;
    private List<String> imageList = new ArrayList<>();
    public int currentItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is used without a check, so callers must always supply extras. A missing
        // "current_item" reads as 0, the first image.
        imageList = getIntent().getExtras().getStringArrayList("images_list");
        currentItem = getIntent().getExtras().getInt("current_item");
        setContentView(R.layout.activity_image_view);
        adapter = new ScaleImageFragmentAdapter(getSupportFragmentManager(), imageList);
        mPager = (ViewPagerFixed) findViewById(R.id.pager);
        mPager.setAdapter(adapter);
        if (CollectionUtils.isNotEmpty(imageList)) {
            // The offscreen limit equals the list size, so every page stays alive once created and
            // swiping back never rebuilds it. An empty or null list keeps the pager's default
            // limit.
            mPager.setOffscreenPageLimit(imageList.size());
        }
        mPager.setCurrentItem(currentItem);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);
        setStatusBarTintResource(R.color.text_black);
    }
}
