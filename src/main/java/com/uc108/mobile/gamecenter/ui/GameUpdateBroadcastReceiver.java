/*
 * Reacts to the game-update broadcast only once the hall SDK reports its initialization finished.
 * It takes the package name from the "gamePackageName" extra, looks up that game's cached AppBean,
 * and starts GameUpdateUrlReqService with the bean under "appBean". Any other action, an empty
 * package name or a game missing from the cache ends the call without starting anything.
 */
package com.uc108.mobile.gamecenter.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.broadcast.BroadcastActions;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

public class GameUpdateBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before SDK initialization finishes are dropped, not queued for
        // later.
        if (ApiManager.getHallHomeApi().getIsInitSdkFinish()) {
            if (BroadcastActions.ACTION_GAME_UPDATE.equals(intent.getAction())) {
                LogUtil.e(intent.getAction());
                String packageName = intent.getStringExtra("gamePackageName");
                if (!TextUtils.isEmpty(packageName)) {
                   AppBean appBean = GameCacheManager.getInstance().getAppCache(packageName);
                    if (appBean != null){
                        Intent i = new Intent(context, GameUpdateUrlReqService.class);
                        // GameUpdateUrlReqService reads the bean back with getSerializableExtra
                        // under this same key.
                        i.putExtra("appBean", appBean);
                        context.startService(i);
                    }
                }
            }
        }
    }


}
