/*
 * Base banner layout that owns the pager sizes, the adapter and the indicator. Each constructor
 * calls initView. initialize() must be called before use to size the pager, create pageAdaper with
 * an empty view list, attach it and link the indicator; subclasses fill the adapter later.
 */
package com.cymevo.m.hallhomemodule.view.topvp;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cymevo.m.hallhomemodule.ui.adapter.NormalImageAdapter;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.mobile.basecontent.widget.BannerLinePageIndicator;
import com.uc108.mobile.basecontent.widget.BannerViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

public class TopViewPagerLayout extends ParentPagerLayout{

    protected int margin;

    protected ViewGroup.LayoutParams params;
    protected LayoutParams vpParams;
    protected RelativeLayout.LayoutParams viewParams;
    
    protected BannerLinePageIndicator indicator;
    protected Activity mContext;

    public TopViewPagerLayout(Context context) {
        super(context);
        initView();
    }

    public TopViewPagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopViewPagerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    
    /**
     * Called from the constructors, so an override runs before the subclass's own field
     * initializers; skipped in the layout editor.
     */
    protected void initView(){
        if (!isInEditMode()) {
            margin = PxUtils.dip2px(0.0F);
        }
    }

    protected int viewPagerHeight;
    protected int viewPagerWidth;
    protected NormalImageAdapter pageAdaper;
    /**
     * 初始化View
     */
    public void initialize(Activity activity,BannerViewPagerFixed viewPager,BannerLinePageIndicator indicator,int headerWidth,int headerHeight,int gap) {
        this.mContext = activity;
        // Item pages are the header width minus margin and the header height minus gap converted
        // from dip, while the pager itself keeps the full header size; viewParams adds margin on
        // the left and right.
        viewPagerWidth=headerWidth-margin;
        viewPagerHeight=headerHeight-PxUtils.dip2px(gap);
        vpParams=new LayoutParams(headerWidth,headerHeight-PxUtils.dip2px(0.0F));
        viewPager.setLayoutParams(vpParams);
        params = new ViewGroup.LayoutParams(viewPagerWidth, viewPagerHeight);
        viewParams=new LayoutParams(viewPagerWidth, viewPagerHeight);
        viewParams.setMargins(margin, 0, margin, 0);
        List<View> bannerList=new ArrayList<>();
        pageAdaper = new NormalImageAdapter(bannerList,viewPager,getContext(),vpParams,params);
        viewPager.setAdapter(pageAdaper);
        if(indicator!=null){
            indicator.setViewPager(viewPager);
        }
        // The fields are set only after the adapter is attached; viewPager is the field
        // ParentPagerLayout reads for its page-count check.
        this.viewPager = viewPager;
        this.indicator = indicator;
    }


}
