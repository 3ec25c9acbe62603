/*
 * Abstract base for the views that draw a game aggregation card. Subclasses must implement
 * showGame, getView and the two package- and task-based updateDownloadStatus methods. The other
 * hooks default to doing nothing and are overridden as needed. Callbacks for size, folder bitmaps
 * and mode changes are stored through setters for subclasses to invoke. realWidth and realHeight
 * are static, so every instance of every subclass shares them.
 */
package com.cymevo.m.hallhomemodule.ui.aggregation;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.ct108.download.DownloadTask;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;

import java.util.List;


public abstract class IGameView {

    /**
     * Passed to updateDownloadStatus to say which download transition to show.
     */
    public static enum  DownloadStatus {
        RESUME, PAUSE, UPDATE, NONE, CANCEL
    }

    protected Context context;
    protected ModeChangeListener mOnModeChangeListener;

    public boolean canDelete;

    public IGameView() {
    }

    abstract  <T> void showGame(List<T> datas);



    public abstract void updateDownloadStatus(DownloadTask task, boolean fromClick, DownloadStatus status);

    public abstract void updateDownloadStatus(String gamePackageName, boolean fromClick, DownloadStatus status);

    /**
     * Default is a no-op. Only subclasses that override it react to AppBean-based updates,
     * including those forwarded by GameViewFactory.
     */
    public void updateDownloadStatus(AppBean appBean, boolean isNewDownload) {

    }

    public void showStartDownloadAnim( AppBean appBean ) {

    }

    public void resetMode() {

    }

    public void changeMode() {

    }

    abstract View getView();

    protected SizeCallback sizeCallback;

    protected FolderBitmapCallback mFolderBitmapCallback;

    /**
     * Static, so a value written by one view is seen by all others. realHeight works the same way.
     */
    protected static int  realWidth;

    protected static int realHeight;

    public void setSizeCallback(SizeCallback callback) {
        this.sizeCallback = callback;
    }

    public interface SizeCallback {
        /**
         * The implementer receives an int array and is expected to fill it with the measured size.
         */
        void getSize(int[] size);
    }

    public void updateFolderItem(int dataIndex) {

    }

    public int folderId;

    public interface FolderBitmapCallback {
        /**
         * Receives a bitmap for a folder together with its page and location array.
         */
        void onGetBitmapCallback(Bitmap bitmap, int page, int[] location);
    }

    public void setFolderBitmapCallback(FolderBitmapCallback folderBitmapCallback) {
        this.mFolderBitmapCallback = folderBitmapCallback;
    }

    public void setOnModeChangeListener(ModeChangeListener mOnModeChangeListener) {
        this.mOnModeChangeListener = mOnModeChangeListener;
    }

    public interface ModeChangeListener {
        void onModeChange(int mode);
    }
}
