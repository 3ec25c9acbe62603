/*
 * Declares the game aggregation contract: it reports the aggregation type, the channel code and
 * several mode flags, gives two flag pairs (show tips and first open) a query and a setter, and
 * opens the login, home, welfare task and search screens from a caller's Activity or Context.
 */
package com.uc108.mobile.api.hallhome;

import android.app.Activity;
import android.content.Context;

import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hallhome.bean.AggregationType;

public interface GameAggregationApi {

    //游戏聚合类型
    AggregationType getAggregationType();

    //获取聚合的渠道号
    String getGameAggregationCode();

    //是否为聚合游戏
    boolean isOpenGameAggregation();

    //是否展示提示
    boolean isShowTips();

    /**
     * Setter paired with isShowTips; the interface holds no state, so where the flag is kept is up
     * to the implementation.
     */
    void setShowTips(boolean isShow);

    //是否给予游戏聚合金额收入统计
    boolean isUseChannelChargeRatio();

    //是否是tcy前缀的游戏聚合
    boolean isTcyAppAggregation();

    boolean isTcyChannel();

    //跳转登录页面
    void showGameAggregationLoginActivity(Activity activity);

    //是否第一次进入游戏聚合
    boolean isFirstOpenGameAggregation();

    //第一次进入为true赋值
    void setHasOpenGameAggregation();

    //展示主页
    void showGameAggregationHomeActivity(Activity context,boolean isFirstOpenGameAggregation);

    boolean addItemToMygame(AppBean appBean);

    void showWealTask(Activity context,boolean isFromHome);

    void openAggregationSearch(Context context,int page);

}
