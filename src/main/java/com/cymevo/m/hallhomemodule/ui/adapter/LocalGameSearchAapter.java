/*
 * Binds a list of AppBean items to a RecyclerView as game tiles, folders and a find-more entry,
 * and picks the holder from each item's appType. setDatas copies the list and pads it with empty
 * placeholders to a multiple of three. A full bind sets each game tile's name, icons, shake
 * animation and download or update progress, and wires taps to open, install, download, pause,
 * resume, upgrade or remove the game. A shared operateMode switches between normal and delete
 * mode; setOperateMode stores it, tells the listener and rebinds everything, which shows or hides
 * delete buttons and restarts the shake animators. updateItem refreshes one tile with a payload,
 * so only its progress views are redrawn.
 */
package com.cymevo.m.hallhomemodule.ui.adapter;

import android.app.Activity;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.download.DownloadTask;
import com.ct108.download.util.StringUtil;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.util.HallhomeConfigManager;
import com.cymevo.m.hallhomemodule.util.HomePageBgManager;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.nineoldandroids.animation.Animator;
import com.uc108.mobile.basecontent.nineoldandroids.animation.ObjectAnimator;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Holds the Activity used for inflation, dialogs and game actions; the plugin uninstall path also
 * needs that Activity to be a BaseActivity.
 */
