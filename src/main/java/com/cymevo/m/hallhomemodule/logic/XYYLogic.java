/*
 * Decides what to do when an activity is launched with the "is_from_xiaoyaoyou" extra, mostly by
 * finishing it and routing to an H5 page. dealXiaoyaoyouLogic checks the scene in a fixed order: a
 * running game or senior dialog, then login state, then the per-user exit-room flag, then a
 * showing dialog, then a web activity near the top of the stack. If none of these applies, it
 * falls back to posting the open event. The decisions read the shared BaseActivity.mActivities
 * stack, DialogUtil state and HomeConfigManager flags. showH5 posts an EventBus event; the local
 * broadcast is used only when H5 is already on top.
 */
package com.cymevo.m.hallhomemodule.logic;

import android.app.Activity;
import android.content.Intent;

import com.cymevo.m.hallhomemodule.sp.HomeConfigManager;
import com.cymevo.m.hallhomemodule.ui.HallActivity;
import com.cymevo.m.hallhomemodule.ui.ShareJumpActivity;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AllRoomInfo;
import com.uc108.mobile.api.hall.HallApi;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.Iterator;

/**
 * 小妖游功能
 */
public class XYYLogic {

    /**
     * 捕获小妖游点击事件
     *
     * @param activity
     */
    public boolean dealXiaoyaoyouLogic(Activity activity, boolean isLogin) {

        // The result stays false when the activity, its intent or the extra is missing, when
        // logged out with at most one tracked activity, and after the final showH5 fallback; the
        // other branches set it to true.
        boolean gotoH5 = false;
        if (activity != null) {
            Intent actIntent = activity.getIntent();
            if (actIntent != null) {
                boolean isFromXYY = actIntent.getBooleanExtra("is_from_xiaoyaoyou", false);

                if (isFromXYY) {
                    // 当前场景判断
                    if (isPlayingGame(activity) || DialogUtil.isSeniorDialogShowing()) {
                        activity.finish();
                        gotoH5 = true;
                        return gotoH5;
                    }

                    // 如果是登录后需要弹窗的
                    if (!isLogin) {
                        // 将此次登录设置为首次OpenApi来开主页标识
                        ShareJumpActivity.needShowH5AfterLogin = true;
                        // 如果整个应用就登录页、H5一个
                        if (BaseActivity.mActivities.size() > 1) {
                            // When logged out, needShowH5AfterLogin is set for use after login,
                            // and the activity is finished only if more than one activity is
                            // tracked.
                            activity.finish();
                            gotoH5 = true;
                        }

                    } else {
                        // Returns true without finishing the activity or posting anything.
                        if (isInExit()) {
                            gotoH5 = true;
                            return gotoH5;
                        }
                        // 如果当前有弹窗是需要在H5弹的,优先展示弹窗
                        if (DialogUtil.getShowingDialogBean() != null) {
                            // The type is saved before dismissing. The order is: post the H5
                            // event, dismiss the native dialog, pass the saved type to
                            // dialogDismissDelay, then finish.
                            DialogBean dialogBean = DialogUtil.getShowingDialogBean();
                            DialogBean.DialogType curDialogType = dialogBean.getDialogType();
                            showH5();
                            // 立刻隐藏native弹窗，显示H5弹窗
                            if (dialogBean.getDialog() != null) {
                                dialogBean.getDialog().dismiss();
                            }
                            DialogUtil.dialogDismissDelay(curDialogType);
                            activity.finish();
                            gotoH5 = true;
                            return gotoH5;
                        }
                        // 如果H5就是栈顶
                        if (isInH5()) {
                            // A local broadcast with this action is sent instead of the EventBus
                            // event.
                            Intent intent = new Intent("TAG_OPEN_H5_BY_XIAOYAOYOU");
                            BroadcastManager.getInstance().sendLocalBroadcast(intent);
                            activity.finish();
                            gotoH5 = true;
                            return gotoH5;
                        }

                        // 否则找到登录后的页面直接去弹窗
                        showH5();
                    }
                }

            }
        }

        return gotoH5;
    }


    /**
     * 是否在对战中
     *
     * @return
     */
    private boolean isPlayingGame(Activity activity) {
        boolean isPlayingGame = false;
        // A running plugin game counts as playing. Otherwise the hall API is asked whether the
        // last tracked activity is the new game loading screen.
        if (GameUtils.getPluginGameState() == GameUtils.GAME_IS_RUNNING) {
            isPlayingGame = true;
        } else {
            if (BaseActivity.mActivities != null && BaseActivity.mActivities.size() != 0) {
                Activity geAct = BaseActivity.mActivities.get(BaseActivity.mActivities.size() - 1);
                isPlayingGame = ApiManager.getHallApi().isNewGameLoadingActivity(geAct);
            }
        }

        return isPlayingGame;
    }


    /**
     * 是否在退出房间
     *
     * @return
     */
    private boolean isInExit() {
        // The key is the flag name followed by the user ID, so each user has a separate flag; it
        // defaults to false.
        return HomeConfigManager.getInstance().getBooleanValue("KEY_FLAG_EXIT_ROOM"
                + UserDataCenter.getInstance().getUserID(), false);
    }

    /**
     * 检查是否在游戏中
     *
     * @param activity
     */
    private void checkIsInGame(final Activity activity) {
        if (activity != null) {
            // Success with room info only finishes the activity. A failure, null info or an error
            // posts the H5 event first and then finishes.
            ApiManager.getHallApi().getRoomInfo(new HallApi.GetRoomInfoListener() {
                @Override
                public void onResult(boolean successed, String message, AllRoomInfo allRoomInfo, int status) {
                    if (successed && allRoomInfo != null) {
                        activity.finish();
                    } else {
                        showH5();
                        activity.finish();
                    }
                }

                @Override
                public void onError(String error) {
                    showH5();
                    activity.finish();
                }
            }, "xyylogic", "");
        }
    }

    /**
     * 显示H5弹窗
     */
    private void showH5() {
        // The same string is used as both the event key and its payload.
        EventBusManager.post("OPEN_H5_BY_HALLHOME", "OPEN_H5_BY_HALLHOME");
    }

    /**
     * 栈中是否包含首页
     *
     * @return
     */
    private boolean containsHallHome() {
        if (BaseActivity.mActivities == null || BaseActivity.mActivities.size() == 0) {
            return false;
        }

        // Returns true at the first HallActivity found anywhere in the stack.
        Iterator<Activity> iterator = BaseActivity.mActivities.iterator();
        while (iterator.hasNext()) {
            Activity act = iterator.next();
            if (act instanceof HallActivity) {
                return true;
            }
        }

        return false;
    }

    /**
     * 栈中了,是否有H5,不是应用栈
     *
     * @return
     */
    private boolean isInH5() {
        if (BaseActivity.mActivities == null || BaseActivity.mActivities.size() < 1) {
            return false;
        }

        // Scans from the top of the stack downward, skipping ShareJumpActivity entries; the first
        // other activity decides the result. Example: [HallActivity, X, ShareJumpActivity] returns
        // isWebbaseActivity(X).
        for (int i = BaseActivity.mActivities.size() - 1; i > 0; i--) {
            Activity activity = BaseActivity.mActivities.get(i);
            if (activity instanceof ShareJumpActivity) {
                continue;
            }
            return ApiManager.getHallApi().isWebbaseActivity(activity);
        }

        return false;
    }

}
