/*
 * Binds one tab of the head-frame category title strip: its name, a left spacer whose width sets
 * the gap before the tab, and a selection indicator with a matching text color.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.HeadFrameListBean;

public class HeadFrameTitleViewHolder extends BaseViewHolder<HeadFrameListBean> {
    private TextView textView;
    /**
     * Colors are resolved once when the class loads, so CtGlobalDataCenter.applicationContext must
     * be set before any title holder is created.
     */
    private static final int SELECTCOLOR = CtGlobalDataCenter.applicationContext.getResources().getColor(R.color.theme_color);
    private static final int UN_SELECTCOLOR = CtGlobalDataCenter.applicationContext.getResources().getColor(R.color.text_edit);
    private View marinLeftView;
    private View selectView;
    public HeadFrameTitleViewHolder(View itemView) {
        super(itemView);
        textView=(TextView)itemView.findViewById(R.id.headFrameTitleTextView);
        marinLeftView=itemView.findViewById(R.id.marinLeftView);
        selectView=itemView.findViewById(R.id.selectView);
    }

    @Override
    public void onBindViewHolder(HeadFrameListBean headFrameListBean) {
        textView.setText(headFrameListBean.headFrameTypeName);
        ViewGroup.LayoutParams layoutParams=marinLeftView.getLayoutParams();
        // The first tab gets a 21dp spacer and every other tab gets 20dp. New params are created
        // 1dp high when the view has none; otherwise only the width is changed in place. For
        // example, position 0 yields dip2px(21) and position 3 yields dip2px(20).
        if (layoutParams==null &&position==0){
            layoutParams=new ViewGroup.LayoutParams(PxUtils.dip2px(21),PxUtils.dip2px(1));
            marinLeftView.setLayoutParams(layoutParams);
        }else if (layoutParams!=null &&position==0){
            layoutParams.width=PxUtils.dip2px(21);
        }else if (layoutParams==null &&position!=0){
            layoutParams=new ViewGroup.LayoutParams(PxUtils.dip2px(20),PxUtils.dip2px(1));
            marinLeftView.setLayoutParams(layoutParams);
        }else if (layoutParams!=null &&position!=0){
            layoutParams.width=PxUtils.dip2px(20);
        }
        if (headFrameListBean.isSelect){
            selectView.setVisibility(View.VISIBLE);
            textView.setTextColor(SELECTCOLOR);
        }else {
            // INVISIBLE keeps the indicator's space, so selected and unselected tabs stay the same
            // height.
            selectView.setVisibility(View.INVISIBLE);
            textView.setTextColor(UN_SELECTCOLOR);
        }
    }
}
