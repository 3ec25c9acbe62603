/*
 * Binds one classic game entry on the management list to its row views and click actions. The
 * constructor looks up the child views once into an inner holder, and each bind asks
 * GameDownloadManager for the package's task. It then works out a DownloadBtnStatus from that
 * task, and three steps use it: click listeners, the text and icon area, and the download or
 * action button area. The row whose package equals GameUtils.getPackageName() gets its own icon
 * and name, has no detail page, can't be deleted, and updates through TcyUpdateUtil.
 */
package com.uc108.mobile.gamecenter.ui.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamecenter.ui.adapter.GameManagementAdapter;
import com.uc108.mobile.gamecenter.util.CommonUtil;
import com.uc108.mobile.gamecenter.util.TcyUpdateUtil;
import com.uc108.mobile.gamelibrary.download.DownloadBtnStatus;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

/**
 * 管理页经典游戏列表项
 */
public class NewGameManagementClassicViewHolder extends BaseViewHolder<AppBean> {
    /**
     * Taken from the constructor argument or, if that is null, from the item view. The uninstall
     * path casts it to BaseActivity and the detail path checks for Activity.
     */
    private Context mContext;
    private ViewHolder viewHolder;

    /**
     * Resolved once in the constructor so every bind resets the open button to the same white text
     * without a resource lookup.
     */
    private int colorNormal;
    private int colorUpdate;
    /**
     * Shared list state read on every bind and click: isEditMode switches the button to delete,
     * and classicAppBeanCounts decides whether the section header may appear.
     */
    private GameManagementAdapter.DoubleGameSize doubleGameSize;

    /**
     * When true, the row at position 0 shows the classic games header, provided the shared count
     * is non-zero.
     */
    private boolean showTypeName = false;

    public NewGameManagementClassicViewHolder(Context context, View itemView,
            GameManagementAdapter.DoubleGameSize doubleGameSize, boolean showTypeName) {
        super(itemView);
        // A null context falls back to the inflated view's own context, so the color lookups below
        // always have resources to read.
        if (context != null) {
            this.mContext = context;
        } else {
            this.mContext = getConvertView().getContext();
        }
        this.colorNormal = mContext.getResources().getColor(R.color.color_white);
        this.colorUpdate = mContext.getResources().getColor(R.color.update_text_color);
        this.showTypeName = showTypeName;
        this.doubleGameSize = doubleGameSize;

        // Each findViewById runs once per holder; later binds reuse these references. The holder
        // is also stored as the root view's tag.
        View rootView = getConvertView();
        viewHolder = new ViewHolder();
        viewHolder.ivIcon = (CtSimpleDraweView) rootView.findViewById(R.id.iv_icon);
        viewHolder.tvName = (TextView) rootView.findViewById(R.id.tv_name);
        viewHolder.tvSize = (TextView) rootView.findViewById(R.id.game_size_tv);
        viewHolder.gamePlayNumTV = (TextView) rootView.findViewById(R.id.play_num_tv);
        viewHolder.tvGameDesc = (TextView) rootView.findViewById(R.id.game_desc_tv);
        viewHolder.btnOpen = (TextView) rootView.findViewById(R.id.btn_open);
        viewHolder.tvPauseOrResume = (TextView) rootView.findViewById(R.id.tv_pause_or_resume);
        viewHolder.btnPauseOrResume = rootView.findViewById(R.id.btn_pause_or_resume);
        viewHolder.pbDownload = (ProgressBar) rootView.findViewById(R.id.pb_download);
        viewHolder.tvTypeName = (TextView) rootView.findViewById(R.id.tv_type_name);
        viewHolder.btnClickArea = rootView.findViewById(R.id.download_btn_ll);
        rootView.setTag(viewHolder);
    }

    @Override
    public void onBindViewHolder(AppBean item) {
        // Uses the position field inherited from BaseViewHolder rather than an argument.
        setViewHolder(viewHolder, item, position);
    }

    public void onBindViewHolder(AppBean item, int position) {
        setViewHolder(viewHolder, item, position);
    }

