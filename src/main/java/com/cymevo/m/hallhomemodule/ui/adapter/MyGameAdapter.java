/*
 * Binds a paged grid of game cards, game folders and a more-games tile, and turns taps into
 * opening, downloading, pausing, resuming, upgrading or installing games. setDatas pads the list
 * to a multiple of three. onCreateViewHolder picks a holder from getItemViewType. The two
 * onBindViewHolder overloads send each holder either to a full bind or, when a payload from
 * updateItem is present, to a progress-only refresh. A shared operate mode switches cards between
 * normal and delete, drives the delete icons and the card shake, and is persisted and reported to
 * a listener. Taps also send analytics events whose names encode the card's page and position.
 */
package com.cymevo.m.hallhomemodule.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.ct108.download.util.StringUtil;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.util.FolderUtils;
import com.cymevo.m.hallhomemodule.util.HallhomeConfigManager;
import com.cymevo.m.hallhomemodule.util.HomePageBgManager;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.basecontent.eventbus.eventextras.OpenFolderExtra;
import com.uc108.mobile.basecontent.nineoldandroids.animation.Animator;
import com.uc108.mobile.basecontent.nineoldandroids.animation.ObjectAnimator;
import com.uc108.mobile.basecontent.utils.ActivityUtils;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holders are created per view type. Delete mode only takes effect after setCanDelete(true). The
 * plugin uninstall path casts mContext to BaseActivity, so the activity passed in must be one for
 * that path.
 */
