/*
 * Builds a game-collection bottom bar with four image function slots, a user portrait and a
 * background image. The inherited fields are filled here, and isInit is set once they are. The
 * portrait is loaded at init, opens the user center when tapped, and can be refreshed by
 * showPortrait. checkBar reduces a BottomBarBean list to at most four entries this bar can show.
 */
package com.cymevo.m.hallhomemodule.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.ct108.tcysdk.data.struct.PortraitData;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.ui.widget.base.BaseBottomBarRelativelayout;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.bean.BottomBarBean;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.basecontent.utils.DefaultPortraitUtils;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.EventType;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;

import java.util.ArrayList;
import java.util.List;

public class GameAggregationBottomBar extends BaseBottomBarRelativelayout {
    private CtSimpleDraweView userPortrait;

    public GameAggregationBottomBar(Context context) {
        super(context);
    }

    public GameAggregationBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameAggregationBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        Log.d("lwj_abinit", "init");
        // Inflation must come first, because every findViewById below looks inside this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_gameaggregation_bottom_bar, this);

        // Four slots, matching the four-entry limit in checkBar.
        barFunctionViews = new CtSimpleDraweView[4];
        barFunctionViews[0] = (CtSimpleDraweView) findViewById(R.id.barFunctionView1);
        barFunctionViews[1] = (CtSimpleDraweView) findViewById(R.id.barFunctionView2);
        barFunctionViews[2] = (CtSimpleDraweView) findViewById(R.id.barFunctionView3);
        barFunctionViews[3] = (CtSimpleDraweView) findViewById(R.id.barFunctionView4);

        //我的
        userPortrait = (CtSimpleDraweView) findViewById(R.id.userPortrait);
        String portraitUrl = ApiManager.getProfileApi().getUserPortrait();
        DefaultPortraitUtils.loadPortrait(userPortrait, portraitUrl, -1);
        // The tap does nothing until the inherited activity is set. Otherwise it records two
        // analytics events and then opens the user center.
        userPortrait.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != activity) {
                    EventUtil.onEvent("gamecollection_me_click");
                    BasicEventUtil.onPoint(EventType.PROFILE_CLICK);
                    //进入个人中心
                    ApiManager.getProfileApi().openUserCenterActivity(activity);
                }
            }
        });

        bottomBarBg = (CtSimpleDraweView) findViewById(R.id.bottomBackGroundCtSimpleDraweView);
        // Set last, after every view reference has been found.
        isInit = true;
    }

    @Override
    public List<BottomBarBean> checkBar(List<BottomBarBean> list) {
        int maxSize = 4;
        List<BottomBarBean> bottomBarBeans = null;
        if (list == null) {
            bottomBarBeans = new ArrayList<>();
        } else {

            if (maxSize > list.size()) {
                maxSize = list.size();
            }
            bottomBarBeans = new ArrayList<>();
            for (int i = maxSize - 1; i >= 0; i--) {
                BottomBarBean bottomBarBean = list.get(i);
                if (TextUtils.isEmpty(bottomBarBean.functionStr) && !TextUtils.isEmpty(bottomBarBean.functionLink)) {
                    bottomBarBeans.add(bottomBarBean);
                } else {
                    for (int codei = 0; codei < FoundModule.FOUND_CODES.length; codei++) {
                        if (FoundModule.FOUND_CODES[codei].equals(bottomBarBean.functionStr.trim())) {
                            bottomBarBeans.add(bottomBarBean);
                        }
                    }
                }
            }
        }
        return bottomBarBeans;
    }

    public void showPortrait() {
        // Missing portrait data is replaced with an empty PortraitData, whose URL is empty, so the
        // default loader still runs.
        PortraitData portraitData = UserDataCenter.getInstance().getPortraitData();
        if (portraitData == null) {
            portraitData = new PortraitData();
        }
        Log.d("lwj_abinit", "showPortrait 2:" + portraitData.portraiturl);

        // Skips reloading when the new URL contains the picture already set, which avoids
        // redrawing the same image.
        if (!TextUtils.isEmpty(portraitData.portraiturl)
                && userPortrait.lastSetPicture != null
                && portraitData.portraiturl.contains(userPortrait.lastSetPicture)) {
            Log.d("lwj_abinit", "showPortrait 3");
            return;
        }
        DefaultPortraitUtils.loadPortrait(userPortrait, portraitData);
    }
}
