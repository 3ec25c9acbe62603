/*
 * Coordinates dialogs across the app through static state. At most one DialogBean is tracked as
 * showing in mShowingDialog, and the others wait in mDialogList, ordered by priority number, where
 * a lower number means a higher priority. Callers ask needShowDialog whether to show a dialog now,
 * and a false answer may mean the bean was queued. When a dialog closes, dialogDismiss or
 * dialogDismissDelay frees the slot and shows the first queued bean that is global or whose
 * context is the foreground activity. stopShow and startShow pause and resume this process.
 */
package com.uc108.mobile.dialogmanager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ct108.sdk.CT108SDKManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.dialogmanager.bean.DialogBean;

import java.util.ArrayList;
import java.util.List;

public class DialogUtil {
    /**
     * Waiting dialogs in ascending priority number, so the smallest number comes first. Equal
     * priorities keep their arrival order, except priority 4, where a newer bean replaces the
     * older one.
     */
    private static List<DialogBean> mDialogList = new ArrayList<>();
    private static DialogBean mShowingDialog = null;
    private static boolean stopShowDialog = false;//是否停止显示，false不停止

    public static void stopShow() {
        stopShowDialog = true;
    }

    /**
     * Clears the pause flag and schedules a dismiss with a null type one second later. With a null
     * type it frees any showing slot and then shows the next eligible queued dialog.
     */
    public static void startShow() {
        stopShowDialog = false;
        dialogDismissDelay(null);
    }

