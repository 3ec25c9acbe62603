/*
 * Keeps one progress button in sync with the download and install state of the game in mAppBean,
 * and shows a drop-down menu popup. The calling code sets mAppBean, mSPBtnDownload and mFromStr
 * first. It calls initDownloadState to paint the button from the download manager's current task,
 * and registerDownloadListener to get broadcasts. Each broadcast for the same package repaints the
 * button through setSubmitProcessButton. Install and uninstall broadcasts also call the optional
 * OnUpdateInstallListener. The popup fills its badge after a delay on the shared Handler, and
 * onDestroy clears that Handler.
 */
package com.uc108.mobile.gamecenter.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.dd.processbutton.iml.SubmitProcessButton;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.util.CommonUtil;
import com.uc108.mobile.gamecenter.util.TcyUpdateUtil;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.List;

public class BaseGameActivity extends BaseActivity {

    /**
     * Source tag used to build analytics event names and the download source. For example, "list"
     * gives the click event "list&gamedetail_download_click" and the source "list&gamedetail".
     */
    protected String mFromStr = "";
    /**
     * Changes only the label of the download state, to the download-and-comment text; the other
     * states ignore it.
     */
    protected boolean isComment = false;//是否是评论界面下载
    protected AppBean mAppBean;
    //item view
    protected SubmitProcessButton mSPBtnDownload;
    protected HallBroadcastManager.HallGameUpdateBroadcastReceiver mGameUpdateReceiver;
    /**
     * Created and registered with this activity in registerDownloadListener; every callback it
     * receives funnels into the button-refresh logic below.
     */
    protected GameBroadCastManager.GameDownloadBroadcastReceiver mHallDownloadBroadcastReceiver;
    /**
     * Stops showPopupWindow from stacking a second popup while one is open. It is set true right
     * after showing and reset by the popup's dismiss listener.
     */
    private boolean isPopwindowShowing = false;
    /**
     * Created with the activity, so it posts to the thread that built it. Its only use is the
     * delayed badge update in showPopupWindow.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);


    }

    /**
     * Removing every pending callback stops a queued initCount from touching the popup's TextView
     * after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Looks up the manager's task by package name, which can be null when nothing was ever queued,
     * and paints from it. Does nothing while mAppBean is null, but mSPBtnDownload must already be
     * non-null because setSubmitProcessButton calls methods on it.
     */
    protected void initDownloadState() {
        if (mAppBean != null) {
            setSubmitProcessButton(mContext, mSPBtnDownload, mAppBean,
                    GameDownloadManager.getInstance().getDownloadTask(mAppBean.gamePackageName), mFromStr);
        }
    }

    /**
     * Broadcasts arrive for every game, so only a task whose id equals this screen's package name
     * repaints the button. A task for "com.a" is ignored while the screen shows "com.b".
     */
    private void refreshDownloadView(DownloadTask task) {
        if (mAppBean != null && task.getId().equals(mAppBean.gamePackageName)) {
            setSubmitProcessButton(mContext, mSPBtnDownload, mAppBean, task, mFromStr);
        }
    }

