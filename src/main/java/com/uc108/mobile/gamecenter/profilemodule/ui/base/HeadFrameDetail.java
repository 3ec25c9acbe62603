/*
 * Builds one row of the head-frame detail list from the layout_headframe_detail_row layout and
 * fills it from a HeadFrameBean. The constructor inflates the row and looks up its views once;
 * callers then add getLayout() to a parent and call loadData for each bean. The two
 * isXxxCurrentViewHolder methods redo just the selection background or the wearing badge, so a row
 * can be updated without a full reload. Long names are cut to a width-based character limit shared
 * by every row.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.uc108.gamecenter.commonutils.utils.AndroidViewUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.HeadFrameBean;

/**
 * 头像框详情的单行视图
 */
public class HeadFrameDetail {

    /**
     * Number of characters, each taken as about 14dp wide, that fit in a third of the screen
     * width, computed once when the class loads. Example: if getPhoneWidth() gives 1080 and
     * dip2px(14f) gives 42, then 1080 / 3 = 360 and 360 / 42 = 8 with integer division.
     */
    private static int TEXT_LENGTH = AndroidViewUtils.getPhoneWidth() / 3 / PxUtils.dip2px(14f);

    private ImageView dressImageView;
    private ImageView lockImageView;

    private RelativeLayout relativeLayout;

    private View view;
    private TextView headFrameName;
    private TextView headFrameTime;
    private PortraitAndFrameView headFrame;

    public HeadFrameDetail(Context context) {
        // Inflated with no parent, so the row's root layout params are not applied until the
        // caller adds the view to a container.
        view = LayoutInflater.from(context).inflate(R.layout.layout_headframe_detail_row, null);
        headFrameTime = (TextView) view.findViewById(R.id.headFrameTime);
        headFrameName = (TextView) view.findViewById(R.id.headFrameName);
        headFrame = (PortraitAndFrameView) view.findViewById(R.id.headFrame);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.headframeRelativeLayout);

        dressImageView = (ImageView) view.findViewById(R.id.dressImageView);
        lockImageView = (ImageView) view.findViewById(R.id.lockImageView);
        // The frame view acts only as a display here: clicks get no listener and only the frame is
        // drawn, without the portrait.
        headFrame.setOnCilckedListener(null);
        headFrame.setIsShowPortrait(false);
    }

    public View getLayout() {
        return view;
    }

    public void loadData(HeadFrameBean headFrameBean) {
        // isShow hides the frame, name and time with INVISIBLE rather than GONE, so a hidden row
        // keeps its size in the layout.
        if(headFrameBean.isShow){
            headFrame.setVisibility(View.VISIBLE);
            headFrameName.setVisibility(View.VISIBLE);
            headFrameTime.setVisibility(View.VISIBLE);
        }else{
            headFrame.setVisibility(View.INVISIBLE);
            headFrameName.setVisibility(View.INVISIBLE);
            headFrameTime.setVisibility(View.INVISIBLE);
        }
        headFrame.loadPortrait(null, headFrameBean.headFrameUrl);
        autoSplitText(headFrameName, headFrameBean.headFrameName);
        if(headFrameBean.isSelected){
            relativeLayout.setBackgroundResource(R.drawable.shape_dottedline);
        }else{
            relativeLayout.setBackgroundResource(R.color.payitem_click_money);
        }
        if(headFrameBean.isWearing){
            dressImageView.setVisibility(View.VISIBLE);
        }else{
            dressImageView.setVisibility(View.GONE);
        }

        // A time equal to the literal "未获得" (not obtained) marks a locked frame: the time is
        // hidden and the lock icon shown, overriding the visibility set from isShow above. Any
        // other value, null included, is written as text and the lock is hidden.
        if (headFrameBean.headFrameTime != null && "未获得".equals(headFrameBean.headFrameTime)) {
            headFrameTime.setVisibility(View.INVISIBLE);
            lockImageView.setVisibility(View.VISIBLE);
        } else {
            headFrameTime.setText(headFrameBean.headFrameTime);
            lockImageView.setVisibility(View.GONE);
        }

    }

    /**
     * Sets only the background that loadData sets from isSelected: dotted outline when selected,
     * plain color otherwise.
     */
    public void isSelectCurrentViewHolder(boolean isSelect){
        if(isSelect){
            relativeLayout.setBackgroundResource(R.drawable.shape_dottedline);
        }else{
            relativeLayout.setBackgroundResource(R.color.payitem_click_money);
        }
    }

    public void isWearingCurrentViewHolder(boolean isWearing){
        if(isWearing){
            dressImageView.setVisibility(View.VISIBLE);
        }else{
            dressImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Names longer than TEXT_LENGTH are cut to TEXT_LENGTH - 2 characters plus "...": with
     * TEXT_LENGTH 8, a 10-character name becomes its first 6 characters and the dots. A null or
     * empty name leaves the TextView's previous text in place.
     */
    private void autoSplitText(TextView tv, String text){
        if (!TextUtils.isEmpty(text)){
            if(text.length() > TEXT_LENGTH){
                tv.setText(text.substring(0, TEXT_LENGTH - 2) + "...");
            }else{
                tv.setText(text);
            }
        }
    }

}