public class LocalGameSearchAapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Remainders of the list size modulo three; setDatas appends two placeholders for the first
     * and one for the second.
     */
    private static final int REMAINDER_ONE = 1;
    private static final int REMAINDER_TWO = 2;
    /**
     * Length in milliseconds of one pass of the shake rotation in delete mode; in normal mode the
     * duration is replaced by Long.MAX_VALUE.
     */
    private static final int DURATION_TIME = 275;
    /**
     * Payload that updateItem passes to notifyItemChanged; a non-empty payload list makes the bind
     * refresh only the progress views.
     */
    private static final String KEY_UPDATE_ITEM = "UPDATE_ITEM";
    /**
     * Full-width left parenthesis; a tile's display name is cut at its first occurrence.
     */
    private final String LEFTBRACKET = "（";

    /**
     * Backing list, refilled in place by setDatas; it may hold null entries and APP_TYPE_EMPTY
     * placeholders, and an item's index is both its adapter position and its item id.
     */
    private List<AppBean> mMyGameList = new ArrayList<>();
    private Activity mContext;
    /**
     * Of these three, only TYPE_APP is read here, as the view type of a null item.
     */
    private int TYPE_APP = 0;
    private int TYPE_FOLDER = 1;
    private int TYPE_MORE = 2;

    /**
     * Values of operateMode; in MODE_DEL game tiles shake and show their delete button.
     */
    public static final int MODE_NORMAL = 1;
    public static final int MODE_DEL = 2;
    /**
     * Page number, zero unless the second constructor sets it; click event tags offset the
     * position by nine per page.
     */
    private int mPageIndex;
    private int operateMode = MODE_NORMAL;
    /**
     * Optional; told about mode changes and asked to hide tips on most taps.
     */
    private MyGameAdapter.OnModeChangedListener onModeChangedListener = null;

    /**
     * Stable ids are turned on only below Lollipop, and getItemId then returns the position
     * itself.
     */
    public LocalGameSearchAapter(Activity context) {
        mContext = context;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setHasStableIds(true);
        }
    }

    /**
     * Leaves stable ids off and records the page index used in click event tags.
     */
    public LocalGameSearchAapter(Activity context, int pageIndex) {
        mContext = context;
        mPageIndex = pageIndex;
    }

    public void setOnModeChangedListener(MyGameAdapter.OnModeChangedListener listener) {
        onModeChangedListener = listener;
    }

    /**
     * Example: seven games leave remainder one, so two placeholders are appended and the list
     * holds nine; eight games get one placeholder; six stay as they are. In the remainder-one case
     * both placeholders are the same AppBean instance. No notify call is made here, so the caller
     * has to refresh the adapter afterwards.
     */
    public void setDatas(List<AppBean> gameList) {
        mMyGameList.clear();
        mMyGameList.addAll(gameList);
        if (mMyGameList != null) {
            int remander = mMyGameList.size() % 3;
            if (remander == REMAINDER_ONE) {
                AppBean app = new AppBean();
                app.appType = AppBean.APP_TYPE_EMPTY;
                mMyGameList.add(app);
                mMyGameList.add(app);
            } else if (remander == REMAINDER_TWO) {
                AppBean app = new AppBean();
                app.appType = AppBean.APP_TYPE_EMPTY;
                mMyGameList.add(app);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the item's appType (see getItemViewType). Folders and find-games items
        // get their own layouts; every other type, placeholders and null items included, uses the
        // game tile layout.
        if (viewType == AppBean.APP_TYPE_FOLDER) {
            return new FolderHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_game_folder, parent, false));
        } else if (viewType == AppBean.APP_TYPE_FIND_GAMES) {
            return new MoreGameHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_game_more, parent, false));
        } else {
            return new MyGameViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_game, parent, false));
        }
    }

    /**
     * Does nothing while game aggregation is open, so delete mode can't be entered then. Otherwise
     * the mode is saved under a config key and the listener is told. A full rebind then redraws
     * the delete buttons and restarts each tile's shake animator for the new mode.
     */
    public void setOperateMode(int operateMode) {
        if (!ApiManager.getGameAggregationApi().isOpenGameAggregation()) {
            HallhomeConfigManager.getinstance().setIntValue("KEY_IS_GAMECARD_OPERATE_MODE", operateMode);
            this.operateMode = operateMode;
            if (onModeChangedListener != null) {
                onModeChangedListener.onModeChanged(this.operateMode);
            }
            notifyDataSetChanged();
        }
    }

    public int getOperateMode() {
        return operateMode;
    }

    /**
     * RecyclerView binds through this payload-aware overload. With a payload, game tiles only
     * refresh their progress; folders and the more entry always bind in full.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (holder instanceof MyGameViewHolder) {
            onBindGameHolder((MyGameViewHolder) holder, position, payloads);
        } else if (holder instanceof FolderHolder) {
            onBindFolderHolder((FolderHolder) holder, position);
        } else if (holder instanceof MoreGameHolder) {
            onBindMoreHolder((MoreGameHolder) holder, position);
        }
    }

    /**
     * The more entry shows a short toast on tap and takes its label from gameName.
     */
    private void onBindMoreHolder(MoreGameHolder holder, int position) {
        holder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showToast("点击跳转搜索", Toast.LENGTH_SHORT);
            }
        });
        AppBean moreGame = mMyGameList.get(position);
        holder.tvName.setText(moreGame.gameName);
    }

    /**
     * Full bind for game tiles and folders only; the payload overload above is the one that also
     * handles MoreGameHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyGameViewHolder) {
            onBindGameHolder((MyGameViewHolder) holder, position);
        } else if (holder instanceof FolderHolder) {
            onBindFolderHolder((FolderHolder) holder, position);
        }
    }

    /**
     * An empty payload list means a full bind. Any payload, such as KEY_UPDATE_ITEM from
     * updateItem, leaves listeners, name, icons and animation untouched and only recomputes the
     * progress views.
     */
    private void onBindGameHolder(final MyGameViewHolder holder, int position, List<Object> payloads) {
        if (CollectionUtils.isEmpty(payloads)) {
            onBindGameHolder(holder, position);
        } else {
            final AppBean appBean = mMyGameList.get(position);
            if (appBean != null) {
                updateProgress(holder, position, appBean);
            }
        }
    }

    /**
     * A new FolderAdapter over the folder's app list and a new three-column GridLayoutManager are
     * created on every bind.
     */
    private void onBindFolderHolder(FolderHolder holder, int position) {
        AppBean folder = mMyGameList.get(position);
        List<AppBean> apps = folder.folder;
        FolderAdapter childAdapter = new FolderAdapter(mContext, apps);
        holder.tvName.setText(folder.gameName);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        holder.recyclerViewApps.setLayoutManager(gridLayoutManager);
        holder.recyclerViewApps.setAdapter(childAdapter);
    }

    /**
     * Binds one game tile in three cases: a null item gets an empty tile whose tap only leaves
     * delete mode, a find-games item shows the add button, and any other item is a real game.
     * Positions past the end of the list are ignored. The click handlers capture the position and
     * item from this bind.
     */
    private void onBindGameHolder(final MyGameViewHolder holder, final int position) {

        if (mMyGameList == null || mMyGameList.size() <= position) {
            return;
        }
        final AppBean appBean = mMyGameList.get(position);

        // placeholder items that pad the last row are hidden
        if (appBean != null && appBean.appType == AppBean.APP_TYPE_EMPTY) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }

        // Any exception while binding is caught below and printed, which leaves the tile partly
        // bound.
        try {
            // The itemView itself stays visible here; only its children are hidden.
            if (appBean == null) {
                holder.gameDelView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.ivIcon.setVisibility(View.INVISIBLE);
                holder.updateTipView.setVisibility(View.INVISIBLE);
                holder.addGameView.setVisibility(View.GONE);
                holder.nameTV.setVisibility(View.GONE);
                // Tapping an empty slot leaves delete mode and hides tips.
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (operateMode == MODE_DEL) {
                            setOperateMode(MODE_NORMAL);
                        }
                        if (onModeChangedListener != null) {
                            onModeChangedListener.hideGametips();
                        }
                    }
                });
            } else if (appBean.appType == AppBean.APP_TYPE_FIND_GAMES) {//更多
                holder.gameDelView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.ivIcon.setVisibility(View.INVISIBLE);
                holder.updateTipView.setVisibility(View.INVISIBLE);
                holder.nameTV.setVisibility(View.VISIBLE);
                holder.addGameView.setVisibility(View.VISIBLE);
                holder.nameTV.setText("找游戏");
                holder.addGameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the add button goes back to normal mode, opens the hall home
                        // Activity and logs a click event.
                        setOperateMode(MODE_NORMAL);
                        ApiManager.getHallApi().showHallhomeActivity(mContext, "Fyxk", true);
                        EventUtil.onEvent("homepage_mygame_find_click");
                        if (onModeChangedListener != null) {
                            onModeChangedListener.hideGametips();
                        }
                    }
                });
            } else {//游戏
                // A new shake animator starts on every full bind; it only moves visibly in delete
                // mode.
                showShakeAnim(holder.shakeView);//模拟震动效果
                holder.nameTV.setVisibility(View.VISIBLE);
                holder.ivIcon.setVisibility(View.VISIBLE);
                holder.addGameView.setVisibility(View.GONE);
                holder.downloadStatusRL.setVisibility(View.GONE);
                holder.updateTipView.setVisibility(View.INVISIBLE);
                // A long press toggles delete mode. It is not wired while game aggregation is
                // open.
                if (!ApiManager.getGameAggregationApi().isOpenGameAggregation()) {
                    holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (onModeChangedListener != null) {
                                onModeChangedListener.hideGametips();
                            }
                            // Reads the item again from the list at the bound position instead of
                            // using appBean.
                            AppBean app = mMyGameList.get(position);
                            if (app != null && app.appType != AppBean.APP_TYPE_FIND_GAMES) {
                                if (operateMode == MODE_NORMAL) {
                                    setOperateMode(MODE_DEL);
                                } else {
                                    setOperateMode(MODE_NORMAL);
                                }
                            }
                            return true;
                        }
                    });
                }
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onModeChangedListener != null) {
                            onModeChangedListener.hideGametips();
                        }
                        // updateProgress makes downloadStatusRL visible only when a download task
                        // exists in the pause, download or resume state or has status 128. That
                        // visibility therefore picks the download-control path over the
                        // open-or-install path.
                        if (holder.downloadStatusRL.getVisibility() == View.VISIBLE) {
                            //在下载或暂停中
                            setOperateMode(MODE_NORMAL);
                            // isFastDouleClick drops a tap that follows another too quickly; the
                            // mode has already been reset by then.
                            if (!CommonUtils.isFastDouleClick()) {
                                DownloadTask pendingTask = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
                                // A task with status 128 only gets a toast, and no action is
                                // taken.
                                if (pendingTask != null && pendingTask.getStatus() == 128) {
                                    ToastUtils.showToast("游戏正在安装中，请稍后再试", Toast.LENGTH_SHORT);
                                } else {
                                    // The operate state names the action a tap performs: COMPLETE
                                    // installs the saved file, DOWNLOAD starts the download, PAUSE
                                    // pauses it and RESUME resumes it. The install runs before the
                                    // network check, so it also happens offline; the other three
                                    // need a network and show a toast without one.
                                    int state = GameUtils.getOperateState(pendingTask, appBean);
                                    if (state == GameUtils.OPERATE_COMPLETE) {
                                        ApiManager.getHallApi().installApk(pendingTask.getDownloadSavePath(), pendingTask.getId());
                                    }
                                    if (!NetUtils.hasNetWork()) {
                                        ToastUtils.showToastNoRepeat("当前无网络，请检查网络设置");
                                    } else {
                                        if (state == GameUtils.OPERATE_DOWNLOAD) {
                                            GameUtils.downloadGame(mContext, appBean);
                                        }
                                        if (state == GameUtils.OPERATE_PAUSE) {
                                            GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
                                        }
                                        if (state == GameUtils.OPERATE_RESUME) {
                                            GameUtils.resumeGame(mContext, appBean);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Open-or-install path for a tile that shows no download status.
                            AppBean app = mMyGameList.get(position);
                            if (app == null || app.appType == AppBean.APP_TYPE_FIND_GAMES) {//"添加"按钮 不处理
                                return;
                            }
                            setOperateMode(MODE_NORMAL);
                            if (!CommonUtils.isFastDouleClick()) {
                                DownloadTask homeDownTask = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
                                if (homeDownTask != null && homeDownTask.getStatus() == 128) {
                                    ToastUtils.showToast("游戏正在安装中，请稍后再试", Toast.LENGTH_SHORT);
                                } else {
                                    boolean gameInstalled = GameUtils.isGameInstalled(appBean);
                                    boolean isNeedUpdate = GameUtils.isGameNeedUpdate(appBean);
                                    // Absolute tile index across pages of nine. Example: position
                                    // 4 on page 2 gives 22, so fromStr becomes
                                    // gamecollection_position22_ followed by the game's
                                    // abbreviation.
                                    int postionTemp = position + mPageIndex * 9;
                                    String fromStr = "gamecollection_positionID_abbr".replace("positionID", "position" + postionTemp).replace("abbr", appBean.gameAbbreviation);
                                    // For an installed game, a required host app update shows a
                                    // dialog first. With no game update the game opens, and an
                                    // openGame result of 1 triggers a full refresh.
                                    if (gameInstalled) {
                                        if (GameUtils.isTcyAppNeedUpdate(mContext, appBean)) {
                                            ApiManager.getHallApi().showNeedCheckTcyAppUpdateByEngineDialog(mContext);
                                        } else {
                                            if (!isNeedUpdate) {
                                                if (GameUtils.openGame(mContext, appBean) == 1) {
                                                    notifyDataSetChanged();
                                                }
                                            } else {
                                                // With a game update pending, dealUpgrade runs when
                                                // the state is UPGRADE or any download task exists;
                                                // otherwise the installed version opens.
                                                int state = GameUtils.getOperateState(homeDownTask, appBean);
                                                if (state == GameUtils.OPERATE_UPGRADE || homeDownTask != null) {
                                                    dealUpgrade(appBean, state, homeDownTask, isNeedUpdate);
                                                } else {
                                                    if (GameUtils.openGame(mContext, appBean) == 1) {
                                                        notifyDataSetChanged();
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // For a game that isn't installed, downloadGame installs,
                                        // starts, pauses or resumes according to the task state,
                                        // or opens H5 games directly.
                                        downloadGame(homeDownTask, appBean, fromStr);
                                    }
                                    // One click event is sent in either branch: the position tag
                                    // plus _click when aggregation is open, otherwise a name with
                                    // the abbreviation put in place of gamecode.
                                    if (ApiManager.getGameAggregationApi().isOpenGameAggregation()) {
                                        EventUtil.onEvent(fromStr + "_click");
                                    } else {
                                        //游戏点击
                                        EventUtil.onEvent("homepage_mygame&gamecode&click".replace("gamecode", appBean.gameAbbreviation));
                                    }
                                }
                            }
                        }
                    }
                });
                // Delete buttons show only in delete mode; setOperateMode rebinds every tile, so
                // the buttons follow mode changes.
                if (operateMode == MODE_DEL) {
                    holder.gameDelView.setVisibility(View.VISIBLE);
                } else {
                    holder.gameDelView.setVisibility(View.GONE);
                }
                holder.gameDelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View delView) {
                        if (onModeChangedListener != null) {
                            onModeChangedListener.hideGametips();
                        }
                        // An installed plugin game is removed asynchronously behind a progress
                        // dialog, which is dismissed on completion whether or not the removal
                        // succeeded. Other installed games go through unInstallGame, and a game
                        // that isn't installed has its download cancelled. The list itself is not
                        // changed here.
                        if (appBean != null) {
                            EventUtil.onEvent("homepage_mygame_del_click");
                            if (GameUtils.isGameInstalled(appBean)) {
                                if (GameUtils.isPluginGameInstalled(appBean.gamePackageName)) {
                                    ((BaseActivity) mContext).showProgressDialog("卸载中...");
                                    GameUtils.uninstallPluginGameAsync(mContext, appBean, new GameUtils.UninstallPluginGameListener() {
                                        @Override
                                        public void onCompleted(boolean success) {
                                            // Any error while dismissing the dialog is caught and
                                            // printed.
                                            try {
                                                ((BaseActivity) mContext).dismissProgressDialog();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                } else {
                                    GameUtils.unInstallGame(appBean);
                                }
                            } else {
                                GameDownloadManager.getInstance().cancelDownload(appBean.gamePackageName);
                            }
                        }
                    }
                });


                // Display name: the classic-mode area name with the tcy string resource removed
                // and everything from the first full-width left parenthesis cut off, so Abc（Def）
                // becomes Abc.
                String nameTemp = appBean.getGameAreaName(GameMode.MODE_CLASSIC, false).replace(mContext.getApplicationContext().getResources().getString(R.string.tcy), "");
                if (nameTemp.indexOf(LEFTBRACKET) != -1) {
                    nameTemp = nameTemp.substring(0, nameTemp.indexOf(LEFTBRACKET));
                }
                holder.nameTV.setText(nameTemp);
                // Icon source in order of preference: appIconV2, then appIcon, then the URL the
                // hall API builds from the game abbreviation. Each load is also given the view's
                // lastSetPicture.
                if (!StringUtil.isEmpty(appBean.getClassicInfo().appIconV2)) {
                    com.cymevo.m.hallhomemodule.util.CommonUtils.loadImage(appBean.getClassicInfo().appIconV2, holder.ivIcon.lastSetPicture, holder.ivIcon);
                } else if (!StringUtil.isEmpty(appBean.getClassicInfo().appIcon)) {
                    com.cymevo.m.hallhomemodule.util.CommonUtils.loadImage(appBean.getClassicInfo().appIcon, holder.ivIcon.lastSetPicture, holder.ivIcon);
                } else {
                    com.cymevo.m.hallhomemodule.util.CommonUtils.loadImage(ApiManager.getHallApi().getIconUrl(appBean.gameAbbreviation), holder.ivIcon.lastSetPicture, holder.ivIcon);
                }
                // The item's own iconBg wins. Otherwise the page-wide icon background is used when
                // one is set; if neither exists, the background view is not touched.
                if (appBean.iconBg.length() != 0) {
                    com.cymevo.m.hallhomemodule.util.CommonUtils.loadImage(appBean.iconBg, holder.ivIconBg.lastSetPicture, holder.ivIconBg);
                } else {
                    if (HomePageBgManager.getInstance().getGameIconBgUrl() != null && HomePageBgManager.getInstance().getGameIconBgUrl().length() > 0) {
                        com.cymevo.m.hallhomemodule.util.CommonUtils.loadImage(HomePageBgManager.getInstance().getGameIconBgUrl(), holder.ivIconBg.lastSetPicture, holder.ivIconBg);
                    }
                }
                // The download tip icon shows only for an installed game whose package has the
                // config value 1.
                if (GameUtils.isGameInstalled(appBean)) {
                    if (GameLibraryConfigManager.getInstance().getIntValue(appBean.gamePackageName) == 1) {
                        holder.downloadTipsIV.setVisibility(View.VISIBLE);
                    } else {
                        holder.downloadTipsIV.setVisibility(View.GONE);
                    }
                } else {
                    holder.downloadTipsIV.setVisibility(View.GONE);
                }

                updateProgress(holder, position, appBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the progress views from the game's install state and its download task. The checks run
     * one after another rather than as else-ifs, so a later matching block overrides an earlier
     * one, and the status-128 block comes last in both branches. An installed game with no pending
     * update changes nothing here. Exceptions are caught and printed.
     */
    private void updateProgress(MyGameViewHolder holder, final int position, final AppBean appBean) {
        if (mMyGameList == null || mMyGameList.size() <= position) {
            return;
        }
        try {
            boolean gameInstalled = GameUtils.isGameInstalled(appBean);
            boolean isNeedUpdate = GameUtils.isGameNeedUpdate(appBean);
            if (!gameInstalled) {
                DownloadTask downloadTask = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
                int state = GameUtils.getOperateState(downloadTask, appBean);
                // The PAUSE state shows the percentage text and hides startIgv. The text drops the
                // fraction of the finished percentage, so 42.7 becomes 42%.
                if (downloadTask != null && state == GameUtils.OPERATE_PAUSE) {
                    holder.downloadStatusRL.setVisibility(View.VISIBLE);
                    // The tag records which package the bar is showing.
                    holder.progressBar.setTag(appBean.gamePackageName);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(ApiManager.getHallApi().getProgress(appBean, downloadTask));
                    holder.nameTV.setVisibility(View.INVISIBLE);
                    holder.startIgv.setVisibility(View.INVISIBLE);
                    holder.progressTv.setVisibility(View.VISIBLE);
                    holder.progressTv.setText((int) downloadTask.getDownloadFinishedPrecent() + "%");
                }
                // The DOWNLOAD and RESUME states show startIgv instead of the percentage text.
                if (downloadTask != null && (state == GameUtils.OPERATE_DOWNLOAD || state == GameUtils.OPERATE_RESUME)) {
                    holder.downloadStatusRL.setVisibility(View.VISIBLE);
                    holder.progressBar.setTag(appBean.gamePackageName);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(ApiManager.getHallApi().getProgress(appBean, downloadTask));
                    holder.nameTV.setVisibility(View.INVISIBLE);
                    holder.startIgv.setVisibility(View.VISIBLE);
                    holder.progressTv.setVisibility(View.INVISIBLE);
                }
                // The COMPLETE state hides the download views and shows the name again.
                if (downloadTask != null && state == GameUtils.OPERATE_COMPLETE) {
                    holder.downloadStatusRL.setVisibility(View.INVISIBLE);
                    holder.progressTv.setVisibility(View.INVISIBLE);
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    holder.startIgv.setVisibility(View.INVISIBLE);
                    holder.nameTV.setVisibility(View.VISIBLE);
                }
                // Status 128 shows the bar at no less than 95 percent: a reported 40 is drawn as
                // 95, while a reported 98 stays 98.
                if (downloadTask != null && downloadTask.getStatus() == 128) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.downloadStatusRL.setVisibility(View.VISIBLE);
                    holder.progressTv.setVisibility(View.VISIBLE);
                    int processTemp = ApiManager.getHallApi().getProgress(appBean, downloadTask);
                    processTemp = Math.max(processTemp, 95);
                    holder.progressBar.setProgress(processTemp);
                    holder.progressTv.setText(processTemp + "%");
                    holder.startIgv.setVisibility(View.INVISIBLE);
                    holder.nameTV.setVisibility(View.INVISIBLE);
                    holder.updateTipView.setVisibility(View.INVISIBLE);
                }
            } else {
                // For an installed game with an update pending, the bar and text are first set
                // from the update task's progress, and the same state rules as above are then
                // applied.
                if (gameInstalled && isNeedUpdate) {
                    DownloadTask downloadTask = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
                    if (downloadTask != null) {
                        holder.progressBar.setTag(appBean.gamePackageName);
                        holder.progressBar.setProgress(ApiManager.getHallApi().getProgress(appBean, downloadTask));
                        holder.progressTv.setText(ApiManager.getHallApi().getProgress(appBean, downloadTask) + "%");
                    }
                    int state = GameUtils.getOperateState(downloadTask, appBean);
                    if (downloadTask != null && state == GameUtils.OPERATE_PAUSE) {
                        holder.downloadStatusRL.setVisibility(View.VISIBLE);
                        holder.progressBar.setTag(appBean.gamePackageName);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressBar.setProgress(ApiManager.getHallApi().getProgress(appBean, downloadTask));
                        holder.nameTV.setVisibility(View.INVISIBLE);
                        holder.startIgv.setVisibility(View.INVISIBLE);
                        holder.progressTv.setVisibility(View.VISIBLE);
                        holder.progressTv.setText(ApiManager.getHallApi().getProgress(appBean, downloadTask) + "%");
                    }
                    if (downloadTask != null && (state == GameUtils.OPERATE_DOWNLOAD || state == GameUtils.OPERATE_RESUME)) {
                        holder.downloadStatusRL.setVisibility(View.VISIBLE);
                        holder.progressBar.setTag(appBean.gamePackageName);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressBar.setProgress(ApiManager.getHallApi().getProgress(appBean, downloadTask));
                        holder.nameTV.setVisibility(View.INVISIBLE);
                        holder.startIgv.setVisibility(View.VISIBLE);
                        holder.progressTv.setVisibility(View.INVISIBLE);
                        holder.progressTv.setText(ApiManager.getHallApi().getProgress(appBean, downloadTask) + "%");
                    }
                    if (downloadTask != null && state == GameUtils.OPERATE_COMPLETE) {
                        holder.downloadStatusRL.setVisibility(View.INVISIBLE);
                        holder.progressTv.setVisibility(View.INVISIBLE);
                        holder.progressBar.setVisibility(View.INVISIBLE);
                        holder.startIgv.setVisibility(View.INVISIBLE);
                        holder.nameTV.setVisibility(View.VISIBLE);
                    }
                    // The UPGRADE state shows the update tip and hides the bar and status views;
                    // isGameNeedUpdate is checked again here.
                    if (state == GameUtils.OPERATE_UPGRADE && GameUtils.isGameNeedUpdate(appBean)) {
                        holder.downloadStatusRL.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.nameTV.setVisibility(View.VISIBLE);
                        holder.updateTipView.setVisibility(View.VISIBLE);
                    }
                    // Status 128 here always shows a fixed 95 percent, whereas the branch for
                    // games that aren't installed keeps higher reported values.
                    if (downloadTask != null && downloadTask.getStatus() == 128) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.downloadStatusRL.setVisibility(View.VISIBLE);
                        holder.progressTv.setVisibility(View.VISIBLE);
                        int processTemp = 95;
                        holder.progressBar.setProgress(processTemp);
                        holder.progressTv.setText(processTemp + "%");
                        holder.startIgv.setVisibility(View.INVISIBLE);
                        holder.nameTV.setVisibility(View.INVISIBLE);
                        holder.updateTipView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int icount = 0;
    /**
     * Weak keys, so a view that is no longer referenced anywhere else drops its entry together
     * with its animator.
     */
    private final Map<View, ObjectAnimator> mShakeAnims = new WeakHashMap<>();

    /**
     * Creates a new animator on each bind after cancelling the one from the previous bind on the
     * same view. icount only counts calls, for logging.
     */
    private void showShakeAnim(final View view) {
        LogUtil.d("thmshowShakeAnim count = " + icount++);
        ObjectAnimator oldAnim = mShakeAnims.remove(view);
        if (oldAnim != null) {
            oldAnim.cancel();
        }
        // Each pass rotates up to 4 degrees each way and back to 0. REVERSE plays every other pass
        // backwards, and the repeat count keeps it running until it is cancelled.
        final ObjectAnimator anim = ObjectAnimator.ofFloat(view, "rotation", 0, 4, 0, -4, 0);
        anim.setDuration(DURATION_TIME);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setRepeatCount(Integer.MAX_VALUE);
        anim.setRepeatMode(ObjectAnimator.REVERSE);
        // onAnimationEnd cancels the animator and detaches its target; onAnimationRepeat sets the
        // duration for the current operateMode.
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                anim.cancel();
                anim.setTarget(null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // A Long.MAX_VALUE duration makes one pass take practically forever, so the tile
                // stays still in normal mode. Because such a pass never repeats, leaving normal
                // mode depends on the rebind from setOperateMode to start a fresh animator.
                if (operateMode == MODE_NORMAL) {
                    anim.setDuration(Long.MAX_VALUE);
                } else if (operateMode == MODE_DEL) {
                    anim.setDuration(DURATION_TIME);
                }
            }
        });
        // The starting duration follows the current mode and replaces the setDuration call above.
        if(operateMode == MODE_DEL){
            anim.setDuration(DURATION_TIME);
        }else{
            anim.setDuration(Long.MAX_VALUE);
        }
        mShakeAnims.put(view, anim);
        anim.start();
    }

    /**
     * H5 items are opened directly. For other items the COMPLETE state installs the saved file
     * before the network check. DOWNLOAD, PAUSE and RESUME need a network, and fromStr is handed
     * to GameUtils.downloadGame.
     */
    private void downloadGame(DownloadTask appTaskTemp, AppBean appInfo, String fromStr) {
        if (appInfo != null) {
            if (appInfo.appType == AppBean.APP_TYPE_H5) {
                GameUtils.openGame(mContext, appInfo);
            } else {
                int operate_state = GameUtils.getOperateState(appTaskTemp, appInfo);
                if (operate_state == GameUtils.OPERATE_COMPLETE) {
                    ApiManager.getHallApi().installApk(appTaskTemp.getDownloadSavePath(), appTaskTemp.getId());
                }
                if (!NetUtils.hasNetWork()) {
                    ToastUtils.showToastNoRepeat("当前无网络，请检查网络设置");
                } else {
                    if (operate_state == GameUtils.OPERATE_DOWNLOAD) {
                        GameUtils.downloadGame(mContext, appInfo, null, fromStr);
                    } else if (operate_state == GameUtils.OPERATE_PAUSE) {
                        GameDownloadManager.getInstance().pauseDownload(appInfo.gamePackageName);
                    } else if (operate_state == GameUtils.OPERATE_RESUME) {
                        GameUtils.resumeGame(mContext, appInfo);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Padding placeholders count as items.
        return mMyGameList == null ? 0 : mMyGameList.size();
    }

    /**
     * Acts on an installed game with a pending update. H5 items just open. For plugin games,
     * COMPLETE opens the game and counts a launch when openGame returns 1, UPGRADE updates, and
     * DOWNLOAD, PAUSE and RESUME act on the download. For other games, COMPLETE installs the saved
     * file when isNeedUpdate is set and opens the game otherwise; the other states behave as for
     * plugins. The only caller here passes isNeedUpdate as true.
     */
    private void dealUpgrade(AppBean appBean, int state, DownloadTask downloadTask, boolean isNeedUpdate) {
        if (appBean != null) {
            if (appBean.appType == AppBean.APP_TYPE_H5) {
                GameUtils.openGame(mContext, appBean);
            } else {
                if (appBean.appType == AppBean.APP_TYPE_PLUGIN) {
                    if (state == GameUtils.OPERATE_COMPLETE) {
                        if (GameUtils.openGame(mContext, appBean) == 1) {
                            appBean.launchCount++;
                        }
                    } else if (state == GameUtils.OPERATE_UPGRADE) {
                        GameUtils.updateGame(mContext, appBean);
                    } else if (state == GameUtils.OPERATE_DOWNLOAD) {
                        GameUtils.downloadGame(mContext, appBean);
                    } else if (state == GameUtils.OPERATE_PAUSE) {
                        GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
                    } else if (state == GameUtils.OPERATE_RESUME) {
                        GameUtils.resumeGame(mContext, appBean);
                    }
                } else {
                    if (state == GameUtils.OPERATE_COMPLETE) {
                        if (isNeedUpdate) {
                            ApiManager.getHallApi().installApk(downloadTask.getDownloadSavePath(), downloadTask.getId());
                        } else {
                            GameUtils.openGame(mContext, appBean);
                        }
                    }
                    if (state == GameUtils.OPERATE_UPGRADE) {
                        GameUtils.updateGame(mContext, appBean);
                    } else if (state == GameUtils.OPERATE_DOWNLOAD) {
                        GameUtils.downloadGame(mContext, appBean);
                    } else if (state == GameUtils.OPERATE_PAUSE) {
                        GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
                    } else if (state == GameUtils.OPERATE_RESUME) {
                        GameUtils.resumeGame(mContext, appBean);
                    }
                }
            }
        }
    }


    /**
     * Finds the first item whose gamePackageName equals the given one and refreshes only that
     * position with the KEY_UPDATE_ITEM payload, so just updateProgress runs for it. If nothing
     * matches, the loop stops at the list size and nothing is notified. Any exception from the
     * search is caught and printed.
     */
    public void updateItem(String gamePackage) {
        try {
            int position = 0;
            for (; position < mMyGameList.size(); position++) {
                if (mMyGameList.get(position).gamePackageName.equals(gamePackage)) {
                    break;
                }
            }
            if (position < mMyGameList.size()) {
                notifyItemChanged(position, KEY_UPDATE_ITEM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow positions rather than items.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // The item's appType is its view type; a null item maps to TYPE_APP, which is 0.
        return mMyGameList.get(position) != null ? mMyGameList.get(position).appType : TYPE_APP;
    }

    /**
     * Inner class, so it can read mContext for the aggregation text color. It looks up all tile
     * views once, and the bind methods then switch their visibility per item and download state.
     */
    public class MyGameViewHolder extends RecyclerView.ViewHolder {
        CtSimpleDraweView ivIcon;
        CtSimpleDraweView ivIconBg;
        TextView nameTV;
        ImageView downloadTipsIV;
        ProgressBar progressBar;
        View updateTipView;
        RelativeLayout rootView;
        View gameDelView;
        View addGameView;
        View shakeView;
        RelativeLayout downloadStatusRL;
        TextView progressTv;
        ImageView startIgv;

        public MyGameViewHolder(View itemView) {
            super(itemView);
            ivIcon = (CtSimpleDraweView) itemView.findViewById(R.id.iv_icon);
            ivIconBg = (CtSimpleDraweView) itemView.findViewById(R.id.igv_iconbg);
            nameTV = (TextView) itemView.findViewById(R.id.tv_name);
            downloadTipsIV = (ImageView) itemView.findViewById(R.id.iv_download_tips);
            // With aggregation open, names are drawn in white.
            if (ApiManager.getGameAggregationApi().isOpenGameAggregation()) {
                nameTV.setTextColor(mContext.getResources().getColor(R.color.color_white));
            }
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            updateTipView = itemView.findViewById(R.id.game_update_tip_iv);
            rootView = (RelativeLayout) itemView.findViewById(R.id.root_view_click);
            gameDelView = itemView.findViewById(R.id.game_del_iv);
            addGameView = itemView.findViewById(R.id.add_game_iv);
            shakeView = itemView.findViewById(R.id.rl_shake);
            downloadStatusRL = (RelativeLayout) itemView.findViewById(R.id.rl_downloadgame_status);
            progressTv = (TextView) itemView.findViewById(R.id.tv_progress);
            startIgv = (ImageView) itemView.findViewById(R.id.igv_resumedownload);
        }
    }

    /**
     * Folder tile: a nested grid of the folder's apps plus a name.
     */
    public class FolderHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerViewApps;
        TextView tvName;
        View clickView;

        public FolderHolder(View itemView) {
            super(itemView);
            recyclerViewApps = (RecyclerView) itemView.findViewById(R.id.recycler_folder);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            clickView = itemView.findViewById(R.id.clickView);
        }
    }

    /**
     * Find-more tile: its label and the tappable view that the bind wires to a toast.
     */
    public class MoreGameHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        View clickView;

        public MoreGameHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            clickView = itemView.findViewById(R.id.ivMore);
        }
    }

    /**
     * Callback with the tapped view and its adapter position.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public interface OnModeChangedListener {
        public void onModeChanged(int operateMode);

        public void hideGametips();
    }
}