    /**
     * Every download lifecycle callback (new, start, update, pause, resume, retry, fail, cancel,
     * success) goes through the same package filter and repaints with the task carried by the
     * broadcast.
     */
    protected void registerDownloadListener() {
        mHallDownloadBroadcastReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(new GameDownloadListener() {

            @Override
            public void onNewDownload(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onDownloadUpdated(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onDownloadSuccessed(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onDownloadStart(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onDownloadRetry(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onDownloadResumed(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onDownloadPaused(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onDownloadFailed(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                refreshDownloadView(task);
            }

            // For a matching package the button is first painted with a null task and then
            // repainted by initDownloadState from the manager's task. For any other package only
            // initDownloadState runs. The install listener is told in both cases, and any
            // exception is logged rather than thrown.
            @Override
            public void onApkInstall(String packagename) {
                if (mAppBean != null) {
                    try {
                        if (packagename.equals(mAppBean.gamePackageName)) {
                            setSubmitProcessButton(mContext, mSPBtnDownload, mAppBean,
                                    null, mFromStr);
                        }
                        initDownloadState();
                        onUpdateInstallStatus();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e(e);
                    }
                }

            }

            // Repaints only when the ignored update is for this screen's package and a download
            // task still exists for it. With no task, the button keeps its current look.
            @Override
            public void onIngoreUpdate(AppBean appBean) {
                if (mAppBean != null && appBean.gamePackageName.equals(mAppBean.gamePackageName)) {
                    DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
                    if (task != null) {
                        setSubmitProcessButton(mContext, mSPBtnDownload, mAppBean,
                                task, mFromStr);
                    }
                }
            }

            // A matching uninstall repaints with a null task so the state is recomputed from the
            // installed status. The install listener is told for any package.
            @Override
            public void onApkUnInstall(String packagename) {
                if (mAppBean != null) {
                    try {
                        if (packagename.equals(mAppBean.gamePackageName)) {
                            setSubmitProcessButton(mContext, mSPBtnDownload, mAppBean,
                                    null, mFromStr);
                        }
                        onUpdateInstallStatus();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e(e);
                    }
                }
            }

        });
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(this, mHallDownloadBroadcastReceiver);
    }

    /**
     * The chosen state sets the progress, text, colours and click action. An installed game that
     * needs no update always gets the open state, whatever the task says. Otherwise operateState
     * picks at most one of five independent branches. A value matching none of them leaves the
     * button exactly as it was, old click listener included.
     */
    protected void setSubmitProcessButton(final Context context, SubmitProcessButton submitProcessButton, final AppBean appBean,
                                          final DownloadTask task, final String fromStr) {
        final boolean isInstalled = GameUtils.isGameInstalled(appBean);
        boolean needUpdate = GameUtils.isGameNeedUpdate(appBean);
        int operateState = GameUtils.getOperateState(task, appBean);
        // Open state: full progress bar and white text; the background is not touched here.
        if (isInstalled && !needUpdate) {
            submitProcessButton.setProgress(100);
            submitProcessButton.setText(R.string.open_app);
            submitProcessButton.setTextColor(getResources().getColor(R.color.color_white));
            submitProcessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at click time, not when painting, so a host-app update that becomes
                    // due after painting still shows the update dialog instead of launching the
                    // game.
                    if (GameUtils.isTcyAppNeedUpdate(mContext, appBean)) {
                        TcyUpdateUtil.showNeedCheckTcyAppUpdateByEngineDialog(mContext);
                    } else {
                        GameUtils.openGame(mContext, appBean);
                    }
                }
            });
        } else {
            if (operateState == GameUtils.OPERATE_DOWNLOAD) {
                submitProcessButton.setProgress(0);
                if (isComment) {
                    submitProcessButton.setText(R.string.download_and_comment);
                } else {
                    submitProcessButton.setText(R.string.download_now);
                }
                submitProcessButton.setBackgroundResource(R.drawable.ic_submit_btn_bg_green);
                submitProcessButton.setTextColor(getResources().getColor(R.color.color_white));
                submitProcessButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event is only logged if downloadGame calls back onDownloadClick; a
                        // cancel does nothing here.
                        final String gameDetailDownloadEvent = fromStr + "&gamedetail_download_click";
                        GameUtils.downloadGame(mContext, appBean, new GameUtils.DownloadBtnListenr() {

                            @Override
                            public void onDownloadCancel() {
                            }

                            @Override
                            public void onDownloadClick() {
                                EventUtil.onEvent(gameDetailDownloadEvent);
                            }

                        }, fromStr + "&gamedetail");
                    }
                });
            }
            // Update state: progress reset to 0, and a click starts the update through
            // GameUtils.updateGame.
            if (operateState == GameUtils.OPERATE_UPGRADE) {
                submitProcessButton.setProgress(0);
                submitProcessButton.setText(R.string.update);
                submitProcessButton.setBackgroundResource(R.drawable.ic_submit_btn_bg_green);
                submitProcessButton.setTextColor(getResources().getColor(R.color.color_white));
                submitProcessButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameUtils.updateGame(mContext, appBean);
                    }
                });
            }
            // This state offers pausing, so the label reads pause plus the speed text from the
            // task. The fractional progress is cut to an int, so 42.7 shows as 42.
            if (operateState == GameUtils.OPERATE_PAUSE) {
                double progress = CommonUtil.getProgress(appBean, task);
                submitProcessButton.setProgress((int) progress);
                submitProcessButton.setTextColor(getResources().getColor(R.color.text_black));
                submitProcessButton.setBackgroundResource(R.drawable.ic_submit_btn_bg_nor);
                submitProcessButton.setText(context.getString(R.string.pause) + CommonUtil.generateSpeedSpecial(task));
                submitProcessButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
                    }
                });
            }
            // Same layout as the pause state but with the resume label; a click resumes through
            // GameUtils.resumeGame rather than the download manager.
            if (operateState == GameUtils.OPERATE_RESUME) {
                double progress = CommonUtil.getProgress(appBean, task);
                submitProcessButton.setProgress((int) progress);
                submitProcessButton.setTextColor(getResources().getColor(R.color.text_black));
                submitProcessButton.setBackgroundResource(R.drawable.ic_submit_btn_bg_nor);
                submitProcessButton.setText(context.getString(R.string.resume) + CommonUtil.generateSpeedSpecial(task));
                submitProcessButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameUtils.resumeGame(mContext, appBean);
                    }
                });
            }
            // The install click reads the save path and id from the task captured when painting. A
            // null task or an install failure throws inside the try and is only logged.
            if (operateState == GameUtils.OPERATE_COMPLETE) {
                submitProcessButton.setText(R.string.install);
                submitProcessButton.setTextColor(getResources().getColor(R.color.color_white));
                submitProcessButton.setProgress(100);
                submitProcessButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ApiManager.getHallApi().installApk(task.getDownloadSavePath(), task.getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e(e);
                        }
                    }
                });
            }
        }
    }

    /**
     * The popup is as wide as the screen and as tall as the space below the anchor. With a 1920 px
     * screen, anchor top y = 300 and anchor height 120, the height is 1920 - 300 - 120 = 1500. The
     * last constructor argument makes it focusable.
     */
    protected void showPopupWindow(View view) {

        if (view != null && !isPopwindowShowing) {
            // 加载popupWindow的布局文件
            final View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_gamedetail_popup_window, null);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            //获取y轴坐标
            int y = location[1];   //获取在当前屏幕内的绝对坐标

            final int bottomViewHeight = Utils.displayMetrics().heightPixels - y - view.getHeight();
            final PopupWindow mPopupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, bottomViewHeight, true);
            // A non-null background drawable lets PopupWindow handle outside touches and the back
            // key to dismiss itself, even though the bitmap inside is empty.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            mPopupWindow.setTouchable(true);
            mPopupWindow.setTouchInterceptor(new android.view.View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                }
            });

            // Each menu entry dismisses the popup before navigating, so the dismiss listener
            // resets the showing flag first.
            final LinearLayout searchLL = (LinearLayout) contentView.findViewById(R.id.ll_search);
            searchLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                    UIHelper.showGameSearchActivity(mContext, "gamedetail_search");
                    EventUtil.onEvent("search_click_game_detail");
                }
            });

            final RelativeLayout gameManageRL = (RelativeLayout) contentView.findViewById(R.id.rl_game_manage);
            final TextView mTvCount = (TextView) contentView.findViewById(R.id.tv_count);

            // Filling the badge is put off 200 ms on mHandler, so the update-list lookup runs
            // after the popup is already on screen. onDestroy drops it if the activity dies first.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initCount(mTvCount);
                }
            }, 200);

            // Opens the games management screen and logs the game-management click event.
            gameManageRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                    EventUtil.onEvent("gamemanagementclick");
                    UIHelper.showMyGameActivity(mContext);
                }
            });

            final LinearLayout backHomell = (LinearLayout) contentView.findViewById(R.id.ll_back_home);
            backHomell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                    UIHelper.showHallHomeActivity(mContext);
                }
            });

            // Runs however the popup closes (menu item, outside touch or content click), so this
            // is the one place the guard flag goes back to false.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isPopwindowShowing = false;

                }
            });
            // 设置好参数之后再show
            mPopupWindow.showAsDropDown(view);

            //点击其它地方消失
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            // Set after showAsDropDown; until then a second call would pass the guard.
            isPopwindowShowing = true;
        }
    }

    /**
     * Shows the badge as a single-space text whenever at least one installed game has an update,
     * so it marks that updates exist without showing how many. With an empty list the view is
     * removed from layout with GONE.
     */
    private void initCount(TextView mTvCount) {
        List<AppBean> upGrades = GameUtils.getUpdateGames(mContext);
        int size = upGrades.size();
        if (size > 0) {
            mTvCount.setText(" ");
            mTvCount.setVisibility(View.VISIBLE);
        } else {
            mTvCount.setVisibility(View.GONE);
        }
    }

    /**
     * Callback for the code that holds this activity; it fires after each install or uninstall
     * broadcast that reaches a non-null mAppBean.
     */
    public interface OnUpdateInstallListener {
        void onUpdateIntallStatus();
    }

    //mSPBtnDownload按钮安装监听
    protected OnUpdateInstallListener mOnUpdateInstallListener;

    /**
     * Only one listener is kept; a later call replaces it, and null turns notifications off.
     */
    public void setUpdateInstallListener(OnUpdateInstallListener onUpdateInstallListener) {
        this.mOnUpdateInstallListener = onUpdateInstallListener;
    }

    /**
     * Safe to call with no listener set; the call is then skipped.
     */
    public void onUpdateInstallStatus() {
        if (mOnUpdateInstallListener != null) {
            mOnUpdateInstallListener.onUpdateIntallStatus();
        }
    }
}
