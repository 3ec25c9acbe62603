/*
 * Shows one game as a full-width card whose status image and progress bar follow the game's
 * install, update and download state, and turns taps into download, pause, resume, install,
 * upgrade or launch actions. showGame hands the list to the main thread, where the card is sized
 * from the screen width, the first item becomes the bound game and its first state is drawn. The
 * two updateDownloadStatus overloads later redraw that state from download events or cache
 * lookups, and drop anything whose package name differs from the bound game's. Taps go to
 * downloadGame for games not installed and to dealUpgrade for installed games that need an update.
 */
package com.cymevo.m.hallhomemodule.ui.aggregation;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ct108.download.DownloadTask;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.ui.adapter.CtControllerListenerAdapter;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.List;

public class OneGameView extends IGameView {
    /**
     * Width-to-height ratio of the card: the height is the usable width divided by this value.
     */
    private float scale = 0.96961325f;
    private float textScale = 0.15469614f;

    private View view;
    private CtSimpleDraweView icon;
    private ProgressBar bpDownload;
    private ImageView tvStatus;

    /**
     * Game bound by the last showGame call; null until then, and both status overloads use it to
     * drop events for other games.
     */
    private AppBean app;
    private DownloadTask task;
    /**
     * Must be an Activity for the update dialog opened by the click handler, which casts it.
     */
    private Context context;

    private float bottomMarginScale = 0.12845305f;
    /**
     * A reported progress at or above this value counts as a finished download.
     */
    private int maxProgress = 100;//进度条的最大值
    private float parentScale = 0.9f;

    public OneGameView(Context context, ViewGroup viewGroup) {
        // Inflated against viewGroup for its layout params but not attached; getView hands it out,
        // and showGame later rewrites its size.
        view = LayoutInflater.from(context).inflate(R.layout.layout_homepage_gameview_one, viewGroup, false);
        icon = (CtSimpleDraweView) view.findViewById(R.id.iv_icon);
        bpDownload = (ProgressBar)view.findViewById(R.id.pb_download);
        tvStatus = (ImageView) view.findViewById(R.id.tv_status);
        this.context = context;
    }

    /**
     * Looks up a bundled fallback drawable by name, e.g. key "abc" resolves gameaggregation_abc in
     * this app's package; Android returns 0 when no such drawable exists.
     */
    private int getDrawableResId(String key) {
        return context.getResources().getIdentifier("gameaggregation_" + key, "drawable", context.getPackageName());
    }

