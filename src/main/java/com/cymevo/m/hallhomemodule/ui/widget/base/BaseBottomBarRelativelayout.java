/*
 * Base for bottom bars made of one background image and a row of icon views that a subclass
 * supplies through bottomBarBg and barFunctionViews. loadBar passes the list through checkBar,
 * then shows and loads at most three icons. Each icon gets a click listener carrying its 1-based
 * position. dealOnBarClickedEvent turns that position back into an index, sends analytics events,
 * and then either opens a web page or hands the function code to the hall API. activity should be
 * set before any click, since both of those calls receive it.
 */
package com.cymevo.m.hallhomemodule.ui.widget.base;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.bean.BottomBarBean;
import com.uc108.mobile.basecontent.listener.CustomClickListener;
import com.uc108.mobile.basecontent.utils.EventUtil;

import java.util.List;

public abstract class BaseBottomBarRelativelayout extends RelativeLayout implements IBottomBar {
  /*所有子类，必须布局有以下属性：
   * 一个大背景,一堆图标*/

    protected boolean isInit = false;

    protected CtSimpleDraweView bottomBarBg;              // 底部顶层
    protected CtSimpleDraweView[] barFunctionViews;       // 底部底层
    protected List<BottomBarBean> bottomBarBeans;
    /**
     * Maximum number of icons shown. Views are taken from barFunctionViews indices 1 to 3, so the
     * array needs at least four entries.
     */
    private final int BOTTOM_MENU_SIZE = 3;
    public Activity activity;

    public BaseBottomBarRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseBottomBarRelativelayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseBottomBarRelativelayout(Context context) {
        super(context);
    }

    /*-----------------------------------底部三个功能条--------------------------------------*/
    @Override
    public void loadBar(List<BottomBarBean> list) {
        bottomBarBeans = checkBar(list);
        // Nothing is shown when checkBar returns null or before a subclass has filled
        // barFunctionViews.
        if (bottomBarBeans == null || barFunctionViews == null) {
            return;
        }
        // loopTimes is the smaller of the list size and three: five beans show three icons, while
        // two beans show icons 1 and 2 and hide icon 3.
        int loopTimes = (BOTTOM_MENU_SIZE < bottomBarBeans.size()) ? BOTTOM_MENU_SIZE : bottomBarBeans.size();
        for (int i = 0; i < barFunctionViews.length; i++) {
            // Every view, including index 0, is hidden first; the next loop shows only indices 1
            // to 3, so index 0 stays hidden.
            barFunctionViews[i].setVisibility(View.GONE);
        }
        for (int i = 0; i < BOTTOM_MENU_SIZE; i++) {
            if (i < loopTimes) {
                barFunctionViews[i + 1].setVisibility(View.VISIBLE);
            } else {
                barFunctionViews[i + 1].setVisibility(View.GONE);
            }
        }

        for (int i = 0; i < loopTimes; i++) {
            // Captured as a final copy so each listener keeps its own 1-based position.
            final int position = i + 1;
            HallImageLoader.getInstance().loadImage(barFunctionViews[i + 1], Uri.parse(bottomBarBeans.get(i).iconUrl), true, false, null);
            barFunctionViews[i + 1].setOnClickListener(new CustomClickListener() {
                @Override
                protected void onViewClick(View v) {
                    dealOnBarClickedEvent(position);
                }
            });
        }
    }

    @Override
    public void loadBarBg(String barBgUrl) {
        // Skips empty URLs and the literal text "null", leaving the current background in place.
        if(TextUtils.isEmpty(barBgUrl) || "null".equals(barBgUrl))
            return ;
        HallImageLoader.getInstance().loadImage(bottomBarBg, Uri.parse(barBgUrl), true, false, null);
    }

    public void dealOnBarClickedEvent(int positon) {
        // Converts the 1-based position from the listener back to a list index; positions past the
        // end of the list are ignored.
        positon--;
        if (bottomBarBeans == null || positon >= bottomBarBeans.size()) {
            return;
        }
        String functionStr = bottomBarBeans.get(positon).functionStr;
        String eventId = "bottombar_positionID_function_click";
            eventId = eventId.replace("positionID", "position" + positon);
        // The aggregated event id uses the 1-based position again, plus the function code and the
        // aggregation type, and it is sent for every valid click. For example, position 2 yields
        // position2 here, while eventId above holds position1.
        String aggregEventId  = "gamecollection_bottommenu_positionID_functionID_click_typeID"
                .replace("positionID","position"+(positon+1))
                .replace("functionID","function" + functionStr)
                .replace("typeID","type" + ApiManager.getGameAggregationApi().getAggregationType().type);;
        EventUtil.onEvent(aggregEventId);
        Log.e("BottomBar",aggregEventId);

        // With no function code, a non-empty link opens a web page under the fixed title. With
        // neither a code nor a link, only the aggregated event is sent.
        if (TextUtils.isEmpty(functionStr)) {
            if(!TextUtils.isEmpty(bottomBarBeans.get(positon).functionLink)){
                //link方式
                ApiManager.getHallApi().showEventWebActivity(activity,bottomBarBeans.get(positon).functionLink,"活动");
                eventId.replace("function", "H5");
            }
        } else {
            // For example, code X turns bottombar_position1_function_click into
            // bottombar_position1_X_click, which is sent before the code is dispatched.
            eventId = eventId.replace("function", functionStr);
            EventUtil.onEvent(eventId);
            ApiManager.getHallApi().dealWithFunctionCode(activity, functionStr);
        }
    }
}
