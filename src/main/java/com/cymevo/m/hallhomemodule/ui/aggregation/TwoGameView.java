/*
 * Builds a vertical column of game cards inside one LinearLayout and keeps each card's action
 * button, an UpdateProgressbar, in step with download and install state. showGame reuses the
 * previous children through a queue and sizes every card to a fixed width-to-height ratio, capped
 * at a third of 90% of the container's parent height. It then binds each card's icon, name, button
 * text and click handler. The two updateDownloadStatus overloads find the first bean with a
 * matching package name and redraw only that card, mapping bean indexes to child indexes because
 * null beans get no card. Card clicks open, update, install, download, pause or resume the game,
 * depending on install state and the download task's operate state.
 */
package com.cymevo.m.hallhomemodule.ui.aggregation;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.download.DownloadTask;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.ui.widget.UpdateProgressbar;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 描述：游戏聚合视图，游戏项纵向排列
 * 每次刷新时复用上一次创建的子视图
 */
public class TwoGameView extends IGameView {
    /**
     * Beans from the latest showGame call, nulls included. The update methods and childIndexOf
     * index into this list, so it must match the children that showGame added.
     */
    private List<AppBean> mAppBeans = new ArrayList<>();

    private LayoutInflater inflater;
    private LinearLayout parent;
    /**
     * Children removed by the last refresh, handed back out in their old order, so showGame
     * inflates only when it needs more cards than before.
     */
    private Queue<View> mCacheViews = new LinkedList<>();
    /**
     * Percent at which a download counts as finished; updateProgress then shows the open label.
     */
    private int maxProgress = 100;
    /**
     * Tag value put on a card view to mark its download as an update, so later progress events
     * show the updating label instead of the loading label.
     */
    private String updateTag = "update";
    /**
     * Card width-to-height ratio. showGame divides the width by it to get the height, and
     * multiplies a clamped height by it to get the width back.
     */
    private float scale = 3.162162f;
    /**
     * Share of the container's parent height from which showGame computes the per-card height
     * limit, dividing it by three.
     */
    private float parentScale = 0.9f;


