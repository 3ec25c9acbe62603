/*
 * Binds one game entry to a list row for the room-card section. It fills in the name, sizes the
 * banner and text panel from the screen, and shows the open, update, download-control or uninstall
 * buttons that match the game's state. Each bind looks up the package's download task and derives
 * a button status from it. It then attaches fresh click listeners, lays out the info area and
 * finally sets button visibility. The listeners read the appBean field when clicked, and the
 * shared doubleGameSize supplies edit mode and where the section title appears.
 */
package com.uc108.mobile.gamecenter.ui.adapter.viewholder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.cymevo.m.hallhomemodule.logic.PlaytogetherManager;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.adapter.GameManagementAdapter;
import com.uc108.mobile.gamecenter.util.CommonUtil;
import com.uc108.mobile.gamecenter.util.TcyUpdateUtil;
import com.uc108.mobile.gamelibrary.download.DownloadBtnStatus;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

/**
 * Row holder whose child views are looked up once in the constructor and reused on every bind.
 */
public class GameManagementOpenRoomViewHolder extends BaseViewHolder<AppBean> {
    /**
     * Taken from the row view; the uninstall and open listeners cast it to BaseActivity, so the
     * row must be inflated with an activity context or those clicks throw ClassCastException.
     */
    private Context mContext;
    /**
     * Replaced on every non-null bind; the listeners read this field when clicked, so a recycled
     * row always acts on the game it currently shows.
     */
    private AppBean appBean;

    private ViewHolder viewHolder;
    /**
     * Shared with the adapter; its fields are only read during binding, so a change to edit mode
     * or the classic count shows up after the row is bound again.
     */
    private GameManagementAdapter.DoubleGameSize doubleGameSize;

