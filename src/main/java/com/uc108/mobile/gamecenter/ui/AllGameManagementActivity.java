/*
 * Activity screen for managing the user's games. It builds one list from the classic-mode and
 * open-room-mode game lists, with classic entries first, and hands that list and both section
 * sizes to a GameManagementAdapter. An edit button switches the adapter between normal and edit
 * mode. Download, install and uninstall callbacks either refresh one row by package name or
 * rebuild the whole list when the set of games may have changed. A "GAME_CENTER_UPDATE" event also
 * triggers a rebuild. onCreate runs initUI before registering listeners, so the adapter is created
 * before those callbacks are hooked up.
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
import com.uc108.mobile.gamecenter.ui.adapter.GameManagementAdapter;
import com.uc108.mobile.gamecenter.util.GameManagementLogicUtil;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 全部游戏管理界面
 */
public class AllGameManagementActivity extends BaseGameManagementActivity implements GameDownloadListener{

    public static final String SHOW_UPDATE = "showUpdate";


    private List<AppBean> myGameList = new ArrayList<AppBean>();
    private List<AppBean> classicGameList = new ArrayList<>();
    /**
     * Number of leading entries in myGameList that come from the classic list; the adapter uses it
     * and roomGameSize to split the list into sections. It is 0 when the classic list is null or
     * empty.
     */
    private int classicGameSize = 0;
    private List<AppBean> roomGameList = new ArrayList<>();
    private int roomGameSize = 0;

    private GameManagementAdapter mMyGameListAdapter;

    private GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadReceiver;
    private Subscriber<Boolean> gameCenterUpdateSubscriber;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);

        initUI();
        registerDownloadListener();
    }

    private void initUI(){
        initGames();
        mListView.setAdapter(mMyGameListAdapter);
        editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag lives in the base class; the button label and the adapter mode follow
                // it on each tap.
                isEditMode = !isEditMode;
                editTv.setText(isEditMode? "完成" : "编辑");
                mMyGameListAdapter.changeEditMode(isEditMode);
            }
        });
    }

    private void initGames(){
        // Both lists are fetched again and replace the old ones, so a rebuild reflects the current
        // state rather than adding to the previous lists.
        classicGameList = new GameManagementLogicUtil().getGameList(GameMode.MODE_CLASSIC);
        roomGameList = new GameManagementLogicUtil().getGameList(GameMode.MODE_OPEN_ROOM);
        updateAdapterData();
    }

    private void updateAdapterData(){
        // A new list is built on each call so repeated refreshes never duplicate entries. For
        // example, 3 classic and 2 room games give 5 entries: indexes 0–2 are classic and 3–4 are
        // room, with sizes 3 and 2.
        myGameList = new ArrayList<>();
        if(CollectionUtils.isNotEmpty(classicGameList)){
            myGameList.addAll(classicGameList);
            classicGameSize = classicGameList.size();
        }else{
            classicGameSize = 0;
        }

        if(CollectionUtils.isNotEmpty(roomGameList)){
            myGameList.addAll(roomGameList);
            roomGameSize = roomGameList.size();
        }else{
            roomGameSize = 0;
        }

        showNoGameLL(CollectionUtils.isEmpty(myGameList));
        if (mMyGameListAdapter == null) {
            mMyGameListAdapter = new GameManagementAdapter(this, mListView, myGameList, classicGameSize, roomGameSize);
        } else {
            mMyGameListAdapter.setDatas(myGameList, classicGameSize, roomGameSize);
        }
    }


    private void registerDownloadListener() {
        mDownloadReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(this);
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(this, mDownloadReceiver);
        gameCenterUpdateSubscriber = new Subscriber<Boolean>() {
            @Override
            @Subscribe
            public void onChange(Boolean result) {
                // Only a true result reloads the list; false is ignored.
                if(result){
                    initGames();
                }
            }
        };
        EventBusManager.register("GAME_CENTER_UPDATE", gameCenterUpdateSubscriber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters with the same key and subscriber instance that were used to register.
        EventBusManager.unregister("GAME_CENTER_UPDATE", gameCenterUpdateSubscriber);

    }

    @Override
    public void onNewDownload(DownloadTask task) {
        // If the package is already listed, only its row is refreshed. An unknown package means
        // the list contents changed, so the list is rebuilt.
        if (mMyGameListAdapter.contains(task.getId())) {
            notifyDataChanged(task.getId());
        } else {
            initGames();
        }
    }

    @Override
    public void onDownloadUpdated(DownloadTask task) {
        if (task != null) {
            notifyDataChanged(task.getId());
        }
    }

    @Override
    public void onDownloadSuccessed(DownloadTask task) {
        if (mMyGameListAdapter != null && task != null) {
            if (mMyGameListAdapter.contains(task.getId())) {
                notifyDataChanged(task.getId());
            } else {
                initGames();
            }
        }
    }

    @Override
    public void onDownloadStart(DownloadTask task) {
        if (task != null) {
            notifyDataChanged(task.getId());
        }
    }

    @Override
    public void onDownloadRetry(DownloadTask task) {
        if (task != null) {
            notifyDataChanged(task.getId());
        }
    }

    @Override
    public void onDownloadResumed(DownloadTask task) {
        if (task != null) {
            notifyDataChanged(task.getId());
        }
    }

    @Override
    public void onDownloadPaused(DownloadTask task) {
        if (task != null) {
            notifyDataChanged(task.getId());
        }
    }

    @Override
    public void onDownloadFailed(DownloadTask task) {
        if (task != null) {
            notifyDataChanged(task.getId());
        }
    }

    @Override
    public void onDownloadCanceled(DownloadTask task) {
        if (task != null && mMyGameListAdapter != null) {
            // If the game is still installed after a cancel, its row stays and is only refreshed.
            // Otherwise the game may need to leave the list, so the list is rebuilt.
            AppBean appBean = GameCacheManager.getInstance().getAppCache(task.getId());
            if(appBean != null && GameUtils.isGameInstalled(appBean)){
                notifyDataChanged(task.getId());
            }else{
                initGames();
            }
        }
    }
    /**
     *忽略更新
     */
    @Override
    public void onIngoreUpdate(AppBean appBean) {
        if (appBean!=null) {
            notifyDataChanged(appBean.gamePackageName);
        }
    }

    @Override
    public void onApkInstall(String packagename) {
        notifyDataChanged(packagename);
    }

    /**
     * Every single-row refresh goes through here. The null check skips refreshes that arrive while
     * no adapter exists.
     */
    private void notifyDataChanged(String packageName) {
        if (mMyGameListAdapter != null) {
            mMyGameListAdapter.updateItem(packageName);
        }
    }

    @Override
    public void onApkUnInstall(String packagename) {
        if (mMyGameListAdapter != null) {
            // An uninstall can remove a game from either section, so the whole list and both
            // section sizes are rebuilt rather than one row.
            initGames();
            AppBean appBeanTemp = GameCacheManager.getInstance().getAppCache(packagename);
            if (appBeanTemp!=null) {
                // Resets the stored "game_center_update_time" to an empty string, only when the
                // uninstalled package is in the app cache.
                GameLibraryConfigManager.getInstance().setStringValue("game_center_update_time", "");
            }
        }
    }
}
