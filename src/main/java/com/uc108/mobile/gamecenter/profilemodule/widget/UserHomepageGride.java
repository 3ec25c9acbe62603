/*
 * Shows up to five avatar-and-label slots, filled either from gift records or from visitor
 * records. The list setters decide how many records to pass based on the list size. The
 * five-argument setData overloads show a slot for each non-null record and hide the rest. Each
 * setItemData overload fills one slot's label and portrait and attaches a click listener. The
 * Activity passed to setData is kept in mContext and read when a portrait is clicked, to open that
 * person's user page.
 */
package com.uc108.mobile.gamecenter.profilemodule.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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

public class UserHomepageGride extends LinearLayout {

  private Item item1;
  private Item item2;
  private Item item3;
  private Item item4;
  private Item item5;
  /**
   * Set by each setData call; click listeners read it at click time, so they use the Activity from
   * the latest call.
   */
  private Activity mContext;

  public UserHomepageGride(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public UserHomepageGride(Context context) {
    super(context);
    init();
  }

  private void init() {
    // Inflating with this as the parent attaches the layout's children to this view, which
    // initItems relies on to find them by id.
    LayoutInflater.from(getContext())
        .inflate(R.layout.linearlayout_homepage_gride, this);
    initItems();
  }

  private void initItems() {
    item1 = new Item();
    item1.portraitAndFrameView = findViewById(R.id.imageview_icon1);
    item1.mTextview = findViewById(R.id.textview_item1);

    item2 = new Item();
    item2.portraitAndFrameView = findViewById(R.id.imageview_icon2);
    item2.mTextview = findViewById(R.id.textview_item2);

    item3 = new Item();
    item3.portraitAndFrameView = findViewById(R.id.imageview_icon3);
    item3.mTextview = findViewById(R.id.textview_item3);

    item4 = new Item();
    item4.portraitAndFrameView = findViewById(R.id.imageview_icon4);
    item4.mTextview = findViewById(R.id.textview_item4);

    item5 = new Item();
    item5.portraitAndFrameView = findViewById(R.id.imageview_icon5);
    item5.mTextview = findViewById(R.id.textview_item5);
  }

  public void setData(GiftBean item1Info,
      GiftBean item2Info,
      GiftBean item3Info,
      GiftBean item4Info,
      GiftBean item5Info, Activity context) {
    mContext = context;
    // A null record hides both views of its slot with GONE, so they take no layout space.
    if (item1Info != null) {
      setItemData(item1Info, item1);
      item1.setVisiable(true);
    } else {
      item1.setVisiable(false);
    }
    if (item2Info != null) {
      setItemData(item2Info, item2);
      item2.setVisiable(true);
    } else {
      item2.setVisiable(false);
    }
    if (item3Info != null) {
      setItemData(item3Info, item3);
      item3.setVisiable(true);
    } else {
      item3.setVisiable(false);
    }
    if (item4Info != null) {
      setItemData(item4Info, item4);
      item4.setVisiable(true);
    } else {
      item4.setVisiable(false);
    }
    if (item5Info != null) {
      setItemData(item5Info, item5);
      item5.setVisiable(true);
    } else {
      item5.setVisiable(false);
    }
  }

  public void setGiftDatas(List<GiftBean> datas, Activity context) {
    // Passes the first min(size, 5) records and null for the rest. For example, three gifts fill
    // slots 1 to 3 and hide slots 4 and 5, while seven gifts show only the first five.
    switch (datas.size()){
      // An empty list changes nothing, so the slots keep whatever a previous call showed.
      case 0:
        break;
      case 1:{
        setData(datas.get(0),null,null,null,null,
            context);
      }
        break;
      case 2:{
        setData(datas.get(0),datas.get(1),null,null,null,
            context);
      }
        break;
      case 3:{
        setData(datas.get(0),datas.get(1),datas.get(2),null,null,
            context);
      }
        break;
      case 4:{
        setData(datas.get(0),datas.get(1),datas.get(2),datas.get(3),null,
            context);
      }
        break;
      default:{
        setData(datas.get(0),datas.get(1),datas.get(2),datas.get(3),datas.get(4),
            context);
      }
    }
  }

  public void setItemData(final GiftBean model, Item item) {
    item.mTextview.setText(model.getGiveNumber());
    // When the gift record's user id string equals the signed-in user's id, the portrait comes
    // from UserDataCenter's own portrait data with -1 as the last argument. Otherwise the record's
    // own portrait and frame URLs are used with 0. If the user's own portrait data is null, the
    // portrait view is left as it was.
    if (String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId())
            .equals(model.getUserID())) {
      PortraitData portraitData =
              UserDataCenter.getInstance().getPortraitData();
      if (portraitData != null) {
        DefaultPortraitUtils.loadPortrait(item.portraitAndFrameView, portraitData.portraiturl, portraitData.headframeUrl,-1);
      }
    } else {
      DefaultPortraitUtils.loadPortrait(item.portraitAndFrameView, model.getPortraitUrl(), model.headFrameUrl,0);
    }
    LogUtil.d("giftTest " + model.getPortraitUrl());
    item.portraitAndFrameView.setOnCilckedListener(new PortraitAndFrameView.OnClickedListener() {
      @Override public void onClicked() {
          // The fast double click check drops a quick repeated tap, so it does not open the page a
          // second time.
          if (!CommonUtils.isFastDouleClick()){
            EventUtil.onEvent("homepage_from_homepage");
            // Opens the user info page with the signed-in user's id first and the gift record's
            // user id second.
            UIHelper.showUserinfoActivity(mContext,
                    ProfileManager.getInstance().getUserProfile().getUserId()+"",
                    model.getUserID(),"他人主页");
          }

      }
    });
  }

