/*
 * Pairs a View interface and a Presenter interface so that a home screen and its presenter depend
 * only on each other's abstractions. View extends BaseView typed with this Presenter, and
 * Presenter extends BasePresenter. The View side receives home page game lists, weal task data,
 * download and install changes, menu data and dialog requests. The Presenter side declares the
 * loading, broadcast registration, screenshot and init/destroy operations.
 */
package com.cymevo.m.hallhomemodule.presenter;

import android.app.Dialog;
import android.graphics.Bitmap;

import com.ct108.download.DownloadTask;
import com.cymevo.m.hallhomemodule.bean.WealTask;
import com.cymevo.m.hallhomemodule.ui.aggregation.IGameView;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.api.profile.bean.FoundModule;

import java.io.File;
import java.util.List;

public interface HomeFragmentContract {

    interface View extends BaseView<Presenter> {

        /**
         * Takes the card lists and the recent-play title in one call, plus a flag for whether the
         * game collection section is shown.
         */
        void initUiWithGameCount(List<HomePageCardItem.App> luckyGames, List<HomePageCardItem.App> recentPlayGames, String recentPlayGameTiltle, List<HomePageCardItem.CollectionRecommend> recommendData, boolean showGameCollection);

        void onGetWealTaskData(WealTask wealTaskData);

        void resetActivityBg();

        void setTag(boolean isInit);

        void showPortrait();

        void showUpdateDialog();

        void showUpgradePhoneDialog(boolean isForceUpgrade);

        void gameConnectiononNewDownload(DownloadTask downloadTask);

        void gameConnectionupdateDownloadStatus(DownloadTask downloadTask, boolean onlyUpdateUI);

        /**
         * Overload of the two-argument version that also passes an IGameView.DownloadStatus along
         * with the task.
         */
        void gameConnectionupdateDownloadStatus(DownloadTask downloadTask, boolean onlyUpdateUI, IGameView.DownloadStatus downloadStatus);

        void gameConnectionLoadError();

        void gameConnectiononGameOpen(String pkgName);

        void gameConnectionupdateDownloadStatus(String pkgName, boolean showDownloadBtn);

        void gameConnectiononGameUnInstall(String pkgName);

        void gameConnectionupdateFolderItem();

        void doNoticeData(FoundModule module);

        void setTopMenuData(List<FoundModule> foundModules, boolean hasGamelibrary);

        void showNickNameDialog();

        void showProgressDialog();

        void dismissProgressDialog();
    }

    interface Presenter extends BasePresenter {
        void doOpenAppFunction();

        void showModifyNicknameDialog();

        void loadMenuCache();

        void getHomePageData();

        void getWealTaskList(int dayInterval);

        void registerDownloadBrodacastReceiver();

        void registerLocationBroadcastReceiver();

        void registerOpenGameBroadcast();

        void updateBottomPortrait();

        void registerGameCenterErrorBroadcastReceiver();

        void initGameLibrary();

        void clearCookie();

        /**
         * Captures the given Dialog as a Bitmap; savePic can then write that Bitmap to a File and
         * report success as a boolean.
         */
        Bitmap takeScreenShot(Dialog activity);

        boolean savePic(Bitmap bmp, File file);

        void getMenuData();

        void startWealTask();

        void uploadInstallGameInfo();

        void removeFriendMsgListener();

        void doInitLogic();

        void checkNeedShowH5();

        void doDestoryLogic();
    }
}