    /**
     * The container is built once here, and getView returns that same instance for the life of the
     * object; showGame only swaps its children.
     */
    public TwoGameView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        createView();
    }

    /**
     * 展示游戏列表
     *
     * @param datas appbean集合
     */
    @Override
    public <T> void showGame(List<T> datas) {
        // Old children go into the cache first so the loop below can reuse them. parent must
        // already sit in a ViewGroup, and before that ViewGroup is laid out its height is 0, which
        // makes heightLimit 0 and every card zero-sized.
        removeAndCacheChild();
        int count = 0;
        int parentH = ((ViewGroup)parent.getParent()).getHeight();
        // Example: a parent height of 1000 px gives (int)(1000 * 0.9 / 3) = 300 px per card.
        int heightLimit = (int) (parentH * parentScale / 3);
        mAppBeans.clear();

        // Unchecked cast: the list must hold AppBean elements or nulls, or the loop below fails
        // when it reads an element.
        mAppBeans.addAll((Collection<? extends AppBean>) datas);

        // Cards span the screen width less 12dp on each side. Example: a 1080 px screen with
        // dip2px(12) = 36 gives w = 1008 and h = (int)(1008 / 3.162162) = 318.
        int w = Utils.displayMetrics().widthPixels - PxUtils.dip2px(12) * 2;
        int h = (int) (w / scale);

        // When the ratio height exceeds the per-card limit, the height is clamped and the width
        // shrunk to keep the ratio. With the 300 px limit above, h = 300 and w = (int)(300 *
        // 3.162162) = 948.
        if (heightLimit < h) {
            h = heightLimit;
            w = (int) (h * scale);
        }

        for (AppBean appBean : mAppBeans) {
            // Null entries are skipped and get no child view, so child indexes shift against
            // mAppBeans indexes after the first null; the index lookups in updateDownloadStatus
            // map bean indexes to child indexes through childIndexOf.
            if (appBean == null) {
                continue;
            }
            count++;
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(w, h);
            // Cached views come out in the order they were displayed. Once the queue is empty, a
            // new card is inflated without a parent and takes its size from layoutParams.
            View child = mCacheViews.poll();
            if (child == null) {
                child = inflater.inflate(R.layout.layout_homepage_gameview_two_item, null);
            }
            // The current task, possibly null, drives the card's initial button text and progress.
            DownloadTask downloadTask = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
            updateItemView(child, appBean, downloadTask, DownloadStatus.NONE);
            // Only cards after the first get a 10dp top gap; count counts non-null beans only, so
            // a leading null does not add a gap.
            layoutParams.setMargins(0, count > 1 ? PxUtils.dip2px(10) : 0, 0, 0);
            parent.addView(child, layoutParams);
        }
    }

    @Override
    public View getView() {
        return parent;
    }

    /**
     * 更新下载状态
     *
     * @param downloadTask 下载任务
     */
    @Override
    public void updateDownloadStatus(DownloadTask downloadTask, boolean isUpdate, DownloadStatus downloadStatus) {
        // Matches the task id against each bean's package name. Only the first match is redrawn,
        // so a package listed twice updates one card.
        if (downloadTask != null) {
            int index = -1;
            int size = mAppBeans.size();
            for (int i = 0; i < size; i++) {
                AppBean appBean = mAppBeans.get(i);
                if (TextUtils.equals(downloadTask.getId(), appBean != null ? appBean.gamePackageName : "")) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                updateItem(index, downloadTask, downloadStatus);
            }
        }

    }

    @Override
    public void updateDownloadStatus(String pkgName, boolean isUpdate, DownloadStatus downloadStatus) {
        // Resets the button of the matching card with progress 0 in every branch. Unlike the task
        // overload, install and update state come from the cached bean returned by
        // GameCacheManager, not from mAppBeans.
        int index = -1;
        int size = mAppBeans.size();
        for (int i = 0; i < size; i++) {
            AppBean appBean = mAppBeans.get(i);
            if (TextUtils.equals(pkgName, appBean != null ? appBean.gamePackageName : "")) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            // The matching bean's index is mapped to its child index in parent, skipping the
            // null beans that got no child in showGame.
            View childAt = parent.getChildAt(childIndexOf(index));
            UpdateProgressbar progressDownload = (UpdateProgressbar) childAt.findViewById(R.id.progress_download);

            AppBean cacheGame = GameCacheManager.getInstance().getAppCache(pkgName);
            boolean installed = GameUtils.isGameInstalled(cacheGame);
            boolean needUpdate = GameUtils.isGameNeedUpdate(cacheGame);

            if (installed) {
                if (needUpdate) {
                    //需要更新
                    progressDownload.setText(context.getString(R.string.ct_game_update));
                    progressDownload.setProgress(0);
                } else {
                    //不需要更新，点击后打开
                    progressDownload.setText(context.getString(R.string.ct_game_open));
                    progressDownload.setProgress(0);
                }
            } else {
                progressDownload.setText(context.getString(R.string.ct_game_play));
                progressDownload.setProgress(0);
            }
        }
    }

    private void updateItem(int index, DownloadTask downloadTask, DownloadStatus downloadStatus) {
        // index comes from a match in mAppBeans, so the bean is non-null and has a card.
        View childAt = parent.getChildAt(childIndexOf(index));
        updateProgress(childAt, mAppBeans.get(index), downloadTask, downloadStatus);
    }

    private void updateProgress(View view, AppBean appBean, DownloadTask downloadTask, DownloadStatus downloadStatus) {
        UpdateProgressbar progressDownload = (UpdateProgressbar) view.findViewById(R.id.progress_download);

        // A cancelled task is shown as "open" at full progress for an installed game, and as
        // "play" at no progress for one that is not installed.
        if (downloadStatus == DownloadStatus.CANCEL) {
            boolean installed = GameUtils.isGameInstalled(appBean);
            progressDownload.setText(context.getString(installed ? R.string.ct_game_open : R.string.ct_game_play));
            progressDownload.setProgress(installed ? 100 : 0);
            return;
        }


        // The percent comes from the hall API for this bean and task. The operate state is read up
        // front for the install override at the end.
        int percent = ApiManager.getHallApi().getProgress(appBean, downloadTask);
        int operateState = GameUtils.getOperateState(downloadTask, appBean);

        // Silent tasks never show running progress; their card changes only when the percent
        // reaches maxProgress.
        if (downloadTask != null && !downloadTask.getIsSilent()) {
            progressDownload.setProgress(percent);
            if (percent == maxProgress) {
                progressDownload.setText(context.getString(R.string.ct_game_open));
            } else {

                // The UPDATE event tags the view before the text is chosen, so it reaches the last
                // branch below and shows the updating label in the same call.
                if (downloadStatus == DownloadStatus.UPDATE) {
                    view.setTag(updateTag);
                }

                // RESUME checks for any non-null tag, not only updateTag, to choose updating over
                // loading. Other statuses on an untagged view leave the text as it was.
                if (downloadStatus == DownloadStatus.RESUME) {
                    if (view.getTag() != null) {
                        progressDownload.setText(context.getString(R.string.ct_game_updating));
                    } else {
                        progressDownload.setText(context.getString(R.string.ct_game_loading));
                    }
                } else if (downloadStatus == DownloadStatus.PAUSE) {
                    progressDownload.setText(context.getString(R.string.ct_game_resume));
                } else if (view.getTag() != null && TextUtils.equals(view.getTag().toString(), updateTag)) {
                    progressDownload.setText(context.getString(R.string.ct_game_updating));
                }
            }
        } else if (percent == maxProgress) {
            progressDownload.setProgress(percent);
            progressDownload.setText(context.getString(R.string.ct_game_open));
        }
        // This check runs after every branch above, so a completed APK download always ends with
        // the install label, replacing open.
        if (operateState == GameUtils.OPERATE_COMPLETE && appBean.appType == AppBean.APP_TYPE_APK) {
            progressDownload.setText(context.getString(R.string.ct_game_install));
        }
    }

    private void createView() {
        // A horizontally centred vertical column that fills its parent's width and wraps its
        // cards' height.
        parent = new LinearLayout(context);
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setGravity(Gravity.CENTER_HORIZONTAL);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parent.setLayoutParams(layoutParams);
    }

    //设置游戏图标、名称及下载状态
    private void updateItemView(View view, final AppBean appBean, final DownloadTask downloadTask, DownloadStatus status) {
        // A recycled view is rebound in place. Its icon is reloaded only when the url differs from
        // the one stored in the image tag, and its click listener is replaced on each bind.
        TextView nameText = (TextView) view.findViewById(R.id.tv_name);
        final UpdateProgressbar progressDownload = (UpdateProgressbar) view.findViewById(R.id.progress_download);
        if (appBean != null) {
            String url = appBean.iconUrl;
            int percent = ApiManager.getHallApi().getProgress(appBean, downloadTask);
            CtSimpleDraweView imageView = (CtSimpleDraweView) view.findViewById(R.id.iv_game);
            if (!TextUtils.isEmpty(url)) {

                // The url kept in the image view's tag skips the reload when a recycled card shows
                // the same game again.
                if (imageView.getTag() == null || !imageView.getTag().equals(url)) {
                    HallImageLoader.getInstance().loadImage(imageView,
                            Uri.parse(url), true, null);
                    imageView.setTag(url);
                }
            } else {
                // Without an icon url, a bundled drawable named after the abbreviation is used,
                // and the tag is reset so that any later url is loaded.
                imageView.setImageResource(getDrawableResId(appBean.gameAbbreviation));
                imageView.setTag("");
            }

            nameText.setText(appBean.gameName);
            boolean installed = GameUtils.isGameInstalled(appBean);
            boolean needUpdate = GameUtils.isGameNeedUpdate(appBean);
            int operateState = GameUtils.getOperateState(downloadTask, appBean);
            if (installed) {
                if (needUpdate) {
                    // A silent update download stays hidden: the card offers update at 0 progress
                    // whatever the percent.
                    if (downloadTask != null && downloadTask.getIsSilent()) {
                        progressDownload.setText(context.getString(R.string.ct_game_update));
                        progressDownload.setProgress(0);
                    } else {
                        // A partial non-silent update offers resume; the progress bar shows the
                        // percent either way.
                        if (percent > 0) {
                            progressDownload.setText(context.getString(R.string.ct_game_resume));
                        } else {
                            progressDownload.setText(context.getString(R.string.ct_game_update));
                        }
                        progressDownload.setProgress(percent);
                    }
                    if (operateState == GameUtils.OPERATE_COMPLETE && appBean.appType == AppBean.APP_TYPE_APK) {
                        progressDownload.setText(context.getString(R.string.ct_game_install));
                    }

                } else {
                    //不需要更新，点击后打开
                    progressDownload.setText(context.getString(R.string.ct_game_open));
                    progressDownload.setProgress(100);
                }
            } else {
                // Not installed: play with no progress, or resume once any percent exists; a
                // finished APK then reads install.
                if (percent <= 0) {
                    progressDownload.setText(context.getString(R.string.ct_game_play));
                } else {
                    progressDownload.setText(context.getString(R.string.ct_game_resume));
                }
                progressDownload.setProgress(percent);
                if (operateState == GameUtils.OPERATE_COMPLETE && appBean.appType == AppBean.APP_TYPE_APK) {
                    progressDownload.setText(context.getString(R.string.ct_game_install));
                }
            }

            // The listener captures this bean and button, but it re-reads install and update state
            // and fetches the current task at click time, so it acts on state that changed after
            // binding.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    final boolean isInstalled = GameUtils.isGameInstalled(appBean);
                    final boolean needUpdate = GameUtils.isGameNeedUpdate(appBean);

                    // The double-click guard runs after the state reads and before any action.
                    if (CommonUtils.isFastDouleClick()) {
                        //连续点击
                        return;
                    }
                    if (isInstalled) {
                        //已安装
                        if (needUpdate) {

                            //对于需要更新的，取当前的下载任务
                            DownloadTask downloadTask =
                                    GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);

                            // The operate state decides whether dealUpgrade updates, installs,
                            // opens, downloads, pauses or resumes; needUpdate is passed as true on
                            // this path.
                            int operate = GameUtils.getOperateState(downloadTask, appBean);
                            //更新的时候，就需要判断，当前的任务，是开始更新，还是暂停更新，还是打开游戏等
                            dealUpgrade(appBean, operate, downloadTask, true, progressDownload);

                            // Marks the card as updating, so updateProgress shows the updating
                            // label for later events that arrive without an explicit status.
                            view.setTag(updateTag);

                        } else {

                            // An installed, up-to-date game opens only if the hall app itself
                            // needs no update. Otherwise a dialog is shown, which needs context to
                            // be an Activity.
                            if (GameUtils.isTcyAppNeedUpdate(context, appBean)) {
                                //大厅版本需要更新
                                ApiManager.getHallApi().showNeedCheckTcyAppUpdateByEngineDialog((Activity)
                                        context);
                            } else {
                                //打开游戏
                                GameUtils.openGame(context, appBean);
                            }
                        }
                    } else {
                        //未安装
                        DownloadTask taskTemp =
                                GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
                        // A fresh task is fetched here instead of the one captured at bind time.
                        downloadGame(taskTemp, appBean, progressDownload);
                    }
                }
            });
        }
    }

    /**
     * Handles clicks on a game that is not installed. H5 games open at once; other types act on
     * the operate state, and each action sets its matching label.
     */
    private void downloadGame(DownloadTask downloadTask, final AppBean bean, final UpdateProgressbar progressDownload) {
        if (bean != null) {
            if (bean.appType == AppBean.APP_TYPE_H5) {
                GameUtils.openGame(context, bean);
            } else {
                int operateState = GameUtils.getOperateState(downloadTask, bean);
                // COMPLETE acts only for APKs, installing from the task's save path; on this
                // branch downloadTask must be non-null.
                if (operateState == GameUtils.OPERATE_COMPLETE) {
                    if (bean.appType == AppBean.APP_TYPE_APK) {
                        ApiManager.getHallApi().installApk(downloadTask.getDownloadSavePath(), downloadTask.getId());
                        progressDownload.setText(context.getString(R.string.ct_game_install));
                    }
                } else if (operateState == GameUtils.OPERATE_DOWNLOAD) {
                    GameUtils.downloadGame(context, bean);
                    if (GameUtils.isGameNeedUpdate(bean)) {
                        progressDownload.setText(context.getString(R.string.ct_game_updating));
                    } else {
                        progressDownload.setText(context.getString(R.string.ct_game_loading));
                    }
                } else if (operateState == GameUtils.OPERATE_PAUSE) {
                    GameDownloadManager.getInstance().pauseDownload(bean.gamePackageName);
                    progressDownload.setText(context.getString(R.string.ct_game_resume));
                } else if (operateState == GameUtils.OPERATE_RESUME) {
                    GameUtils.resumeGame(context, bean);
                    if (GameUtils.isGameNeedUpdate(bean)) {
                        progressDownload.setText(context.getString(R.string.ct_game_updating));
                    } else {
                        progressDownload.setText(context.getString(R.string.ct_game_loading));
                    }
                }
                // The no-network toast shows after whichever action ran, so the action is still
                // attempted offline.
                if (!NetUtils.hasNetWork()) {
                    Toast.makeText(context.getApplicationContext(), "当前无网络，请检查网络设置", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Handles clicks on an installed game that needs an update. Plugins open on COMPLETE, counting
     * a launch when openGame returns 1, and update on UPGRADE. Other non-H5 types update on
     * UPGRADE and, on COMPLETE, install the downloaded APK when needUpdate is set or open the game
     * otherwise.
     */
    private void dealUpgrade(AppBean bean, int operateState, DownloadTask downloadTask,
                             boolean needUpdate, UpdateProgressbar progressbar) {

        if (bean != null) {

            if (bean.appType == AppBean.APP_TYPE_H5) {
                GameUtils.openGame(context, bean);
            } else {
                if (bean.appType == AppBean.APP_TYPE_PLUGIN) {
                    if (operateState != GameUtils.OPERATE_UPGRADE) {
                        if (operateState == GameUtils.OPERATE_COMPLETE) {
                            //打开
                            int resultCode = GameUtils.openGame(context, bean);
                            if (1 == resultCode) {
                                bean.launchCount++;
                            }
                            return;
                        }
                    } else {
                        //更新
                        GameUtils.updateGame(context, bean);
                        return;
                    }
                } else {
                    if (operateState != GameUtils.OPERATE_COMPLETE) {
                        if (operateState == GameUtils.OPERATE_UPGRADE) {
                            //更新
                            GameUtils.updateGame(context, bean);
                            return;
                        }
                    } else {
                        if (needUpdate) {
                            //安装
                            progressbar.setText(context.getString(R.string.ct_game_install));
                            ApiManager.getHallApi().installApk(downloadTask.getDownloadSavePath(), downloadTask.getId());
                        } else {
                            //打开
                            GameUtils.openGame(context, bean);
                        }
                        return;
                    }
                }

                // States not handled above fall through to the shared download, pause and resume
                // steps; any other state does nothing.
                if (operateState == GameUtils.OPERATE_DOWNLOAD) {
                    //下载
                    GameUtils.downloadGame(context, bean);
                    return;
                }

                if (operateState == GameUtils.OPERATE_PAUSE) {
                    //暂停
                    GameDownloadManager.getInstance().pauseDownload(bean.gamePackageName);
                    progressbar.setText(context.getString(R.string.ct_game_resume));
                    return;
                }

                // Resume shows the updating label, not loading, because this method handles only
                // update clicks.
                if (operateState == GameUtils.OPERATE_RESUME) {
                    //续传
                    GameUtils.resumeGame(context, bean);
                    progressbar.setText(context.getString(R.string.ct_game_updating));
                    return;
                }
            }
        }
    }

    /**
     * 移除并缓存
     */
    private void removeAndCacheChild() {
        // Clearing first drops views left over from the refresh before last, so the cache holds
        // exactly the children shown until now.
        mCacheViews.clear();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            mCacheViews.add(child);
        }
        parent.removeAllViews();
    }

    /**
     * Counts the non-null beans before index, which equals the number of cards showGame added
     * before that bean. Example: beans [A, null, B] put B at bean index 2 and child index 1.
     */
    private int childIndexOf(int index) {
        int childIndex = 0;
        for (int i = 0; i < index; i++) {
            if (mAppBeans.get(i) != null) {
                childIndex++;
            }
        }
        return childIndex;
    }

    /**
     * Looks up a drawable named gameaggregation_ plus the given name in the app's package;
     * getIdentifier returns 0 when no such resource exists.
     */
    private int getDrawableResId(String imgName) {
        return context.getResources().getIdentifier("gameaggregation_" + imgName, "drawable", context.getPackageName());
    }
}
