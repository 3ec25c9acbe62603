/*
 * Shows a list of game search results passed in through the launching Intent and keeps each item's
 * download or install state current. onCreate reads the bean list, a classic-type flag and a
 * source string from the extras. It then sets up the views, binds the adapter and registers
 * listeners, but skips all of this when the base class flags a recreate. An anonymous
 * GameDownloadListener inside a GameDownloadBroadcastReceiver turns every callback into an
 * updateItem call keyed by package id. A "GAME_CENTER_UPDATE" bus subscriber redraws the whole
 * list, and onDestroy removes it under the same recreate check.
 */
package com.uc108.mobile.gamecenter.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ct108.download.DownloadTask;
import com.cymevo.m.widgets.recyclerview.CustomRecyclerView;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.basecontent.eventbus.Subscriber;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.adapter.SearchGameResultAdapter;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class SearchGameResultActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Intent extra keys: a serializable List of AppBean under ACTION_APPBEAN, a boolean under
     * ACTION_GAME_TYPE and a String under FROM_STR.
     */
    public static final String ACTION_APPBEAN="appbeans";
    public static final String ACTION_GAME_TYPE="gametype";
    public static final String FROM_STR="fromStr";
    private List<AppBean> mAppBeans = new ArrayList<>();
    private CustomRecyclerView mSearchGameResultLV;
    private SearchGameResultAdapter searchGameResultAdapter;
    private CtSimpleDraweView bgIgv;
    /**
     * Defaults to true when the extra is missing; the adapter receives its negation.
     */
    private boolean isCLASSIC;
    private GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadBroadcastReceiver;
    private Subscriber<Boolean> gameCenterUpdateSubscriber;
    private String fromStr;
    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        // On a recreate no layout, data or listener is set up, and onDestroy skips the matching
        // unregister.
        if(!isRecreate){
            setContentView(R.layout.activity_gamesearch_result);
            // Unchecked cast: the extra must hold a List of AppBean, and if it is absent the
            // adapter is handed null.
            mAppBeans= (List<AppBean>) getIntent().getSerializableExtra(ACTION_APPBEAN);
            isCLASSIC = getIntent().getBooleanExtra(ACTION_GAME_TYPE, true);
            fromStr=getIntent().getStringExtra(FROM_STR);
            // Order matters: initView finds the RecyclerView that initData binds, and initData
            // creates the adapter before initBroadcast registers callbacks that use it.
            initView();
            initData();
            initBroadcast();
        }

    }

    private void initBroadcast() {
        registerBroadcastReceiver();
    }

    private void registerBroadcastReceiver() {
        // Each callback refreshes only the item whose package id matches, and each one calls the
        // adapter directly, so this must run after initData.
        mDownloadBroadcastReceiver=new GameBroadCastManager.GameDownloadBroadcastReceiver(new GameDownloadListener() {
            @Override
            public void onNewDownload(DownloadTask downloadTask) {
                searchGameResultAdapter.updateItem(downloadTask.getId());
            }

            @Override
            public void onDownloadUpdated(DownloadTask downloadTask) {
                searchGameResultAdapter.updateItem(downloadTask.getId());
            }

            @Override
            public void onDownloadSuccessed(DownloadTask downloadTask) {
                searchGameResultAdapter.updateItem(downloadTask.getId());
            }

            @Override
            public void onDownloadStart(DownloadTask downloadTask) {
                searchGameResultAdapter.updateItem(downloadTask.getId());
            }

            @Override
            public void onDownloadRetry(DownloadTask downloadTask) {
                searchGameResultAdapter.updateItem(downloadTask.getId());
            }

            @Override
            public void onDownloadResumed(DownloadTask downloadTask) {
                searchGameResultAdapter.updateItem(downloadTask.getId());
            }

            @Override
            public void onDownloadPaused(DownloadTask downloadTask) {
                searchGameResultAdapter.updateItem(downloadTask.getId());
            }

            @Override
            public void onDownloadFailed(DownloadTask downloadTask) {
                searchGameResultAdapter.updateItem(downloadTask.getId());
            }

            @Override
            public void onDownloadCanceled(DownloadTask downloadTask) {
                searchGameResultAdapter.updateItem(downloadTask.getId());
            }

            @Override
            public void onApkInstall(String packagename) {
                searchGameResultAdapter.updateItem(packagename);
            }

            @Override
            public void onIngoreUpdate(AppBean appBean) {
                // For ignored updates the key is the bean's package name rather than a download
                // task id.
                searchGameResultAdapter.updateItem(appBean.gamePackageName);

            }

            @Override
            public void onApkUnInstall(String packagename) {
                searchGameResultAdapter.updateItem(packagename);
            }
        });
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(this, mDownloadBroadcastReceiver);
        // Redraws all items only when the flag is true; false is ignored.
        gameCenterUpdateSubscriber = new Subscriber<Boolean>() {
            @Override
            @Subscribe
            public void onChange(Boolean isUpdate) {
                if (isUpdate) {
                    if (searchGameResultAdapter != null) {
                        searchGameResultAdapter.notifyDataSetChanged();
                    }
                }
            }
        };
        EventBusManager.register("GAME_CENTER_UPDATE", gameCenterUpdateSubscriber);
    }

    private void initData() {
        searchGameResultAdapter = new SearchGameResultAdapter(this, mSearchGameResultLV);
        searchGameResultAdapter.setFromStr(fromStr);
        mSearchGameResultLV.setAdapter(searchGameResultAdapter);
        // The second argument is the inverse of isCLASSIC, so a missing type extra passes false.
        searchGameResultAdapter.setAppBeans(mAppBeans,!isCLASSIC);
    }

    private void initView() {
        findViewById(R.id.ibtn_back).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        mSearchGameResultLV = (CustomRecyclerView) findViewById(R.id.search_game_result_lv);
        // Setting the change duration to zero means repeated updateItem refreshes during a
        // download swap rows without a change animation.
        mSearchGameResultLV.getItemAnimator().setChangeDuration(0);

        bgIgv = (CtSimpleDraweView) findViewById(R.id.igv_bg);
        // The background is loaded from the page-background address that the hall home API
        // supplies.
        HallImageLoader.getInstance().loadImage(bgIgv,
                ApiManager.getHallHomeApi().getHomePageBg(), true, null);
        View vStatusBar = findViewById(R.id.view_status_bar);
        // Only on KitKat or later and with the non-white style is the placeholder resized to the
        // status bar height; otherwise it keeps its layout size.
        int h = Utils.getStatusBarHeight();
        if (!CtGlobalDataCenter.isWhiteStyle && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, h);
            vStatusBar.setLayoutParams(lp);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isRecreate) {
            EventBusManager.unregister("GAME_CENTER_UPDATE", gameCenterUpdateSubscriber);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both back controls close the screen; other ids are ignored.
        if (id == R.id.ibtn_back || id == R.id.ll_back) {
            finish();
        }
    }
}
