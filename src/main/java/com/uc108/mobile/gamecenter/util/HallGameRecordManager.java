/*
 * Starts replay of a recorded game, either from a short record code or directly from a record URL.
 * The code path first asks the server for the URL and game abbreviation, then joins the URL path.
 * From there a validation step runs, then a reachability check that uses the local download record
 * or a background HTTP request, then a UI-thread decision. That decision opens the game loading
 * screen when the game is cached or fetched and supports open-room mode. Most failures end in a
 * toast, or in a managed dialog for shared links, and each progress dialog shown is dismissed on
 * every branch that follows it. A holder-class singleton keeps no state between calls.
 */
package com.uc108.mobile.gamecenter.util;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.api.hall.HallApi;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.util.GameRecordManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.net.HttpURLConnection;
import java.net.URL;

public class HallGameRecordManager {

    /**
     * The holder class delays creating the instance until getInstance first touches it. JVM class
     * initialisation makes that creation happen exactly once.
     */
    private static class HallGameRecordHolder { //静态内部单例模式
        public static HallGameRecordManager instance = new HallGameRecordManager();
    }

    public static HallGameRecordManager getInstance() {
        return HallGameRecordHolder.instance;
    }

    /**
     * A null activity or empty code is ignored silently. isFromCode and isFromShare are carried
     * unchanged to the status handling and the loading screen.
     */
    public void startByRecordCode(BaseActivity activity , String code , boolean isFromCode , boolean isFromShare , HallApi.OnDialogListener onDialogListener){
        if(activity != null && !TextUtils.isEmpty(code)){
            getRecordByCode(activity,code,isFromCode,isFromShare,onDialogListener);
        }
    }

    private void getRecordByCode(final BaseActivity activity, final String code, final boolean isFromCode , final boolean isFromShare , final HallApi.OnDialogListener onDialogListener) {
        // Both callbacks dismiss this progress dialog first, before any toast or next step. The
        // URL path shows its own.
        activity.showProgressDialog();
        HallRequestManager.getInstance().getRecordByCode(code, new HallApi.GetRecordByCodeListener() {
            @Override
            public void onResult(boolean success, String msg, String url, String gameAbbreviation, int videoState) {
                activity.dismissProgressDialog();
                // The checks run in order. A failed request shows the server message, or a default
                // one when it is empty. A success without a URL means the code is expired or
                // unknown. A missing game abbreviation means the game cannot be replayed. Only
                // when all three pass is playback continued.
                if(!success){
                    if(TextUtils.isEmpty(msg)){
                        ToastUtils.showToast("获取录像文件失败",Toast.LENGTH_SHORT);
                    }else{
                        ToastUtils.showToast(msg,Toast.LENGTH_SHORT);
                    }
                }else if(TextUtils.isEmpty(url)){
                    ToastUtils.showToast("录像码已过期或不存在" , Toast.LENGTH_SHORT);
                }else if(TextUtils.isEmpty(gameAbbreviation)){
                    ToastUtils.showToast("同城游平台暂未支持该游戏开房模式，无法播放录像",Toast.LENGTH_SHORT);
                }else{
                    // The broadcast is sent as soon as the code resolves, before the URL checks,
                    // so it fires even when a later step rejects the record.
                    BroadcastManager.getInstance().sendLocalBroadcast("TAG_GET_RECORD_BY_CODE");
                    startByRecordUrl(activity,url,gameAbbreviation,isFromCode,isFromShare,onDialogListener);
                }
            }

            @Override
            public void onError(String errorMsg) {
                activity.dismissProgressDialog();
                ToastUtils.showToast("网络异常，获取录像文件失败",Toast.LENGTH_SHORT);
            }
        },activity.getRequestTag());
    }
    
    /**
     * Entry for callers that already have a URL. Both flags are false here, so a not-ready record
     * shows a toast, never the share dialog.
     */
    public void startByRecordUrl(BaseActivity activity , String url , String appCode ,HallApi.OnDialogListener onDialogListener){
        startByRecordUrl(activity,url,appCode,false,false,onDialogListener);
    }
    

    private void startByRecordUrl(BaseActivity activity , String url ,String appCode , boolean isFromCode ,boolean isFromShare,HallApi.OnDialogListener onDialogListener) {
        if(prepareRunRecord(activity,url,appCode,isFromCode)){
            checkRecordStatus(activity,url,appCode,isFromCode,isFromShare,onDialogListener);
        }
    }

    /**
     * Returns false with a toast when an activity exists and appCode is empty. Returns true when
     * an activity exists and the URL is non-empty. Otherwise returns false with no message, for
     * example when the activity is null, or appCode is set but the URL is empty. isFromCode is not
     * read here.
     */
    private boolean prepareRunRecord(BaseActivity activity , String url , String appCode , boolean isFromCode){
        boolean result = true;
        if(activity!=null && TextUtils.isEmpty(appCode)){
            ToastUtils.showToast(activity.getString(R.string.toast_gamebill_record_appcode_null), Toast.LENGTH_SHORT);
            result = false;
        }else if(activity != null && !TextUtils.isEmpty(url)){
            result = true;
        }else {
            result = false;
        }

        return result;
    }