    /**
     * Compares className with the top activity of the most recent task, taken from
     * getRunningTasks(1). It returns false on a null context, an empty name, a missing service or
     * an empty task list.
     */
    public static boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }

        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (CollectionUtils.isNotEmpty(list)) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }

        return false;
    }


    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one. The dismiss then runs 1000 ms later.
     */
    public static void dialogDismissDelay(final DialogBean.DialogType dialogType) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogDismiss(dialogType);
            }
        }, 1000);
    }

    /**
     * A non-null type frees the slot only if it matches the showing dialog's type; on a mismatch
     * it returns without touching the queue, while a null type frees the slot unconditionally. The
     * chosen bean is marked showing before showDialog and removed from the queue after it. If that
     * bean's activity is null or finishing, the bean stays queued and nothing is shown.
     */
    public static void dialogDismiss(DialogBean.DialogType dialogType) {
        if (mShowingDialog != null) {
            if (dialogType != null && mShowingDialog.getDialogType() != dialogType) {
                return;
            }
            mShowingDialog = null;
        }
        if (CollectionUtils.isEmpty(mDialogList)) {
            return;
        }

        DialogBean dialogBean = getNeedShowDialog();
        if (dialogBean != null && dialogBean.getActivity() != null && !dialogBean.getActivity().isFinishing()) {
            mShowingDialog = dialogBean;
            dialogBean.showDialog();
            mDialogList.remove(dialogBean);
        }
    }

    /**
     * Scans in queue order, so the first bean that is global or in the foreground wins. For
     * example, with [A priority 2 in the background, B priority 3 global], B is returned.
     */
    private static DialogBean getNeedShowDialog() {
        if (CollectionUtils.isEmpty(mDialogList)) {
            return null;
        }
        for (DialogBean dialogBeanTermp : mDialogList) {
            Log.i("zht111", "getNeedShowDialog dialogBeanTermp.getDialogType():" + dialogBeanTermp.getDialogType());
            if (dialogBeanTermp.isGlobal()) {//全局弹框，则直接显示
                return dialogBeanTermp;
            }
            Context context = dialogBeanTermp.getContext();
            if (context != null && isForeground(CtGlobalDataCenter.applicationContext, context.getClass().getName())) {
                return dialogBeanTermp;
            }
        }
        return null;
    }

    /**
     * Checks run in this order: a null bean returns false, and outside the tcy channel any type
     * without isSupportInChannel is refused. While paused, the bean is queued. STRONG_UPDATE
     * always takes the slot. While a STRONG_UPDATE dialog shows, only NETWORK_CHANGE is allowed.
     */
    public static boolean needShowDialog(final DialogBean dialogBean) {
        if (dialogBean == null) {
            return false;
        }

        if (!CT108SDKManager.getInstance().getConfigurator().isTcyChannel()) {
            if (!dialogBean.getDialogType().isSupportInChannel) {
                return false;
            }
        }

        boolean isShowDialog = false;

        // While paused, the bean is queued even if nothing is showing, and it appears only after
        // startShow or a later dismiss.
        if (stopShowDialog) {
            addDialogList(dialogBean);
            return false;
        }

        Log.i("zht111", "needShowDialog:" + dialogBean.getDialogType() + " dialogBean.getPriority():" + dialogBean.getPriority());
        if (dialogBean.getDialogType() == DialogBean.DialogType.STRONG_UPDATE) {//强升弹框必然会绝对显示,并且放到最高位置上
            if (mShowingDialog != null) {
                if (mShowingDialog.getDialogType() != DialogBean.DialogType.STRONG_UPDATE) {
                    mShowingDialog.dissmisDialog(null);
                }
            }
            // Takes the slot even when another STRONG_UPDATE dialog is showing; in that case the
            // old one is replaced without being dismissed.
            mShowingDialog = dialogBean;
            return true;
        } else if (mShowingDialog != null) {
            if (mShowingDialog.getDialogType() == DialogBean.DialogType.STRONG_UPDATE) {//如果强升在显示，则其他都不显示
                // NETWORK_CHANGE gets true, but the slot keeps the STRONG_UPDATE dialog.
                return dialogBean.getDialogType() == DialogBean.DialogType.NETWORK_CHANGE;//例外：断网后退游戏搞到最前台的情况。所以需要单独设置断网弹框显示。
            } else {
                Log.i("zht111", "needShowDialog:" + dialogBean.getDialogType() + " dialogBean.getPriority():" + dialogBean.getPriority() + "  showingDialog:" + mShowingDialog.getDialogType());
            }
        }

        if (mShowingDialog == null) {
            mShowingDialog = dialogBean;
            isShowDialog = true;
        }
        //相同优先级，判断是否需要队列等待显示
        else if (dialogBean.getPriority() == 4 && mShowingDialog.getPriority() == 4) {//停靠在边角优先级不同
            mShowingDialog.dissmisDialog(new DialogBean.DialogDismissListener() {
                @Override
                public void onDismiss(boolean isDelay) {
                    mShowingDialog = dialogBean;
                }
            });
            isShowDialog = true;
        }
        else if (dialogBean.getPriority() < mShowingDialog.getPriority()) {//比正在显示的优先级高的话，则处理新弹窗,消失之前的窗口
            mShowingDialog.dissmisDialog(new DialogBean.DialogDismissListener() {
                @Override
                public void onDismiss(boolean isDelay) {
                    DialogBean.DialogType dialogTypeTemp = mShowingDialog.getDialogType();
                    mShowingDialog = dialogBean;
                    if (isDelay) {
                        dialogDismissDelay(dialogTypeTemp);
                    } else {
                        dialogDismiss(dialogTypeTemp);
                    }
                }
            });
            isShowDialog = true;
        } else {//比正在显示的优先级低的话，则判断优先级,按照优先级升序排列
            // 注：如果是调用dialogbean的show方法进行显示的dialog记得在这里面添加，否则会跟单步优先级低的dialog竞争造成错乱
            if (dialogBean.getPriority() == 5
                    && dialogBean.getDialogType() != DialogBean.DialogType.NETWORK_CHANGE
                    && dialogBean.getDialogType() != DialogBean.DialogType.CHANGE_ACOUNT
                    && dialogBean.getDialogType() != DialogBean.DialogType.CHANGE_WECHAT_LOGIN
                    && dialogBean.getDialogType() != DialogBean.DialogType.NOT_WATCH_VEDIO
                    && dialogBean.getDialogType() != DialogBean.DialogType.NOT_SUPPORT
                    && dialogBean.getDialogType() != DialogBean.DialogType.WEEK_POWERDIALOG) {
                Log.e("zht111", "error coming" + "  dialogBean.getDialogType():" + dialogBean.getDialogType() + "    mShowingDialog: " + mShowingDialog.getDialogType());

                isShowDialog = true;
            } else {
                addDialogList(dialogBean);
            }
        }

        return isShowDialog;


    }


    /**
     * Inserts after every entry whose priority is not larger than the new one, so priorities
     * [1,3,3,5] plus a new 3 puts it at index 3. A priority-4 bean replaces the first existing
     * priority-4 entry at that entry's index. If isCanRepeat is false and a scanned entry has the
     * same type, canRepeat is set and the bean is not added.
     */
    public static void addDialogList(DialogBean dialogBean) {
        boolean canRepeat = false;
        int addIndex = 0;
        for (int i = 0; i < mDialogList.size(); i++) {
            if (dialogBean.getPriority() >= mDialogList.get(i).getPriority()) {
                if (dialogBean.getPriority() == mDialogList.get(i).getPriority() && dialogBean.getPriority() == 4) {
                    //停靠在边角优先级不同,并且可以重复
                    mDialogList.remove(i);
                    addIndex = i;
                    break;
                }
                addIndex = i + 1;
            } else {
                break;
            }

            if (!dialogBean.isCanRepeat()) {
                if (dialogBean.getDialogType() == mDialogList.get(i).getDialogType()) {//判断是否可以重复加入队列中
                    canRepeat = true;
                }
            }
        }
        if (!canRepeat) {
            mDialogList.add(addIndex, dialogBean);
        }
    }

    public static void resetData() {
    }

    public static boolean getHasShowingDialog() {
        return mShowingDialog != null;
    }

    /**
     * 队列是否为空
     */
    public static boolean dialogQueueIsEmpty() {
        // True when no dialog is waiting. The showing dialog is not counted.
        return !CollectionUtils.isNotEmpty(mDialogList);
    }

    public static DialogBean getShowingDialogBean() {
        if (mShowingDialog != null) {
            return mShowingDialog;
        }
        return null;
    }

    /**
     * Drops only the queued dialogs and leaves the showing slot as it is.
     */
    public static void cleanDialogQueue() {
        if (CollectionUtils.isNotEmpty(mDialogList)) {
            mDialogList.clear();
        }
    }

    /**
     * 正在显示的dialog是否为高优先级（priority < 3）
     */
    public static boolean isSeniorDialogShowing() {
        DialogBean dialogBean = getShowingDialogBean();
        // Priority numbers below 3 count as senior, because a lower number means a higher
        // priority.
        if (dialogBean != null && dialogBean.getPriority() < 3) {
            return true;
        }
        return false;
    }

    /**
     * Frees the slot when the showing dialog's activity is destroyed, but does not dismiss it or
     * show the next queued dialog. A later dialogDismiss or startShow does that.
     */
    public static void activityDestroy(Activity activity) {
        if (mShowingDialog != null && mShowingDialog.getActivity() != null && activity != null) {
            if (mShowingDialog.getActivity().equals(activity)) {
                mShowingDialog = null;
            }
        }
    }

}
