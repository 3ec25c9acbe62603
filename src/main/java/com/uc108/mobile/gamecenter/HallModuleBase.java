/*
 * Hooks hall-wide behaviour into the Activity lifecycle callbacks of AbstractModule. On resume it
 * checks the plugin game state: if a game has exited or was left running, it clears web cookies,
 * logs the account in again, resets the state to 0 and restarts the game service, except on the
 * two game loading screens. It also logs in again once more than 24 hours have passed since
 * lastLoginTime, reports page enter and leave to analytics on resume and pause, and passes the
 * resume to PlaytogetherManager. lastLoginTime is static, so every instance shares it.
 */
package com.uc108.mobile.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.ct108.sdk.common.TcyRecommenderIDWrapper;
import com.ct108.sdk.identity.Ct108UserUtils;
import com.cymevo.m.hallhomemodule.logic.PlaytogetherManager;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.module.AbstractModule;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamecenter.ui.NewGameLoadingActivityH;
import com.uc108.mobile.gamecenter.ui.NewGameLoadingActivityV;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.tcy.userlibrary.UserApi;
import com.uc108.mobile.tcy.userlibrary.UserInfo;
import com.umeng.analytics.MobclickAgent;

public class HallModuleBase extends AbstractModule {


    protected HallAlertDialog mMobileNetworkDialog;

    /**
     * -1 means no login time has been recorded, which switches off the 24-hour re-login check in
     * onActivityResume.
     */
    protected static long lastLoginTime = -1;

    public static void setLastLoginTime(long t) {
        lastLoginTime = t;
    }

    @Override
    public void onApplicationCreate() {
    }

    @Override
    public void onActivityCreate(Context context, Bundle onSavedInstanceState) {

    }

    @Override
    public void onActivityStart(Context context) {

    }

    @Override
    public void onActivityResume(Context context) {

        LogUtil.i("zht1111", "GameUtils.getPluginGameState(context)：" + GameUtils.getPluginGameState());

        // Both this branch and the running branch clear cookies first, even when the
        // loading-screen check then returns early.
        if (GameUtils.getPluginGameState() == GameUtils.GAME_IS_EXIT) {
            clearCookie(context);
            // On either loading screen the method returns here, so the state is not reset and
            // analytics, the 24-hour check and PlaytogetherManager are all skipped for this
            // resume.
            if((context != null &&(context instanceof NewGameLoadingActivityH))||(context instanceof NewGameLoadingActivityV)){
                return;
            }else{
                reLogin(context);

                LogUtil.i("zht1111", "GameUtils.GAME_IS_EXIT");

                // Resetting the state to 0 keeps the next resume from handling the same exit
                // again.
                GameUtils.setPluginGameState(0);
                GameUtils.startGameService(context);
            }
        } else if (GameUtils.getPluginGameState() == GameUtils.GAME_IS_RUNNING) {
            clearCookie(context);
            if((context != null &&(context instanceof NewGameLoadingActivityH))||(context instanceof NewGameLoadingActivityV)){
                return;
            }else{
                reLogin(context);
                //重连
                LogUtil.i("zht1111", "GameUtils.GAME_IS_CRASH");
                // A game still marked running when the hall resumes is counted as a crash in the
                // event log.
                EventUtil.onEvent("game_crash");
                GameUtils.setPluginGameState(0);
                GameUtils.startGameService(context);
            }

        }
        if (GameUtils.isPlatformActExists()) {
            LogUtil.e("exit game! reset gameId and login again!");
        }

        MobclickAgent.onResume(context);

        EventUtil.logSdkPageLog(context.getClass().getSimpleName(), "enter");


        //距上次登录超过24小时且仍处于登录状态时，重新登录
        if (lastLoginTime != -1 && System.currentTimeMillis() - lastLoginTime > 24 * 3600 * 1000) {
            if (ApiManager.getAccountApi().isLogined()) {

                // The time is updated before the login is requested, so the next resume does not
                // start another login even if this one fails or user info is missing.
                setLastLoginTime(System.currentTimeMillis());
                UserInfo user = Ct108UserUtils.getLastUserInfo();
                if (user != null) {
                    ApiManager.getAccountApi().loginAndCallback(context, 10000, user.getName(), user.getPassword(), CommonUtils.getSdkLoginExtInfo(), null);
                }
            }
        }
        // The cast requires the context to be a BaseActivity.
        PlaytogetherManager.getInstance().doOnActivityOnResume((BaseActivity) context);
    }

    /**
     * Uses the Tencent X5 web CookieManager; createInstance must run before
     * CookieSyncManager.getInstance can be used to sync the removal.
     */
    private void clearCookie(Context context) {
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityPause(Context context) {
        // Paired with MobclickAgent.onResume in onActivityResume; it is still called when
        // onActivityResume returned early on a loading screen.
        MobclickAgent.onPause(context);
        EventUtil.logSdkPageLog(context.getClass().getSimpleName(), "leave");
    }

    @Override
    public void onActivityStop(Context context) {

    }

    @Override
    public void onActivitySaveInstanceState(Context context, Bundle outState) {

    }

    @Override
    public void onActivityDestroy(Context context) {

    }

    @Override
    public void dispatchTouchEvent(Context context, MotionEvent event) {

    }

    @Override
    public void finish(Context context) {

    }

    @Override
    public void onNewIntent(Context context, Intent intent) {

    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityRestart(Context context) {

    }

    /**
     * Passes 10000 to the account API and clears the recommender ID stored for 10000 before
     * logging in again with the last saved user's name and password; it does nothing further when
     * no user was saved.
     */
    protected void reLogin(Context context) {
        ApiManager.getAccountApi().tcyPluginWrapperSsetGameId(10000);
        TcyRecommenderIDWrapper.getInstance().putRecommenderID(10000, null);
        setLastLoginTime(System.currentTimeMillis());
        UserInfo user = UserApi.getLastUserInfo();
        if (user != null) {
            ApiManager.getAccountApi().loginAndCallback(context, 10000, user.getName(), user.getPassword(), CommonUtils.getSdkLoginExtInfo(), null);
        }
    }

}
