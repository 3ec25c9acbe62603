/*
 * Describes one dialog handed to the dialog manager: its type, priority, owning context and
 * whether its close is handled with a delay, with each subclass supplying the real Dialog through
 * createDialog. showDialog and dissmisDialog both post their work to the main-thread handler, so
 * the dialog is created, shown and dismissed on that thread. When the dialog closes, the dismiss
 * hook reports either to DialogUtil, keyed by dialogType, or to the listener that dissmisDialog
 * stored, and then to any external listener given to the constructor.
 */
package com.uc108.mobile.dialogmanager.bean;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.mobile.dialogmanager.DialogUtil;

import java.io.Serializable;

/**
 *
 * 对话框bean
 *
 */
public abstract class DialogBean implements Serializable {


    /**
     * Priority values passed to the constructors or setPriority; nothing in this class compares
     * them, so their ordering is up to the code that reads getPriority.
     */
    public static final int PRIORITY_1 = 1;
    public static final int PRIORITY_2 = 2;
    public static final int PRIORITY_3 = 3;
    public static final int PRIORITY_4 = 4;
    public static final int PRIORITY_5 = 5;
    public static final int PRIORITY_6 = 6;



    /**
     * Called on the main thread right after dialog.show() succeeds inside showDialog.
     */
    public interface AfterDialogShowInterface{
        void afterShow();
    }

    /**
     * The argument is the bean's needDelay flag, passed through unchanged by the dismiss hook.
     */
    public interface DialogDismissListener {
        /**
         * 弹框消失后调用
         */
        void onDismiss(boolean canShowAfterDismiss);
    }

    /**
     * 关闭时是否通过DialogUtil.dialogDismissDelay延迟处理
     */
    private boolean needDelay = false;

    private AfterDialogShowInterface afterDialogShowInterface = null;

    /**
     * needDelay stays false and no external dismiss listener is set, so a close is reported
     * straight to DialogUtil.dialogDismiss.
     */
    public DialogBean(DialogType dialogType, int priority, Context context) {
        this.dialogType = dialogType;
        this.priority = priority;
        this.context = context;
    }

    public DialogBean(DialogType dialogType, int priority, Context context,boolean needDelay) {
        this.dialogType = dialogType;
        this.priority = priority;
        this.context = context;
        this.needDelay = needDelay;
    }

    /**
     * The listener given here is the external one: it runs on every dismiss, after whichever of
     * DialogUtil or the internal listener has been notified.
     */
    public DialogBean(DialogType dialogType, int priority, Context context, boolean needDelay, DialogDismissListener dialogDismissListener) {
        this.dialogType = dialogType;
        this.priority = priority;
        this.context = context;
        this.needDelay = needDelay;
        dialogDismissListenerExternal = dialogDismissListener;
    }

    public void setAfterDialogShowInterface(AfterDialogShowInterface afterDialogShowInterface) {
        this.afterDialogShowInterface = afterDialogShowInterface;
    }

    /**
     * Each constant identifies one kind of dialog; DialogUtil receives it on dismiss to know which
     * dialog closed.
     */
    public enum DialogType {
        STRONG_UPDATE,
        STRONG_CERTIFICATION(false),
        STRONG_POWERDIALOG,
        INITIATIVE_CERTIFICATION_STRONG(false),
        PERMISSION_FAIL,
        PERMISSION_RATIONALE,//权限说明提示框


        ACCOUNT_UNION(false),
        ACCOUNT_UNION_END(false),
        KOULING_ROOM(false),
        KOULING_VEDIO(false),
        OPEN_GAME_COMMAD_ERROR(false),
        VEDIOCODE_INPUT,
        NOT_WIFI_DOWNLOAD,
        NETWORK_CHANGE,
        CHANGE_ACOUNT(false),
        CHANGE_WECHAT_LOGIN(false),
        HAPPYCOIN_AGENT_BUY,
        NOT_SUPPORT(false),
        NOT_WATCH_VEDIO(false),
        GIVE_HAPPYCOIN,
        UNBIND_PHONE,
        CANCEL_UNBIND_PHONE,
        CANCEL_BIND_PHONE,
        CANCEL_FIND_PASSWORD,
        CANCEL_MODIFY_PASSWORD,
        CANCEL_REGISTER_ACCOUNT,
        CANCEL_LOGIN,
        PHONE_REGISTER_TIP,
        UPLOAD_AVATAR,
        UPLOAD_AVATAR_FAIL,
        BRITHDAY_SELECT,
        SEX_SELECT,
        PHONE_ALREDY_REGISTER,
        PHONE_ALREDY_BIND,
        DELETE_DOWNLOAD,
        UNINSTALL_GAME,
        WEEK_UPDATE_GAME_WITH_WIFI,
        WEEK_UPDATE_GAME_WITH_4G,
        STRONG_UPDATE_GAME_WITH_4G,
        DELETE_FRIEND,
        FRIEND_OVERDUE,
        INITIATIVE_CERTIFICATION_WEEK(false),
        ROOM_INTRODUCE,
        HALL_HOME_ADVERTISEMENT,
        LOGIN_OUT,
        CLEAN_DATA,
        UNBIND_TIP,
        DELETE_ACCOUNT,
        PASSWORD_ERROR,
        ENGINE_NOT_SUPPORT,
        WEEK_UPDATE,
        CITY_INTERVENE(false),
        LOCATION_FAIL(false),
        STARTGAME_FAIL(false),
        DOWNLOAD_VEDIO_FAIL(false),
        MODIFY_NICKNAME(false),
        ACCOUNT_UPDATE(false),
        WEEK_CERTIFICATION(false),
        TOURIST_WELCOME(false),
        WEEK_POWERDIALOG,
        GAME_LOADING_QUIT,
        GAME_DOWNLOAD_FIELD,
        GAME_UNINSTALL,

