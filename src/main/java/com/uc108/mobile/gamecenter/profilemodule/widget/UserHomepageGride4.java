/*
 * Shows up to four user entries in a fixed row, each a framed portrait with a caption, filled
 * either from gift records (caption is the give number) or from visitor records (caption is the
 * username). The list setters take the first four records and pass them to a four-argument
 * setData, which fills each slot whose record is non-null and hides the rest. Each filled portrait
 * gets a click listener that opens the user info screen for that record's user, using the activity
 * stored by the latest setData call.
 */
package com.uc108.mobile.gamecenter.profilemodule.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.profile.bean.GiftBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.utils.DefaultPortraitUtils;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.VisitInfoBean;
import com.uc108.mobile.gamecenter.profilemodule.ui.NewUserInfoActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.UIHelper;

import java.util.List;

public class UserHomepageGride4 extends LinearLayout {

    /**
     * One slot per position in the inflated layout; all four are built in initItems, from the
     * constructors, before any setter can run.
     */
    private Item item1,item2,item3,item4;
    /**
     * Set on every setData call and read when a portrait is clicked, so a click opens the screen
     * from the activity passed in the most recent fill.
     */
    private Activity mContext ;
    public UserHomepageGride4(Context context) {
        super(context);

        init();
    }

    public UserHomepageGride4(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        // Inflates into this view itself, so the slot views looked up in initItems are children of
        // this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.linearlayout_homepage_gride4, this);
        initItems();
    }

    private void initItems() {
        item1 = new Item();
        item1.mImageView = (PortraitAndFrameView) findViewById(R.id.imageview_icon1);
        item1.mTextview = (TextView)findViewById(R.id.textview_item1);

        item2 = new Item();
        item2.mImageView = (PortraitAndFrameView) findViewById(R.id.imageview_icon2);
        item2.mTextview = (TextView)findViewById(R.id.textview_item2);

        item3 = new Item();
        item3.mImageView = (PortraitAndFrameView) findViewById(R.id.imageview_icon3);
        item3.mTextview = (TextView)findViewById(R.id.textview_item3);

        item4 = new Item();
        item4.mImageView = (PortraitAndFrameView) findViewById(R.id.imageview_icon4);
        item4.mTextview = (TextView)findViewById(R.id.textview_item4);
    }

    /**
     * Fills slots in order; a null record hides both the portrait and the caption of its slot, so
     * passing fewer than four records collapses the trailing slots.
     */
    public void setData(GiftBean bean1,GiftBean bean2,GiftBean bean3,GiftBean bean4,Activity context){//在此为面板设置数据
        this.mContext=context;
        if(bean1!=null){
            setItemData(bean1, item1);
            item1.setVisiable(true);
        }else{
            item1.setVisiable(false);
        }
        if(bean2!=null){
            setItemData(bean2, item2);
            item2.setVisiable(true);
        }else{
            item2.setVisiable(false);
        }
        if(bean3!=null){
            setItemData(bean3, item3);
            item3.setVisiable(true);
        }else{
            item3.setVisiable(false);
        }
        if(bean4!=null){
            setItemData(bean4, item4);
            item4.setVisiable(true);
        }else{
            item4.setVisiable(false);
        }

    }




    /**
     * Maps list size to slots: with two records slots one and two are filled and three and four
     * hidden; with five or more only the first four are shown. An empty list changes nothing, so
     * the slots keep whatever an earlier call showed.
     */
    public void setGiftDatas(List<GiftBean> visitInfoBeans,Activity activity){
        switch (visitInfoBeans.size()){
            case 0:{
            }
            break;
            case 1:{
                setData(visitInfoBeans.get(0),null,null,null,activity);
            }
            break;
            case 2:{
                setData(visitInfoBeans.get(0),visitInfoBeans.get(1),null,null,activity);
            }
            break;
            case 3:{
                setData(visitInfoBeans.get(0),visitInfoBeans.get(1),visitInfoBeans.get(2),null,activity);
            }
            break;
            default:{
                setData(visitInfoBeans.get(0),visitInfoBeans.get(1),visitInfoBeans.get(2),visitInfoBeans.get(3),activity);
            }
            break;
        }
    }


