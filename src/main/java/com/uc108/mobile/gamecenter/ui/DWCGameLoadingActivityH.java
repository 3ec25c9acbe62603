/*
 * Landscape loading screen: sets landscape orientation, inflates the horizontal layout, picks
 * which cached app to show and starts at once for H5 launches.
 */
package com.uc108.mobile.gamecenter.ui;

import android.os.Bundle;
import android.util.Log;

import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

public class DWCGameLoadingActivityH extends DWCGameLoadingActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("lwj_dwc", "DWCGameLoadingActivityH");

        GameUtils.setGameLoadingOritation(mContext, false);
        setContentView(R.layout.activity_play_together_game_loading_horizatal);
        //具体要加载那个游戏，取决于三点 1：targetAppCode 为 jjdw 2：isTogetherGame = false  3：isTogetherGame = true
        if(targetAppCode != null && (targetAppCode.equals("jjdw"))){
            AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr(targetAppCode);
            initUI(appBean,true);
        }else
        if (!isTogetherGame){
            // In non-together mode the source app is shown, with false as initUI's second
            // argument.
            AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr(sourceAppCode);
            initUI(appBean,false);
        }else{
            AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr(targetAppCode);
            initUI(appBean,true);
        }
        if(isH5Start){
			// Only launches that came from an H5 page begin loading from onCreate.
			start();
		}
        
    }
}
