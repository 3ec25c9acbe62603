/*
 * Chooses which IGameView implementation draws a game aggregation card, based on how many items
 * there are and whether they are all folders. It also sets the card's gravity to match that
 * layout. The chosen view is kept in gameView, and the data list is kept in mDatas between getView
 * or setDatas and showGame. Download-status and animation calls are forwarded to gameView and
 * skipped when no view exists yet. showGame and updateFolderItem have no such guard, so getView or
 * setView must run before them.
 */
package com.cymevo.m.hallhomemodule.ui.aggregation;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.ct108.download.DownloadTask;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;

import java.util.List;


public class GameViewFactory<T> {
    private static final int COUNT_4 = 4;
    private List<T> mDatas;

    private IGameView gameView;

    private IGameView.FolderBitmapCallback folderBitmapCallback;

    private ViewGroup parent;

    public GameViewFactory(GameAggregationCard parent, IGameView.FolderBitmapCallback folderBitmapCallback) {
        this.parent = parent;
        this.folderBitmapCallback = folderBitmapCallback;
    }

    public void showGame() {
        // The unchecked cast assumes mDatas holds AppBean items, whatever T the factory was
        // created with.
        gameView.<AppBean>showGame((List<AppBean>) mDatas);
    }

    /**
     * isAllFolders wins over size and picks the folder grid with bottom gravity. Otherwise the
     * size decides: 1 gives OneGameView, 2 or 3 give TwoGameView, and 4 or more give
     * MoreThan9GameView. An empty list falls through to the final branch and gets a centered
     * OneGameView. For example, 3 items use TwoGameView and 4 use MoreThan9GameView. The parent
     * cast always holds because the constructor only accepts a GameAggregationCard.
     */
    public IGameView getView(Context context, List<T> datas, boolean isAllFolders) {
        int size = datas.size();
        mDatas = datas;
        if (isAllFolders) {
            ((GameAggregationCard) parent).setGravity(Gravity.BOTTOM);
            gameView = new MoreThan9GameView(context, parent, false, folderBitmapCallback);
        } else if (size == 1) {
            ((GameAggregationCard) parent).setGravity(Gravity.CENTER);
            gameView = new OneGameView(context, parent);
        }
        else if (size > 1 && size < COUNT_4) {
            ((GameAggregationCard) parent).setGravity(Gravity.CENTER);
            gameView = new TwoGameView(context);
        }
        else if (size >= COUNT_4) {
            ((GameAggregationCard) parent).setGravity(Gravity.BOTTOM);
            gameView = new MoreThan9GameView(context, parent, false, folderBitmapCallback);
        } else {
            ((GameAggregationCard) parent).setGravity(Gravity.CENTER);
            gameView = new OneGameView(context, parent);
        }
        return gameView;
    }



    /**
     * The three updateDownloadStatus overloads and showStartDownloadAnim are no-ops until a view
     * has been created.
     */
    public void updateDownloadStatus(DownloadTask task, boolean fromClick, IGameView.DownloadStatus status) {
        if (gameView != null) {
            gameView.updateDownloadStatus(task, fromClick, status);
        }
    }

    public void updateDownloadStatus(String packageName, boolean fromClick, IGameView.DownloadStatus status) {
        if (gameView != null) {
            gameView.updateDownloadStatus(packageName, fromClick, status);
        }
    }

    public void updateDownloadStatus(AppBean appBean, boolean isNewDownload) {
        if (gameView != null) {
            gameView.updateDownloadStatus(appBean, isNewDownload);
        }
    }

    public void showStartDownloadAnim(AppBean appBean) {
        if (gameView != null) {
            gameView.showStartDownloadAnim(appBean);
        }
    }

    public void setDatas(List<T> appBeans) {
        mDatas = appBeans;
    }

    public void setView(IGameView gameView) {
        this.gameView = gameView;
    }

    /**
     * There is no null check, so calling this before getView or setView throws.
     */
    public void updateFolderItem(int dataIndex) {
        gameView.updateFolderItem(dataIndex);
    }
}
