/*
 * Shows the user's games in a ListView, one row per AppBean, and serves as the list's own click
 * and long-click listener. getView inflates or reuses a row and passes it to setViewHolder.
 * setViewHolder looks up the game's DownloadTask by package name and asks GameUtils for a
 * DownloadBtnStatus. It then rebinds the row's listeners, text and button visibility from those
 * two. updateItem lets callers refresh one game's row in place, touching only rows that are on
 * screen. A long press opens a small popup whose tap runs the same uninstall flow as the row's
 * uninstall button, while a plain tap opens the game's detail screen.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamecenter.util.CommonUtil;
import com.uc108.mobile.gamecenter.util.TcyUpdateUtil;
import com.uc108.mobile.gamelibrary.download.DownloadBtnStatus;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的游戏列表适配器
 */

public class MyGameListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Activity used to inflate rows, build dialogs and start other screens.
     */
    private Activity mContext;
    /**
     * Backing list, held by reference after setAppBeans, so updateItem writes replacement beans
     * straight into the caller's list.
     */
    private List<AppBean> mAppBeans = new ArrayList<>();
    /**
     * The list this adapter fills; its visible positions map data indexes to child views, and its
     * width centres the uninstall popup.
     */
    private ListView mListView;

    private DialogReturn mDialogReturnListener;

    /**
     * The ListView given here must be the one showing this adapter, because updateItem and
     * showUninstallDialog read its visible positions to find rows.
     */
    public MyGameListAdapter(Activity context, ListView lv) {
        this.mContext = context;
        this.mListView = lv;
    }

    /**
     * Swaps in the given list without copying it, then redraws every row.
     */
    public void setAppBeans(List<AppBean> appBeans) {
        mAppBeans = appBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAppBeans.size();
    }

    @Override
    public AppBean getItem(int position) {
        return mAppBeans.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 根据appBean更新对应item
     */
    public void updateItem(AppBean appBean) {
        if (CollectionUtils.isEmpty(mAppBeans)) {
            return;
        }
        try {
            // Linear search by package name; when nothing matches, index ends equal to the list
            // size.
            int index = 0;
            int count = mAppBeans.size();
            for (; index < count; index++) {
                if (appBean.gamePackageName.equals(mAppBeans.get(index).gamePackageName)) {
                    break;
                }
            }
            // The bean is replaced only for a visible row, so an off-screen row keeps its old bean
            // in the list.
            if (index >= mListView.getFirstVisiblePosition()
                    && index <= mListView.getLastVisiblePosition()) {
                mAppBeans.set(index, appBean);
                // Delegates to the package-name overload, which searches for the same index again
                // and rebinds the row's existing view.
                updateItem(appBean.gamePackageName);
            }
        } catch (Exception e) {
            // Any error from the search or the rebind is logged and swallowed, so a refresh never
            // throws to the caller.
            LogUtil.e(e);
        }
    }

    /**
     * 根据包名刷新可见的item
     */
    public void updateItem(String packagename) {
        try {
            // Same search as above; an unmatched package leaves index at the list size.
            int index = 0;
            int count = mAppBeans.size();
            for (; index < count; index++) {
                if (mAppBeans.get(index).gamePackageName.equals(packagename)) {
                    break;
                }
            }
            // Rows outside the visible range have no child view; getView binds them when they
            // scroll into view.
            if (index < mListView.getFirstVisiblePosition()
                    || index > mListView.getLastVisiblePosition()) {
                return;
            }
            // Guards the unmatched case, where index equals the size.
            if (index < mAppBeans.size()) {
                // ListView children are numbered from the first visible row, e.g. first visible 3
                // and index 5 gives child 2.
                View view = mListView.getChildAt(index - mListView.getFirstVisiblePosition());
                // Only a row built by getView carries a ViewHolder tag.
                if (view != null && view.getTag() != null) {
                    ViewHolder holder = (ViewHolder) view.getTag();
                    setViewHolder(holder, mAppBeans.get(index), index);
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New row: inflate once and cache every child view in a ViewHolder stored as the tag;
        // recycled rows reuse that holder instead of looking views up again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_game_list, parent,
                    false);
            holder.convertView = convertView;
            holder.ivIcon = (CtSimpleDraweView) convertView.findViewById(R.id.iv_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.gameVersionTV = (TextView) convertView.findViewById(R.id.game_version_tv);
            holder.btnCancel = (ImageView) convertView.findViewById(R.id.cancel_iv);
            holder.gameSizeTV = (TextView) convertView.findViewById(R.id.game_size_tv);
            holder.btnOpen = (Button) convertView.findViewById(R.id.btn_open);
            holder.btnPause = (Button) convertView.findViewById(R.id.btn_pause);
            holder.btnResume = (Button) convertView.findViewById(R.id.btn_resume);
            holder.btnUpdate = (Button) convertView.findViewById(R.id.btn_update);
            holder.btnInstall = (Button) convertView.findViewById(R.id.btn_install);
            holder.pbDownload = (ProgressBar) convertView.findViewById(R.id.pb_download);
            holder.btnDownload = (Button) convertView.findViewById(R.id.btn_download);
            holder.btnUninstall = (Button) convertView.findViewById(R.id.btn_uninstall);
            holder.tvSpeed = (TextView) convertView.findViewById(R.id.tv_speed);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding on every call is required because a recycled row still shows its previous item.
        setViewHolder(holder, getItem(position), position);
        return convertView;
    }

    /**
     * Public so updateItem can rebind an existing row; a null holder or bean leaves the row
     * untouched.
     */
    public void setViewHolder(ViewHolder holder, final AppBean appBean, final int position) {
        if (holder == null || appBean == null) {
            return;
        }
        // The task may be absent, e.g. for a game never downloaded; together with the bean it
        // decides which single action button shows.
        final DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(
                appBean.gamePackageName);
        DownloadBtnStatus btnStatus = GameUtils.getBtnStatus(appBean, task);
        // Listeners are reattached on each bind so they capture this row's bean and task rather
        // than those of the item the row showed before.
        setListener(holder, appBean, task, btnStatus, position);
        updateAppInfoLayout(holder, appBean, task, btnStatus, position);
        updateDownloadLayout(holder, appBean, task, btnStatus, position);
    }

    private void setListener(ViewHolder holder, final AppBean appBean, final DownloadTask task,
            DownloadBtnStatus btnStatus,
            int position) {
        // Cancels by package name, so it acts on whatever task exists at tap time.
        holder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameDownloadManager.getInstance().cancelDownload(appBean.gamePackageName);
            }
        });
        holder.btnUninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeated taps are ignored. APK and H5 games are removed straight away, as
                // is a plugin game that is not installed; an installed plugin game asks for
                // confirmation first. Other app types do nothing.
                if (!CommonUtils.isFastDouleClick()) {
                    if (appBean.appType == AppBean.APP_TYPE_APK) {
                        GameUtils.unInstallGame(appBean);
                    } else if (appBean.appType == AppBean.APP_TYPE_PLUGIN) {
                        if (!GameUtils.isPluginGameInstalled(appBean.gamePackageName)) {
                            GameUtils.unInstallGame(appBean);
                        } else {
                            // The dialog is built lazily in createDialog and shown only when
                            // DialogUtil.needShowDialog allows it; only the confirm button
                            // uninstalls.
                            DialogBean dialogBean = new DialogBean(DialogBean.DialogType.UNINSTALL_GAME, 5,
                                    mContext, false) {

                                @Override
                                public Dialog createDialog() {
                                    Dialog uninstallGameDialog = new HallAlertDialog.Builder(
                                            mContext)
                                            .setTitle(R.string.uninstall_game)
                                            .setPositiveButton(R.string.confirm,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            GameUtils.unInstallGame(appBean);
                                                        }
                                                    })
                                            .setNegativeButton(R.string.cancel, null)
                                            .create();
                                    return uninstallGameDialog;
                                }
                            };
                            if (DialogUtil.needShowDialog(dialogBean)) {
                                dialogBean.showDialog();
                            }
                        }
                    } else if (appBean.appType == AppBean.APP_TYPE_H5) {
                        GameUtils.unInstallGame(appBean);
                    }
                }
            }
        });
        holder.btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When GameUtils reports that the hall app itself must be updated first, an update
                // prompt appears instead of the game opening.
                if (GameUtils.isTcyAppNeedUpdate(mContext, appBean)) {
                    TcyUpdateUtil.showNeedCheckTcyAppUpdateByEngineDialog(mContext);
                } else {
                    GameUtils.openGame(mContext, appBean);
                }
            }
        });
        holder.btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
            }
        });
        holder.btnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameUtils.resumeGame(mContext, appBean);
            }
        });
        holder.btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameUtils.updateGame(mContext, appBean);
            }
        });
        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameUtils.downloadGame(mContext, appBean);
            }
        });
        holder.btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Installs from the save path of the task captured when the row was last bound.
                ApiManager.getHallApi().installApk(task.getDownloadSavePath(),
                        appBean.gamePackageName);
            }
        });
    }

    private void updateAppInfoLayout(ViewHolder holder, AppBean appBean, final DownloadTask task,
            DownloadBtnStatus btnStatus,
            int position) {
        // 游戏名字
        holder.tvName.setText(appBean.getGameAreaName(GameMode.MODE_CLASSIC));
        holder.gameVersionTV
                .setText(mContext.getString(R.string.version) + "  " + GameUtils.getGameVersionName(appBean));
        holder.gameSizeTV.setText(appBean.gameSize);
        HallFrescoImageLoader.loadImage(holder.ivIcon, appBean.getClassicInfo().appIcon);
    }

    /**
     * Every view is reset first because rows are recycled, then the switch reveals only the views
     * for the current status. gameVersionTV is reset to visible because the two download states
     * hide it.
     */
    private void updateDownloadLayout(ViewHolder holder, AppBean appBean, final DownloadTask task,
            DownloadBtnStatus btnStatus,
            int position) {
        // 默认全部隐藏
        holder.pbDownload.setVisibility(View.GONE);
        holder.btnCancel.setVisibility(View.GONE);
        holder.btnPause.setVisibility(View.GONE);
        holder.btnResume.setVisibility(View.GONE);
        holder.btnUpdate.setVisibility(View.GONE);
        holder.btnDownload.setVisibility(View.GONE);
        holder.btnInstall.setVisibility(View.GONE);
        holder.btnOpen.setVisibility(View.GONE);
        holder.tvSpeed.setVisibility(View.GONE);
        holder.gameSizeTV.setVisibility(View.GONE);
        holder.btnUninstall.setVisibility(View.GONE);
        holder.gameVersionTV.setVisibility(View.VISIBLE);
        // 根据按钮状态显示不同布局
        switch (btnStatus) {
            // OPEN, UPDATE, DOWNLOAD and COMPLETE each show just their one button next to the
            // version text.
            case OPEN:
                holder.btnOpen.setVisibility(View.VISIBLE);
                break;
            case UPDATE:
                holder.btnUpdate.setVisibility(View.VISIBLE);
                break;
            case DOWNLOAD:
                holder.btnDownload.setVisibility(View.VISIBLE);
                break;
            // RESUME shows the resume button with a progress bar and download speed in place of
            // the version text.
            case RESUME:
                holder.btnResume.setVisibility(View.VISIBLE);
                int progress;
                // A zero total size would divide by zero, so progress is set to 0.
                if (task.getDownloadTotalSize() == 0) {
                    progress = 0;
                } else if(appBean.appType == AppBean.APP_TYPE_PLUGIN) {
                    // Type 2 progress is scaled to 90% of the bar. For example, 50 of 100 bytes
                    // gives 50 * 0.9 = 45. The percentage uses long multiplication before the
                    // division, so large sizes do not overflow int. A total size of 0 shows no
                    // progress.
                    progress = (int) (task.getDownloadFinishedSize() * 100L / task.getDownloadTotalSize() * 0.9);
                } else {
                    // Whole-percent progress: 30 of 120 bytes gives 3000 / 120 = 25, and integer
                    // division drops any fraction.
                    progress = (int) (task.getDownloadFinishedSize() * 100L / task.getDownloadTotalSize());
                }
                holder.pbDownload.setProgress(progress);
                holder.pbDownload.setVisibility(View.VISIBLE);
                holder.tvSpeed.setVisibility(View.VISIBLE);
                holder.gameVersionTV.setVisibility(View.GONE);
                holder.tvSpeed.setText(CommonUtil.generateSpeed(task));
                break;
            // PAUSE shows the same progress and speed views, but takes its percentage from
            // CommonUtil.getProgress instead of computing it here.
            case PAUSE:
                holder.btnPause.setVisibility(View.VISIBLE);
                holder.pbDownload.setProgress(CommonUtil.getProgress(appBean, task));
                holder.pbDownload.setVisibility(View.VISIBLE);
                holder.tvSpeed.setVisibility(View.VISIBLE);
                holder.tvSpeed.setText(CommonUtil.generateSpeed(task));
                holder.gameVersionTV.setVisibility(View.GONE);
                break;
            case COMPLETE:
                holder.btnInstall.setVisibility(View.VISIBLE);
                break;
            // Any other status leaves every action button hidden.
            default:
        }
    }

    /**
     * Builds a popup anchored to the long-pressed row; a null bean or anchor shows nothing.
     */
    private void showUninstallDialog(View anchorView, final AppBean bean, int position) {
        if (bean == null || anchorView == null) {
            return;
        }
        // Offset of the row on screen. At 0, the top visible row, the down layout is used and the
        // popup drops below the row; any other row gets the up layout placed above it.
        int viewPositionY = position - mListView.getFirstVisiblePosition();
        int layoutId;
        if (viewPositionY == 0) {
            layoutId = R.layout.layout_popupwindow_uninstall_down;
        } else {
            layoutId = R.layout.layout_popupwindow_uninstall_up;
        }
        View uninstallTv = LayoutInflater.from(mContext).inflate(layoutId, null);
        // The last constructor argument makes the popup focusable.
        final PopupWindow popupWindow = new PopupWindow(uninstallTv, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置PopupWindow可触摸
        popupWindow.setTouchable(true);
        // 不拦截触摸事件
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets each touch reach the popup content as usual.
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        if (viewPositionY == 0) {
            // The x offset centres a 65dp-wide popup in the list, e.g. a list 1080 px wide with
            // 65dp = 195 px gives (1080 - 195) / 2 = 442.
            popupWindow.showAsDropDown(anchorView, (mListView.getWidth() - PxUtils.dip2px(65)) / 2, 0);
        } else {
            // A negative y lifts the popup from below the anchor to above it, by the row's height
            // plus 35dp.
            popupWindow.showAsDropDown(anchorView, (mListView.getWidth() - PxUtils.dip2px(65)) / 2,
                    -anchorView.getHeight()
                            - PxUtils.dip2px(35));
        }

        uninstallTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup closes before the uninstall flow starts; the rest matches the row's
                // uninstall button.
                popupWindow.dismiss();
                if (!CommonUtils.isFastDouleClick()) {
                    if (bean.appType == AppBean.APP_TYPE_APK) {
                        GameUtils.unInstallGame(bean);
                    } else if (bean.appType == AppBean.APP_TYPE_PLUGIN) {
                        if (!GameUtils.isPluginGameInstalled(bean.gamePackageName)) {
                            GameUtils.unInstallGame(bean);
                        } else {
                            DialogBean dialogBean = new DialogBean(DialogBean.DialogType.UNINSTALL_GAME, 5,
                                    mContext, false) {

                                @Override
                                public Dialog createDialog() {
                                    Dialog uninstallGameDialog = new HallAlertDialog.Builder(mContext)
                                            .setTitle(R.string.uninstall_game)
                                            .setPositiveButton(R.string.confirm,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            GameUtils.unInstallGame(bean);
                                                        }
                                                    })
                                            .setNegativeButton(R.string.cancel, null).create();
                                    return uninstallGameDialog;
                                }
                            };
                            if (DialogUtil.needShowDialog(dialogBean)) {
                                dialogBean.showDialog();
                            }
                        }
                    } else if (bean.appType == AppBean.APP_TYPE_H5) {
                        GameUtils.unInstallGame(bean);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Fast repeat taps are ignored, so the detail screen opens once.
        if (!CommonUtils.isFastDouleClick()) {
            final AppBean appBean = getItem(position);
            UIHelper.showGameDetailActivity(mContext, appBean, true);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        showUninstallDialog(view, getItem(position), position);
        // Returning true consumes the long press so no item click follows it.
        return true;
    }

    /**
     * Cached child views of one row, stored as the row view's tag and read back by getView and
     * updateItem.
     */
    class ViewHolder {
        CtSimpleDraweView ivIcon;
        TextView tvName;
        TextView tvSpeed;
        TextView gameVersionTV;
        ImageView btnCancel;
        TextView gameSizeTV;
        Button btnOpen;
        Button btnPause;
        Button btnResume;
        Button btnUpdate;
        Button btnInstall;
        Button btnDownload;
        ProgressBar pbDownload;
        Button btnUninstall;
        View convertView;
    }

    /**
     * 设置弹框回调
     */
    public void setDialogReturnListener(DialogReturn listener) {
        // Only stores the listener here.
        mDialogReturnListener = listener;
    }

    /**
     * Callback that receives a Dialog.
     */
    public interface DialogReturn {
        void onDialogReturn(Dialog dialog);
    }
}