        WEAL_TASK_AWARD,
        WEAL_TASK_DOWNLOAD
        ;


        /**
         * Constants declared with (false) carry false here, and every other constant keeps the
         * default true from the no-argument constructor.
         */
        public boolean isSupportInChannel = true;//true代表支持在所有渠道展示，不需要设置；false代表部分渠道不展示

        DialogType(boolean isSupportInChannel){
            this.isSupportInChannel = isSupportInChannel;
        }

        DialogType(){}


    }

    /**
     * 优先级
     */
    private int priority;


    private DialogType dialogType;

    /**
     * Only stored through the setter; showDialog does not set it.
     */
    private long showTime;      //显示时间

    private boolean isGlobal;       //是否全局弹出

    private boolean canRepeat;       //是否可以重复弹出


    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public DialogType getDialogType() {
        return dialogType;
    }

    public void setDialogType(DialogType dialogType) {
        this.dialogType = dialogType;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public boolean isGlobal() {
        return isGlobal;
    }

    public void setGlobal(boolean global) {
        isGlobal = global;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    /**
     * Returns null when the context is not an Activity, for example an application context.
     */
    public Activity getActivity() {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    private Context context;

    /**
     * Stays null until showDialog's posted task runs; after that createDialog is not called again
     * for this bean, because of the null check.
     */
    private Dialog dialog;

    private Object otherInfo;//备用字段

    /**
     * Set only by dissmisDialog; while it is null the dismiss hook reports to DialogUtil instead.
     */
    private DialogDismissListener dialogDismissListener;//内部关闭监听
    private DialogDismissListener dialogDismissListenerExternal;//外部关闭监听

    public Dialog getDialog() {
        return dialog;
    }

    public Object getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(Object otherInfo) {
        this.otherInfo = otherInfo;
    }


    /**
     * @return 需为系统弹框，由子类实现
     */
    public abstract Dialog createDialog();


    /**
     * Everything runs later on the main thread, so the dialog does not exist yet when this method
     * returns.
     */
    public void showDialog() {

        // Exceptions from createDialog or show are caught and printed inside the task, so a
        // failing subclass does not crash the main thread.
        ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Prevents a second dialog being created and shown when showDialog is called
                    // again on the same bean.
                    if (dialog == null) {
                        dialog = createDialog();
                        if (dialog != null) {


                            // 所属Activity正在关闭时不再显示
                            Context context = dialog.getContext();
                            // Showing a dialog whose Activity is finishing would attach it to a
                            // window that is going away, so the show is skipped.
                            if (context != null && (context instanceof Activity)) {
                                Activity activity = (Activity)context;
                                if(activity.isFinishing()){
                                    return;
                                }
                            }

                            //内部设置关闭监听
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Exactly one of the internal paths runs: for example, with
                                    // needDelay true and no internal listener,
                                    // DialogUtil.dialogDismissDelay(dialogType) is called; after
                                    // dissmisDialog(listener) the listener gets onDismiss(true)
                                    // and DialogUtil is not called here.
                                    if (dialogDismissListener == null) {
                                        if (needDelay) {
                                            DialogUtil.dialogDismissDelay(dialogType);
                                        } else {
                                            DialogUtil.dialogDismiss(dialogType);
                                        }
                                    } else {
                                        dialogDismissListener.onDismiss(needDelay);
                                    }

                                    //外部触发回调
                                    if (dialogDismissListenerExternal != null) {
                                        // Runs after the internal path, however the dialog was
                                        // closed, whether by dissmisDialog, the user or the
                                        // system.
                                        dialogDismissListenerExternal.onDismiss(needDelay);
                                    }

                                }
                            });

                            // The dismiss listener is attached before show so that a close
                            // happening at any time after showing is reported.
                            dialog.show();
                            //特殊回调
                            if (afterDialogShowInterface != null) {
                                // Runs only when a dialog was actually created and shown.
                                afterDialogShowInterface.afterShow();
                            }

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 关闭当前弹框
     *
     * @param listener 内部关闭监听
     */
    public void dissmisDialog(final DialogDismissListener listener) {

        try {
            // The catch covers only posting the task; exceptions thrown inside the posted run are
            // not caught here.
            ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null) {


                        // Stored before dismiss() so that the dismiss hook reports to this
                        // listener rather than to DialogUtil; passing null restores the DialogUtil
                        // path.
                        dialogDismissListener = listener;
                        Context context = dialog.getContext();
                        if (context != null && (context instanceof Activity)) {
                            Activity activity = (Activity)context;
                            // When the owning Activity is finishing, the dialog is left to close
                            // with it and dismiss() is not called from here.
                            if(activity.isFinishing()){
                                return;
                            }
                        }


                        // Triggers the dismiss hook installed in showDialog, which then notifies
                        // the stored internal listener and the external one.
                        dialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public boolean isCanRepeat() {
        return canRepeat;
    }

    public void setCanRepeat(boolean canRepeat) {
        this.canRepeat = canRepeat;
    }
}