    /**
     * Returns without touching any view when either argument is null, so a recycled row keeps
     * whatever it showed last. The task and status are computed once here and passed to all three
     * steps so they agree on the same snapshot.
     */
    public void setViewHolder(ViewHolder viewHolder, final AppBean appBean, int position) {
        if (viewHolder == null || appBean == null) {
            return;
        }
        DownloadTask downloadTask = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
        DownloadBtnStatus downloadBtnStatus = GameUtils.getBtnStatus(appBean, downloadTask, false);
        setListener(viewHolder, appBean, downloadTask, downloadBtnStatus, position);
        updateAppInfoLayout(viewHolder, appBean, downloadTask, downloadBtnStatus, position);
        updateDownloadLayout(viewHolder, appBean, downloadTask, downloadBtnStatus, position);
    }

    /**
     * The listeners capture appBean, downloadTask and downloadBtnStatus from this bind; a click
     * acts on that snapshot until the row is bound again.
     */
    private void setListener(final ViewHolder viewHolder, final AppBean appBean, final DownloadTask downloadTask, final DownloadBtnStatus downloadBtnStatus, int position) {
        viewHolder.btnClickArea.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // A click is dropped when CommonUtils.isFastDouleClick2 reports true, so one rapid
                // double tap triggers only one action.
                if (CommonUtils.isFastDouleClick2()) {
                    return;
                }
                // tvStatus is written by updateDownloadLayout, which runs after this listener is
                // set but before any click. By click time it holds TYPE_UNINSTALL only if the
                // latest bind showed the delete button.
                if (doubleGameSize.isEditMode && viewHolder.tvStatus == TYPE_UNINSTALL) {
                    // Delete has three branches: a game that is not installed has its download
                    // cancelled; an installed plugin game is removed asynchronously behind a
                    // progress dialog; any other installed game goes through unInstallGame.
                    if (!GameUtils.isGameInstalled(appBean)) {
                        // 删除未下载全的游戏
                        GameDownloadManager.getInstance().cancelDownload(appBean.gamePackageName);
                    } else if (GameUtils.isPluginGameInstalled(appBean.gamePackageName)) {
                        ((BaseActivity) mContext).showProgressDialog("卸载中...");
                        // The dialog is dismissed in the completion callback whatever the boolean
                        // result is. A failure while dismissing is only printed.
                        GameUtils.uninstallPluginGameAsync(mContext, appBean, new GameUtils.UninstallPluginGameListener() {
                            @Override public void onCompleted(boolean b) {
                                try {
                                    ((BaseActivity) mContext).dismissProgressDialog();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // 删除已安装的非插件游戏
                        GameUtils.unInstallGame(appBean);
                    }
                } else {
                    // The label changes at once to the opposite action, but the captured status is
                    // unchanged until the next bind refreshes it.
                    if (downloadBtnStatus == DownloadBtnStatus.PAUSE) {
                        //点击暂停下载
                        GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
                        viewHolder.tvPauseOrResume.setText(R.string.click_to_resume);
                    } else if (downloadBtnStatus == DownloadBtnStatus.RESUME) {
                        //点击可恢复下载
                        GameUtils.resumeGame(getConvertView().getContext(), appBean);
                        viewHolder.tvPauseOrResume.setText(R.string.click_to_pause);
                    } else if (downloadBtnStatus == DownloadBtnStatus.OPEN) {
                        // When GameUtils.isTcyAppNeedUpdate is true, an update dialog is shown
                        // instead of opening the game. Its cast needs the item view's context to
                        // be an Activity.
                        if (GameUtils.isTcyAppNeedUpdate(mContext, appBean)) {
                            // 大厅需要升级时，提示要升级大厅
                            TcyUpdateUtil.showNeedCheckTcyAppUpdateByEngineDialog((Activity) getConvertView().getContext());
                        } else {
                            GameUtils.openGame(mContext, appBean);
                        }
                    } else if (downloadBtnStatus == DownloadBtnStatus.COMPLETE) {
                        // Installs from the save path of the task captured at bind, so this branch
                        // depends on that task being present.
                        ApiManager.getHallApi().installApk(downloadTask.getDownloadSavePath(), appBean.gamePackageName);
                    } else if (downloadBtnStatus == DownloadBtnStatus.UPDATE) {
                        // An update of the row matching GameUtils.getPackageName() goes through
                        // TcyUpdateUtil; every other game uses GameUtils.updateGame.
                        if (GameUtils.getPackageName().equals(appBean.gamePackageName)) {
                            TcyUpdateUtil.updateTcyapp(mContext, appBean);
                        } else {
                            GameUtils.updateGame(mContext, appBean);
                        }
                    }
                }
            }
        });

        // Tapping the row outside the button area opens the detail page. Nothing happens for the
        // GameUtils.getPackageName() row or when mContext is not an Activity.
        getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!GameUtils.getPackageName().equals(appBean.gamePackageName)) {
                    if (mContext instanceof Activity) {
                        UIHelper.showGameDetailActivity((Activity) mContext, appBean);
                    }
                }
            }
        });
    }

    private void setTypeName(ViewHolder viewHolder, final AppBean appBean, final DownloadTask downloadTask, int position) {
        // Example: showTypeName true, classicAppBeanCounts 3, position 0 shows the header;
        // position 1, or a count of 0, hides it.
        if (showTypeName && doubleGameSize.classicAppBeanCounts != 0 && position == 0) {
            viewHolder.tvTypeName.setVisibility(View.VISIBLE);
            viewHolder.tvTypeName.setText("经典游戏");
        } else {
            // Explicitly set to GONE so a recycled view that was once position 0 does not keep the
            // header.
            viewHolder.tvTypeName.setVisibility(View.GONE);
        }
    }

    private void updateAppInfoLayout(ViewHolder viewHolder, final AppBean appBean, final DownloadTask downloadTask, final DownloadBtnStatus downloadBtnStatus, int position) {
        setTypeName(viewHolder, appBean, downloadTask, position);
        // The GameUtils.getPackageName() row uses the bundled launcher icon and fixed name; other
        // rows load the classic icon URL and the classic-mode area name.
        if (GameUtils.getPackageName().equals(appBean.gamePackageName)) {
            viewHolder.ivIcon.setImageResource(R.drawable.ic_launcher);
        } else {
            HallFrescoImageLoader.loadImage(viewHolder.ivIcon, appBean.getClassicInfo().appIcon);
        }

        if (GameUtils.getPackageName().equals(appBean.gamePackageName)) {
            viewHolder.tvName.setText(R.string.tcy_app_name);
        } else {
            viewHolder.tvName.setText(appBean.getGameAreaName(GameMode.MODE_CLASSIC, false));
        }
        viewHolder.tvGameDesc.setText(appBean.gameName);
        viewHolder.tvSize.setText(appBean.gameSize);
        if (appBean.startNum != 0) {
            viewHolder.gamePlayNumTV.setVisibility(View.VISIBLE);
            // Only the number part is colored. For example, if startNumStr is "123", the text is
            // "123 在玩" and the span covers indices 0 to 3. The span is skipped in the white style.
            String startNumStr = CommonUtils.getShowPlayNum(appBean.startNum);
            String displayText = startNumStr + " 在玩";
            SpannableString spannableString = new SpannableString(displayText);
            if (!CtGlobalDataCenter.isWhiteStyle) {
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.textcolor_dcdcdc)), 0,
                        startNumStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            viewHolder.gamePlayNumTV.setText(spannableString);
        } else {
            viewHolder.gamePlayNumTV.setVisibility(View.GONE);
        }
        // Checked after the play count, so a stopped game always shows the maintenance text and is
        // visible even when startNum is 0.
        if (appBean.isOff) {
            viewHolder.gamePlayNumTV.setText("游戏已停止维护");
            viewHolder.gamePlayNumTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Values for ViewHolder.tvStatus. The click listener compares against TYPE_UNINSTALL to decide
     * whether the button deletes or performs the download action.
     */
    private static final int TYPE_UNINSTALL = 0x114;
    private static final int TYPE_OTHER = 0x115;

    /**
     * Cache of the row's child views plus tvStatus, the button mode chosen by the most recent
     * bind.
     */
    class ViewHolder {
        CtSimpleDraweView ivIcon;
        TextView tvName;
        TextView tvSize;
        TextView tvGameDesc;
        TextView btnOpen;
        View btnPauseOrResume;
        TextView tvPauseOrResume;
        TextView gamePlayNumTV;
        ProgressBar pbDownload;
        int tvStatus = TYPE_OTHER;
        TextView tvTypeName;
        View btnClickArea;
    }

    /**
     * Everything is first hidden and tvStatus reset, because a recycled row may still carry the
     * previous item's buttons or delete mode. Each case below then turns on only what it needs.
     */
    private void updateDownloadLayout(ViewHolder viewHolder, final AppBean appBean, final DownloadTask downloadTask, final DownloadBtnStatus downloadBtnStatus, int position) {
        viewHolder.btnOpen.setVisibility(View.GONE);
        viewHolder.btnPauseOrResume.setVisibility(View.GONE);
        viewHolder.pbDownload.setVisibility(View.GONE);
        viewHolder.tvStatus = TYPE_OTHER;

        viewHolder.btnOpen.setTextColor(colorNormal);
        // Edit mode turns every row except the GameUtils.getPackageName() row into a delete
        // button, whatever the download status is.
        if (doubleGameSize.isEditMode && !GameUtils.getPackageName().equals(appBean.gamePackageName)) {
            viewHolder.btnOpen.setVisibility(View.VISIBLE);
            viewHolder.tvStatus = TYPE_UNINSTALL;
            viewHolder.btnOpen.setText(R.string.delete_btn);
            viewHolder.btnOpen.setBackgroundResource(R.drawable.btn_delete);
        } else {
            // Both flags are only read in the COMPLETE case.
            boolean isInstall = GameUtils.isGameInstalled(appBean);
            boolean needUpdate = GameUtils.isGameNeedUpdate(appBean, false);
            // Statuses without a case leave the button, pause control and progress bar all hidden.
            switch (downloadBtnStatus) {
                case OPEN:
                    viewHolder.btnOpen.setVisibility(View.VISIBLE);
                    viewHolder.btnOpen.setText(R.string.open_app_btn);
                    viewHolder.btnOpen.setBackgroundResource(R.drawable.bg_btn_kaishiwan);
                    break;
                case PAUSE:
                    viewHolder.btnPauseOrResume.setVisibility(View.VISIBLE);
                    viewHolder.tvPauseOrResume.setText(R.string.click_to_pause);
                    // Progress is taken from CommonUtil.getProgress using the bean and the current
                    // task; the same bar and control serve both paused and running downloads.
                    viewHolder.pbDownload.setProgress(CommonUtil.getProgress(appBean, downloadTask));
                    viewHolder.pbDownload.setVisibility(View.VISIBLE);
                    break;
                case UPDATE:
                    viewHolder.btnOpen.setVisibility(View.VISIBLE);
                    viewHolder.btnOpen.setText(R.string.update_btn);
                    viewHolder.btnOpen.setBackgroundResource(R.drawable.btn_wanwankan);
                    break;
                case RESUME:
                    viewHolder.btnPauseOrResume.setVisibility(View.VISIBLE);
                    viewHolder.tvPauseOrResume.setText(R.string.click_to_resume);
                    viewHolder.pbDownload.setProgress(CommonUtil.getProgress(appBean, downloadTask));
                    viewHolder.pbDownload.setVisibility(View.VISIBLE);
                    break;
                case COMPLETE:
                    // A finished download shows Install only if the game is not installed or needs
                    // an update. Otherwise the action area stays empty.
                    if (needInstallOrUpdate(isInstall, needUpdate)) {
                        viewHolder.btnOpen.setVisibility(View.VISIBLE);
                        viewHolder.btnOpen.setText(R.string.install_btn);
                        viewHolder.btnOpen.setBackgroundResource(R.drawable.bg_btn_kaishiwan);
                    }
                    break;
            }
        }
    }

    /**
     * 是否需要 install 或 update
     * @param isInstall 是否已安装
     * @param needUpdate 是否需要更新
     * @return true/false
     */
    private boolean needInstallOrUpdate(boolean isInstall, boolean needUpdate) {
        // Example: installed but outdated gives false or true, which is true; installed and
        // current gives false or false, which is false.
        return !isInstall || needUpdate;
    }
}