  /**
   * Same per-slot rule as the gift overload: a non-null visitor record fills and shows its slot,
   * and null hides it.
   */
  public void setData(final VisitInfoBean item1Info,
                      final VisitInfoBean item2Info,
                      final VisitInfoBean item3Info,
                      final VisitInfoBean item4Info,
                      final VisitInfoBean item5Info, Activity context) {
    this.mContext = context;
    if (item1Info != null) {
      setItemData(item1Info, item1);
      item1.setVisiable(true);
    } else {
      item1.setVisiable(false);
    }
    if (item2Info != null) {
      setItemData(item2Info, item2);
      item2.setVisiable(true);
    } else {
      item2.setVisiable(false);
    }
    if (item3Info != null) {
      setItemData(item3Info, item3);
      item3.setVisiable(true);
    } else {
      item3.setVisiable(false);
    }
    if (item4Info != null) {
      setItemData(item4Info, item4);
      item4.setVisiable(true);
    } else {
      item4.setVisiable(false);
    }
    if (item5Info != null) {
      setItemData(item5Info, item5);
      item5.setVisiable(true);
    } else {
      item5.setVisiable(false);
    }
  }

  public void setVisitorDatas(List<VisitInfoBean> datas, Activity context) {
    // Same size mapping as setGiftDatas, but for visitor records: an empty list changes nothing,
    // and only the first five records of a longer list are shown.
    switch (datas.size()){
      case 0:
        break;
      case 1:{
        setData(datas.get(0),null,null,null,null,
                context);
      }
      break;
      case 2:{
        setData(datas.get(0),datas.get(1),null,null,null,
                context);
      }
      break;
      case 3:{
        setData(datas.get(0),datas.get(1),datas.get(2),null,null,
                context);
      }
      break;
      case 4:{
        setData(datas.get(0),datas.get(1),datas.get(2),datas.get(3),null,
                context);
      }
      break;
      default:{
        setData(datas.get(0),datas.get(1),datas.get(2),datas.get(3),datas.get(4),
                context);
      }
    }
  }

  public void setItemData(final VisitInfoBean userInfoBean, Item item) {
    String temp=userInfoBean.getUsername();
    // Names longer than 70 characters are cut to their first 60. For example, a 75-character name
    // shows 60 characters, while a 65-character name is shown whole.
    if(temp.length()>70){
      temp=temp.substring(0,60);
    }
    item.mTextview.setText(temp);
    // The sex field is parsed as an int for loadPortrait. If it is not a number, the exception is
    // caught and printed, no portrait is loaded, and the click listener below is still attached.
    try {
      DefaultPortraitUtils.loadPortrait(item.portraitAndFrameView, userInfoBean.getPortraitUrl(), userInfoBean.headFrameUrl,Integer.parseInt(userInfoBean.getSex()));
    }catch (Exception e){
      e.printStackTrace();
    }
    item.portraitAndFrameView.setOnCilckedListener(new PortraitAndFrameView.OnClickedListener() {
      @Override public void onClicked() {
          if (!CommonUtils.isFastDouleClick()){
            EventUtil.onEvent("homepage_from_homepage");
            // The extra click event is logged only when the newest entry in
            // BaseActivity.mActivities is a NewUserInfoActivity.
            if(BaseActivity.mActivities.get(BaseActivity.mActivities.size()-1) instanceof NewUserInfoActivity){
              EventUtil.onEvent("user_homepage_visitor_icon_click");
              LogUtil.d("HMT EVENT_CLICK_USERHP_VISITOR_ICON");
            }

            // Unlike the gift overload, the target id here is the visitor record's visit id.
            UIHelper.showUserinfoActivity(mContext,
                    ProfileManager.getInstance().getUserProfile().getUserId()+"",
                    userInfoBean.getVisitId(),"他人主页");
          }
      }
    });
  }

  /**
   * Holds one slot's portrait and label views, bound once by initItems.
   */
  class Item {

    private PortraitAndFrameView portraitAndFrameView;
    private TextView mTextview;

    public void setVisiable(boolean isVisiable) {
      // Each view is null-checked, so a view missing from the layout is skipped instead of
      // throwing. Both views switch together between VISIBLE and GONE.
      if (portraitAndFrameView != null){
        portraitAndFrameView.setVisibility(isVisiable?VISIBLE:GONE);
      }
      if(mTextview!=null){
        mTextview.setVisibility(isVisiable?VISIBLE:GONE);
      }
    }
  }
}