    @Override
    public <T> void showGame(final List<T> datas) {
        // Posting to the main looper lets callers on any thread deliver data, since the work
        // touches views; the work runs later even when the caller is already on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showGameInUiThread(datas);
            }
        });
    }

    /**
     * Only the first element is used and it must be an AppBean; a null or empty list leaves the
     * card as it is.
     */
    private void showGameInUiThread(List datas){
        if(datas != null && datas.size() > 0){
            // The card is the screen width less 12dp per side; e.g. a 1080px screen where 12dp is
            // 36px gives 1008, and a height of (int)(1008 / 0.96961325 + 0.5) = (int)1040.09 =
            // 1040, the +0.5 rounding to the nearest pixel.
            int width = Utils.displayMetrics().widthPixels - PxUtils.dip2px(12) * 2;
            int height = (int)(width / scale + 0.5);
            //设置父容器高度
            ViewGroup.LayoutParams parentParams = view.getLayoutParams();
            parentParams.width = width;
            parentParams.height = height;
            view.setLayoutParams(parentParams);

            // One LayoutParams instance goes to both the icon and the status image, so the status
            // overlay takes the icon's size; the cast requires the icon's parent to be a
            // FrameLayout.
            FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams)icon.getLayoutParams();
            parms.width = width;
            parms.height = height;
            icon.setLayoutParams(parms);
            tvStatus.setLayoutParams(parms);



            // The click handler and the status updates read this field, so binding a new list
            // retargets all of them.
            app = (AppBean)datas.get(0);
            // With no icon URL, or when loading fails, the bundled drawable for the game's
            // abbreviation is shown instead.
            if (!TextUtils.isEmpty(app.iconUrl)) {
                HallImageLoader.getInstance().loadImage(icon, Uri.parse(app.iconUrl), false, new CtControllerListenerAdapter() {
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        icon.setImageResource(getDrawableResId(app.gameAbbreviation));
                    }
                });
            } else {
                icon.setImageResource(getDrawableResId(app.gameAbbreviation));
            }

            // The first state comes from the download task, its progress and operate state, and
            // the install and update checks, all read once at bind time.
            task = GameDownloadManager.getInstance().getDownloadTask(app.gamePackageName);
            final int progress = ApiManager.getHallApi().getProgress(app, task);
            final int operate = GameUtils.getOperateState(task, app);
            final boolean isInstalled = GameUtils.isGameInstalled(app);
            boolean needUpdate = GameUtils.isGameNeedUpdate(app);
            // Installed and current shows start-play with no bar; installed but outdated shows
            // update for a silent task, continue with the bar for progress strictly between 0 and
            // 100 (e.g. 40 shows continue at 40), and update otherwise.
            if (isInstalled) {
                if (!needUpdate) {
                    tvStatus.setImageResource(R.drawable.game_state_startplay);
                    bpDownload.setVisibility(View.INVISIBLE);
                } else {
                    if (task != null && task.getIsSilent()) {
                        tvStatus.setImageResource(R.drawable.game_state_update);
                        bpDownload.setVisibility(View.INVISIBLE);
                    } else if (progress > 0 && progress < 100) {
                        tvStatus.setImageResource(R.drawable.game_state_continue);
                        bpDownload.setVisibility(View.VISIBLE);
                        bpDownload.setProgress(progress);
                    } else {
                        tvStatus.setImageResource(R.drawable.game_state_update);
                        bpDownload.setVisibility(View.INVISIBLE);
                    }
                    // Checked after the choice above, so a finished APK download shows install in
                    // place of it while the bar keeps the visibility set above.
                    if (operate == GameUtils.OPERATE_COMPLETE && app.appType == AppBean.APP_TYPE_APK) {
                        tvStatus.setImageResource(R.drawable.game_state_install);
                    }
                }
            } else if (operate == GameUtils.OPERATE_COMPLETE && app.appType == AppBean.APP_TYPE_APK) {
                tvStatus.setImageResource(R.drawable.game_state_install);
            } else {
                if (app.appType == AppBean.APP_TYPE_PLUGIN) {
                    tvStatus.setImageResource(R.drawable.game_state_play);
                    bpDownload.setVisibility(View.INVISIBLE);
                }
            }

            // State is read again at click time because it can change after binding; the fast
            // double-click check drops rapid repeat taps.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isInstalled = GameUtils.isGameInstalled(app);
                    boolean needUpdate = GameUtils.isGameNeedUpdate(app);
                    if (!CommonUtils.isFastDouleClick()) {
                        // The order matters: not installed goes to the download flow, outdated
                        // goes to the upgrade flow with a freshly fetched task, then a pending
                        // platform update shows a dialog, and only after all three checks does the
                        // game open.
                        if (!isInstalled) {
                            DownloadTask taskTemp = GameDownloadManager.getInstance().getDownloadTask(app.gamePackageName);
                            downloadGame(taskTemp, app);
                        } else if (needUpdate) {
                            DownloadTask tempTask = GameDownloadManager.getInstance().getDownloadTask(app.gamePackageName);
                            int op = GameUtils.getOperateState(tempTask, app);
                            dealUpgrade(app, op, tempTask, true);
                        } else if (GameUtils.isTcyAppNeedUpdate(context, app)) {
                            ApiManager.getHallApi().showNeedCheckTcyAppUpdateByEngineDialog((Activity) context);
                        } else {
                            GameUtils.openGame(context, app);
                        }
                    }
                }
            });

        }
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void updateDownloadStatus(DownloadTask task, boolean completedGameCurrCount, DownloadStatus downloadStatus) {
        // Only events whose task id equals the bound package name are handled; with no bound game
        // the id is compared against an empty string.
        if (task != null && TextUtils.equals(task.getId(), app != null ? app.gamePackageName : "")) {
            // A cancelled download falls back to start-play if the game is installed or play if
            // not, and hides the bar.
            if (downloadStatus == DownloadStatus.CANCEL) {
                tvStatus.setImageResource(app != null && GameUtils.isGameInstalled(app) ? R.drawable.game_state_startplay : R.drawable.game_state_play);
                bpDownload.setVisibility(View.INVISIBLE);
            } else {
                if (downloadStatus == DownloadStatus.UPDATE) {
                    // An UPDATE event marks the card view with the "update" tag.
                    view.setTag("update");
                }
                if (app != null) {
                    int progress = ApiManager.getHallApi().getProgress(app, task);
                    boolean needUpdate = GameUtils.isGameNeedUpdate(app);
                    // A silent download changes the card only once it finishes: at 100 or more an
                    // APK shows install, a plugin shows start-play and the bar hides; below that
                    // the image stays as it is.
                    if (task != null && task.getIsSilent()) {
                        if (progress >= maxProgress) {
                            if (app.appType == AppBean.APP_TYPE_APK) {
                                tvStatus.setImageResource(R.drawable.game_state_install);
                            } else if (app.appType == AppBean.APP_TYPE_PLUGIN) {
                                tvStatus.setImageResource(R.drawable.game_state_startplay);
                            }
                            bpDownload.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // A visible download shows the bar; RESUME picks loading or updating by
                        // update need, PAUSE picks continue, and any other status is judged by
                        // progress.
                        bpDownload.setVisibility(View.VISIBLE);
                        if (downloadStatus == DownloadStatus.RESUME) {
                            if (!needUpdate) {
                                tvStatus.setImageResource(R.drawable.game_state_loading);
                            } else {
                                tvStatus.setImageResource(R.drawable.game_state_updating);
                            }
                        } else if (downloadStatus == DownloadStatus.PAUSE) {
                            tvStatus.setImageResource(R.drawable.game_state_continue);
                        } else {

                            // E.g. progress 100 on an APK shows install and hides the bar, while
                            // progress 60 on a game that needs an update shows updating with the
                            // bar at 60.
                            if (progress >= maxProgress) {
                                if (app.appType == AppBean.APP_TYPE_APK) {
                                    tvStatus.setImageResource(R.drawable.game_state_install);
                                } else if (app.appType == AppBean.APP_TYPE_PLUGIN) {
                                    tvStatus.setImageResource(R.drawable.game_state_startplay);
                                }
                                bpDownload.setVisibility(View.INVISIBLE);
                            } else {
                                if (!needUpdate) {
                                    tvStatus.setImageResource(R.drawable.game_state_loading);
                                } else {
                                    tvStatus.setImageResource(R.drawable.game_state_updating);
                                }
                            }
                        }
                    }

                    // Progress is written in every non-cancel branch, even when the bar is hidden,
                    // so the bar holds the latest value.
                    bpDownload.setProgress(progress);
                }
            }
        }
    }


    @Override
    public void updateDownloadStatus(String gameId, boolean needUpdate, DownloadStatus status) {
        // This overload ignores its needUpdate and status arguments and takes the state from the
        // cached app. Ids that do not belong to this card are ignored.
        AppBean app = GameCacheManager.getInstance().getAppCache(gameId);
        // A failed cache lookup or no bound game returns early, as does a different package name.
        if (app == null || this.app == null || !TextUtils.equals(app.gamePackageName, this.app.gamePackageName)) {
            return;
        }
        // State is read from the cached game, not the bound one; installed shows update or
        // start-play by update need, uninstalled shows play, and each branch hides the bar.
        boolean isInstalled = GameUtils.isGameInstalled(app);
        boolean isNeedUpdate = GameUtils.isGameNeedUpdate(app);
        if (isInstalled) {
            if (isNeedUpdate) {
                tvStatus.setImageResource(R.drawable.game_state_update);
                bpDownload.setVisibility(View.INVISIBLE);
            } else {
                tvStatus.setImageResource(R.drawable.game_state_startplay);
                bpDownload.setVisibility(View.INVISIBLE);
            }
        } else {
            tvStatus.setImageResource(R.drawable.game_state_play);
            bpDownload.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Handles a tap on a game that is not installed: H5 games open directly, other types act on
     * the operate state of the given task.
     */
    private void downloadGame(DownloadTask downloadTask, AppBean game) {
        if (game != null) {
            if (game.appType == AppBean.APP_TYPE_H5) {
                GameUtils.openGame(context, game);
            } else {
                final int operate = GameUtils.getOperateState(downloadTask, game);
                final boolean needUpdate = GameUtils.isGameNeedUpdate(game);
                // A finished APK is installed from the task's save path and the card shows install
                // with the bar set to 100 and hidden; a finished plugin only shows start-play.
                if (operate == GameUtils.OPERATE_COMPLETE) {

                    if (game.appType == AppBean.APP_TYPE_APK) {
                        ApiManager.getHallApi().installApk(downloadTask.getDownloadSavePath(), downloadTask.getId());
                        bpDownload.setProgress(100);
                        bpDownload.setVisibility(View.INVISIBLE);
                        tvStatus.setImageResource(R.drawable.game_state_install);
                    } else if (game.appType == AppBean.APP_TYPE_PLUGIN) {
                        bpDownload.setProgress(100);
                        bpDownload.setVisibility(View.INVISIBLE);
                        tvStatus.setImageResource(R.drawable.game_state_startplay);
                    }
                } else if (operate == GameUtils.OPERATE_DOWNLOAD) {
                    // Starts a new download with a toast and shows loading, or updating when the
                    // game needs an update.
                    GameUtils.downloadGame(context, game);
                    ToastUtils.showToast(R.string.ct_game_start_download, Toast.LENGTH_SHORT);
                    if (!needUpdate) {
                        tvStatus.setImageResource(R.drawable.game_state_loading);
                    } else {
                        tvStatus.setImageResource(R.drawable.game_state_updating);
                    }
                } else if (operate == GameUtils.OPERATE_PAUSE) {
                    // A running download is paused and the card offers continue; a paused one
                    // resumes with loading or updating.
                    GameDownloadManager.getInstance().pauseDownload(game.gamePackageName);
                    tvStatus.setImageResource(R.drawable.game_state_continue);
                } else if (operate == GameUtils.OPERATE_RESUME) {
                    GameUtils.resumeGame(context, game);
                    if (!needUpdate) {
                        tvStatus.setImageResource(R.drawable.game_state_loading);
                    } else {
                        tvStatus.setImageResource(R.drawable.game_state_updating);
                    }
                }
                // Checked after the action, so the no-network toast appears on top of whichever
                // branch ran; H5 games return before reaching it.
                if (!NetUtils.hasNetWork()) {
                    Toast.makeText(context.getApplicationContext(), "当前无网络，请检查网络设置", 0).show();
                }
            }
        }
    }

    /**
     * Handles a tap on an installed game that needs an update, choosing by game type and then
     * operate state; isNeedUpdate only matters for a finished download of a non-plugin game.
     */
    private void dealUpgrade(AppBean game, int operate, DownloadTask downloadTask, boolean isNeedUpdate) {
        if (game != null) {
            if (game.appType == AppBean.APP_TYPE_H5) {
                GameUtils.openGame(context, game);
            } else if (game.appType == AppBean.APP_TYPE_PLUGIN) {
                if (operate == GameUtils.OPERATE_COMPLETE) {
                    // The launch count rises only when openGame returns 1.
                    if (GameUtils.openGame(context, game) == 1) {
                        game.launchCount += 1;
                    }
                } else if (operate == GameUtils.OPERATE_UPGRADE) {
                    GameUtils.updateGame(context, game);
                } else if (operate == GameUtils.OPERATE_DOWNLOAD) {
                    GameUtils.downloadGame(context, game);
                    tvStatus.setImageResource(R.drawable.game_state_updating);
                } else if (operate == GameUtils.OPERATE_PAUSE) {
                    tvStatus.setImageResource(R.drawable.game_state_continue);
                    GameDownloadManager.getInstance().pauseDownload(game.gamePackageName);
                } else if (operate == GameUtils.OPERATE_RESUME) {
                    GameUtils.resumeGame(context, game);
                    tvStatus.setImageResource(R.drawable.game_state_updating);
                }
            } else {
                // Types other than H5 and plugin: a finished download installs the saved package
                // when isNeedUpdate is true, as the click handler passes, and otherwise opens the
                // game.
                if (operate == GameUtils.OPERATE_COMPLETE) {
                    if (isNeedUpdate) {
                        ApiManager.getHallApi().installApk(downloadTask.getDownloadSavePath(), downloadTask.getId());
                        tvStatus.setImageResource(R.drawable.game_state_install);
                    } else {
                        GameUtils.openGame(context, game);
                    }
                } else if (operate == GameUtils.OPERATE_UPGRADE) {
                    GameUtils.updateGame(context, game);
                } else if (operate == GameUtils.OPERATE_DOWNLOAD) {
                    GameUtils.downloadGame(context, game);
                    tvStatus.setImageResource(R.drawable.game_state_updating);
                } else if (operate == GameUtils.OPERATE_PAUSE) {
                    GameDownloadManager.getInstance().pauseDownload(game.gamePackageName);
                    tvStatus.setImageResource(R.drawable.game_state_continue);
                } else if (operate == GameUtils.OPERATE_RESUME) {
                    GameUtils.resumeGame(context, game);
                    tvStatus.setImageResource(R.drawable.game_state_updating);
                }
            }
        }
    }

}
