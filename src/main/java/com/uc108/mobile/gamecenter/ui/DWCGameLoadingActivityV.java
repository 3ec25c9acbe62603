/*
 * Portrait loading screen: sets portrait orientation, inflates the vertical layout, shows the
 * target app for together mode or the source app otherwise, and starts at once for H5 launches.
 */
package com.uc108.mobile.gamecenter.ui;

import android.os.Bundle;
import android.util.Log;

import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

public class DWCGameLoadingActivityV extends DWCGameLoadingActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("lwj_dwc", "DWCGameLoadingActivityV");
        GameUtils.setGameLoadingOritation(mContext, true);
        setContentView(R.layout.activity_play_together_game_loading_vertical);
        //具体要加载那个游戏，取决于两点 1：isTogetherGame = true  2：isTogetherGame = false
        if ( isTogetherGame){
            AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr(targetAppCode);
            // The second initUI argument follows isTogetherGame: true with the target app, false
            // with the source app.
            initUI(appBean,true);
        }else{
            AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr(sourceAppCode);
            initUI(appBean,false);
        }
        if(isH5Start){
			// Only launches that came from an H5 page begin loading from onCreate.
			start();
		}
    }
}
