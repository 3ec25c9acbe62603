/*
 * Started service that asks the server whether the game passed as the "appBean" extra has a newer
 * version. It shows a searching toast, requests the latest app info through HallRequestManager,
 * and in the callback compares the local version name with the returned gameVersion. When the
 * result is newer, it replaces the cached bean, sends a local "ON_GAME_UPDATE" broadcast carrying
 * the new bean and posts "GAME_CENTER_UPDATE" on the event bus. Otherwise it toasts that there is
 * no new version, or reports a network error.
 */
package com.uc108.mobile.gamecenter.ui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.uc108.gamecenter.commonutils.utils.VersionUtils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

public class GameUpdateUrlReqService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can redeliver a null intent when it restarts a sticky service, so then no
        // check is made.
        if (intent != null) {
            AppBean appBean = (AppBean) intent.getSerializableExtra("appBean");
            updateGame(
                    appBean);
        }
        return super.onStartCommand(intent, flags, startId);

    }

    private void updateGame(final AppBean appBean) {
        if (appBean == null) {
            return;
        }
        Toast.makeText(GameUpdateUrlReqService.this, R.string.searching_new_game_version, Toast.LENGTH_SHORT).show();
        String versionName = GameUtils.getGameVersionName(appBean);
        int versioncode = GameUtils.getGameVersionCode(appBean);
        String versioncodeStr = versioncode == -1 ? null : String.valueOf(versioncode);
        HallRequestManager.getInstance().getNewAppInfo(appBean.gameAbbreviation, appBean.gamePackageName, appBean.appType, new HallRequestManager.AppNewInfoListener() {
            @Override
            public void onResult(boolean success, AppBean result) {
                // A result counts as an update only if it has a non-empty gameVersion that
                // VersionUtils judges newer than the local version name. A successful call with a
                // null result also falls through to the "no new version" toast.
                if (result != null && !TextUtils.isEmpty(result.gameVersion) && VersionUtils.isNewVersion(GameUtils.getGameVersionName(appBean), result.gameVersion)) {
                    AppBean appBeanCache = GameCacheManager.getInstance().getAppCache(result.gamePackageName);
                    if (appBeanCache != null) {
                        // installedChannelPackage is copied from the existing cache entry onto the
                        // server result, so the replacement below keeps it.
                        result.installedChannelPackage = appBeanCache.installedChannelPackage;
                    }
                    GameCacheManager.getInstance().replaceAppCache(result);
                    Intent intent = new Intent("ON_GAME_UPDATE");
                    intent.putExtra("appBean", result);
                    BroadcastManager.getInstance().sendLocalBroadcast(intent);
                    EventBusManager.post("GAME_CENTER_UPDATE", true);
                } else {
                    Toast.makeText(GameUpdateUrlReqService.this, R.string.no_new_game_version, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String error) {
                Toast.makeText(GameUpdateUrlReqService.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        },null
        );
    }

}