    public void setItemData(final GiftBean userInfoBean,Item item) {
        // The caption shows the record's give number.
        item.mTextview.setText(userInfoBean.getGiveNumber());
        // When the giver is the signed-in user, the portrait and frame come from the local user
        // data when it is cached, otherwise from the bean.
        if(String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId()).equals(userInfoBean.getUserID())){
            PortraitData data =  UserDataCenter.getInstance().getPortraitData();
            if(data!=null){
                item.mImageView.loadPortrait(data.portraiturl,data.headframeUrl);
            }else{
                item.mImageView.loadPortrait(userInfoBean.getPortraitUrl(),userInfoBean.headFrameUrl);
            }
        }else{
            item.mImageView.loadPortrait(userInfoBean.getPortraitUrl(),userInfoBean.headFrameUrl);
        }
        LogUtil.d("giftTest " + userInfoBean.getPortraitUrl());
        // The listener captures this record, so filling a slot again replaces its listener with
        // one for the new user; rapid repeat clicks are dropped by the double-click check.
        item.mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!CommonUtils.isFastDouleClick()) {
                    EventUtil.onEvent("homepage_from_homepage");

                    // Passes the signed-in user's id as a string, the giver's user id and a fixed
                    // source label.
                    UIHelper.showUserinfoActivity(mContext, ProfileManager.getInstance().getUserProfile().getUserId() + "", userInfoBean.getUserID(), "他人主页");
                }
            }
        });
    }

    /**
     * Same slot filling as the gift overload, but each slot is filled through the visitor overload
     * of setItemData.
     */
    public void setData(VisitInfoBean bean1,VisitInfoBean bean2,VisitInfoBean bean3,VisitInfoBean bean4,Activity context){//在此为面板设置数据
        this.mContext=context;
        if(bean1!=null){
            setItemData(bean1, item1);
            item1.setVisiable(true);
        }else{
            item1.setVisiable(false);
        }
        if(bean2!=null){
            setItemData(bean2, item2);
            item2.setVisiable(true);
        }else{
            item2.setVisiable(false);
        }
        if(bean3!=null){
            setItemData(bean3, item3);
            item3.setVisiable(true);
        }else{
            item3.setVisiable(false);
        }
        if(bean4!=null){
            setItemData(bean4, item4);
            item4.setVisiable(true);
        }else{
            item4.setVisiable(false);
        }

    }

    /**
     * Same size-to-slot mapping as setGiftDatas; an empty list leaves the slots unchanged.
     */
    public void setVisitorDatas(List<VisitInfoBean> visitInfoBeans,Activity activity){
        switch (visitInfoBeans.size()){
            case 0:{
            }
            break;
            case 1:{
                setData(visitInfoBeans.get(0),null,null,null,activity);
            }
            break;
            case 2:{
                setData(visitInfoBeans.get(0),visitInfoBeans.get(1),null,null,activity);
            }
            break;
            case 3:{
                setData(visitInfoBeans.get(0),visitInfoBeans.get(1),visitInfoBeans.get(2),null,activity);
            }
            break;
            default:{
                setData(visitInfoBeans.get(0),visitInfoBeans.get(1),visitInfoBeans.get(2),visitInfoBeans.get(3),activity);
            }
            break;
        }
    }


    public void setItemData(final VisitInfoBean userInfoBean,Item item) {
        String showName=userInfoBean.getUsername();
        // Names over 70 characters are cut to their first 60: a 75-character name shows 60
        // characters, while a 65-character name is shown whole.
        if(showName.length()>70){
            showName=showName.substring(0,60);
        }
        item.mTextview.setText(showName);
        // Sex arrives as a string and is parsed to an int; if parsing or loading throws, the trace
        // is printed and the method carries on, so the click listener is still set.
        try {
            DefaultPortraitUtils.loadPortrait(item.mImageView,
                    userInfoBean.getPortraitUrl(),
                    userInfoBean.headFrameUrl,
                    Integer.parseInt(userInfoBean.getSex()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        item.mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!CommonUtils.isFastDouleClick()) {
                    EventUtil.onEvent("homepage_from_homepage");
                    // Looks at the last entry of the shared activity list; only when it is a user
                    // info screen is the extra visitor-icon event logged.
                    if (BaseActivity.mActivities.get(BaseActivity.mActivities.size()-1) instanceof NewUserInfoActivity) {
                        EventUtil.onEvent("user_homepage_visitor_icon_click");
                        LogUtil.d("HMT EVENT_CLICK_USERHP_VISITOR_ICON");
                    }
                    // Opens the visitor's page by visit id rather than by a user id field.
                    UIHelper.showUserinfoActivity(mContext, ProfileManager.getInstance().getUserProfile().getUserId() + "", userInfoBean.getVisitId(), "他人主页");
                }
            }
        });
    }

    /**
     * Pairs the portrait and caption of one slot so both are shown or hidden together.
     */
    class Item{
        private  PortraitAndFrameView mImageView;
        private TextView mTextview;

        public void setVisiable(boolean isVisiable) {
            // The null checks let a slot be toggled even if a view was not found; GONE removes the
            // view from layout instead of leaving a blank gap.
            if(mImageView!=null)mImageView.setVisibility(isVisiable?VISIBLE:GONE);
            if(mTextview!=null)mTextview.setVisibility(isVisiable?VISIBLE:GONE);
        }
    }
}