    public GameManagementOpenRoomViewHolder(View itemView, GameManagementAdapter.DoubleGameSize doubleGameSize) {
        super(itemView);
        mContext = getConvertView().getContext();
        this.doubleGameSize = doubleGameSize;
        View view = this.getConvertView();
        viewHolder = new ViewHolder();
        viewHolder.gameNameTv = (TextView) view.findViewById(R.id.tv_game_name);
        viewHolder.playNumTv = (TextView) view.findViewById(R.id.tv_player_num);
        viewHolder.needCoinTv = (TextView) view.findViewById(R.id.tv_happy_coin_num);
        viewHolder.backgroundIgv = (CtSimpleDraweView) view.findViewById(R.id.logo_iv);
        viewHolder.emptyView = view.findViewById(R.id.empty_view);
        viewHolder.textRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_text);
        viewHolder.allRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_all);
        viewHolder.tvTypeName = (TextView) view.findViewById(R.id.tv_type_name);
        //按钮和状态布局
        viewHolder.btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        viewHolder.btnOpen = (Button) view.findViewById(R.id.btn_open);
        viewHolder.btnPause = (Button) view.findViewById(R.id.btn_pause);
        viewHolder.btnResume = (Button) view.findViewById(R.id.btn_resume);
        viewHolder.btnUpdate = (Button) view.findViewById(R.id.btn_update);
        viewHolder.pbDownload = (ProgressBar) view.findViewById(R.id.pb_download);
        viewHolder.btnUninstall = (Button) view.findViewById(R.id.btn_uninstall);
        viewHolder.tvSpeed = (TextView) view.findViewById(R.id.tv_speed);
        viewHolder.openRoomDownloadRl = (RelativeLayout)view.findViewById(R.id.openRoomDownloadRl);
        // Stores the holder as the row view's tag alongside the field reference.
        view.setTag(viewHolder);
    }

    @Override
    public void onBindViewHolder(AppBean source) {
        // A null entry is ignored and the row keeps whatever it showed before.
        if (source != null) {
            appBean = source;
            setView(viewHolder, source, position);
        }
    }

    private void setView(ViewHolder viewHolder, AppBean appBean, int position) {
        // The task is looked up by package name and may be absent when nothing has been
        // downloaded; the derived status drives both the listeners and the button layout below.
        DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
        DownloadBtnStatus btnStatus = GameUtils.getBtnStatus(appBean, task, false);
        // New listener objects are attached on each bind rather than once in the constructor.
        setListener(task, btnStatus);
        updateAppInfoLayout();
        updateDownloadLayout(task, btnStatus);
    }

    private void setListener(DownloadTask task, DownloadBtnStatus btnStatus) {
        viewHolder.btnCancel.setOnClickListener(new CancelClickListener());
        viewHolder.btnUninstall.setOnClickListener(new UninstallClickListener());
        viewHolder.btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps in quick succession are dropped so the download manager is not
                // called twice.
                if (!CommonUtils.isFastDouleClick()) {
                    GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
                }
            }
        });
        viewHolder.btnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDouleClick()) {
                    // Resumes through GameUtils with the row's view context rather than the stored
                    // mContext.
                    GameUtils.resumeGame(getConvertView().getContext(), appBean);
                }
            }
        });
        viewHolder.btnUpdate.setOnClickListener(new UpdateClickListener());
        viewHolder.btnOpen.setOnClickListener(new OpenClickListener());
    }

    private void updateAppInfoLayout() {
        setTypeName();

        // Concatenating with an empty string turns the name returned for open-room mode into a
        // String for setText.
        viewHolder.gameNameTv.setText("" + appBean.getGameAreaName(GameMode.MODE_OPEN_ROOM, false));
        String mBackgroundUrl = "";
        // 适配
        int width = Utils.displayMetrics().widthPixels;
        int height = Utils.displayMetrics().heightPixels;
        if (width < height) {
            width = width - PxUtils.dip2px(30f);
        } else {
            width = height - PxUtils.dip2px(30f);
        }
        // Keeps a 34:11 banner ratio with integer division; for example a 1080x1920 screen at
        // density 3 gives width 1080 - 90 = 990 and height 990 * 11 / 34 = 320.
        height = width * 11 / 34;

        //设置背景高度
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewHolder.backgroundIgv.getLayoutParams().width, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        viewHolder.backgroundIgv.setLayoutParams(layoutParams);
        HallFrescoImageLoader.displaySmallAvatar(viewHolder.backgroundIgv, mBackgroundUrl);

        //设置右侧文字布局高度，与背景对齐
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(PxUtils.dip2px(175f), height);
        textParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.logo_iv);
        textParams.addRule(RelativeLayout.ALIGN_TOP, R.id.logo_iv);
        textParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.logo_iv);
        viewHolder.textRelativeLayout.setLayoutParams(textParams);
        //游戏停运
        if (appBean.isOff) {
            viewHolder.playNumTv.setVisibility(View.INVISIBLE);
            viewHolder.needCoinTv.setVisibility(View.INVISIBLE);
        }

    }

    private void setTypeName() {
        // The section title shows only on the row whose position equals the classic-game count;
        // with 4 classic games, the row at position 4 gets the title and every other row hides it.
        if (doubleGameSize.classicAppBeanCounts == position) {
            viewHolder.tvTypeName.setVisibility(View.VISIBLE);
            viewHolder.tvTypeName.setText("房卡游戏");
        } else {
            viewHolder.tvTypeName.setVisibility(View.GONE);
        }
    }

    private void updateDownloadLayout(DownloadTask task, DownloadBtnStatus btnStatus) {
        //先隐藏，再按状态显示
        viewHolder.openRoomDownloadRl.setVisibility(View.GONE);
        viewHolder.pbDownload.setVisibility(View.GONE);
        viewHolder.btnOpen.setVisibility(View.GONE);
        viewHolder.btnPause.setVisibility(View.GONE);
        viewHolder.btnResume.setVisibility(View.GONE);
        viewHolder.btnUpdate.setVisibility(View.GONE);
        viewHolder.tvSpeed.setVisibility(View.GONE);
        viewHolder.btnUninstall.setVisibility(View.GONE);
        viewHolder.btnCancel.setVisibility(View.GONE);

        // In edit mode the download status is ignored and only the uninstall button is shown.
        if (doubleGameSize.isEditMode) {
            viewHolder.btnUninstall.setVisibility(View.VISIBLE);
        } else {
            // Statuses without a case, and the DOWNLOAD and COMPLETE cases that only log, leave
            // every control hidden.
            switch (btnStatus) {
                case OPEN:
                    viewHolder.btnOpen.setVisibility(View.VISIBLE);
                    break;
                // PAUSE means the pause button is offered; this case also shows progress, speed
                // and cancel inside the download area.
                case PAUSE:
                    viewHolder.openRoomDownloadRl.setVisibility(View.VISIBLE);
                    viewHolder.btnPause.setVisibility(View.VISIBLE);
                    viewHolder.pbDownload.setProgress(CommonUtil.getProgress(appBean, task));
                    viewHolder.pbDownload.setVisibility(View.VISIBLE);
                    viewHolder.tvSpeed.setVisibility(View.VISIBLE);
                    viewHolder.tvSpeed.setText(CommonUtil.generateSpeed(task));
                    viewHolder.btnCancel.setVisibility(View.VISIBLE);
                    break;
                case DOWNLOAD:
                    LogUtil.e("btnStatus download: appbean is:" + appBean);
                    break;
                case UPDATE:
                    viewHolder.btnUpdate.setVisibility(View.VISIBLE);
                    break;
                // Same layout as PAUSE but offers resume instead of pause; progress and speed come
                // from the same task.
                case RESUME:
                    viewHolder.openRoomDownloadRl.setVisibility(View.VISIBLE);
                    viewHolder.btnResume.setVisibility(View.VISIBLE);
                    viewHolder.pbDownload.setProgress(CommonUtil.getProgress(appBean, task));
                    viewHolder.pbDownload.setVisibility(View.VISIBLE);
                    viewHolder.tvSpeed.setVisibility(View.VISIBLE);
                    viewHolder.tvSpeed.setText(CommonUtil.generateSpeed(task));
                    viewHolder.btnCancel.setVisibility(View.VISIBLE);
                    break;
                case COMPLETE:
                    LogUtil.e("btnStatus COMPLETE: appbean is:" + appBean);
                    break;
            }

        }
    }

    /**
     * Plain holder of child-view references, filled once by the constructor.
     */
    class ViewHolder {
        RelativeLayout textRelativeLayout;
        RelativeLayout allRelativeLayout;
        CtSimpleDraweView backgroundIgv;
        TextView tvTypeName;
        TextView gameNameTv;
        TextView playNumTv;
        TextView needCoinTv;
        View emptyView;

        Button btnCancel;
        Button btnOpen;
        Button btnPause;
        Button btnResume;
        Button btnUninstall;
        Button btnUpdate;
        ProgressBar pbDownload;
        TextView tvSpeed;
        RelativeLayout openRoomDownloadRl;

    }

    /**
     * Applies an update from the UPDATE button.
     */
    class UpdateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!CommonUtils.isFastDouleClick()) {
                // If the entry's package equals the host app's own package, the host app's update
                // flow runs instead of the game update.
                if (GameUtils.getPackageName().equals(appBean.gamePackageName)) {
                    //应用自身，走应用更新逻辑
                    TcyUpdateUtil.updateTcyapp(mContext, appBean);
                } else {
                    GameUtils.updateGame(mContext, appBean);
                }
            }

        }
    }

    /**
     * 卸载游戏
     */
    class UninstallClickListener implements View.OnClickListener {
        /**
         * Picks the removal path by install state: not installed, installed as a plugin, or
         * installed normally.
         */
        @Override
        public void onClick(View v) {
            if (!CommonUtils.isFastDouleClick()) {
                if (!GameUtils.isGameInstalled(appBean)) {//游戏没有安装
                    // For a game that is not installed, removal means cancelling its download
                    // task.
                    GameDownloadManager.getInstance().cancelDownload(appBean.gamePackageName);
                } else if (GameUtils.isPluginGameInstalled(appBean.gamePackageName)) {
                    ((BaseActivity) mContext).showProgressDialog("卸载中...");
                    GameUtils.uninstallPluginGameAsync(mContext, appBean, new GameUtils.UninstallPluginGameListener() {
                        @Override
                        public void onCompleted(boolean isSuccess) {
                            // Dismissal runs whether or not the uninstall succeeded; any
                            // exception, for example from an activity that is no longer usable, is
                            // caught and printed.
                            try {
                                ((BaseActivity) mContext).dismissProgressDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } else {
                    // Games installed outside the plugin system go through the regular uninstall
                    // call.
                    GameUtils.unInstallGame(appBean);
                }
            }

        }
    }

    /**
     * 取消下载
     */
    class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!CommonUtils.isFastDouleClick()) {
                // By default the dialog asks about deleting the installation package; it asks
                // about cancelling the download only when a task exists and is currently
                // downloading.
                String title = "是否要删除安装包？";
                DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
                if (task != null && task.isDownloadingStatus()) {
                    title = "是否要取消下载？";
                }
                // Copied into a variable that is never reassigned so the anonymous DialogBean can
                // capture it.
                String finalTitle = title;
                // The dialog is built lazily through createDialog, so nothing is created unless
                // the dialog manager decides to show it.
                DialogBean dialogBean = new DialogBean(DialogBean.DialogType.DELETE_DOWNLOAD, 5, mContext, false) {
                    @Override
                    public Dialog createDialog() {
                        return new HallAlertDialog.Builder(mContext)
                                .setTitle(mContext.getString(R.string.dialog_title_tips))
                                .setDescription(finalTitle)
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Both wordings lead to the same action: confirming
                                        // cancels the download task for the package, and the
                                        // negative button does nothing.
                                        GameDownloadManager.getInstance().cancelDownload(appBean.gamePackageName);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .create();
                    }
                };

                // DialogUtil decides whether the bean may be shown now; when it refuses, the click
                // has no effect.
                if (DialogUtil.needShowDialog(dialogBean)) {
                    dialogBean.showDialog();
                }
            }
        }
    }

    /**
     * 打开游戏
     */
    class OpenClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!CommonUtils.isFastDouleClick()) {
                // A game marked off shows a one-time toast and no room is created.
                if (appBean.isOff) {
                    ToastUtils.showToastNoRepeat("游戏已停止维护");
                } else {

                    // The analytics event name embeds the game's abbreviation, so abbreviation
                    // "abc" produces "playtogether.start_abc_click".
                    String event = "playtogether.start_" + appBean.gameAbbreviation + "_click";
                    EventUtil.onEvent(event);

                    // Creates a play-together room from the current activity, passing the game's
                    // appId and abbreviation along with fixed arguments.
                    PlaytogetherManager.getInstance().createRoom2((BaseActivity) mContext, 11, "已经选择了游戏创建房间", appBean.appId, appBean.gameAbbreviation, 3);
                }
            }
        }
    }
}