public class MyGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two operateMode values; setOperateMode accepts any int, but binding and click handling
     * only test these two.
     */
    public static final int MODE_NORMAL = 1;
    public static final int MODE_DEL = 2;
    /**
     * Payload passed to notifyItemChanged so the payload-aware onBindViewHolder refreshes only
     * download state instead of rebinding the whole card.
     */
    private static final String KEY_UPDATE_ITEM = "UPDATE_ITEM";
    /**
     * Length in milliseconds of one shake swing in delete mode; in normal mode the animator's
     * duration is stretched to Long.MAX_VALUE instead.
     */
    private static final int DURATION_TIME = 275;
    /**
     * Remainders of the list size divided by three; for these, setDatas appends two placeholders
     * or one.
     */
    private static final int REMAINDER_ONE = 1;
    private static final int REMAINDER_TWO = 2;
    /**
     * Static, so it is shared by every adapter instance: once any instance's guide capture
     * finishes on API 16 or newer, no instance captures again for the life of the process.
     */
    private static boolean showGuide = false;
    /**
     * Full-width left bracket; card names are cut at its first occurrence.
     */
    private final String LEFTBRACKET = "（";
    /**
     * Subtracted from a folder's position when its click event number is built.
     */
    private int GAMECOUNT = 8;
    private Activity mContext;
    /**
     * Holds the caller's items plus any empty padding entries, and is also shrunk in place by
     * unInstall.
     */
    private List<AppBean> mMyGameList = new ArrayList<>();
    private int operateMode = MODE_NORMAL;
    /**
     * View type returned for every item while game aggregation is off.
     */
    private int TYPE_APP = 0;
    private OnModeChangedListener onModeChangedListener = null;
    /**
     * The last guide layout listener registered; each qualifying folder bind overwrites it, and
     * the delayed runnable removes whatever it holds at that moment.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    private FolderBitmapCallback mFolderBitmapCallback;
    /**
     * Real screen size from setRealScreenSize, used for the tall-screen ratio; both stay 0 until
     * it is called.
     */
    private int realHeight;
    private int realWidth;
    /**
     * When true, tall portrait screens keep the item's laid-out height.
     */
    private boolean hasBackground;
    // 是否可以删除
    private boolean canDelete;

    /**
     * Folder number written into analytics event names while inFolder is true.
     */
    private int folderId;
    /**
     * Leaves mPageIndex at 0, so event positions are computed as for the first page. Stable ids
     * are enabled, and getItemId returns the position.
     */
    public MyGameAdapter(Activity context) {
        mContext = context;
        setHasStableIds(true);

    }

    /**
     * Zero-based page index; it scales positions in event names and in the folder-open index.
     */
    private int mPageIndex;

    public MyGameAdapter(Activity context,int pageIndex){
        mContext = context;
        setHasStableIds(true);
        this.mPageIndex=pageIndex;
    }

    /**
     * Must be called before binding for calculateItemHeight to stretch items; note the parameter
     * order is width, then height.
     */
    public void setRealScreenSize(int realWidth,int realHeght){
        this.realHeight=realHeght;
        this.realWidth=realWidth;
    }

    public void setOnModeChangedListener(OnModeChangedListener listener) {
        onModeChangedListener = listener;
    }

    /**
     * Copies the given list into the adapter's own list, pads it with empty beans to a multiple of
     * three, then rebinds everything. Seven games leave remainder 1, so two placeholders are added
     * and nine items result; eight games leave remainder 2 and get one. In the remainder-one case
     * both padding slots are the same AppBean instance. A null argument makes addAll throw a
     * NullPointerException.
     */
    public void setDatas(List<AppBean> myGameList){
        mMyGameList.clear();
        mMyGameList.addAll(myGameList);

        if (mMyGameList != null) {
            int remainder = mMyGameList.size() % 3;
            if (REMAINDER_ONE == remainder) {
                AppBean empty = new AppBean();
                empty.appType = AppBean.APP_TYPE_EMPTY;
                mMyGameList.add(empty);
                mMyGameList.add(empty);
            } else if (REMAINDER_TWO == remainder) {
                AppBean empty = new AppBean();
                empty.appType = AppBean.APP_TYPE_EMPTY;
                mMyGameList.add(empty);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Chooses the layout from the view type: the folder type gets FolderHolder, the find-games
     * type gets MoreGameHolder, and every other type, empty placeholders included, gets
     * MyGameViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (AppBean.APP_TYPE_FOLDER == viewType) {
            return new FolderHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_game_folder, parent, false));
        } else if (AppBean.APP_TYPE_FIND_GAMES == viewType) {
            // 更多游戏
            return new MoreGameHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_game_more, parent, false));
        } else {
            return new MyGameViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_game, parent, false));
        }
    }

    /**
     * Switches the mode and also notifies the listener.
     */
    public void setOperateMode(int curMode) {
        setOperateMode(curMode, true);
    }

    /**
     * Does nothing when the mode is unchanged or setCanDelete has disabled deletion. Otherwise it
     * stores the new mode in the config under KEY_IS_GAMECARD_OPERATE_MODE and tells the listener
     * only when notify is true. It then rebinds every item, so delete icons and shake durations
     * follow the new mode.
     */
    public void setOperateMode(int _curMode, boolean notify) {
        if (operateMode != _curMode) {
            if (canDelete) {
                HallhomeConfigManager.getinstance().setIntValue("KEY_IS_GAMECARD_OPERATE_MODE", _curMode);
                operateMode = _curMode;
                if (null != onModeChangedListener && notify) {
                    onModeChangedListener.onModeChanged(operateMode);
                }
                notifyDataSetChanged();
            }
        }
    }

    public int getOperateMode() {
        return operateMode;
    }

    /**
     * Each holder's height is adjusted first. Game and folder holders then do a progress-only
     * refresh when payloads are present, while the more-games tile always binds fully.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        calculateItemHeight(holder);
        if (holder instanceof MyGameViewHolder) {
            onBindGameHolder((MyGameViewHolder) holder, position, payloads);
        } else if (holder instanceof FolderHolder) {
            onBindFolderHolder((FolderHolder) holder, position, payloads);
        } else if (holder instanceof MoreGameHolder) {
            onBindMoreHolder((MoreGameHolder) holder, position);
        }
    }

    /**
     * Stretches item height on tall portrait screens that have no background. The ratio is
     * realHeight over realWidth: at 2340 by 1080 it is about 2.17, which passes the 2.0 threshold,
     * so the height becomes dip2px(120 × 2.17 / 2), about 130 dp in pixels. Landscape is judged
     * from the current display metrics, not the real size, and returns early.
     */
    private void calculateItemHeight(RecyclerView.ViewHolder holder) {
        int screenWidth = Utils.displayMetrics().widthPixels;
        int screenHeight = Utils.displayMetrics().heightPixels;
        final int HEIGHT_LONG = 120;
        final float SCREEN_LONG = 2.0f;
        if (screenWidth > screenHeight) {
            //横屏不做处理
            return;
        }
        //长屏且无背景时，按屏幕比例拉高item
        float temp = (1.0f * realHeight) / (1.0f * realWidth);
        // If setRealScreenSize was never called, 0/0 gives NaN, the comparison is false and
        // heights stay as laid out. Below the threshold nothing here resets the height.
        if (temp >= SCREEN_LONG && !hasBackground) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            // 根据比例，计算适配宽度的高度
            layoutParams.height = PxUtils.dip2px(HEIGHT_LONG * temp / SCREEN_LONG);
            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Set before binding; a true value turns off tall-screen stretching in calculateItemHeight.
     */
    public void setHasBackGround(boolean hasBackGround) {
        this.hasBackground = hasBackGround;
    }

    /**
     * Opens the aggregation search screen on tap, ignoring fast repeated taps, and shows the
     * bean's gameName as the label. The listener is replaced on every bind.
     */
    private void onBindMoreHolder(MoreGameHolder holder, int position) {
        // 打开游戏搜索界面
        holder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDouleClick()) {
                    ApiManager.getGameAggregationApi().openAggregationSearch(mContext, 0);
                }
            }
        });
        AppBean temp = mMyGameList.get(position);
        holder.tvName.setText(temp.gameName);
    }

    /**
     * Full bind without payloads; routes holders the same way as the payload overload.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        calculateItemHeight(holder);
        if (holder instanceof MyGameViewHolder) {
            onBindGameHolder((MyGameViewHolder) holder, position);
        } else if (holder instanceof FolderHolder) {
            onBindFolderHolder((FolderHolder) holder, position);
        } else if (holder instanceof MoreGameHolder) {
            onBindMoreHolder((MoreGameHolder) holder, position);
        }
    }

    /**
     * An empty payload list means a full rebind. Any payload, such as KEY_UPDATE_ITEM from
     * updateItem, only refreshes download state through updateProgress and keeps the listeners and
     * icons from the previous full bind.
     */
    private void onBindGameHolder(MyGameViewHolder holder, int position, List<Object> payloads) {
        if (CollectionUtils.isEmpty(payloads)) {
            onBindGameHolder(holder, position);
        } else {
            AppBean appBean = mMyGameList.get(position);
            if (null != appBean) {
                updateProgress(holder, position, appBean);
            }
        }
    }

    /**
     * Same split for folders: with payloads, only updateFolderProgress runs on the bean at that
     * position.
     */
    private void onBindFolderHolder(FolderHolder holder, int position, List<Object> payloads) {
        if (CollectionUtils.isEmpty(payloads)) {
            onBindFolderHolder(holder, position);
        } else {
            updateFolderProgress(holder, mMyGameList.get(position));
        }
    }

    /**
     * Fills a folder tile. It builds the folder's download-task map on first bind and shows the
     * folder's apps in a three-column grid. It also wires the open-folder tap, sets the tips icon
     * and the progress row, and may register the one-time guide capture.
     */
    private void onBindFolderHolder(final FolderHolder holder, final int position) {

        final AppBean folder = mMyGameList.get(position);
        // The map is built only while isDownloadListInited is false; updateFolderProgress reads it
        // on every later refresh.
        if (!folder.isDownloadListInited) {
            folder.setFloderDownloadTaskStatus(FolderUtils.initDownloadTasks(folder.folder));
        }
        final List<AppBean> apps = folder.folder;
        // A new FolderAdapter and GridLayoutManager are created on every full bind, so the inner
        // grid always shows the folder's current list.
        final FolderAdapter adapter = new FolderAdapter(mContext, apps);
        holder.tvName.setText(folder.gameName);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        holder.recyclerViewApps.setLayoutManager(gridLayoutManager);
        holder.recyclerViewApps.setAdapter(adapter);
        holder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDouleClick()) {
                    // The folder index sent is page × 12 + position, so position 3 on page 1 gives
                    // 15. Tips are then turned off, and this item rebinds so its tips icon hides.
                    EventBusManager.post("OPEN_FOLDER", new OpenFolderExtra(folder.gameName, v, mPageIndex * 12 + position));
                    ApiManager.getGameAggregationApi().setShowTips(false);
                    notifyItemChanged(position);
                    // Event number is position + 1 − 8, plus (page − 1) × 4 + 3 on later pages.
                    // Position 9 on page 0 gives 2; position 9 on page 2 gives 2 + 7 = 9. The
                    // number replaces ID in the event name.
                    int temp = position + 1 - GAMECOUNT;
                    if (mPageIndex > 0) {
                        temp += ((mPageIndex - 1) * 4 + 3);
                    }
                    String eventValue = "gamecollection_folder_positionID_click".replace("ID", "" + (temp));
                    EventUtil.onEvent(eventValue);
                    Log.e("hallstat", "event:    " + eventValue);

                }
            }
        });
        // The tips icon shows only on the folder whose name matches the my_game string, and only
        // while the aggregation API reports tips as on.
        if (ApiManager.getGameAggregationApi().isShowTips() && TextUtils.equals(folder.gameName, mContext.getResources().getString(R.string.my_game))) {
            holder.ivTips.setVisibility(View.VISIBLE);
        } else {
            holder.ivTips.setVisibility(View.GONE);
        }

        // Runs after the tips check because an active folder download hides ivTips again.
        updateFolderProgress(holder, folder);
        // Capture runs only while the static showGuide is false, a bitmap callback is set and this
        // is the my_game folder. Each global layout pass then snapshots the content view's drawing
        // cache and hands it to the callback with its screen location. One second later the
        // runnable sets showGuide and removes the listener. Until then the callback can fire on
        // every layout pass.
        if (!showGuide && null != mFolderBitmapCallback && TextUtils.equals(folder.gameName, mContext.getResources().getString(R.string.my_game))) {
            holder.content.setDrawingCacheEnabled(true);
            onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int[] holderLocation = new int[2];
                    holder.content.getLocationOnScreen(holderLocation);
                    Log.e("TAG", "-------------holder----------  l " + holderLocation[0] + " t " + holderLocation[1]);
                    holder.content.buildDrawingCache();
                    Bitmap bm = holder.content.getDrawingCache();
                    mFolderBitmapCallback.onGetBitmapCallback(bm, position, holderLocation);
                    holder.content.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Below API 16 neither step happens, so showGuide stays false and the
                            // listener stays registered.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                showGuide = true;
                                holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                            }
                        }
                    }, 1000);
                }
            };
            holder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }

    }

    /**
     * Shows a folder's combined progress as the plain average of per-game progress, with games
     * that have no task counted as 100. With three entries at 100, 40 and 70 the average is 70, so
     * the name is hidden and 70% is shown. The row is hidden and the name shown only when the
     * average is exactly 100 and every APK entry is found installed. Each key is looked up in the
     * game cache and its appType is read.
     */
    private void updateFolderProgress(FolderHolder holder, AppBean folder) {
        if (folder != null) {
            HashMap<String, DownloadTask> result = folder.getFloderDownloadTaskStatus();
            if (result.isEmpty()) {
                // The visibility checks skip setVisibility calls that would change nothing on
                // repeated refreshes.
                if (holder.downloadStatusRl.getVisibility() == View.VISIBLE) {                    //文件夹中的游戏都下载完毕
                    holder.downloadStatusRl.setVisibility(View.GONE);
                    holder.tvName.setVisibility(View.VISIBLE);
                }
            } else {
                if (holder.downloadStatusRl.getVisibility() != View.VISIBLE) {
                    holder.downloadStatusRl.setVisibility(View.VISIBLE);
                    holder.progressTv.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                }
                //遍历下载完的还有未安装的
                int progress = 0;
                boolean isAllDownloaded = true;
                double progressValue = 0;
                for (Map.Entry<String, DownloadTask> entry : result.entrySet()) {
                    AppBean gameAppBean = GameCacheManager.getInstance().getAppCache(entry.getKey());
                    // 没有下载任务的游戏按已完成计算
                    progressValue = progressValue + (null == entry.getValue() ? 100
                            : ApiManager.getHallApi().getProgress(gameAppBean, entry.getValue()));
                    if (gameAppBean.appType == AppBean.APP_TYPE_APK) {
                        // 还没有安装的
                        if (null == GameCacheManager.getInstance().getInstallApkGame(entry.getKey())) {
                            isAllDownloaded = false;
                        }
                    }
                }
                // Integer truncation: an average of 99.7 shows as 99, so the folder stays in
                // progress until every entry reports 100.
                progress = (int) (progressValue / result.size());
                // 进度不为100需要显示
                if (progress < 100) {
                    isAllDownloaded = true;
                }
                if (progress == 100 && isAllDownloaded) {
                    //文件夹中的游戏都下载完毕
                    holder.downloadStatusRl.setVisibility(View.GONE);
                    holder.tvName.setVisibility(View.VISIBLE);
                } else {
                    //更新进度
                    holder.tvName.setVisibility(View.GONE);
                    holder.downloadStatusRl.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(progress);
                    holder.progressTv.setText(progress + "%");
                    // An active download hides the tips icon that onBindFolderHolder may have
                    // shown.
                    holder.ivTips.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Full bind for a game card. Holders are recycled, so each view is first reset to its default.
     * Listeners, name, icons and tips are set next, and updateProgress finally overlays the
     * download state. Empty placeholder beans are hidden with GONE but still go through the rest.
     * Any exception inside is printed and swallowed, which leaves the card partly bound.
     */
    private void onBindGameHolder(final MyGameViewHolder holder, final int position) {
        // Skips positions the list no longer covers, for example after unInstall shrank it.
        if (mMyGameList == null || mMyGameList.size() <= position) {
            return;
        }
        final AppBean appBean = mMyGameList.get(position);
        if (appBean.appType == AppBean.APP_TYPE_EMPTY) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }
        try {
            // Restarts the shake on every bind; whether it visibly moves depends on operateMode at
            // that moment.
            showShakeAnim(holder.shakeView);
            holder.nameTV.setVisibility(View.VISIBLE);
            holder.ivIcon.setVisibility(View.VISIBLE);
            holder.addGameView.setVisibility(View.GONE);
            //初始化下载状态视图
            holder.downloadStatusRL.setVisibility(View.GONE);
            holder.updateTipView.setVisibility(View.INVISIBLE);

            //无论是长按还是短按，只要是游戏能点击，都会先把检测图标去除
            if (canDelete) {
                holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (null != onModeChangedListener) {
                            onModeChangedListener.hideGametips();
                        }
                        if (operateMode == MODE_NORMAL) {
                            setOperateMode(MODE_DEL);
                        } else {
                            setOperateMode(MODE_NORMAL);
                        }
                        return true;
                    }
                });
            }
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        if (null != onModeChangedListener) {
                            onModeChangedListener.hideGametips();
                        }
                        // A visible status row means the card is downloading or installing. The
                        // tap then acts on the download instead of opening the game, and delete
                        // mode is left.
                        if (holder.downloadStatusRL.getVisibility() == View.VISIBLE) {
                            //下载状态
                            setOperateMode(MODE_NORMAL);
                            if (!CommonUtils.isFastDouleClick()) {
                                DownloadTask _downloadTask = GameDownloadManager.getInstance()
                                        .getDownloadTask(appBean.gamePackageName);
                                //游戏安装中，不能操作
                                if (_downloadTask != null && _downloadTask.getStatus() == 128) {
                                    ToastUtils.showToast("游戏正在安装中，请稍后再试", 0);
                                    return;
                                }
                                int code = GameUtils.getOperateState(_downloadTask, appBean);

                                // A finished download is installed even without network; the
                                // network check below only blocks download, pause and resume.
                                if (code == GameUtils.OPERATE_COMPLETE) {
                                    ApiManager.getHallApi().installApk(_downloadTask.getDownloadSavePath(), _downloadTask.getId());
                                }
                                if (!NetUtils.hasNetWork()) {
                                    ToastUtils.showToastNoRepeat("当前无网络，请检查网络设置");
                                    return;
                                }
                                if (code == GameUtils.OPERATE_DOWNLOAD) {
                                    onClickEvent(position, Event.DOWNLOAD);
                                    GameUtils.downloadGame(mContext, appBean);
                                }
                                if (code == GameUtils.OPERATE_PAUSE) {
                                    GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
                                    onClickEvent(position, Event.NONE);
                                }

                                if (code == GameUtils.OPERATE_RESUME) {
                                    GameUtils.resumeGame(mContext, appBean);
                                    onClickEvent(position, Event.NONE);
                                }
                            }
                        } else {
                            //没有在下载
                            if (operateMode == MODE_DEL) {
                                return;
                            }
                            setOperateMode(MODE_NORMAL);
                            if (!CommonUtils.isFastDouleClick()) {
                                if (appBean == null) {
                                    return;
                                }
                                AppBean appbeanLatest = GameCacheManager.getInstance()
                                        .getAppCache(appBean.gamePackageName);
                                // If the cached bean has since become an H5 game, the fresh bean
                                // is opened instead of the bound one.
                                if (appbeanLatest != null && appBean.appType != appbeanLatest.appType
                                        && (appbeanLatest.appType == AppBean.APP_TYPE_H5)) {
                                    GameUtils.openGame(mContext, appbeanLatest);
                                    onClickEvent(position, Event.START);
                                } else {
                                    DownloadTask _downloadTask = GameDownloadManager.getInstance()
                                            .getDownloadTask(appBean.gamePackageName);
                                    boolean isInstalled = GameUtils.isGameInstalled(appBean);
                                    boolean isUpgrade = GameUtils.isGameNeedUpdate(appBean);
                                    //游戏安装中，不能操作
                                    if (_downloadTask != null
                                            && _downloadTask.getStatus() == 128) {
                                        ToastUtils.showToast("游戏正在安装中，请稍后再试", 0);
                                        return;
                                    }
                                    // Here a page counts as nine cards, unlike the home branch of
                                    // onClickEvent, which uses eight. Position 2 on page 1 gives
                                    // gamecollection_position11_ followed by the abbreviation.
                                    int realposition = position + mPageIndex * 9;
                                    String eventValue = "gamecollection_positionID_abbr";
                                    eventValue = eventValue.replace("positionID", "position" + (realposition)).replace("abbr", appBean.gameAbbreviation);

                                    //游戏已安装
                                    if (isInstalled) {
                                        //大厅版本需要升级，先提示升级
                                        if (GameUtils.isTcyAppNeedUpdate(mContext, appBean)) {
                                            // When the hall app itself needs updating, the game's
                                            // launch key is removed, an _OPEN_GAME event is posted
                                            // with the package name, and the update dialog is
                                            // shown instead of launching.
                                            GameLibraryConfigManager.getInstance().removeKey(appBean.gamePackageName);
                                            EventBusManager.post("_OPEN_GAME", appBean.gamePackageName);
                                            ApiManager.getHallApi().showNeedCheckTcyAppUpdateByEngineDialog(mContext);
                                        }
                                        //游戏无需升级, 直接启动
                                        else if (!isUpgrade) {
                                            // openGame returning 1 counts as a launch: the start
                                            // event is sent and the card rebinds, so the
                                            // launch-count tip is read again.
                                            if (GameUtils.openGame(mContext, appBean) == 1) {
                                                onClickEvent(position, Event.START);
                                                notifyItemChanged(position);
                                            }
                                        } else {
                                            //APP需要升级
                                            int code = GameUtils.getOperateState(_downloadTask, appBean);
                                            // An upgrade state or any existing task goes to
                                            // dealUpgrade; otherwise the installed version is
                                            // launched as it is.
                                            if (code == GameUtils.OPERATE_UPGRADE || _downloadTask != null) {
                                                onClickEvent(position, Event.DOWNLOAD);
                                                dealUpgrade(appBean, code, _downloadTask, isUpgrade);
                                            } else {
                                                if (GameUtils.openGame(mContext, appBean) == 1) {
                                                    onClickEvent(position, Event.START);
                                                    notifyItemChanged(position);
                                                }
                                            }
                                        }
                                    } else {
                                        //游戏未安装,现去下载
                                        downloadGame(_downloadTask, appBean, eventValue, position);
                                    }
                                    // One click event is sent on every path that reaches this
                                    // point; the H5 redirect and the installing toast return or
                                    // branch before it. With aggregation on, the event carries
                                    // page and position; otherwise it carries only the
                                    // abbreviation.
                                    if (ApiManager.getGameAggregationApi().isOpenGameAggregation()) {
                                        EventUtil.onEvent(eventValue + "_click");
                                    } else {
                                        EventUtil.onEvent("homepage_mygame&gamecode&click".replace("gamecode", appBean.gameAbbreviation));
                                    }
                                }
                            }
                        }

                }
            });
            // Delete icon visibility follows the mode at bind time; setOperateMode rebinds all
            // items when the mode changes.
            if (operateMode == MODE_DEL) {
                holder.gameDelView.setVisibility(View.VISIBLE);
            } else {
                holder.gameDelView.setVisibility(View.GONE);
            }

            // Reads the bean from the list at tap time, using the position captured at bind time.
            holder.gameDelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventUtil.onEvent("homepage_mygame_del_click");
                    showDeleteDialog(mMyGameList.get(position), position);
                }
            });
            // The display name drops every occurrence of the tcy string and then cuts everything
            // from the first full-width left bracket, so Name（x） shows as Name.
            String gameName = appBean.getGameAreaName(GameMode.MODE_CLASSIC, false).replace(
                    mContext.getApplicationContext().getResources().getString(R.string.tcy),
                    "");
            if (gameName.indexOf(LEFTBRACKET) != -1)
                gameName = gameName.substring(0, gameName.indexOf(LEFTBRACKET));
            holder.nameTV.setText(gameName);

            // Icon source order is appIconV2, then appIcon, then a URL the hall API builds from
            // the abbreviation. The holder's lastSetPicture is passed to the loader with it.
            if (!StringUtil.isEmpty(appBean.getClassicInfo().appIconV2)) {
                com.cymevo.m.hallhomemodule.util.CommonUtils.loadImage(appBean.getClassicInfo().appIconV2, holder.ivIcon.lastSetPicture, holder.ivIcon);
            } else if (!StringUtil.isEmpty(appBean.getClassicInfo().appIcon)) {
                com.cymevo.m.hallhomemodule.util.CommonUtils.loadImage(appBean.getClassicInfo().appIcon, holder.ivIcon.lastSetPicture, holder.ivIcon);
            } else {
                com.cymevo.m.hallhomemodule.util.CommonUtils.loadImage(ApiManager.getHallApi().getIconUrl(appBean.gameAbbreviation),
                        holder.ivIcon.lastSetPicture, holder.ivIcon);
            }
            // A per-game icon background takes priority. Otherwise the home-page default is used
            // if it is non-empty; if not, no load is made.
            if (appBean.iconBg.length() != 0) {
                com.cymevo.m.hallhomemodule.util.CommonUtils.loadImage(appBean.iconBg, holder.ivIconBg.lastSetPicture, holder.ivIconBg);
            } else {
                if (HomePageBgManager.getInstance().getGameIconBgUrl() != null && HomePageBgManager.getInstance().getGameIconBgUrl().length() > 0) {
                    com.cymevo.m.hallhomemodule.util.CommonUtils.loadImage(HomePageBgManager.getInstance().getGameIconBgUrl(), holder.ivIconBg.lastSetPicture, holder.ivIconBg);
                }
            }
            // The tips icon appears only for installed games whose stored launch count, keyed by
            // package name, is exactly 1.
            if (GameUtils.isGameInstalled(appBean)) {
                int launchCount = GameLibraryConfigManager.getInstance().getIntValue(appBean.gamePackageName);
                if (launchCount == 1) {
                    holder.downloadTipsIV.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadTipsIV.setVisibility(View.GONE);
                }
            } else {
                holder.downloadTipsIV.setVisibility(View.GONE);
            }
            updateProgress(holder, position, appBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新游戏状态，下载，安装等
     */
    private void updateProgress(MyGameViewHolder holder, int position, AppBean appBean) {
        // Checks the position against the list even though the bean is passed in, so a refresh for
        // an index past the end is skipped.
        if (mMyGameList == null || mMyGameList.size() <= position) {
            return;
        }

        // Three cases: not installed, installed with an update, and installed without one. The
        // last case changes nothing here and leaves the reset state from the full bind.
        try {
            boolean isInstalled = GameUtils.isGameInstalled(appBean);
            boolean isUpgrade = GameUtils.isGameNeedUpdate(appBean);
            if (!isInstalled) {
                DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(
                        appBean.gamePackageName);
                int code = GameUtils.getOperateState(task, appBean);
                // 有下载任务且可以暂停下载
                if (task != null && code == GameUtils.OPERATE_PAUSE) {
                    // When the available action is pausing, the bar and percentage show and the
                    // resume icon is hidden.
                    holder.downloadStatusRL.setVisibility(View.VISIBLE);
                    holder.progressBar.setTag(appBean.gamePackageName);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(ApiManager.getHallApi().getProgress(appBean, task));
                    holder.nameTV.setVisibility(View.INVISIBLE);
                    holder.startIgv.setVisibility(View.INVISIBLE);
                    holder.progressTv.setVisibility(View.VISIBLE);
                    holder.progressTv.setText(ApiManager.getHallApi().getProgress(appBean, task) + "%");
                }
                // When the available action is download or resume, the resume icon replaces the
                // percentage text, which is still updated but kept invisible.
                if (task != null && (code == GameUtils.OPERATE_DOWNLOAD
                        || code == GameUtils.OPERATE_RESUME)) {
                    //状态在等待下载或者开始下载
                    holder.downloadStatusRL.setVisibility(View.VISIBLE);
                    holder.progressBar.setTag(appBean.gamePackageName);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(ApiManager.getHallApi().getProgress(appBean, task));
                    holder.nameTV.setVisibility(View.INVISIBLE);
                    holder.startIgv.setVisibility(View.VISIBLE);
                    holder.progressTv.setVisibility(View.INVISIBLE);
                    holder.progressTv.setText(ApiManager.getHallApi().getProgress(appBean, task) + "%");
                }
                // A finished but not yet installed download shows the name again.
                if (task != null && code == GameUtils.OPERATE_COMPLETE) {
                    holder.downloadStatusRL.setVisibility(View.INVISIBLE);
                    holder.progressTv.setVisibility(View.INVISIBLE);
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    holder.startIgv.setVisibility(View.INVISIBLE);
                    holder.nameTV.setVisibility(View.VISIBLE);
                }
                //安装中，进度至少显示95
                if (task != null && task.getStatus() == 128) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.downloadStatusRL.setVisibility(View.VISIBLE);
                    holder.progressTv.setVisibility(View.VISIBLE);
                    // At status 128 the shown progress is at least 95: a reported 40 displays as
                    // 95, while 98 stays 98.
                    int progress = Math.max(ApiManager.getHallApi().getProgress(appBean, task), 95);
                    holder.progressBar.setProgress(progress);
                    holder.progressTv.setText(progress + "%");
                    holder.startIgv.setVisibility(View.INVISIBLE);
                    holder.nameTV.setVisibility(View.INVISIBLE);
                    holder.updateTipView.setVisibility(View.INVISIBLE);
                }
            } else if (isInstalled && isUpgrade) {
                //游戏有更新
                DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(
                        appBean.gamePackageName);
                // The bar and text are updated whenever a task exists, before the state decides
                // which views are visible.
                if (task != null) {
                    holder.progressBar.setTag(appBean.gamePackageName);
                    holder.progressBar.setProgress(ApiManager.getHallApi().getProgress(appBean, task));
                    holder.progressTv.setText(ApiManager.getHallApi().getProgress(appBean, task) + "%");
                }
                int code = GameUtils.getOperateState(task, appBean);
                if (task != null && code == GameUtils.OPERATE_PAUSE) {
                    holder.downloadStatusRL.setVisibility(View.VISIBLE);
                    holder.progressBar.setTag(appBean.gamePackageName);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(ApiManager.getHallApi().getProgress(appBean, task));
                    holder.nameTV.setVisibility(View.INVISIBLE);
                    holder.startIgv.setVisibility(View.INVISIBLE);
                    holder.progressTv.setVisibility(View.VISIBLE);
                    holder.progressTv.setText(ApiManager.getHallApi().getProgress(appBean, task) + "%");
                }
                if (task != null && (code == GameUtils.OPERATE_DOWNLOAD
                        || code == GameUtils.OPERATE_RESUME)) {
                    //状态在下载
                    holder.downloadStatusRL.setVisibility(View.VISIBLE);
                    holder.progressBar.setTag(appBean.gamePackageName);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(ApiManager.getHallApi().getProgress(appBean, task));
                    holder.nameTV.setVisibility(View.INVISIBLE);
                    holder.startIgv.setVisibility(View.VISIBLE);
                    holder.progressTv.setVisibility(View.INVISIBLE);
                    holder.progressTv.setText(ApiManager.getHallApi().getProgress(appBean, task) + "%");
                }
                if (task != null && code == GameUtils.OPERATE_COMPLETE) {
                    holder.downloadStatusRL.setVisibility(View.INVISIBLE);
                    holder.progressTv.setVisibility(View.INVISIBLE);
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    holder.startIgv.setVisibility(View.INVISIBLE);
                    holder.nameTV.setVisibility(View.VISIBLE);
                }
                //有更新但还未开始下载，显示更新标记
                if (code == GameUtils.OPERATE_UPGRADE && GameUtils.isGameNeedUpdate(appBean)) {
                    // With an upgrade available and no download under way, the update mark appears
                    // and the progress row goes away.
                    holder.downloadStatusRL.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.nameTV.setVisibility(View.VISIBLE);
                    holder.updateTipView.setVisibility(View.VISIBLE);
                }
                if (task != null && task.getStatus() == 128) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.downloadStatusRL.setVisibility(View.VISIBLE);
                    holder.progressTv.setVisibility(View.VISIBLE);
                    int progress = Math.max(ApiManager.getHallApi().getProgress(appBean, task), 95);
                    holder.progressBar.setProgress(progress);
                    holder.progressTv.setText(progress + "%");
                    holder.startIgv.setVisibility(View.INVISIBLE);
                    holder.nameTV.setVisibility(View.INVISIBLE);
                    holder.updateTipView.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counter used only in the debug log of showShakeAnim.
     */
    private int icount = 0;

    /**
     * 游戏卡片抖动动画，只在删除模式下可见地抖动
     */
    private void showShakeAnim(final View shakeView) {
        LogUtil.d("thmshowShakeAnim count = " + icount++);
        // Cancels the animator stored in the view's tag so a recycled holder never has two
        // animators rotating the same view.
        shakeView.clearAnimation();
        Object oldAnim = shakeView.getTag();
        if (oldAnim instanceof ObjectAnimator) {
            ((ObjectAnimator) oldAnim).cancel();
        }
        // Rotation keyframes in degrees are 0, 4, 0, −4 and 0, repeated Integer.MAX_VALUE times
        // and reversed on each repeat.
        final ObjectAnimator anim = ObjectAnimator
                .ofFloat(shakeView, "rotation", 0.0f, 4f, 0f, -4f, 0.0f);
        shakeView.clearAnimation();
        anim.setDuration(DURATION_TIME);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setRepeatCount(Integer.MAX_VALUE);
        anim.setRepeatMode(ObjectAnimator.REVERSE);
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Each repeat reads operateMode again, so a card starts or stops shaking after a
                // mode change even without a rebind. A Long.MAX_VALUE duration makes each swing so
                // slow that the card looks still.
                if (operateMode == MODE_NORMAL) {
                    anim.setDuration(Long.MAX_VALUE);
                } else if (operateMode == MODE_DEL) {
                    anim.setDuration(DURATION_TIME);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        // The first cycle already uses the visible or frozen speed that matches the current mode.
        if (operateMode == MODE_DEL) {
            anim.setDuration(DURATION_TIME);
        } else {
            anim.setDuration(Long.MAX_VALUE);
        }
        // The tag holds the animator so the next bind can cancel it.
        shakeView.setTag(anim);
        anim.start();
    }

    /**
     * Handles a tap on a game that is not installed. H5 games, whether the cached bean now says H5
     * or the bound bean already does, open directly. Otherwise the operate state decides: a
     * finished download is installed. Then, given network, a new download starts with the
     * analytics name, a running one is paused or a paused one is resumed, each with its event.
     */
    private void downloadGame(DownloadTask _downloadTask, AppBean appBean, String eventValue, int position) {

        if (appBean != null) {
            AppBean appbeanLatest = GameCacheManager.getInstance()
                    .getAppCache(appBean.gamePackageName);
            if (appbeanLatest != null && appBean.appType != appbeanLatest.appType
                    && appbeanLatest.appType == AppBean.APP_TYPE_H5) {
                onClickEvent(position, Event.START);
                GameUtils.openGame(mContext, appbeanLatest);
            } else if (appBean.appType == AppBean.APP_TYPE_H5) {
                onClickEvent(position, Event.START);
                GameUtils.openGame(mContext, appBean);
            } else {
                int code = GameUtils.getOperateState(_downloadTask, appBean);
                if (code == GameUtils.OPERATE_COMPLETE) {
                    ApiManager.getHallApi().installApk(_downloadTask.getDownloadSavePath(), _downloadTask.getId());
                    onClickEvent(position, Event.NONE);
                }
                // Without network, download, pause and resume are blocked, after any install has
                // already been started.
                if (!NetUtils.hasNetWork()) {
                    ToastUtils.showToastNoRepeat("当前无网络，请检查网络设置");
                    return;
                }
                if (code == GameUtils.OPERATE_DOWNLOAD) {
                    onClickEvent(position, Event.DOWNLOAD);
                    GameUtils.downloadGame(mContext, appBean, null, eventValue);
                } else if (code == GameUtils.OPERATE_PAUSE) {
                    onClickEvent(position, Event.NONE);
                    GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
                } else if (code == GameUtils.OPERATE_RESUME) {
                    onClickEvent(position, Event.NONE);
                    GameUtils.resumeGame(mContext, appBean);
                }
            }
        }
    }

    /**
     * Includes padding placeholders, so the grid always has full rows of three.
     */
    @Override
    public int getItemCount() {
        return mMyGameList == null ? 0 : mMyGameList.size();
    }

    /**
     * Acts on an installed game that needs or is getting an update. H5 games just open. Plugin
     * games open when the download is complete, with launchCount raised when openGame returns 1;
     * otherwise they update, download, pause or resume by state. Other games install the finished
     * package when isUpgrade is true, else open, and then take the same state actions.
     */
    private void dealUpgrade(AppBean appBean, int code, DownloadTask _downloadTask,
                             boolean isUpgrade) {
        if (appBean != null) {
            if (appBean.appType == AppBean.APP_TYPE_H5) {
                GameUtils.openGame(mContext, appBean);
            } else if (appBean.appType == AppBean.APP_TYPE_PLUGIN) {
                if (code == GameUtils.OPERATE_COMPLETE) {
                    if (GameUtils.openGame(mContext, appBean) == 1) {
                        appBean.launchCount++;
                    }
                } else if (code == GameUtils.OPERATE_UPGRADE) {
                    GameUtils.updateGame(mContext, appBean);
                } else if (code == GameUtils.OPERATE_DOWNLOAD) {
                    GameUtils.downloadGame(mContext, appBean);
                } else if (code == GameUtils.OPERATE_PAUSE) {
                    GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
                } else if (code == GameUtils.OPERATE_RESUME) {
                    GameUtils.resumeGame(mContext, appBean);
                }
            } else {
                if (code == GameUtils.OPERATE_COMPLETE) {
                    if (isUpgrade) {
                        // The complete state is expected to come with a task, whose saved path and
                        // id are passed to the installer.
                        ApiManager.getHallApi().installApk(_downloadTask.getDownloadSavePath(), _downloadTask.getId());
                    } else {
                        GameUtils.openGame(mContext, appBean);
                    }
                }
                if (code == GameUtils.OPERATE_UPGRADE) {
                    GameUtils.updateGame(mContext, appBean);
                } else if (code == GameUtils.OPERATE_DOWNLOAD) {
                    GameUtils.downloadGame(mContext, appBean);
                } else if (code == GameUtils.OPERATE_PAUSE) {
                    GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
                } else if (code == GameUtils.OPERATE_RESUME) {
                    GameUtils.resumeGame(mContext, appBean);
                }
            }
        }
    }

    /**
     * Refreshes the first folder item whose name equals the bean's name; non-folder beans are
     * ignored. A new download forces a full rebind, which recreates the inner grid. Other updates
     * send KEY_UPDATE_ITEM so that only updateFolderProgress runs. If nothing matches, i ends at
     * the list size and nothing is notified.
     */
    public void updateItem(AppBean appBean, boolean isNewDownload) {
        if (appBean.appType == AppBean.APP_TYPE_FOLDER) {
            try {
                int i = 0;
                for (; i < mMyGameList.size(); i++) {
                    AppBean item = mMyGameList.get(i);
                    if (item.appType == AppBean.APP_TYPE_FOLDER
                            && item.gameName.equals(appBean.gameName)) {
                        break;
                    }
                }
                if (i < mMyGameList.size()) {
                    if (isNewDownload) {
                        notifyItemChanged(i);
                    } else {

                        notifyItemChanged(i, KEY_UPDATE_ITEM);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds the first item with this package name and refreshes only its download state through
     * the payload path. A name that matches nothing notifies nothing, and any exception during the
     * search is printed and swallowed.
     */
    public void updateItem(String packagename) {
        try {
            int i = 0;
            for (; i < mMyGameList.size(); i++) {
                AppBean item = mMyGameList.get(i);
                if (item.gamePackageName.equals(packagename)) {
                    break;
                }
            }
            if (i < mMyGameList.size()) {
                notifyItemChanged(i, KEY_UPDATE_ITEM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ids are positions, so with stable ids on, removing an item shifts the id of every item after
     * it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each bean's appType is used as the view type only while game aggregation is on; a null
     * entry, or aggregation off, gives TYPE_APP.
     */
    @Override
    public int getItemViewType(int position) {
        if (ApiManager.getGameAggregationApi().isOpenGameAggregation()) {
            return mMyGameList.get(position) != null ? mMyGameList.get(position).appType
                    : TYPE_APP;
        }
        return TYPE_APP;

    }

    /**
     * Receives the snapshot of the my_game folder tile, its adapter position, and its x and y on
     * screen.
     */
    public interface FolderBitmapCallback {
        public void onGetBitmapCallback(Bitmap bitmap, int position, int[] holderLocation);
    }

    public void setFolderBitmapCallback(FolderBitmapCallback callback) {
        mFolderBitmapCallback = callback;
    }

    /**
     * onModeChanged reports switches made with notify true; hideGametips is called on long
     * presses, card taps and uninstall.
     */
    public interface OnModeChangedListener {

        public void onModeChanged(int mode);

        public void hideGametips();
    }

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
            // The name colour is set once when the holder is created, so it follows the
            // aggregation flag as it was then.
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
     * Holder for the find-games tile: a label and the tappable view that opens search.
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
     * Holder for a folder tile: the inner grid of games, the name, the tap area, the tips icon,
     * the content view captured for the guide, and the combined progress row.
     */
    public class FolderHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerViewApps;
        TextView tvName;
        View clickView;
        ImageView ivTips;
        LinearLayout content;

        ProgressBar progressBar;

        TextView progressTv;

        RelativeLayout downloadStatusRl;

        public FolderHolder(View itemView) {
            super(itemView);
            recyclerViewApps = (RecyclerView) itemView.findViewById(R.id.recycler_folder);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            clickView = itemView.findViewById(R.id.clickView);
            ivTips = (ImageView) itemView.findViewById(R.id.iv_download_tips);
            content = (LinearLayout) itemView.findViewById(R.id.ll_content);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            progressTv = (TextView) itemView.findViewById(R.id.tv_progress);
            downloadStatusRl = (RelativeLayout) itemView.findViewById(R.id.rl_downloadgame_status);
        }
    }

    /**
     * Selects which extra analytics event onClickEvent sends before the click event.
     */
    private enum Event {
        // 下载或者升级
        DOWNLOAD,
        // 启动
        START,
        // 只上报点击
        NONE
    }

    /**
     * 设置文件夹的id
     */
    public void setFolderId(int value) {
        // Only read when inFolder is true.
        this.folderId = value;
    }

    /**
     * 设置是否在文件夹页面，影响上报的事件名
     */
    public void setInFolder(boolean value) {
        // When true, onClickEvent uses folder event names with nine cards per page instead of home
        // names with eight.
        this.inFolder = value;
    }

    /**
     * Gates long-press delete mode and setOperateMode. Call it before binding, since the
     * long-press listener is attached during bind.
     */
    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    private boolean inFolder;

    /**
     * Sends analytics for a card tap: a download or start event if asked for, then always a click
     * event. On the home page the number is position + page × 8 + 1, so position 3 on page 1 gives
     * 12. Names then look like gamecollection_recommend_homepage_position12_ followed by the
     * abbreviation and _download.
     */
    private void onClickEvent(int position, Event eventType) {
        AppBean appBean = mMyGameList.get(position);
        String eventValue;
        int detailPos = 0;
        String abbr = "游戏缩写";
        if (!inFolder) {
            // 游戏大厅
            detailPos = position + mPageIndex * 8 + 1;
            if (eventType == Event.DOWNLOAD) {
                // 下载
                eventValue = "gamecollection_recommend_homepage_positionID_游戏缩写_download";
                eventValue = eventValue.replace(abbr, appBean.gameAbbreviation).replace("ID", detailPos + "");
                EventUtil.onEvent(eventValue);
                Log.e("hallstat", "event:    " + eventValue);
            } else if (eventType == Event.START) {
                // 开始
                eventValue = "gamecollection_recommend_homepage_positionID_游戏缩写_start";
                eventValue = eventValue.replace(abbr, appBean.gameAbbreviation).replace("ID", detailPos + "");
                EventUtil.onEvent(eventValue);
                Log.e("hallstat", "event:    " + eventValue);
            }
            //点击
            eventValue = "gamecollection_recommend_homepage_positionID_游戏缩写_click";
            eventValue = eventValue.replace(abbr, appBean.gameAbbreviation).replace("ID", detailPos + "");
            EventUtil.onEvent(eventValue);
            Log.e("hallstat", "event:    " + eventValue);

        } else {
            // 游戏文件夹
            detailPos = position + mPageIndex * 9 + 1;
            if (eventType == Event.DOWNLOAD) {
                //下载
                eventValue = "gamecollection_recommend_folderID_positionID_游戏缩写_download";
                // folderID is replaced before ID, because replacing ID first would also rewrite
                // the ID inside folderID. Folder 5, position 2 on page 0 gives
                // gamecollection_recommend_folder5_position3_ followed by the abbreviation and
                // _download.
                eventValue = eventValue.replace("folderID", "folder" + this.folderId).replace("ID", detailPos + "").replace(abbr, appBean.gameAbbreviation);
                EventUtil.onEvent(eventValue);
                Log.e("hallstat", "event:    " + eventValue);
            } else if (eventType == Event.START) {
                //开始
                eventValue = "gamecollection_recommend_folderID_positionID_游戏缩写_start";
                eventValue = eventValue.replace("folderID", "folder" + this.folderId).replace("ID", detailPos + "").replace(abbr, appBean.gameAbbreviation);
                EventUtil.onEvent(eventValue);
                Log.e("hallstat", "event:    " + eventValue);
            }
            //点击
            eventValue = "gamecollection_recommend_folderID_positionID_游戏缩写_click";
            eventValue = eventValue.replace("folderID", "folder" + this.folderId).replace("ID", detailPos + "").replace(abbr, appBean.gameAbbreviation);
            EventUtil.onEvent(eventValue);
            Log.e("hallstat", "event:    " + eventValue);
        }
    }

    /**
     * Builds the uninstall confirmation on whichever activity is showing, and returns null if
     * there is none. It cannot be cancelled by touch. Every way of closing it ends in dismiss,
     * whose listener tells the dialog manager that this dialog type is gone and returns the
     * adapter to normal mode.
     */
    private Dialog createDeleteDialog(final AppBean appBean, final int p) {
        Activity activity = ActivityUtils.getShowingActivity();
        if (activity == null) {
            return null;
        }
        String content = mContext.getResources().getString(R.string.uninstall_game);
        HallAlertDialog.Builder builder = new HallAlertDialog.Builder(activity);
        HallAlertDialog dialog = builder.setTitle("提示")
                .setDescription(content)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        DialogUtil.dialogDismiss(DialogBean.DialogType.GAME_UNINSTALL);
                        setOperateMode(MODE_NORMAL);
                    }
                })
                .setPositiveButton(com.uc108.mobile.gamelibrary.R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uninstall starts before the dialog closes, so both the list change and
                        // the mode reset in onDismiss cause rebinds.
                        unInstall(appBean, p);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setCancelable(false)
                .create();
        // Back is routed to dismiss so the dismiss listener runs; returning false leaves the key
        // event unconsumed.
        dialog.setOnBackPressed(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //返回键关闭弹框，以触发dismiss回调
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        return dialog;
    }

    /**
     * Wraps the dialog in a DialogBean of type GAME_UNINSTALL with the value 4 and the adapter's
     * activity. The dialog is built lazily through createDialog and shown only when
     * DialogUtil.needShowDialog agrees.
     */
    private void showDeleteDialog(final AppBean appBean, final int position) {
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.GAME_UNINSTALL, 4, mContext) {
            @Override
            public Dialog createDialog() {
                return createDeleteDialog(appBean, position);
            }
        };

        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        }
    }

    /**
     * Removes a game the user confirmed. Installed plugin games are uninstalled asynchronously
     * behind a progress dialog. Installed non-plugin games go to GameUtils.unInstallGame, and the
     * list is not changed here. Games that are not installed have their download cancelled and
     * their card removed.
     */
    private void unInstall(final AppBean appBean, final int position) {
        if (null != onModeChangedListener) {
            onModeChangedListener.hideGametips();
        }
        if (appBean != null) {
            if (GameUtils.isGameInstalled(appBean)) {
                //删除插件游戏
                if (GameUtils.isPluginGameInstalled(appBean.gamePackageName)) {
                    ((BaseActivity) mContext).showProgressDialog("卸载中...");
                    GameUtils.uninstallPluginGameAsync(mContext, appBean, new GameUtils.UninstallPluginGameListener() {
                        @Override
                        public void onCompleted(boolean success) {
                            try {
                                ((BaseActivity) mContext).dismissProgressDialog();
                                // On success the entry is looked up again and removed, and the
                                // adapter is notified. Exceptions from this are swallowed.
                                int index = mMyGameList.indexOf(appBean);
                                // The list may have changed while the uninstall ran; a bean no
                                // longer present gives −1 and leaves the list as it is.
                                if (success && index >= 0) {
                                    mMyGameList.remove(index);
                                    notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    //删除已安装的游戏
                    GameUtils.unInstallGame(appBean);
                }
            } else {
                // position is the one captured when the delete icon was bound.
                GameDownloadManager.getInstance().cancelDownload(appBean.gamePackageName);
                // The list changes and the adapter is notified so all items rebind.
                mMyGameList.remove(position);
                notifyDataSetChanged();
            }
        }
    }
}
