/*
 * Shows the open-room games on a management screen and keeps each row in step with download and
 * install events. onCreate builds the adapter and loads the list from GameManagementLogicUtil. It
 * then registers this activity as a download listener through a broadcast receiver and subscribes
 * to the "GAME_CENTER_UPDATE" event bus topic. When the adapter already holds a task's package id,
 * download callbacks refresh just that row; otherwise they reload the whole list so the change is
 * picked up. mListView, editTv, isEditMode and showNoGameLL come from BaseGameManagementActivity.
 */
package com.uc108.mobile.gamecenter.ui;

import android.os.Bundle;
import android.view.View;

import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.basecontent.eventbus.Subscriber;
import com.uc108.mobile.gamecenter.ui.adapter.RoomGameManagementAdapter;
import com.uc108.mobile.gamecenter.util.GameManagementLogicUtil;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class RoomGameManagementActivity extends BaseGameManagementActivity implements GameDownloadListener {
    private RoomGameManagementAdapter mMyGameListAdapter;
    /**
     * Replaced by each initGames call, and the same list reference is handed to the adapter.
     */
    private List<AppBean> myGameList=new ArrayList<>();
    private GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadReceiver;
    private Subscriber gameCenterUpdateSubscriber;
    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);

        // Must run before registerDownloadListener, because onNewDownload calls the adapter
        // without a null check.
        initUI();

        registerDownloadListener();

    }
    private void initUI() {
        mMyGameListAdapter=new RoomGameManagementAdapter();
        mListView.setAdapter(mMyGameListAdapter);

        // Flips edit mode, switches the button label between its two texts and passes the new mode
        // to the adapter.
        editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEditMode=!isEditMode;
                editTv.setText(isEditMode ? "完成" : "编辑");
                mMyGameListAdapter.changeEditMode(isEditMode);
            }
        });
        initGames();
    }

    private void initGames() {
        // The empty-state view is shown whenever CollectionUtils reports the fetched list as
        // empty.
        myGameList=new GameManagementLogicUtil().getGameList(GameMode.MODE_OPEN_ROOM);
        mMyGameListAdapter.setData(myGameList);
        showNoGameLL(CollectionUtils.isEmpty(myGameList));
    }

    private void registerDownloadListener() {
        // add downloadlisterner
        mDownloadReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(this) ;
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(this, mDownloadReceiver);
        // Only a true value triggers a redraw of every row; the list itself is not reloaded.
        gameCenterUpdateSubscriber = new Subscriber<Boolean>() {
            @Override
            @Subscribe
            public void onChange(Boolean isUpdate) {
                if (isUpdate) {
                    if (mMyGameListAdapter != null) {
                        mMyGameListAdapter.notifyDataSetChanged();
                    }
                }
            }
        };
        EventBusManager.register("GAME_CENTER_UPDATE", gameCenterUpdateSubscriber);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the bus subscription made in registerDownloadListener so events stop reaching
        // this destroyed activity.
        EventBusManager.unregister("GAME_CENTER_UPDATE", gameCenterUpdateSubscriber);
    }
    @Override
    public void onNewDownload(DownloadTask downloadTask) {
        if (downloadTask != null) {
            // A game already in the list just gets its row refreshed; any other id reloads the
            // whole list from GameManagementLogicUtil.
            if (mMyGameListAdapter.contains(downloadTask.getId())) {
                notifyDataChanged(downloadTask.getId());
            }else {
                initGames();
            }
        }
    }
    @Override
    public void onDownloadUpdated(DownloadTask downloadTask) {
        if (downloadTask != null) {
            notifyDataChanged(downloadTask.getId());
        }
    }
    @Override
    public void onDownloadSuccessed(DownloadTask downloadTask) {
        // Same choice as onNewDownload: refresh the row if the adapter holds the id, otherwise
        // reload the list.
        if (mMyGameListAdapter != null && downloadTask != null) {
            if (mMyGameListAdapter.contains(downloadTask.getId())) {
                notifyDataChanged(downloadTask.getId());
            } else {
                initGames();
            }
        }
    }


    @Override
    public void onDownloadStart(DownloadTask downloadTask) {
        if (downloadTask != null) {
            notifyDataChanged(downloadTask.getId());
        }
    }
    @Override
    public void onDownloadRetry(DownloadTask downloadTask) {
        if (downloadTask != null) {
            notifyDataChanged(downloadTask.getId());
        }
    }
    @Override
    public void onDownloadResumed(DownloadTask downloadTask) {
        if (downloadTask != null) {
            notifyDataChanged(downloadTask.getId());
        }
    }
    @Override
    public void onDownloadPaused(DownloadTask downloadTask) {
        if (downloadTask != null) {
            notifyDataChanged(downloadTask.getId());
        }
    }

    @Override
    public void onDownloadFailed(DownloadTask downloadTask) {
        if (downloadTask != null) {
            notifyDataChanged(downloadTask.getId());
        }
    }

    @Override
    public void onDownloadCanceled(DownloadTask downloadTask) {
        if (downloadTask != null && mMyGameListAdapter!=null) {
            // If the cancelled game is cached and installed, only its row is refreshed; an
            // uncached or uninstalled game triggers a full reload.
            AppBean appBean=GameCacheManager.getInstance().getAppCache(downloadTask.getId());
            if(appBean!=null && GameUtils.isGameInstalled(appBean)){
                notifyDataChanged(downloadTask.getId());
            }else{
                initGames();
            }
        }
    }

    @Override
    public void onIngoreUpdate(AppBean appBean) {
        // The row is keyed by the bean's package name, the same key that download task ids are
        // matched against.
        notifyDataChanged(appBean.gamePackageName);
    }

    @Override
    public void onApkInstall(String packagename) {
        notifyDataChanged(packagename);
    }
    /**
     * Every single-row refresh goes through here; a null adapter turns it into a no-op.
     */
    private void notifyDataChanged(String packagename) {
        if(mMyGameListAdapter!=null){
            mMyGameListAdapter.updateItem(packagename);
        }
    }
    @Override
    public void onApkUnInstall(String packagename) {
        if(mMyGameListAdapter!=null){
            // After the adapter handles the removal, a game found in the cache resets the stored
            // "game_center_update_time" to an empty string.
            mMyGameListAdapter.onApkUnInstall(packagename);
            
            AppBean appBeanTemp = GameCacheManager.getInstance().getAppCache(packagename);
            if (appBeanTemp != null) {
                GameLibraryConfigManager.getInstance().setStringValue("game_center_update_time", "");
            }
        }
    }
}
