/*
 * Backs a RecyclerView grid of game entries, three per row, where a tap opens, installs,
 * downloads, pauses, resumes or upgrades a game depending on its install and download state.
 * setDatas pads the list with empty placeholder beans, and each holder is bound in full through
 * onBindGameHolder or, for a payload refresh from updateItem, only through updateProgress. A
 * shared operateMode switches between normal and delete modes. Long-press toggles it, most taps
 * reset it, and setOperateMode saves it, tells the listener and redraws every item. Click handling
 * reads the download task and GameUtils operate state at click time and hands off to downloadGame
 * or dealUpgrade.
 */
package com.cymevo.m.hallhomemodule.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.ct108.download.util.StringUtil;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.util.HallhomeConfigManager;
import com.cymevo.m.hallhomemodule.util.HomePageBgManager;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every item uses the same layout and the same MyGameViewHolder whatever its view type, so
 * differences between entries come only from binding.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Full-width opening bracket; the shown game name is cut just before its first occurrence.
     */
    private final String LEFTBRACKET = "（";
    /**
     * Payload passed to notifyItemChanged by updateItem, so the payload bind refreshes only the
     * progress views instead of rebinding the whole cell.
     */
    private static final String KEY_UPDATE_ITEM = "UPDATE_ITEM";
    private Activity mContext;
    /**
     * Backing list, owned by the adapter; setDatas copies the caller's games into it rather than
     * keeping the caller's list.
     */
    private List<AppBean> mMyGameList = new ArrayList<>();
    /**
     * Normal mode hides the delete badge; MODE_DEL shows it on every non-null entry.
     */
    public static final int MODE_NORMAL = 1;
    public static final int MODE_DEL = 2;
    /**
     * Current mode, read by every bind and click handler; change it only through setOperateMode so
     * it is saved and listeners hear of it.
     */
    private int operateMode = MODE_NORMAL;
    /**
     * 动画执行时间
     */
    private static final int DURATION_TIME = 275;


    /**
     * The listener type comes from MyGameAdapter, not from the interface nested at the end of this
     * class.
     */
    public void setOnModeChangedListener(MyGameAdapter.OnModeChangedListener onModeChangedListener) {
        this.onModeChangedListener = onModeChangedListener;
    }

    /**
     * Fallback view type returned by getItemViewType for a null list entry.
     */
    private int TYPE_APP = 0;
    private int TYPE_FOLDER = 1;
    private int TYPE_MORE = 2;
    /**
     * Remainders of size % 3 that decide how many placeholders setDatas appends.
     */
    private static final int REMAINDER_ONE = 1;
    private static final int REMAINDER_TWO = 2;

    private MyGameAdapter.OnModeChangedListener onModeChangedListener = null;

    /**
     * Page number used only to offset the analytics position by nine (three rows by three columns)
     * per page; it stays 0 when the one-argument constructor is used.
     */
    private int mPageIndex;

    /**
     * Stable ids are on, but getItemId returns the position, so an id follows the slot rather than
     * the game.
     */
    public SearchResultAdapter(Activity context, int pageIndex) {
        mContext = context;
        setHasStableIds(true);
        mPageIndex = pageIndex;
    }

    public SearchResultAdapter(Activity context) {
        mContext = context;
        setHasStableIds(true);
    }

    /**
     * Replaces the contents and pads them to a multiple of three. For example, 7 games leave
     * remainder 1, so two placeholders bring the size to 9, and 8 games get one placeholder. The
     * same placeholder instance is added twice in the remainder-1 case. games must be non-null
     * because ArrayList.addAll throws on null.
     */
    public void setDatas(List<AppBean> games) {
        mMyGameList.clear();
        mMyGameList.addAll(games);
        if (mMyGameList != null) {
            // 补齐占位项，使每行满 3 个
            int remainder = mMyGameList.size() % 3;
            if (remainder == REMAINDER_ONE) {
                AppBean appBean = new AppBean();
                appBean.appType = AppBean.APP_TYPE_EMPTY;
                mMyGameList.add(appBean);
                mMyGameList.add(appBean);
            } else if (remainder == REMAINDER_TWO) {
                AppBean appBean = new AppBean();
                appBean.appType = AppBean.APP_TYPE_EMPTY;
                mMyGameList.add(appBean);
            }
        }
        // A full refresh is needed because both the size and the padding may have changed.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_game, parent, false);
        return new MyGameViewHolder(view);
    }

    /**
     * Caches the cell's views once per holder so binding does no further lookups.
     */
    public class MyGameViewHolder extends RecyclerView.ViewHolder {
        CtSimpleDraweView ivIcon;
        CtSimpleDraweView ivIconBg;
        TextView nameTV;
        View updateTipView;
        View gameDelView;
        View addGameView;
        View shakeView;
        RelativeLayout rootView;
        ProgressBar progressBar;
        RelativeLayout downloadStatusRL;
        TextView progressTv;
        ImageView startIgv;
        ImageView downloadTipsIV;

        public MyGameViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            ivIconBg = itemView.findViewById(R.id.igv_iconbg);
            nameTV = itemView.findViewById(R.id.tv_name);
            downloadTipsIV = itemView.findViewById(R.id.iv_download_tips);
            // In aggregation mode the name is drawn white at creation time, and binding never
            // resets it.
            if (ApiManager.getGameAggregationApi().isOpenGameAggregation()) {
                nameTV.setTextColor(mContext.getResources().getColor(R.color.color_white));
            }
            progressBar = itemView.findViewById(R.id.progress);
            updateTipView = itemView.findViewById(R.id.game_update_tip_iv);
            rootView = itemView.findViewById(R.id.root_view_click);
            gameDelView = itemView.findViewById(R.id.game_del_iv);
            addGameView = itemView.findViewById(R.id.add_game_iv);
            shakeView = itemView.findViewById(R.id.rl_shake);
            downloadStatusRL = itemView.findViewById(R.id.rl_downloadgame_status);
            progressTv = itemView.findViewById(R.id.tv_progress);
            startIgv = itemView.findViewById(R.id.igv_resumedownload);

        }
    }

    /**
     * Does nothing while game aggregation is open, so the mode can't change there. Otherwise it
     * saves the mode under KEY_IS_GAMECARD_OPERATE_MODE, notifies the listener and redraws all
     * items so the delete badges match.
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

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (holder instanceof MyGameViewHolder) {
            MyGameViewHolder gameViewHolder = (MyGameViewHolder) holder;
            onBindGameHolder(gameViewHolder, position, payloads);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyGameViewHolder) {
            MyGameViewHolder gameViewHolder = (MyGameViewHolder) holder;
            onBindGameHolder(gameViewHolder, position);
        }
    }

    /**
     * With no payloads, as on a first bind or a notifyDataSetChanged, it does a full bind. With a
     * payload, such as KEY_UPDATE_ITEM from updateItem, only the progress overlay is redrawn and
     * click listeners stay as they were.
     */
    private void onBindGameHolder(final MyGameViewHolder viewHolder, int position, List<Object> payloads) {
        if (CollectionUtils.isEmpty(payloads)) {
            onBindGameHolder(viewHolder, position);
        } else {
            final AppBean appBean = mMyGameList.get(position);
            if (appBean != null) {
                updateProgress(viewHolder, position, appBean);
            }
        }
    }

    /**
     * Full bind: it sets visibility, click and long-click listeners, delete badge, name, icons and
     * corner badge, then the progress overlay last.
     */
    private void onBindGameHolder(final MyGameViewHolder viewHolder, final int position) {
        // Guards against a position beyond the list, for example a bind after the list shrank.
        if (mMyGameList == null || mMyGameList.size() <= position) return;
        final AppBean appBean = mMyGameList.get(position);
        // Placeholder cells are GONE but still count as items, which keeps the grid in rows of
        // three.
        if (appBean != null && appBean.appType == AppBean.APP_TYPE_EMPTY) {
            viewHolder.itemView.setVisibility(View.GONE);
        } else {
            viewHolder.itemView.setVisibility(View.VISIBLE);
        }
        // Any exception thrown while binding is printed and swallowed, so a cell may be left
        // partly bound rather than crashing the list.
        try {
            // A null entry shows an empty cell whose only action is to leave delete mode and hide
            // the tips.
            if (appBean == null) {
                viewHolder.gameDelView.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.ivIcon.setVisibility(View.INVISIBLE);
                viewHolder.updateTipView.setVisibility(View.INVISIBLE);
                viewHolder.addGameView.setVisibility(View.GONE);
                viewHolder.nameTV.setVisibility(View.GONE);
                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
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
            } else {
                viewHolder.nameTV.setVisibility(View.VISIBLE);
                viewHolder.ivIcon.setVisibility(View.VISIBLE);
                viewHolder.addGameView.setVisibility(View.GONE);
                viewHolder.downloadStatusRL.setVisibility(View.GONE);
                viewHolder.updateTipView.setVisibility(View.INVISIBLE);
                // Long-press mode switching is registered only outside aggregation mode, matching
                // setOperateMode's own check.
                if (!ApiManager.getGameAggregationApi().isOpenGameAggregation()) {
                    viewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (onModeChangedListener != null) {
                                onModeChangedListener.hideGametips();
                            }
                            // Re-reads the list at the position captured at bind time, so it acts
                            // on whatever entry occupies that slot when pressed.
                            final AppBean temp = mMyGameList.get(position);
                            // Find-games entries never toggle the mode; any other entry flips
                            // between normal and delete.
                            if (temp != null && temp.appType != AppBean.APP_TYPE_FIND_GAMES) {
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
                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onModeChangedListener != null) {
                            onModeChangedListener.hideGametips();
                        }
                        //添加相关点击事件逻辑
                        if (viewHolder.downloadStatusRL.getVisibility() == View.VISIBLE) {
                            setOperateMode(MODE_NORMAL);
                            if (!CommonUtils.isFastDouleClick()) {
                                DownloadTask taskTemp = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
                                // While the task status is 128 the tap only shows a wait toast.
                                if ((taskTemp != null) && (taskTemp.getStatus() == 128)) {
                                    ToastUtils.showToast("游戏正在安装中，请稍后再试", 0);
                                } else {
                                    // Install is started before the network check, so a finished
                                    // download can be installed offline, though the no-network
                                    // toast still appears in that case.
                                    int operate = GameUtils.getOperateState(taskTemp, appBean);
                                    if (operate == GameUtils.OPERATE_COMPLETE) {
                                        ApiManager.getHallApi().installApk(taskTemp.getDownloadSavePath(), taskTemp.getId());
                                    }
                                    if (!NetUtils.hasNetWork()) {
                                        ToastUtils.showToastNoRepeat("当前无网络，请检查网络设置");
                                    } else {
                                        if (operate == GameUtils.OPERATE_DOWNLOAD) {
                                            GameUtils.downloadGame(mContext, appBean);
                                        }
                                        if (operate == GameUtils.OPERATE_PAUSE) {
                                            GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
                                        }
                                        if (operate == GameUtils.OPERATE_RESUME) {
                                            GameUtils.resumeGame(mContext, appBean);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Normal tap with no visible download overlay; find-games entries fall
                            // through and do nothing here.
                            final AppBean temp = mMyGameList.get(position);
                            if (temp != null && temp.appType != AppBean.APP_TYPE_FIND_GAMES) {
                                setOperateMode(MODE_NORMAL);
                                // isFastDouleClick filters rapid repeat taps so one gesture
                                // doesn't launch or download twice.
                                if (!CommonUtils.isFastDouleClick()) {
                                    DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
                                    if ((task != null) && (task.getStatus() == 128)) {
                                        ToastUtils.showToast("游戏正在安装中，请稍后再试", 0);
                                    } else {
                                        boolean isInstalled = GameUtils.isGameInstalled(appBean);
                                        boolean needUpdate = GameUtils.isGameNeedUpdate(appBean);
                                        // Absolute grid index for analytics; for example, page 2,
                                        // slot 4 gives 4 + 2 * 9 = 22.
                                        int postionTemp = position + (mPageIndex * 3 * 3);//3行*3列
                                        // Fills the template's two markers; with slot 22 and
                                        // abbreviation abc it yields
                                        // gamecollection_position22_abc.
                                        String fromStr = "gamecollection_positionID_abbr".replace("positionID", "position" + postionTemp).replace("abbr", appBean.gameAbbreviation);
                                        // An installed game first checks the host app's own
                                        // update, then opens directly or goes through dealUpgrade
                                        // when an update exists.
                                        if (isInstalled) {
                                            if (GameUtils.isTcyAppNeedUpdate(mContext, appBean)) {
                                                ApiManager.getHallApi().showNeedCheckTcyAppUpdateByEngineDialog(mContext);
                                            } else {
                                                if (!needUpdate) {
                                                    // A return of 1 from openGame triggers a full
                                                    // redraw.
                                                    if (GameUtils.openGame(mContext, appBean) == 1) {
                                                        notifyDataSetChanged();
                                                    }
                                                } else {
                                                    int operate = GameUtils.getOperateState(task, appBean);
                                                    // An update exists but there is no task and the
                                                    // state isn't UPGRADE, so the game opens as is;
                                                    // otherwise dealUpgrade picks the action.
                                                    if ((operate != GameUtils.OPERATE_UPGRADE) && (task == null)) {
                                                        if (GameUtils.openGame(mContext, appBean) == 1) {
                                                            notifyDataSetChanged();
                                                        }
                                                    } else {
                                                        dealUpgrade(appBean, operate, task, needUpdate, viewHolder);
                                                    }
                                                }
                                            }
                                        } else {
                                            // Not installed: downloadGame opens H5 games or drives
                                            // the download, tagged with fromStr for attribution.
                                            downloadGame(task, appBean, fromStr, viewHolder);
                                        }
                                        // In aggregation mode the click event uses the positional
                                        // fromStr; otherwise it uses a per-game homepage event
                                        // name.
                                        if (ApiManager.getGameAggregationApi().isOpenGameAggregation()) {
                                            EventUtil.onEvent(fromStr + "_click");
                                        } else {
                                            EventUtil.onEvent("homepage_mygame&gamecode&click".replace("gamecode", appBean.gameAbbreviation));
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
                // The badge follows operateMode on every full bind, which is why setOperateMode
                // redraws all items.
                if (operateMode == MODE_DEL) {
                    viewHolder.gameDelView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.gameDelView.setVisibility(View.GONE);
                }
                // Removes the R.string.tcy text from the classic-mode area name, then drops
                // everything from the first full-width bracket; for example, a name X（Y） shows as
                // X.
                String modifiedName = appBean.getGameAreaName(GameMode.MODE_CLASSIC, false).
                        replace(mContext.getApplicationContext().getResources().getString(R.string.tcy), "");
                if (modifiedName.indexOf(LEFTBRACKET) != -1) {
                    modifiedName = modifiedName.substring(0, modifiedName.indexOf(LEFTBRACKET));
                }
                viewHolder.nameTV.setText(modifiedName);
                // Icon source in order: appIconV2, then appIcon, then a URL built from the
                // abbreviation.
                if (!StringUtil.isEmpty(appBean.getClassicInfo().appIconV2)) {
                    com.cymevo.m.hallhomemodule.util.CommonUtils.loadImage(appBean.getClassicInfo().appIconV2, viewHolder.ivIcon.lastSetPicture, viewHolder.ivIcon);
                } else if (!StringUtil.isEmpty(appBean.getClassicInfo().appIcon)) {
                    com.cymevo.m.hallhomemodule.util.CommonUtils.loadImage(appBean.getClassicInfo().appIcon, viewHolder.ivIcon.lastSetPicture, viewHolder.ivIcon);
                } else {
                    com.cymevo.m.hallhomemodule.util.CommonUtils.loadImage(ApiManager.getHallApi().getIconUrl(appBean.gameAbbreviation), viewHolder.ivIcon.lastSetPicture, viewHolder.ivIcon);
                }
                // The background comes from the bean's own iconBg, else the homepage icon
                // background URL; if both are empty the previous image is left in place. iconBg
                // must be non-null here.
                if (appBean.iconBg.length() != 0) {
                    com.cymevo.m.hallhomemodule.util.CommonUtils.loadImage(appBean.iconBg, viewHolder.ivIconBg.lastSetPicture, viewHolder.ivIconBg);
                } else if (HomePageBgManager.getInstance().getGameIconBgUrl() != null && HomePageBgManager.getInstance().getGameIconBgUrl().length() > 0) {
                    com.cymevo.m.hallhomemodule.util.CommonUtils.loadImage(HomePageBgManager.getInstance().getGameIconBgUrl(), viewHolder.ivIconBg.lastSetPicture, viewHolder.ivIconBg);
                }
                // The corner badge shows only for installed games whose config value stored under
                // the package name is 1.
                if (GameUtils.isGameInstalled(appBean)) {
                    //判断是否需要显示角标
                    if (GameLibraryConfigManager.getInstance().getIntValue(appBean.gamePackageName) == 1) {
                        viewHolder.downloadTipsIV.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.downloadTipsIV.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.downloadTipsIV.setVisibility(View.GONE);
                }
                // Runs last so the progress overlay can hide the name and override the visibility
                // set above.
                updateProgress(viewHolder, position, appBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets overlay views from install state and the download task. Its checks are separate ifs, so
     * a later match overrides an earlier one, and the status-128 block, placed last in each
     * branch, wins. An installed game without an update changes nothing, keeping whatever the
     * previous bind set.
     */
    private void updateProgress(MyGameViewHolder viewHolder, int position, AppBean appBean) {
        if (mMyGameList == null || mMyGameList.size() <= position) return;
        try {
            boolean isInstalled = GameUtils.isGameInstalled(appBean);
            boolean needUpdate = GameUtils.isGameNeedUpdate(appBean);
            Log.e("devlog", "11111 " + needUpdate + " version " + appBean.gameVersion);
            if (!isInstalled) {
                // Not installed: shows or hides the overlay according to the operate state of any
                // existing task; with no task nothing is touched.
                DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
                int operate = GameUtils.getOperateState(task, appBean);
                // In PAUSE state the percent text is shown and the start icon hidden.
                if (task != null && (operate == GameUtils.OPERATE_PAUSE)) {
                    viewHolder.downloadStatusRL.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.setTag(appBean.gamePackageName);
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.setProgress(ApiManager.getHallApi().getProgress(appBean, task));
                    viewHolder.nameTV.setVisibility(View.INVISIBLE);
                    viewHolder.startIgv.setVisibility(View.INVISIBLE);
                    viewHolder.progressTv.setVisibility(View.VISIBLE);
                    // The finished percent is truncated by the int cast; for example, 42.7 shows
                    // as 42%.
                    viewHolder.progressTv.setText((int) task.getDownloadFinishedPrecent() + "%");
                }
                // In DOWNLOAD or RESUME state the start icon replaces the percent text.
                if (task != null && (operate == GameUtils.OPERATE_DOWNLOAD || operate == GameUtils.OPERATE_RESUME)) {
                    viewHolder.downloadStatusRL.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.setTag(appBean.gamePackageName);
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.setProgress(ApiManager.getHallApi().getProgress(appBean, task));
                    viewHolder.nameTV.setVisibility(View.INVISIBLE);
                    viewHolder.startIgv.setVisibility(View.VISIBLE);
                    viewHolder.progressTv.setVisibility(View.INVISIBLE);
                }
                // COMPLETE hides the overlay views with INVISIBLE and restores the name.
                if (task != null && (operate == GameUtils.OPERATE_COMPLETE)) {
                    viewHolder.downloadStatusRL.setVisibility(View.INVISIBLE);
                    viewHolder.progressTv.setVisibility(View.INVISIBLE);
                    viewHolder.progressBar.setVisibility(View.INVISIBLE);
                    viewHolder.startIgv.setVisibility(View.INVISIBLE);
                    viewHolder.nameTV.setVisibility(View.VISIBLE);
                }
                if (task != null && task.getStatus() == 128) {
                    //验证安装包
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.downloadStatusRL.setVisibility(View.VISIBLE);
                    viewHolder.progressTv.setVisibility(View.VISIBLE);
                    // Progress is raised to at least 95; for example, 60 shows as 95% and 98 stays
                    // 98%.
                    int progress = Math.max(ApiManager.getHallApi().getProgress(appBean, task), 95);
                    viewHolder.progressBar.setProgress(progress);
                    viewHolder.progressTv.setText(progress + "%");
                    viewHolder.startIgv.setVisibility(View.INVISIBLE);
                    viewHolder.nameTV.setVisibility(View.INVISIBLE);
                    viewHolder.updateTipView.setVisibility(View.INVISIBLE);
                }
            } else if (isInstalled) {
                //已安装
                if (needUpdate) {
                    //已安装，但是有更新
                    DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
                    // Installed with an update: progress and tag are preloaded from any task
                    // before the state checks decide what is visible.
                    if (task != null) {
                        viewHolder.progressBar.setTag(appBean.gamePackageName);
                        viewHolder.progressBar.setProgress(ApiManager.getHallApi().getProgress(appBean, task));
                        viewHolder.progressTv.setText(ApiManager.getHallApi().getProgress(appBean, task) + "%");
                    }
                    int operate = GameUtils.getOperateState(task, appBean);
                    if (task != null && (operate == GameUtils.OPERATE_PAUSE)) {
                        viewHolder.downloadStatusRL.setVisibility(View.VISIBLE);
                        viewHolder.progressBar.setTag(appBean.gamePackageName);
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        viewHolder.progressBar.setProgress(ApiManager.getHallApi().getProgress(appBean, task));
                        viewHolder.nameTV.setVisibility(View.INVISIBLE);
                        viewHolder.startIgv.setVisibility(View.INVISIBLE);
                        viewHolder.progressTv.setVisibility(View.VISIBLE);
                        viewHolder.progressTv.setText(ApiManager.getHallApi().getProgress(appBean, task) + "%");

                    }
                    if (task != null && (operate == GameUtils.OPERATE_DOWNLOAD || operate == GameUtils.OPERATE_RESUME)) {
                        viewHolder.downloadStatusRL.setVisibility(View.VISIBLE);
                        viewHolder.progressBar.setTag(appBean.gamePackageName);
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        viewHolder.progressBar.setProgress(ApiManager.getHallApi().getProgress(appBean, task));
                        viewHolder.nameTV.setVisibility(View.INVISIBLE);
                        viewHolder.startIgv.setVisibility(View.VISIBLE);
                        viewHolder.progressTv.setVisibility(View.INVISIBLE);
                        viewHolder.progressTv.setText(ApiManager.getHallApi().getProgress(appBean, task) + "%");

                    }
                    if (task != null && (operate == GameUtils.OPERATE_COMPLETE)) {
                        //去安装
                        viewHolder.downloadStatusRL.setVisibility(View.INVISIBLE);
                        viewHolder.progressTv.setVisibility(View.INVISIBLE);
                        viewHolder.progressBar.setVisibility(View.INVISIBLE);
                        viewHolder.startIgv.setVisibility(View.INVISIBLE);
                        viewHolder.nameTV.setVisibility(View.VISIBLE);
                    }
                    // UPGRADE state with an update still pending hides the overlay and shows the
                    // update tip instead.
                    if (operate == GameUtils.OPERATE_UPGRADE && GameUtils.isGameNeedUpdate(appBean)) {
                        viewHolder.downloadStatusRL.setVisibility(View.GONE);
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.nameTV.setVisibility(View.VISIBLE);
                        viewHolder.updateTipView.setVisibility(View.VISIBLE);
                    }
                    if (task != null && task.getStatus() == 128) {
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        viewHolder.downloadStatusRL.setVisibility(View.VISIBLE);
                        viewHolder.progressTv.setVisibility(View.VISIBLE);
                        // Here the status-128 case always shows a fixed 95%, unlike the
                        // not-installed branch, which keeps higher progress.
                        viewHolder.progressBar.setProgress(95);
                        viewHolder.progressTv.setText("95%");
                        viewHolder.startIgv.setVisibility(View.INVISIBLE);
                        viewHolder.nameTV.setVisibility(View.INVISIBLE);
                        viewHolder.updateTipView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 未安装游戏的点击处理：H5 游戏直接打开，其余按状态安装、下载、暂停或继续
     */
    private void downloadGame(DownloadTask task, AppBean appBean, String fromStr, MyGameViewHolder viewHolder) {
        if (appBean != null) {
            if (appBean.appType == AppBean.APP_TYPE_H5) {
                GameUtils.openGame(mContext, appBean);
            } else {
                int operate = GameUtils.getOperateState(task, appBean);
                if (operate == GameUtils.OPERATE_COMPLETE) {
                    ApiManager.getHallApi().installApk(task.getDownloadSavePath(), task.getId());
                }
                if (!NetUtils.hasNetWork()) {
                    ToastUtils.showToastNoRepeat("当前无网络，请检查网络设置");
                } else if (operate == GameUtils.OPERATE_DOWNLOAD) {
                    GameUtils.downloadGame(mContext, appBean, null, fromStr);
                } else if (operate == GameUtils.OPERATE_PAUSE) {
                    GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
                } else if (operate == GameUtils.OPERATE_RESUME) {
                    GameUtils.resumeGame(mContext, appBean);
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        // Includes the placeholders added by setDatas.
        return mMyGameList == null ? 0 : mMyGameList.size();
    }

    /**
     * H5 games simply open. Plugin games take exactly one action by operate state, and a
     * successful open adds to launchCount. All other types run separate ifs in which a finished
     * download installs when needUpdate is true and otherwise opens.
     */
    private void dealUpgrade(AppBean appBean, int operate, final DownloadTask task, boolean needUpdate, final MyGameViewHolder viewHolder) {
        if (appBean != null) {
            if (appBean.appType == AppBean.APP_TYPE_H5) {
                GameUtils.openGame(mContext, appBean);
            } else if (appBean.appType == AppBean.APP_TYPE_PLUGIN) {
                if (operate == GameUtils.OPERATE_COMPLETE) {
                    if (GameUtils.openGame(mContext, appBean) == 1) {
                        appBean.launchCount++;
                    }
                } else if (operate == GameUtils.OPERATE_UPGRADE) {
                    GameUtils.updateGame(mContext, appBean);
                } else if (operate == GameUtils.OPERATE_DOWNLOAD) {
                    GameUtils.downloadGame(mContext, appBean);
                } else if (operate == GameUtils.OPERATE_PAUSE) {
                    GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
                } else if (operate == GameUtils.OPERATE_RESUME) {
                    GameUtils.resumeGame(mContext, appBean);
                }
            } else {
                if (operate == GameUtils.OPERATE_COMPLETE) {
                    if (needUpdate) { //正常走安装流程
                        ApiManager.getHallApi().installApk(task.getDownloadSavePath(), task.getId());
                    } else {
                        GameUtils.openGame(mContext, appBean);
                    }
                }
                if (operate == GameUtils.OPERATE_UPGRADE) {
                    GameUtils.updateGame(mContext, appBean);
                }
                if (operate == GameUtils.OPERATE_DOWNLOAD) {
                    GameUtils.downloadGame(mContext, appBean);
                }
                if (operate == GameUtils.OPERATE_PAUSE) {
                    GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
                }
                if (operate == GameUtils.OPERATE_RESUME) {
                    GameUtils.resumeGame(mContext, appBean);
                }
            }
        }
    }

    /**
     * Linear search for the first entry with this package name; a match gets a payload refresh of
     * only its progress, and no match does nothing. Exceptions in the search, such as an entry
     * without a package name, are printed and ignored.
     */
    public void updateItem(String packagename) {
        try {
            int position = 0;
            for (; position < mMyGameList.size(); position++) {
                if (mMyGameList.get(position).gamePackageName.equals(packagename)) {
                    break;
                }
            }
            if (position < mMyGameList.size()) {
                notifyItemChanged(position, KEY_UPDATE_ITEM);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return mMyGameList.get(position) != null ? mMyGameList.get(position).appType : TYPE_APP;
    }


    /**
     * Callbacks for a mode change and for hiding game tips; the adapter's setter accepts
     * MyGameAdapter's version of this interface instead.
     */
    public interface OnModeChangedListener {
        void onModeChanged(int mode);

        void hideGametips();
    }

    /**
     * Item-click callback that receives the clicked view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View itemView, int iPositon);
    }
}