    private void checkRecordStatus(final BaseActivity activity, final String url, final String appCode, final boolean isFromCode ,final boolean isFromShare , final HallApi.OnDialogListener dialogListener)  {
        activity.showProgressDialog();
        // A URL already recorded as downloaded skips the network and is treated as status 200,
        // going straight to the UI-thread handling.
        if(GameRecordManager.getInstance().isRecordDownload(url)){
            dealRecordStatus(activity,url,appCode,200 ,isFromCode , isFromShare ,dialogListener);
            return;
        }

        // The probe runs on a new thread because Android forbids network access on the main
        // thread. It reads only the response code, with 30-second connect and read timeouts and
        // caching disabled.
        new Thread(){
            @Override
            public void run() {
                // Stays 0 if opening or connecting throws, and dealRecordStatus treats 0 like any
                // other non-2xx code.
                int res = 0;
                try {
                    URL urlStr = new URL(url);
                    HttpURLConnection con = (HttpURLConnection) urlStr.openConnection();
                    con.setConnectTimeout(30 * 1000);
                    con.setReadTimeout(30 * 1000);
                    con.setUseCaches(false);
                    con.connect();
                    res = con.getResponseCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dealRecordStatus(activity , url , appCode , res , isFromCode , isFromShare  ,dialogListener);
            }
        }.start();
    }

    private void dealRecordStatus(final BaseActivity activity , final String url , final String appCode , final int res , final boolean isFromCode , final boolean isFromShare  ,final HallApi.OnDialogListener onDialogListener){
        // Called from the probe thread or the caller's thread, so all UI work is posted to the
        // activity's UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only 2xx counts as ready. For example, 404, or the 0 from a failed probe, goes
                // to the not-ready branch.
                if (res >= 200 && res < 300) {

                    // Looks up the game by abbreviation in the local cache. On a miss, a server
                    // fetch follows, and the progress dialog stays open until that fetch answers.
                    AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr(appCode);
                    if (appBean != null) {
                        // Replay needs open-room mode. A game marked off is allowed only when its
                        // plugin is already installed.
                        if(!appBean.supportGameMode(GameMode.MODE_OPEN_ROOM)) {
                            activity.dismissProgressDialog();
                            ToastUtils.showToast("同城游平台暂未支持该游戏开房模式，无法播放录像", Toast.LENGTH_SHORT);
                        }else if(appBean.isOff && !GameUtils.isPluginGameInstalled(appBean.gamePackageName)){
                            activity.dismissProgressDialog();
                            ToastUtils.showToast("同城游平台暂未支持该游戏开房模式，无法播放录像", Toast.LENGTH_SHORT);
                        } else{
                            activity.dismissProgressDialog();
                            UIHelper.showGameLoadingActivity(activity,url , appBean,isFromCode);
                        }
                    } else {
                        getAppBeanAndStartLoading(activity,url,appCode,isFromCode);
                    }
                } else {
                    activity.dismissProgressDialog();
                    // Record-code and direct-URL entries get a toast. Shared links get a dialog
                    // queued through the dialog manager, which may still decide not to show it.
                    if(!isFromShare){
                        ToastUtils.showToast("录像正在生成中或已过期，暂时无法查看", Toast.LENGTH_SHORT);
                    }else {

                        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.NOT_WATCH_VEDIO, 5, activity,false) {

                            @Override
                            public Dialog createDialog() {
                                Dialog dialog = new HallAlertDialog.Builder(activity)
                                        .setDescription("录像正在生成中或已过期，暂时无法查看")
                                        .setPositiveButton("确定", null)
                                        .create();
                                return dialog;
                            }
                        };
                        if(DialogUtil.needShowDialog(dialogBean)){
                            dialogBean.showDialog();
                        }
                    }
                }
            }
        });
    }
    private void getAppBeanAndStartLoading(final BaseActivity activity ,final String url , final String appCode ,final boolean isFromCode){
        // Fetches fresh app info for the abbreviation and stores it with replaceAppCache before
        // the checks, so the cache is updated even when replay is refused. The open-room and
        // off-but-not-installed checks match the cached path.
        HallRequestManager.getInstance().getNewAppInfo(appCode, "", 2, new HallRequestManager.AppNewInfoListener() {
            @Override
            public void onResult(boolean success, AppBean appBean) {
                activity.dismissProgressDialog();
                if(success && appBean != null ){
                    GameCacheManager.getInstance().replaceAppCache(appBean);
                    if(!appBean.supportGameMode(GameMode.MODE_OPEN_ROOM)) {
                        ToastUtils.showToast("同城游平台暂未支持该游戏开房模式，无法播放录像", Toast.LENGTH_SHORT);
                    }else if(appBean.isOff && !GameUtils.isPluginGameInstalled(appBean.gamePackageName)){
                        ToastUtils.showToast("同城游平台暂未支持该游戏开房模式，无法播放录像", Toast.LENGTH_SHORT);
                    }else{
                        UIHelper.showGameLoadingActivity(activity,url,appBean,isFromCode);
                    }
                }else{
                    // A failed or empty response shows the same unsupported-mode toast as the
                    // checks. Only onError reports a network problem.
                    ToastUtils.showToast("同城游平台暂未支持该游戏开房模式，无法播放录像", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(String errorMsg) {
                activity.dismissProgressDialog();
                ToastUtils.showToast("网络异常，未找到录像游戏", Toast.LENGTH_SHORT);
            }
        },activity.getRequestTag());
    }
}
