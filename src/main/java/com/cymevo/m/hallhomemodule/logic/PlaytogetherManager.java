/*
 * Drives the room features of the hall: creating a room for a chosen game, joining one by number,
 * by pasted clipboard text or by a shared link, and replaying a record from its code. One shared
 * instance carries state across asynchronous callbacks. The room (mAllRoomInfo or myAllRoomInfo),
 * the share payload (mShareBean) and the login map must therefore be stored before the step that
 * reads them. Joins usually run beforeCreateRoom, createRoom, then auth or bindAccount, then
 * afterAuthor, which branches on its buildType string and ends in HallApi.enterLoading. Dialogs
 * pass through DialogUtil's queue.
 */
package com.cymevo.m.hallhomemodule.logic;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.sdk.bean.ThirdUserInfo;
import com.ct108.sdk.callback.ObtainThirdUserInfoCallBack;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.profile.ProfileManager;
import com.google.gson.Gson;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.request.HallModuleRequestManager;
import com.cymevo.m.hallhomemodule.sp.HomeConfigManager;
import com.cymevo.m.hallhomemodule.ui.HomeActivity;
import com.cymevo.m.hallhomemodule.ui.IntroductionActivity;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.account.AccountApi;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AllRoomInfo;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.RoomInfo;
import com.uc108.mobile.api.hall.HallApi;
import com.uc108.mobile.api.hall.bean.DeliverShareBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basecontent.widget.SpecialDialog;
import com.uc108.mobile.broadcast.BroadcastActions;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tcy.log.sdk.libs.LogHelper;

/**
 * 一起玩
 */
public class PlaytogetherManager {
    /**
     * Compared in getRecordByCode only when the request failed with a non-empty message. That code
     * opens the failure variant of the record dialog instead of toasting the server message.
     */
    private static final int CODE_RADIO_NOT_FOUND = 20001;//录像码未找到
    /**
     * These strings are the buildType keys that afterAuthor compares with String.equals. Their
     * text therefore acts as an identifier, and each must stay distinct from the others.
     */
    public static final String TYPE_CREATE = "创建房间";
    public static final String TYPE_CREATE_BYGAME = "已经选择了游戏创建房间";
    public static final String TYPE_BACK = "返回房间";
    public static final String TYPE_ENTER = "进入房间通过code";
    public static final String TYPE_ENTER_BYCOPY = "通过口令进入房间";
    public static final String TYPE_ENTERBYSHARE = "进入房间通过第3方链接";
    /**
     * Passed as the login type by createRoom2 and createRoomFromH5, which call afterAuthor
     * directly without the account check of createRoom.
     */
    protected static final int BIND_CODE = -1;//绑定code
    protected static final int UNBIND_CODE = 0;
    private static final int SOURCE_ROOM_USER = 1;//用户创建
    private static final int SOURCE_ROOM_ROOMNO = 2;//房间号创建
    public static final int STATUS_ROOM_NOT_START = 0;//房间未开始
    public static final int STATUS_ROOM_STARTED = 1;//房间已经开始
    /**
     * TYPE_ENTERGAME is passed as the from value when getAppInfo or getUserRoomInfoForShare
     * resumes the user's existing room through the TYPE_BACK branch.
     */
    public static final int TYPE_ENTERGAME = 3;
    public static final int TYPE_ENTERGAME_WATCH = 4;//游戏中创建房间先观战
    public static final int TYPE_ROOMCANCEL = 1;
    public static final int TYPE_GAMENOTFIND = 2;
    //================loading类型 开始=================
    public static final int LOADING_TYPE_WATCH = 1;//观战
    public static final int LOADING_TYPE_PLAY = 2;//参与游戏
    public static final int LOADING_TYPE_DEFAULT = 3;//3种情况：1，已选择游戏创建房间 2，返回房间 3，通过口令进入房间
    /**
     * dealYaoqingyouliLogic passes this as from in both of its entering cases.
     */
    public static final int LOADING_TYPE_INVITE_AWARD = 4;//4，通过第3方链接方式创建
    public static final int LOADING_TYPE_GAME_OPEN_GAME = 5;//通过打开游戏的方式创建房间
    //================loading类型 结束=================
    private static final int STATUS_CODE_BY_SHARE = 1;

    /**
     * Set, together with startGameFromH5, only by createRoomFromH5. Both are public fields that
     * this class only writes.
     */
    public String extJson;
    /**
     * Returns the single instance created by the holder class. The JVM initialises the holder on
     * the first call, so creation is lazy and happens once even with concurrent callers. Every
     * flow here relies on this one object to carry state from a request to its callback.
     */
    public static PlaytogetherManager getInstance() {
        return PlaytogetherManagerHolder.instace;
    }

    private static class PlaytogetherManagerHolder {
        public static PlaytogetherManager instace = new PlaytogetherManager();
    }

    protected int mFrom;//活动的来源
    protected String mGameId;
    protected String mRoomid;
    protected String mdescribe;
    /**
     * Room chosen by number in enterRoomByCode or getRoomInfoByCopy, and read by enterRoomLast.
     * myAllRoomInfo is a separate field read by enterRoom and enterRoomByRoomId, so each path must
     * fill the field that its afterAuthor branch reads.
     */
    protected AllRoomInfo mAllRoomInfo;
    /**
     * Receives the dialog that HallApi hands back through OnDialogListener in the record-watching
     * calls.
     */
    protected Dialog mCantWatchVedioDialog;
    /**
     * Set by checkOpenByShare and doFromBroadcast before a share flow starts. The following read
     * it, so none of them may run before it is set: getAppInfo, getRoomInfoByShare,
     * sendEnterRoomBroadcast, enterRoomByRoomId and the share path of getuserRoomInfoForRadio.
     */
    protected DeliverShareBean mShareBean;//之前被分享过来的roomid对应的bean
    /**
     * Game code that createRoomLast sends with its room request. createRoom2 and createRoomFromH5
     * set it before they call afterAuthor.
     */
    protected String mGamePackagename;
    protected int mType;//1为房间取消
    protected String mRoomNo;//口令中的房间号


    public AllRoomInfo myAllRoomInfo;
    protected int currType = 0;


    /**
     * Forwarded as the last argument of every enterLoading call. createRoom2 turns 11 into 0 and
     * any other value into 1, and createRoomFromH5 forces 0. No other method changes it, so other
     * entry paths send the value left by the last of those calls, or -1 before either has run.
     */
    public int mRoomType = -1;//默认为-1 0表示现金谁赢  1表示比赛场


    /**
     * 创建房间2
     *
     * @param activity  上下文
     * @param buildType 创建房间的类型
     */
    public void createRoom2(BaseActivity activity, int type, String buildType, String gameId, String gameCode, int from) {
        // Convenience overload that passes an empty seat id.
        createRoom2(activity, type, buildType, gameId, gameCode, from, "");
    }
    /**
     * Skips the account check of createRoom and goes straight to afterAuthor, whose
     * TYPE_CREATE_BYGAME branch runs createRoomLast. The game code must be stored first because
     * createRoomLast sends mGamePackagename. Example: roomType 11 gives mRoomType 0, while
     * roomType 1 or any other value gives 1.
     */
    public void createRoom2(BaseActivity activity, int roomType, String buildType, String gameId, String gameCode, int from, String nSeatId) {
        this.mGameId = gameId;
        this.mGamePackagename = gameCode;
        this.mRoomType = roomType == 11 ? 0 : 1;
        afterAuthor(activity, BIND_CODE, TYPE_CREATE_BYGAME, from, nSeatId);
    }

    /**
     * Same route as createRoom2, with mRoomType fixed at 0, no seat id, and the H5 flag and the
     * extra JSON recorded on the instance.
     */
    public void createRoomFromH5(BaseActivity activity, String gameId, String gameCode, int from, String ext){
        this.mGameId = gameId;
        this.mGamePackagename = gameCode;
        this.mRoomType = 0;
        this.startGameFromH5 = true;
        this.extJson = ext;
        afterAuthor(activity, BIND_CODE, TYPE_CREATE_BYGAME, from);
    }

    public boolean startGameFromH5 = false;

    /**
     * Checks the stored token for this login type. An expired token has the third-party
     * authorisation refreshed first through updateUserThirdInfo; otherwise the flow continues
     * directly in afterAuthor.
     */
    protected void auth(BaseActivity activity, int type, String buildType, int from) {
        if (ApiManager.getAccountApi().isTokenExpired(type)) {
            updateUserThirdInfo(activity, type, buildType, from);
        } else {
            afterAuthor(activity, type, buildType, from);
        }
    }

    /**
     * Before asking AccountApi to refresh the authorisation, refuses login type 1 or 11 when that
     * login way is not supported on the device. In that case it shows a toast and closes the
     * progress dialog. Any other type goes straight to updateAuthInfo.
     */
    protected void updateUserThirdInfo(BaseActivity activity, int type, String buildType, int from) {
        if (!ApiManager.getAccountApi().isThirdLoginWaySupported(activity, 1) && type == 1) {
            Toast.makeText(activity, activity.getString(R.string.toast_tips_uninstasll_qq), Toast.LENGTH_SHORT).show();
            activity.dismissProgressDialog();
        } else if (!ApiManager.getAccountApi().isThirdLoginWaySupported(activity, 11) && type == 11) {
            Toast.makeText(activity, activity.getString(R.string.toast_tips_uninstasll_weixin), Toast.LENGTH_SHORT).show();
            activity.dismissProgressDialog();
        } else {
            ApiManager.getAccountApi().updateAuthInfo(activity, type, new AccountApi.UpdateAuthInfoListener() {
                @Override
                public void onCompleted(int code, String message, HashMap<String, Object> hashMap, Map<String, Object> map) {
                    activity.dismissProgressDialog();
                    // The login map from the refresh is kept before branching, because the switch
                    // button in showAccountErrorDialog2 logs in with it later. Code 0 continues
                    // the original flow, TYPE_BIND_THISBINDOTHER opens that dialog, and any other
                    // code toasts the message.
                    PlaytogetherManager.this.map = map;
                    if (code == 0) {
                        afterAuthor(activity, type, buildType, from);
                    } else if (code == TYPE_BIND_THISBINDOTHER) {
                        showAccountErrorDialog2(activity, type, buildType, from);
                    } else {
                        ToastUtils.showToast(message,Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }

    /**
     * Result code of bindThirdAccount to which bindAccount responds with showAccountErrorDialog.
     */
    private static final int TYPE_BIND_THETHIRDBINDBYOTHER = 32207;

    /**
     * Result code of updateAuthInfo to which updateUserThirdInfo responds with
     * showAccountErrorDialog2.
     */
    private static final int TYPE_BIND_THISBINDOTHER = 32701;

    protected void afterAuthor(BaseActivity activity, int type, String buildType, int from) {
        afterAuthor( activity,  type,  buildType,  from, "");
    }

    /**
     * Routes by buildType once authorisation is done. TYPE_ENTER reads mAllRoomInfo through
     * enterRoomLast, and TYPE_BACK and TYPE_ENTER_BYCOPY read myAllRoomInfo through enterRoom.
     * TYPE_ENTERBYSHARE adds mShareBean, and TYPE_CREATE_BYGAME fetches room info first. A string
     * matching none of the keys does nothing, and a null buildType throws from equals. nSeatId
     * reaches only the enter-by-number and create paths.
     */
    protected void afterAuthor(BaseActivity activity, int type, String buildType, int from, String nSeatId) {
        if (buildType.equals(TYPE_CREATE)) {

        } else if (buildType.equals(TYPE_ENTER)) {
            // The join event is logged only on the enter-by-number path.
            EventUtil.onEvent("playtogether.joinroom.succeed");
            enterRoomLast(activity, from, nSeatId);//通过code进房间
        } else if (buildType.equals(TYPE_BACK)) {
            enterRoom(activity, from);
        } else if (buildType.equals(TYPE_ENTERBYSHARE)) {
            enterRoomByRoomId(activity, type, TYPE_ENTERBYSHARE, from);
        } else if (buildType.equals(TYPE_CREATE_BYGAME)) {
            createRoomLast(activity, from, nSeatId);
        } else if (buildType.equals(TYPE_ENTER_BYCOPY)) {
            enterRoom(activity, from);
        }
    }

    /**
     * Login map from the last updateAuthInfo or bindThirdAccount result. Both account-error
     * dialogs pass it to loginByAuthInfo when the user switches account. It starts as an empty map
     * and is replaced on each of those callbacks.
     */
    private Map<String, Object> map = new HashMap();

    /**
     * Overload that passes an empty seat id.
     */
    protected void createRoomLast(BaseActivity activity, int from) {
        createRoomLast(activity, from, "");
    }
    /**
     * Asks the hall for room info for the game in mGamePackagename. A room with an app entry
     * enters loading without the seat id, and no room with a hall entry enters loading with
     * nSeatId. A room without an app entry, or any other reply, gives the offline toast. The
     * caller's from value is passed through unchanged.
     */
    protected void createRoomLast(BaseActivity activity, int from, String nSeatId) {
        activity.showProgressDialog();
        ApiManager.getHallApi().getRoomInfo(new HallApi.GetRoomInfoListener() {
            @Override
            public void onResult(boolean successed, String message, AllRoomInfo allRoomInfo, int status) {
                // The progress dialog is closed first, so every branch, the toasts included,
                // leaves the screen without it.
                activity.dismissProgressDialog();
                if (successed) {
                    if (allRoomInfo != null && allRoomInfo.getRoomInfo() != null && allRoomInfo.getUpApp() != null) {
                        enterLoading(activity, allRoomInfo, null, from);
                    } else if (allRoomInfo != null && allRoomInfo.getRoomInfo() != null && allRoomInfo.getUpApp() == null) {
                        ToastUtils.showToast(activity.getString(R.string.toast_enter_game_offline),Toast.LENGTH_SHORT);
                    } else if (allRoomInfo != null && allRoomInfo.getRoomInfo() == null && allRoomInfo.getUpHall() != null) {
                        enterLoading(activity, allRoomInfo, null, from, nSeatId);
                    } else {
                        ToastUtils.showToast(activity.getString(R.string.toast_enter_game_offline),Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtils.showToast(message,Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(String error) {
                activity.dismissProgressDialog();
                ToastUtils.showToast(activity.getString(R.string.network_error_task),Toast.LENGTH_SHORT);
            }
        }, activity.getRequestTag(), mGamePackagename);
    }

    //根据分享过来的appbean是否属于当前游戏 进行逻辑分发
    protected void getAppInfo(BaseActivity activity, DeliverShareBean shareBean) {
        // A null share bean returns before any progress dialog is shown. The request is made with
        // the shared game's abbreviation.
        if (shareBean == null) {
            return;
        }
        activity.showProgressDialog();
        ApiManager.getHallApi().getRoomInfo(new HallApi.GetRoomInfoListener() {
            @Override
            public void onResult(boolean successed, String message, AllRoomInfo allRoomInfo, int status) {
                activity.dismissProgressDialog();
                // The result is used only when no dialog is showing or the showing one has
                // priority 4 or more. Otherwise the callback ends after closing the progress
                // dialog.
                if (DialogUtil.getShowingDialogBean() == null || DialogUtil.getShowingDialogBean().getPriority() >= 4) {
                    if (successed) {
                        // With a plugin game running, game type 1002 has the other activities
                        // finished, a shut-game broadcast sent and the invite logic run at once.
                        // Any other game type compares mShareBean's abbreviation with the running
                        // game's: equal sends the enter-room broadcast, different sends the
                        // in-game notice. mShareBean is read here rather than the parameter, so
                        // callers set it to the same bean first.
                        if (GameUtils.getPluginGameState() == GameUtils.GAME_IS_RUNNING) {//说明在游戏中
                            if (ApiManager.getGameApi().getGametypeCurrent() == 1002) {
                                finishAllButHallhomeActs();
                                shutdownGame(activity);
                                dealYaoqingyouliLogic(activity, allRoomInfo, shareBean);
                            } else {
                                if(mShareBean.getAbbr().equals(ApiManager.getGameApi().getGameAbbr())){
                                    sendEnterRoomBroadcast(activity);
                                }else{
                                    showGameDialog(activity);
                                }
                            }
                        } else {//说明还在hall
                            // In the hall, a room the user already has takes precedence over the
                            // shared invite. That room becomes myAllRoomInfo and is entered
                            // through the TYPE_BACK branch with its own room type. Without such a
                            // room, the invite logic decides.
                            if (allRoomInfo != null && allRoomInfo.getRoomInfo() != null) {
                                myAllRoomInfo = allRoomInfo;
                                afterAuthor(activity, allRoomInfo.getRoomInfo().getRoomType(), TYPE_BACK, TYPE_ENTERGAME);
                            } else {
                                dealYaoqingyouliLogic(activity, allRoomInfo, shareBean);
                            }
                        }
                    } else {//分享和广播中的错误提示
                        ToastUtils.showToast(message,Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onError(String error) {
                activity.dismissProgressDialog();
                ToastUtils.showToast(activity.getString(R.string.network_error_task),Toast.LENGTH_SHORT);
            }
        }, activity.getRequestTag(), shareBean.getAbbr());

    }

    /**
     * Finishes every tracked activity that is not a HomeActivity, leaving the hall home screen on
     * top. A null list does nothing.
     */
    public void finishAllButHallhomeActs(){
        if(BaseActivity.mActivities != null){
            Iterator<Activity> it = BaseActivity.mActivities.iterator();
            while(it.hasNext()){
                Activity act = it.next();
                if(!(act instanceof HomeActivity)){
                    act.finish();
                }
            }
        }
    }

    /**
     * 根据shareBean信息 进行 “邀请有礼”的逻辑
     * @param activity
     * @param allRoomInfo
     * @param shareBean
     */
    private void dealYaoqingyouliLogic(BaseActivity activity, AllRoomInfo allRoomInfo,
                                       DeliverShareBean shareBean) {
        // Enters loading with LOADING_TYPE_INVITE_AWARD when the reply has a room plus an app
        // entry, or no room plus a hall entry. Every other combination, a null reply included,
        // shows the offline toast.
        if (allRoomInfo != null && allRoomInfo.getRoomInfo() != null && allRoomInfo.getUpApp() == null) {
            ToastUtils.showToast(activity.getString(R.string.toast_enter_game_offline),Toast.LENGTH_SHORT);
        } else if (allRoomInfo != null && allRoomInfo.getRoomInfo() != null && allRoomInfo.getUpApp() != null) {
            enterLoading(activity, allRoomInfo, shareBean, LOADING_TYPE_INVITE_AWARD);
        } else if (allRoomInfo != null && allRoomInfo.getRoomInfo() == null && allRoomInfo.getUpHall() != null) {
            enterLoading(activity, allRoomInfo, shareBean, LOADING_TYPE_INVITE_AWARD);
        } else if (allRoomInfo != null && allRoomInfo.getRoomInfo() == null && allRoomInfo.getUpApp() == null) {
            ToastUtils.showToast(activity.getString(R.string.toast_enter_game_offline),Toast.LENGTH_SHORT);
        } else {
            ToastUtils.showToast(activity.getString(R.string.toast_enter_game_offline),Toast.LENGTH_SHORT);

        }
    }

    /**
     * Reads mAllRoomInfo, so enterRoomByCode or getRoomInfoByCopy must have stored the room before
     * afterAuthor reaches this point.
     */
    protected void enterRoomLast(BaseActivity activity, int from, String nSeatId) {
        enterLoading(activity, mAllRoomInfo, null, from, nSeatId);
    }


    protected void enterLoading(BaseActivity activity, AllRoomInfo allRoomInfo, DeliverShareBean shareBean, int from) {
        enterLoading(activity, allRoomInfo, shareBean, from, "");
    }

    /**
     * Common exit of the entering paths. Hands the room, the optional share bean, the from value,
     * the seat id and the current mRoomType to HallApi.enterLoading.
     */
    protected void enterLoading(BaseActivity activity, AllRoomInfo allRoomInfo, DeliverShareBean shareBean, int from, String nSeatId) {
        ApiManager.getHallApi().enterLoading(activity, allRoomInfo, shareBean, from, nSeatId, mRoomType);
    }

    /**
     * Looks up the third-party nickname before showing the dialog. If the lookup fails, an empty
     * nickname makes the dialog use its generic text.
     */
    protected void showAccountErrorDialog(BaseActivity activity, int type, String buildType, int from) {
        ApiManager.getAccountApi().getThirdUserInfoFromThirdParty(type, new ObtainThirdUserInfoCallBack() {
            @Override
            public void onSuccess(ThirdUserInfo thirdUserInfo) {
                activity.dismissProgressDialog();
                showAccountErrorDialog(activity, thirdUserInfo.getNickName(), type, buildType, from);
            }

            @Override
            public void onFaile(int code, String msg) {
                activity.dismissProgressDialog();
                showAccountErrorDialog(activity, "", type, buildType, from);
            }
        });
    }

    private String weixin = "微信";
    private String qq = "QQ";

    /**
     * Type 11 selects the weixin label and any other type the qq label. Html.fromHtml followed by
     * toString yields plain text, so the bold and tt tags around the nickname are parsed away
     * rather than shown.
     */
    protected void showAccountErrorDialog(BaseActivity activity, String nickName, int type, String buildType, int from) {
        LogUtil.d("thmshowAccountErrorDialog");
        final String platformName = type == 11 ? weixin : qq;
        // The dialog is built lazily in createDialog and is shown only if
        // DialogUtil.needShowDialog accepts it at priority 5.
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.CHANGE_ACOUNT, 5, activity, false) {
            @Override
            public Dialog createDialog() {
                String description = "";
                if (!TextUtils.isEmpty(nickName)) {
                    description = Html.fromHtml(activity.getString(R.string.dialog_content_text_you) + platformName + "<b> <tt>" + nickName + "</tt></b> " + activity.getString(R.string.dialog_check_account_bind2)).toString();
                } else {
                    description = activity.getString(R.string.dialog_check_account_bind1) + platformName + activity.getString(R.string.dialog_check_account_bind2);
                }
                HallAlertDialog chanegAccountDialog =
                        new HallAlertDialog.Builder(activity)
                                .setTitle(activity.getString(R.string.dialog_title_tips))
                                .setDescription(description)
                                .setCancelable(false)
                                .setPositiveButton(activity.getString(R.string.switch_account),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Clears DialogUtil's queue, then logs in with the
                                                // stored map. Code 0 shows the success toast and
                                                // reruns afterAuthor with the original buildType and
                                                // from, so the interrupted join or create resumes
                                                // under the new account. Code -4 shows the cancel
                                                // toast, any other code shows the failure toast, and
                                                // both stop there.
                                                DialogUtil.cleanDialogQueue();
                                                ApiManager.getAccountApi().loginByAuthInfo(activity, map,
                                                        new OnLoginCompletedListener() {
                                                            @Override
                                                            public void onLoginCompleted(int errorCode, String message, HashMap<String, Object> result) {
                                                                activity.dismissProgressDialog();
                                                                boolean isWechat = false;
                                                                if (type == 11) {
                                                                    isWechat = true;
                                                                }
                                                                if (errorCode == 0) {//登陆成功
                                                                    int resid = isWechat ? R.string.toast_tips_login_success_weixin
                                                                            : R.string.toast_tips_login_success_qq;
                                                                    Toast.makeText(activity, activity.getString(resid),
                                                                            Toast.LENGTH_LONG).show();
                                                                    afterAuthor(activity, type, buildType, from);
                                                                } else if (errorCode == -4) {
                                                                    int resid = isWechat ? R.string.toast_tips_login_cancel_weixin
                                                                            : R.string.toast_tips_login_cancel_qq;
                                                                    Toast.makeText(activity, activity.getString(resid),
                                                                            Toast.LENGTH_LONG).show();
                                                                } else {
                                                                    int resid = isWechat ? R.string.toast_tips_login_fail_weixin
                                                                            : R.string.toast_tips_login_fail_qq;
                                                                    Toast.makeText(activity, activity.getString(resid),
                                                                            Toast.LENGTH_LONG).show();
                                                                }
                                                            }
                                                        });
                                            }
                                        })
                                .setNegativeButton(activity.getString(R.string.dialog_cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                .setOutsideListener(new HallAlertDialog.OnTouchOutsideListener() {
                                    @Override
                                    public void onTouchOutside() {

                                    }
                                })
                                .create();
                // The builder marks the dialog not cancelable, so this listener is what lets the
                // back key close it. Returning true stops the key from going further.
                chanegAccountDialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {// 按返回键操作并且不事件不在向下传递
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                return chanegAccountDialog;
            }
        };
        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        }
    }

    /**
     * Same as showAccountErrorDialog, but fetches the nickname with obtainThirdUserInfo and leads
     * to the second dialog wording.
     */
    protected void showAccountErrorDialog2(BaseActivity activity, int type, String buildType, int from) {
        ApiManager.getAccountApi().obtainThirdUserInfo(type, new ObtainThirdUserInfoCallBack() {
            @Override
            public void onSuccess(ThirdUserInfo thirdUserInfo) {
                activity.dismissProgressDialog();
                showAccountErrorDialog2(activity, thirdUserInfo.getNickName(), type, buildType, from);
            }

            @Override
            public void onFaile(int code, String msg) {
                activity.dismissProgressDialog();
                showAccountErrorDialog2(activity, "", type, buildType, from);
            }
        });
    }

    protected void showAccountErrorDialog2(BaseActivity activity, String nickName, int type, String buildType,
                                           int from) {
        LogUtil.d("thmshowAccountErrorDialog2");
        String platformName = "";
        if (type == 11) {
            platformName = weixin;
        } else {
            platformName = qq;
        }
        String description = "";
        // The description is built before the DialogBean, not inside createDialog, and captured as
        // finalDescription for the anonymous class. With a nickname it goes through Html.fromHtml
        // and toString, so only plain text remains.
        if (!TextUtils.isEmpty(nickName))//天成用户有微信
        {
            description = Html
                    .fromHtml(activity.getString(R.string.dialog_content_text_logintcy)
                            + platformName
                            + activity.getString(R.string.dialog_content_text_is)
                            + " <b><tt>"
                            + nickName
                            + "</tt></b> " + "，"
                            + activity.getString(R.string.dialog_content_text_use_current)
                            + platformName
                            + activity
                            .getString(R.string.dialog_content_text_continue_switchaccount))
                    .toString();
        } else {
            description = activity.getString(R.string.dialog_content_text_logintcy) + platformName
                    + activity.getString(R.string.dialog_content_text_with_current) + platformName
                    + activity.getString(R.string.dialog_content_text_inconformity) + "继续"
                    + activity.getString(R.string.dialog_content_text_use_current) + platformName
                    + activity
                    .getString(R.string.dialog_content_text_continue_switchaccount);
        }
        final String finalDescription = description;
        // Unlike showAccountErrorDialog, the positive button here logs in without clearing
        // DialogUtil's queue. The result handling is the same, and code 0 resumes afterAuthor.
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.CHANGE_WECHAT_LOGIN, 5, activity, false) {
            @Override
            public Dialog createDialog() {
                HallAlertDialog changeWechatLoginDialog =
                        new HallAlertDialog.Builder(activity)
                                .setTitle(activity.getString(R.string.dialog_title_tips))
                                .setDescription(finalDescription)
                                .setCancelable(false)
                                .setPositiveButton("确定切换",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                ApiManager.getAccountApi().loginByAuthInfo(activity, map,
                                                        new OnLoginCompletedListener() {
                                                            @Override
                                                            public void onLoginCompleted(int code, String message, HashMap<String, Object> result) {
                                                                activity.dismissProgressDialog();
                                                                boolean isWechat = false;
                                                                if (type == 11) {
                                                                    isWechat = true;
                                                                }
                                                                if (code == 0) {//登陆成功
                                                                    int resid = isWechat ? R.string.toast_tips_login_success_weixin
                                                                            : R.string.toast_tips_login_success_qq;
                                                                    Toast.makeText(activity, activity.getString(resid),
                                                                            Toast.LENGTH_LONG).show();
                                                                    afterAuthor(activity, type, buildType, from);
                                                                } else if (code == -4) {
                                                                    int resid = isWechat ? R.string.toast_tips_login_cancel_weixin
                                                                            : R.string.toast_tips_login_cancel_qq;
                                                                    Toast.makeText(activity, activity.getString(resid),
                                                                            Toast.LENGTH_LONG).show();
                                                                } else {
                                                                    int resid = isWechat ? R.string.toast_tips_login_fail_weixin
                                                                            : R.string.toast_tips_login_fail_qq;
                                                                    Toast.makeText(activity, activity.getString(resid),
                                                                            Toast.LENGTH_LONG).show();
                                                                }
                                                            }
                                                        });
                                            }
                                        })
                                .setNegativeButton(activity.getString(R.string.dialog_cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                .setOutsideListener(new HallAlertDialog.OnTouchOutsideListener() {
                                    @Override
                                    public void onTouchOutside() {

                                    }
                                })
                                .create();
                changeWechatLoginDialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {// 按返回键操作并且不事件不在向下传递
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                return changeWechatLoginDialog;
            }
        };
        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        }
    }

    /**
     * Binds the chosen third-party account to the current user after the same support checks as
     * updateUserThirdInfo, and stores the returned login map for showAccountErrorDialog. On code 0
     * it shows a success toast, sets setKeyAccountBindQQ true for the current profile user id, and
     * continues in afterAuthor.
     */
    protected void bindAccount(BaseActivity activity, int type, String buildType, int from) {
        if (!ApiManager.getAccountApi().isThirdLoginWaySupported(activity, 1) && type == 1) {
            Toast.makeText(activity, activity.getString(R.string.toast_tips_uninstasll_qq), Toast.LENGTH_SHORT).show();
            activity.dismissProgressDialog();
        } else if (!ApiManager.getAccountApi().isThirdLoginWaySupported(activity, 11) && type == 11) {
            Toast.makeText(activity, activity.getString(R.string.toast_tips_uninstasll_weixin), Toast.LENGTH_SHORT).show();
            activity.dismissProgressDialog();
        } else {
            ApiManager.getAccountApi().bindThirdAccount(activity, type, new AccountApi.BindThirdAccountListener2() {
                @Override
                public void onCompleted(int code, String msg, HashMap<String, Object> hashMap, Map<String, Object> result4Login) {
                    LogUtil.e("cdh bind " + code+"  " + msg);
                    activity.dismissProgressDialog();
                    PlaytogetherManager.this.map = result4Login;
                    if (code == 0) {
                        Toast.makeText(activity, activity.getString(R.string.toast_bind_account_success), Toast.LENGTH_SHORT).show();
                        ApiManager.getAccountApi().setKeyAccountBindQQ("" + ProfileManager.getInstance().getUserProfile().getUserId(), true);
                        afterAuthor(activity, type, buildType, from);
                    } else if (code == TYPE_BIND_THETHIRDBINDBYOTHER) {
                        showAccountErrorDialog(activity, type, buildType, from);
                    } else {
                        ToastUtils.showToast(msg,Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }

    /**
     * Maps the room's type to a login type: roomType 0 uses 11 and roomType 1 uses 1, so a type 1
     * room calls createRoom(activity, 1, ...). Any other value shows the room-type error toast and
     * stops.
     */
    public void beforeCreateRoom(BaseActivity activity, int roomType, String type, int from) {
        if (roomType == 0) {
            createRoom(activity, 11, type, from);
        } else if (roomType == 1) {
            createRoom(activity, 1, type, from);
        } else {
            ToastUtils.showToast(activity.getString(R.string.playtogether_toast_roomtype_error),Toast.LENGTH_SHORT);
        }
    }

    /**
     * 判断当前是否是天成帐号，或者是否绑定QQ或者微信
     *
     * @param activity
     * @param type
     * @param buildType
     * @param from
     */
    public void createRoom(BaseActivity activity, int type, String buildType, int from) {
        // Queries the bind info for this login type. Code -1 goes to auth, which may refresh the
        // token, and code 0 goes to bindAccount. Any other code toasts the message. Both account
        // routes end in afterAuthor with the same buildType and from.
        activity.showProgressDialog();
        ApiManager.getAccountApi().queryThirdAccountBindInfo(activity, type, new MCallBack() {
            @Override
            public void onCompleted(int code, String message, HashMap<String, Object> result) {
                activity.dismissProgressDialog();
                if (code == -1) {
                    auth(activity, type, buildType, from);
                } else if (code == 0) {
                    bindAccount(activity, type, buildType, from);
                } else {
                    ToastUtils.showToast(message,Toast.LENGTH_SHORT);
                }
            }
        });
    }


    //口令弹框相关
    private SpecialDialog koulinDialog;
    /**
     * References to the two dialogs opened here, kept so closeOther4Dialog can dismiss them before
     * another one opens.
     */
    private Dialog md5ErrorDialog;

    /**
     * Dismisses whichever of the two dialogs is open, tells DialogUtil that their types are gone
     * so its queue stays in step, and clears the reference. A second call finds nulls and does
     * nothing. koulinDialog serves both the room and the record dialogs, so both types are
     * reported.
     */
    private void closeOther4Dialog() {
        if (koulinDialog != null) {
            koulinDialog.dismiss();
            DialogUtil.dialogDismiss(DialogBean.DialogType.KOULING_ROOM);
            DialogUtil.dialogDismiss(DialogBean.DialogType.KOULING_VEDIO);
            koulinDialog = null;
        }
        if (md5ErrorDialog != null) {
            md5ErrorDialog.dismiss();
            DialogUtil.dialogDismiss(DialogBean.DialogType.OPEN_GAME_COMMAD_ERROR);
            md5ErrorDialog = null;
        }
    }

    /**
     * Shown when the clipboard text carries a check code that does not match. Any room or record
     * dialog is closed first, then the error dialog is queued at priority 4.
     */
    private void showDialogForCommandError(final BaseActivity activity) {
        closeOther4Dialog();
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.OPEN_GAME_COMMAD_ERROR, 4, activity) {
            @Override
            public Dialog createDialog() {
                md5ErrorDialog =
                        new HallAlertDialog.Builder(activity)
                                .setDescription(R.string.open_game_command_error)
                                .setCancelable(false)
                                .setPositiveButton(CtGlobalDataCenter.applicationContext.getString(R.string.dialog_confirm),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // DialogUtil is told before dismissing so its queue
                                                // can move on. The back-key handler does the same
                                                // but returns false, letting the key event continue.
                                                DialogUtil.dialogDismiss(DialogBean.DialogType.OPEN_GAME_COMMAD_ERROR);
                                                dialog.dismiss();
                                            }
                                        })
                                .create(true, R.layout.dialog_opengame_command_error).setOnBackPressed(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (KeyEvent.KEYCODE_BACK == keyCode) {
                                    DialogUtil.dialogDismiss(DialogBean.DialogType.OPEN_GAME_COMMAD_ERROR);
                                    dialog.dismiss();
                                }
                                return false;
                            }
                        });

                return md5ErrorDialog;
            }
        };
        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        }
    }

    /**
     * Set by getRoomInfoByCopy and getuserRoomInfoForRadio. checkExitError reads it and skips the
     * exit-room recovery once a clipboard or record flow has started.
     */
    public boolean isDoKoulingLogic = false;

    /**
     * Runs on each activity resume to act on pasted commands. It returns early in the
     * game-aggregation mode, for a null activity, on the new game loading screens and on
     * IntroductionActivity. The clipboard is read only when no plugin game runs, the user is
     * logged in, the update state is not 2 and the logout flag is clear. Text with a bad check
     * code opens the error dialog, room text leads to getRoomInfoByCopy and record-code text to
     * getuserRoomInfoForRadio.
     */
    public void doOnActivityOnResume(final BaseActivity activity) {
        boolean isOpenGameAggregation = ApiManager.getGameAggregationApi().isOpenGameAggregation();
        if (!isOpenGameAggregation && activity != null) {
            String activityCurrent = activity.getClass().getSimpleName();
            if (ApiManager.getHallApi().isNewGameLoadingActivityH(activity) || ApiManager.getHallApi().isNewGameLoadingActivityV(activity)) {
                return;
            }
            if (!DialogUtil.getHasShowingDialog() && !DialogUtil.dialogQueueIsEmpty()) {// 防止有个dialog被打开 而最上面的dialogbean已经弹出
                DialogUtil.dialogDismissDelay(null);
            }
            if (GameUtils.getPluginGameState() != GameUtils.GAME_IS_RUNNING && ApiManager.getAccountApi().isLogined() && ApiManager.getHallApi().getTcyappUpdateState() != 2 && !ApiManager.getAccountApi().getLoginOutFlag()) {
                if (activity instanceof IntroductionActivity) {
                    return;
                }
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard.getText() != null) {
                    String text = null;
                    // If openGameCommand throws, text keeps the raw clipboard string. Only a null
                    // returned by openGameCommand leads to the error dialog.
                    try {
                        text = clipboard.getText().toString();
                        text = openGameCommand(text);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The clipboard is emptied in each handled case, so the same text does not
                    // fire again on the next resume.
                    if (text == null) {
                        showDialogForCommandError(activity);
                        clipboard.setText("");
                    } else if (isOurCopyText(text)) {//口令
                        String describe = null;
                        try {
                            // Example: for 【Join “Room A”】#1234567#, splitting on 】 gives 【Join
                            // “Room A”. substring(1) drops the opening bracket, and splitting on “
                            // gives Room A” with its closing quote, which is removed below. Any
                            // missing piece throws, leaving describe null, and an empty string is
                            // sent in its place.
                            describe = text.split("】")[0].substring(1).split("“")[1];
                        } catch (Exception e) {
                            LogHelper.Error("no describe");
                        }
                        clipboard.setText("");
                        String roomNo = null;
                        try {
                            // Takes the text between the first and the last #, so #1234567# gives
                            // 1234567. With a single #, which isOurCopyText can accept, the end
                            // index comes before the start. substring then throws and the method
                            // returns with the clipboard already cleared.
                            roomNo = text.substring(text.indexOf("#")
                                    + 1, text.lastIndexOf("#"));
                        } catch (Exception e) {
                            LogHelper.Error("no roomNo");
                            return;
                        }
                        // describe.substring(0, length - 1) drops the trailing closing quote that
                        // the split above leaves behind.
                        getRoomInfoByCopy(activity, roomNo, describe != null ? describe.substring(0, describe.length() - 1) : "");
                    } else if (isRadioText(text)) {//录像码
                        try {
                            String outOfDate = "";
                            try {
                                // Takes the text between the first “ and the next ”, so “valid 3
                                // days” gives valid 3 days. A missing quote leaves outOfDate
                                // empty.
                                outOfDate = text.split("“")[1].split("”")[0];
                            } catch (Exception e) {
                                LogHelper.Error("no describe");
                            }
                            clipboard.setText("");
                            String recordCode = null;
                            try {
                                // Same approach with $: $12345678$ gives 12345678. A single $
                                // makes substring throw and the method returns.
                                recordCode = text.substring(text.indexOf("$")
                                        + 1, text.lastIndexOf("$"));
                            } catch (Exception e) {
                                LogHelper.Error("no roomNo");
                                return;
                            }
                            getuserRoomInfoForRadio(activity, true, recordCode, outOfDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        clipboard.setText("");
                    }
                }
            }
        }
    }

    //自动进入有效期内房间
    protected void enterRoom(BaseActivity activity, int from) {
        // Enters with myAllRoomInfo and no share bean, so the caller must store the room in
        // myAllRoomInfo first.
        enterLoading(activity, myAllRoomInfo, null, from);
    }

    protected void enterRoomByRoomId(BaseActivity activity, int type, String buildType, int from) {
        // Enters with myAllRoomInfo and mShareBean, which getUserRoomInfoForShare and the share
        // dispatch store beforehand.
        enterLoading(activity, myAllRoomInfo, mShareBean, from);
    }

    /**
     * Builds the room-command dialog from the layout and stores it in koulinDialog, after closing
     * any earlier one. getRoomInfoByCopy picks the type: 1 for a closed room, 2 for a game that is
     * not online, 3 for a waiting room and 4 for a running room that can be watched. Types 1 and 2
     * only confirm and hide the close button. Types 3 and 4 take the game name for the title from
     * allRoomInfo.
     */
    public void showDialogForCopy(final BaseActivity activity, final String describe, final String roomNo, final int type, final AllRoomInfo allRoomInfo) {
        closeOther4Dialog();
        LayoutInflater inflaterDl = LayoutInflater.from(activity);
        RelativeLayout layout = (RelativeLayout) inflaterDl
                .inflate(R.layout.activity_copytoplaytogether, null);
        koulinDialog = new SpecialDialog(330,
                activity);
        koulinDialog.setMyContent(layout);
        TextView titleTv = (TextView) layout.findViewById(R.id.tv_title);
        TextView contentTv = (TextView) layout.findViewById(R.id.tv_describe);
        Button submitBtn = (Button) layout.findViewById(R.id.btn_enter);
        CtSimpleDraweView gameIgv = (CtSimpleDraweView) layout.findViewById(R.id.igv_game);
        ImageButton shutdownIgb = (ImageButton) layout.findViewById(R.id.igb_shutdown);
        shutdownIgb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                koulinDialog.dismiss();
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBtnSubmitClick(activity, type, roomNo, allRoomInfo);
            }
        });
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.KOULING_ROOM, 4, activity, false) {
            @Override
            public Dialog createDialog() {
                return koulinDialog;
            }

        };
        if (type == 1) {//房间已经关闭
            titleTv.setText(activity.getString(R.string.room_no) + roomNo);
            contentTv.setText(activity.getString(R.string.room_shutdown));
            submitBtn.setText(activity.getString(R.string.sure));
            shutdownIgb.setVisibility(View.INVISIBLE);
        } else if (type == 3) {//房间等待中
            if (allRoomInfo == null) {
                return;
            }
            titleTv.setText(allRoomInfo.getRoomInfo().getGameName() + " " + activity.getString(R.string.room_no) + roomNo);
            contentTv.setText(describe);
            submitBtn.setText(activity.getString(R.string.enter_room));
            AppBean appBean = AppBean.getAppBean(allRoomInfo);
            if (appBean == null) {
                return;
            }
        } else if (type == 4) {//房间游戏中 可观战
            if (allRoomInfo == null) {
                return;
            }
            titleTv.setText(allRoomInfo.getRoomInfo().getGameName() + " " + activity.getString(R.string.room_no) + roomNo);
            contentTv.setText(describe);
            submitBtn.setText(activity.getString(R.string.enter_room_watch));
            AppBean appBean = AppBean.getAppBean(allRoomInfo);
            if (appBean == null) {
                return;
            }
        } else if (type == 2) {//游戏已经关闭
            titleTv.setText(activity.getString(R.string.room_no) + roomNo);
            contentTv.setText(activity.getString(R.string.thegame_offline_check_other));
            submitBtn.setText(activity.getString(R.string.sure));
            shutdownIgb.setVisibility(View.INVISIBLE);
        }

        // When DialogUtil does not show the dialog now, the description, number and type are kept
        // in fields instead.
        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        } else {
            mdescribe = describe;
            mRoomNo = roomNo;
            mType = type;
        }

        // The key listener returns false, so the dialog's own back handling applies. Touches
        // outside the dialog do not cancel it.
        koulinDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });
        koulinDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * For types 1 and 2 the button only closes the dialog. For types 3 and 4 the room is fetched
     * again by number in getUserRoomInfoForCopy, because its state may have changed since the
     * dialog opened.
     */
    private void onBtnSubmitClick(BaseActivity activity, int type, String roomNo,
                                  AllRoomInfo allRoomInfo) {
        if (type == 2 || type == 1) {//游戏已经关闭 直接关闭弹框
            koulinDialog.dismiss();
        } else {
            getUserRoomInfoForCopy(activity, roomNo);
        }
    }

    // isKouLin:true 为从剪切板口令 false 为 第3方链接
    public void getuserRoomInfoForRadio(final BaseActivity activity, final boolean isKouLin, final String recordCode, final String outOfDate) {
        // Marks the command flow as started, then fetches the user's current room with an empty
        // game code before any record plays. A room with an app entry is entered with
        // LOADING_TYPE_DEFAULT, and one without gives the offline toast. With no room, a clipboard
        // code goes to getRecordByCode. A shared link starts the record from mShareBean's getVc
        // value through startByRecordCode, so that path needs mShareBean set.
        isDoKoulingLogic = true;
        activity.showProgressDialog();
        ApiManager.getHallApi().getRoomInfo(new HallApi.GetRoomInfoListener() {
            @Override
            public void onResult(boolean successed, String message, AllRoomInfo allRoomInfo, int status) {
                if (successed) {
                    if (allRoomInfo != null && allRoomInfo.getRoomInfo() != null && allRoomInfo.getUpApp() == null) {
                        ToastUtils.showToast(activity.getString(R.string.toast_enter_game_offline),Toast.LENGTH_SHORT);
                        activity.dismissProgressDialog();
                    } else if (allRoomInfo != null && allRoomInfo.getRoomInfo() != null) {
                        if (DialogUtil.getShowingDialogBean() == null || DialogUtil.getShowingDialogBean().getPriority() >= 4) {
                            enterLoading(activity, allRoomInfo, null, LOADING_TYPE_DEFAULT);
                            activity.dismissProgressDialog();
                        }
                    } else {//已经没有房间信息了
                        if (isKouLin) {
                            getRecordByCode(activity, recordCode, outOfDate);
                        } else {//通过分享过来的第3方链接，再次验证本轮是否已经完毕
                            ApiManager.getHallApi().startByRecordCode(activity, mShareBean.getVc(), false, true,
                                    new HallApi.OnDialogListener() {
                                        @Override
                                        public void onDialogReturn(Dialog dialog) {
                                            mCantWatchVedioDialog = dialog;
                                        }
                                    });
                            activity.dismissProgressDialog();
                        }
                    }
                } else {
                    ToastUtils.showToast(message,Toast.LENGTH_SHORT);
                    activity.dismissProgressDialog();
                }
            }

            @Override
            public void onError(String error) {
                activity.dismissProgressDialog();
            }
        }, activity.getRequestTag(), "");
    }


    /**
     * Looks up the record by code and shows the record dialog. A failure with an empty message
     * toasts the generic failure text. A failure with CODE_RADIO_NOT_FOUND shows the not-found
     * dialog, and other failures toast the message. A success with an empty URL also shows the
     * not-found dialog; one with a URL shows the playable dialog.
     */
    public void getRecordByCode(final BaseActivity activity, final String recordCode, final String outOfDate) {
        ApiManager.getHallApi().getRecordByCode(recordCode, new HallApi.GetRecordByCodeListener() {

            @Override
            public void onResult(boolean success, String msg, String url,
                                 String gameAbbr, int code) {
                activity.dismissProgressDialog();
                if (!success) {//获取失败
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast(activity.getString(R.string.toast_get_radio_file_fail),Toast.LENGTH_SHORT);
                    } else {
                        if (code == CODE_RADIO_NOT_FOUND) {//录像码未找到
                            showRadioDialog(activity, false, recordCode, url, gameAbbr, outOfDate);
                        } else {
                            ToastUtils.showToast(msg,Toast.LENGTH_SHORT);
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(url)) {//录像未找到
                        showRadioDialog(activity, false, recordCode, url, gameAbbr, outOfDate);
                    } else {//录像找到了
                        showRadioDialog(activity, true, recordCode, url, gameAbbr, outOfDate);
                    }
                }
            }

            @Override
            public void onError(String error) {
                activity.dismissProgressDialog();
            }
        }, activity.getRequestTag());
    }

    /**
     * Arguments of a record dialog that DialogUtil did not show right away, stored in
     * showRadioDialog's else branch.
     */
    private boolean mVedioIsSuccess;
    private String mVedioRecordCode;
    private String mVedioUrl;
    private String mVedioGameAbbr;
    private String mVedioOutOfData;

    /**
     * 显示录像弹框
     *
     * @param activity
     * @param isSuccess 是否成功找到了录像
     * @param recordCode 录象码
     * @param url
     * @param gameAbbr 游戏的转化代码
     * @param outOfDate 录象过期时间
     */
    private void showRadioDialog(final BaseActivity activity, final boolean isSuccess, final String recordCode, final String url, final String gameAbbr, String outOfDate) {
        // Shares koulinDialog with showDialogForCopy, so opening one closes the other. The game
        // name comes from the cached app for gameAbbr and stays empty when none is cached. In the
        // success case the button starts playback from url only when the network is up; otherwise
        // it toasts and leaves the dialog open. In the failure case the button only closes the
        // dialog.
        final AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr(gameAbbr);
        closeOther4Dialog();
        LayoutInflater inflaterDl = LayoutInflater.from(activity);
        RelativeLayout layout = (RelativeLayout) inflaterDl
                .inflate(R.layout.activity_copytoplaytogether, null);
        koulinDialog = new SpecialDialog(330,
                activity);
        koulinDialog.setMyContent(layout);
        TextView titleTv = (TextView) layout.findViewById(R.id.tv_title);
        TextView contentTv = (TextView) layout.findViewById(R.id.tv_describe);
        Button submitBtn = (Button) layout.findViewById(R.id.btn_enter);
        CtSimpleDraweView gameIgv = (CtSimpleDraweView) layout.findViewById(R.id.igv_game);
        ImageButton shutdownIgb = (ImageButton) layout.findViewById(R.id.igb_shutdown);
        shutdownIgb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                koulinDialog.dismiss();
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSuccess) {
                    if(!NetUtils.hasNetWork()){
                        ToastUtils.showToast(activity.getString(R.string.net_disconnect),Toast.LENGTH_SHORT);
                    }else{
                        // Plays the record from the URL and game code that getRecordByCode
                        // returned. Any dialog HallApi hands back is kept in
                        // mCantWatchVedioDialog, and the record dialog then closes.
                        ApiManager.getHallApi().startByRecordUrl(activity, url, gameAbbr, new HallApi.OnDialogListener() {
                            @Override
                            public void onDialogReturn(Dialog dialog) {
                                mCantWatchVedioDialog = dialog;
                            }
                        });
                        koulinDialog.dismiss();
                    }
                } else {
                    koulinDialog.dismiss();
                }
            }
        });
        String gameName = "";
        if (appBean != null) {
            gameName = appBean.gameName;
        }
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.KOULING_VEDIO, 4, activity, false) {
            @Override
            public Dialog createDialog() {
                return koulinDialog;
            }
        };

        if (!isSuccess) {
            titleTv.setText(gameName + " " + activity.getString(R.string.radio_code) + recordCode);
            contentTv.setText(activity.getString(R.string.dialog_tips_radio_canot_read));
            submitBtn.setText(activity.getString(R.string.sure));
            shutdownIgb.setVisibility(View.INVISIBLE);
            Uri res_uri_Failed = Uri.parse("res:///" + R.drawable.icon_radio_readed);
            HallImageLoader.getInstance().loadImage(gameIgv, res_uri_Failed, true, null);
        } else {//录像获取成功
            titleTv.setText(gameName + " " + activity.getString(R.string.radio_code) + recordCode);
            contentTv.setText(outOfDate);
            submitBtn.setText(activity.getString(R.string.watch_radio));
            shutdownIgb.setVisibility(View.VISIBLE);
            Uri res_uri_Success = Uri.parse("res:///" + R.drawable.icon_radio_unread);
            HallImageLoader.getInstance().loadImage(gameIgv, res_uri_Success, true, null);
        }
        koulinDialog.setCanceledOnTouchOutside(false);
        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        } else {
            mVedioIsSuccess = isSuccess;
            mVedioRecordCode = recordCode;
            mVedioUrl = url;
            mVedioGameAbbr = gameAbbr;
            mVedioOutOfData = outOfDate;
        }
    }

    /**
     * True when the text has a $ and the part after the first $ is 6 to 12 digits long. Example:
     * abc$12345678$ gives 12345678, eight digits, so true; $12345$ gives five digits, so false.
     * The $ is escaped because split takes a regular expression, and any exception yields false.
     */
    public static boolean isRadioText(String text) {
        boolean isRadioText = false;
        try {
            if(!TextUtils.isEmpty(text)){
                String[] args = text.split("\\$");
                Pattern p = Pattern.compile("[0-9]*");
                if (args.length >= 2 && args[1].length() > 5 && args[1].length() < 13) {
                    Matcher m = p.matcher(args[1]);
                    if (m.matches()) {
                        isRadioText = true;
                    }
                }
            }
        } catch (Exception e) {

        }
        return isRadioText;
    }

    /**
     * Trims the text. If it carries the check-code separator, the part before it is kept only when
     * the part after is exactly 10 characters and a prefix of Utils.md5 of that body; otherwise
     * the result is null. Text without the separator is returned trimmed and unchecked. A
     * separator with nothing after it leaves a single element, because split drops trailing empty
     * strings, so the result is null.
     */
    private static String openGameCommand(String text) {
        text = text.trim();
        if (text.contains("，校验码：")) {
            String[] stringArray = text.split("，校验码：");
            if (stringArray.length < 2) {
                text = null;
            } else {
                String md5textCopy = Utils.md5(stringArray[0]);
                if (stringArray[1].length() == 10 && md5textCopy.startsWith(stringArray[1])) {
                    text = stringArray[0];
                } else {
                    text = null;
                }
            }
        }
        return text;
    }

    /**
     * True when the part after the first # is 6 to 9 digits long. Example: #1234567# splits into
     * an empty string and 1234567, so true. Text without # has no second element, and the caught
     * index error gives false.
     */
    private static boolean isOurCopyText(String text) {
        boolean isOurCopyText = false;
        try {
            if(!TextUtils.isEmpty(text)){
                String[] args = text.split("#");
                Pattern p = Pattern.compile("[0-9]*");
                if (args[1].length() > 5
                        && args[1].length() < 10) {
                    Matcher m = p.matcher(args[1]);
                    if (m.matches()) {
                        isOurCopyText = true;
                    }

                }
            }
        } catch (Exception e) {
        }
        return isOurCopyText;
    }

    /**
     * Last share payload read from the cache. mDeliverShareBean reads and removes it under the
     * DELIVERSHAREBEAN key.
     */
    private DeliverShareBean deliverShareBean;//之前被分享过来的roomid对应的bean
    private CacheHelper<DeliverShareBean> mDeliverShareBean = new CacheHelper<>();

    /**
     * 检查应用是否通过分享打开
     *
     * @param activity
     */
    public void checkOpenByShare(final HomeActivity activity) {
        // Waits 50 ms on a Handler bound to the calling thread's looper, then reads the share
        // payload cached under DELIVERSHAREBEAN. If a dialog below priority 4 is showing,
        // HallApi's open-app function runs instead. Otherwise getT picks the path: 1 for a room
        // share, 2 for a record share, 3 for an invite share, and any other value shows the
        // upgrade dialog when no game runs. With no cached payload, checkExitError decides.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mDeliverShareBean.openObject(DELIVERSHAREBEAN, new CacheHelper.CacheListener<DeliverShareBean>() {
                    @Override
                    public void onRead(DeliverShareBean object) {
                        if (DialogUtil.getShowingDialogBean() != null && DialogUtil.getShowingDialogBean().getPriority() < 4) {
                            ApiManager.getHallApi().doOpenAppFunction(activity);
                        } else if (object != null) {
                            deliverShareBean = object;
                            if (deliverShareBean.getT() == 1) {//房间号分享
                                mShareBean = deliverShareBean;
                                getRoomInfoByShare(activity);
                            } else if (deliverShareBean.getT() == 2) {//录像码分享
                                mShareBean = deliverShareBean;
                                if (GameUtils.getPluginGameState() == GameUtils.GAME_IS_RUNNING)
                                    showGameStartedDialogForRadio(activity);
                                else {
                                    getuserRoomInfoForRadio(activity, false, "", "");
                                }

                            } else if (deliverShareBean.getT() == 3) {//邀请有礼分享
                                mShareBean = deliverShareBean;
                                getAppInfo(activity, deliverShareBean);
                            } else {
                                if (GameUtils.getPluginGameState() != GameUtils.GAME_IS_RUNNING) {
                                    showUpdateForShareDialog(activity);
                                }
                            }
                            // The cached payload is removed after any branch so it is handled only
                            // once, even when the branch only sent an in-game notice.
                            mDeliverShareBean.removeObject(DELIVERSHAREBEAN);
                        } else {
                            checkExitError(activity);
                        }
                    }
                });
            }
        }, 50);

    }

    private static final String DELIVERSHAREBEAN = "deliverShareBean";


    /**
     * 通过房间号取得一个allRoomInfo
     */
    private void getRoomInfoByShare(final BaseActivity activity) {
        // Resolves the shared room by mShareBean's getRkey value. In a running game of type 1002,
        // the game is shut and the user-room check runs after 2000 ms. In another game, the
        // abbreviation decides between the enter-room broadcast and the in-game notice. In the
        // hall, the check runs at once. Results are ignored while a dialog below priority 4 is
        // showing.
        HallModuleRequestManager.getRoomInfoByNo(new HallModuleRequestManager.GetRoomByNoInfoListener() {

            @Override
            public void onResult(boolean successed, String message,
                                 AllRoomInfo allRoomInfo, int status) {
                if (DialogUtil.getShowingDialogBean() == null || DialogUtil.getShowingDialogBean().getPriority() >= 4) {
                    if (successed) {
                        if (GameUtils.getPluginGameState() == GameUtils.GAME_IS_RUNNING) {//说明在游戏中
                            if (ApiManager.getGameApi().getGametypeCurrent() == 1002) {
                                finishAllButHallhomeActs();
                                shutdownGame(activity);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getUserRoomInfoForShare(activity, allRoomInfo);
                                    }
                                }, 2000);
                            } else {
                                if(mShareBean.getAbbr().equals(ApiManager.getGameApi().getGameAbbr())){
                                    sendEnterRoomBroadcast(activity);
                                }else{
                                    showGameDialog(activity);
                                }
                            }
                        } else {//说明还在大厅
                            getUserRoomInfoForShare(activity, allRoomInfo);
                        }
                    } else {//分享和广播中的错误提示
                        ToastUtils.showToast(message,Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.showToast(activity.getString(R.string.network_error_task),Toast.LENGTH_SHORT);
            }
        }, activity.getRequestTag(), mShareBean.getRkey() + "");
    }

    /**
     * Sends the cannot-join-in-game text as a global broadcast, for the in-game side to show.
     */
    private void showGameDialog(BaseActivity activity) {
        Intent intent = new Intent();
        intent.putExtra("content",
                CtGlobalDataCenter.applicationContext.getString(R.string.dialog_tips_in_game_cant_jionother));
        intent.setAction(BroadcastActions.TAG_GET_SHARE_WHEN_IN_GAME);
        BroadcastManager.getInstance().sendGlobalBroadcast(intent);
    }


    /**
     * Tells the running game to enter the shared room, using code 1, an empty msg and mShareBean
     * serialised by Gson in extra.
     */
    private void sendEnterRoomBroadcast(BaseActivity activity) {
        Intent intent = new Intent();
        intent.setAction(BroadcastActions.TAG_TCYNOTIFICATION);
        intent.putExtra("code", 1);
        intent.putExtra("msg", "");
        Gson gson = new Gson();
        String data = gson.toJson(mShareBean);
        intent.putExtra("extra", data);
        BroadcastManager.getInstance().sendGlobalBroadcast(intent);
        LogUtil.e("cdh  sendEnterRoomBroadcast");
    }

    /**
     * Only broadcasts the shut-game action and returns. Callers then either wait or continue
     * without any reply.
     */
    private void shutdownGame(BaseActivity baseActivity) {
        Intent intent = new Intent();
        intent.setAction(BroadcastActions.TAG_SHUT_GAME);
        BroadcastManager.getInstance().sendGlobalBroadcast(intent);
    }

    private void showGameStartedDialogForRadio(BaseActivity activity) {
        Intent intent = new Intent();
        intent.putExtra("content",
                CtGlobalDataCenter.applicationContext.getString(R.string.dialog_tips_in_game_cat_radio));
        intent.setAction(BroadcastActions.TAG_GET_SHARE_WHEN_IN_GAME);
        BroadcastManager.getInstance().sendGlobalBroadcast(intent);
    }

    /**
     * Shown for share types not handled here, at priority 5. The positive button opens the
     * download page in a browser through ACTION_VIEW.
     */
    public void showUpdateForShareDialog(final BaseActivity activity) {
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.NOT_SUPPORT, 5, activity, false) {
            @Override
            public Dialog createDialog() {
                HallAlertDialog notSupportDialog =
                        new HallAlertDialog.Builder(activity)
                                .setTitle(
                                        activity.getString(R.string.dialog_title_tips))
                                .setCancelable(false)
                                .setDescription(
                                        activity.getString(R.string.dialog_tips_upgrade_app))
                                .setPositiveButton(
                                        activity.getString(R.string.upgrade_app),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent();
                                                intent.setAction("android.intent.action.VIEW");
                                                intent.setData(Uri
                                                        .parse("http://app-download.example/"));
                                                activity.startActivity(intent);
                                            }
                                        })
                                .setNegativeButton(activity.getString(R.string.dialog_cancel),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        })
                                .setOutsideListener(
                                        new HallAlertDialog.OnTouchOutsideListener() {
                                            @Override
                                            public void onTouchOutside() {
                                            }
                                        }).create();
                notSupportDialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {// 按返回键操作并且不事件不在向下传递
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                return notSupportDialog;
            }
        };
        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        }
    }

    /**
     * 退出房间标记的键前缀，后接用户id
     */
    private static final String KEY_FLAG_EXIT_ROOM = "KEY_FLAG_EXIT_ROOM";

    /**
     * Runs only when no clipboard or record flow has started. If the current user's exit-room flag
     * is set, the user's room is fetched; otherwise the splash open-app function runs.
     */
    private void checkExitError(HomeActivity activity) {
        if (!isDoKoulingLogic) {//未走口令逻辑时
            boolean isExit = HomeConfigManager.getInstance().getBooleanValue(KEY_FLAG_EXIT_ROOM + UserDataCenter.getInstance().getUserID(), false);
            if (isExit) {
                getUserRoomInfo(activity);
            } else {
                activity.doOpenAppFunctionforSplash();
            }
        }
    }

    /**
     * Example: for user id 42 the flag key is KEY_FLAG_EXIT_ROOM42. A room with an app entry is
     * entered with LOADING_TYPE_DEFAULT; otherwise the open-app function runs. A failed request
     * runs the splash variant with a toast. The flag is cleared after an error, and after a result
     * that passes the dialog-priority check, so the recovery happens once.
     */
    private void getUserRoomInfo(final HomeActivity activity) {
        activity.showProgressDialog(activity.getString(R.string.loading), true, false);
        ApiManager.getHallApi().getRoomInfo(new HallApi.GetRoomInfoListener() {
            @Override
            public void onResult(boolean successed, String message, AllRoomInfo allRoomInfo, int status) {
                if (DialogUtil.getShowingDialogBean() == null || DialogUtil.getShowingDialogBean().getPriority() >= 4) {
                    activity.dismissProgressDialog();
                    if (successed) {
                        if (allRoomInfo != null && allRoomInfo.getRoomInfo() != null && allRoomInfo.getUpApp() != null) {
                            if (allRoomInfo.getRoomInfo() != null) {
                                myAllRoomInfo = allRoomInfo;
                                enterLoading(activity, myAllRoomInfo, null, LOADING_TYPE_DEFAULT);
                            }
                        } else {
                            ApiManager.getHallApi().doOpenAppFunction(activity);
                        }
                    } else {
                        activity.doOpenAppFunctionforSplash();
                        ToastUtils.showToast(message,Toast.LENGTH_SHORT);
                    }
                    HomeConfigManager.getInstance().setBooleanValue(KEY_FLAG_EXIT_ROOM + UserDataCenter.getInstance().getUserID(), false);
                }
            }

            @Override
            public void onError(String error) {
                activity.dismissProgressDialog();
                ToastUtils.showToast(activity.getString(R.string.network_error_task),Toast.LENGTH_SHORT);
                HomeConfigManager.getInstance().setBooleanValue(KEY_FLAG_EXIT_ROOM + UserDataCenter.getInstance().getUserID(), false);
                activity.doOpenAppFunctionforSplash();
            }
        }, activity.getRequestTag(), "");
    }

    /**
     * Handles a share payload that arrives by broadcast. It closes the room or record dialog and
     * dispatches on getT like checkOpenByShare, but without the dialog-priority check or the
     * cache.
     */
    public void doFromBroadcast(BaseActivity activity, DeliverShareBean deliverShareBean) {
        if (koulinDialog != null) {
            koulinDialog.dismiss();
            koulinDialog = null;
        }
        if (deliverShareBean.getT() == 1) {
            mShareBean = deliverShareBean;
            getRoomInfoByShare(activity);
        } else if (deliverShareBean.getT() == 2) {
            mShareBean = deliverShareBean;
            if (GameUtils.getPluginGameState() == GameUtils.GAME_IS_RUNNING) {
                showGameStartedDialogForRadio(activity);
            } else {
                getuserRoomInfoForRadio(activity, false, "", "");
            }
        } else if (deliverShareBean.getT() == 3) {
            mShareBean = deliverShareBean;
            getAppInfo(activity, deliverShareBean);
        } else if (GameUtils.getPluginGameState() != GameUtils.GAME_IS_RUNNING) {
            showUpdateForShareDialog(activity);
        }
    }


    /**
     * 通过房间号进入游戏房间
     *  @param activity  Activity
     * @param roomNo    房间号
     */
    public void enterRoomByCode(final BaseActivity activity, final String roomNo) {
        // Joins a room by number through createRoom's account check, storing the room in
        // mAllRoomInfo for enterRoomLast. A source value of 1 joins at once with from 3. Otherwise
        // a waiting room joins with from 2 when currNum is below maxNum, so 3 of 4 joins and 4 of
        // 4 gives the full toast. A started room joins with from 1 only when watching is supported
        // and canWatch is true. Other status values do nothing.
        activity.showProgressDialog();
        ApiManager.getHallApi().getRoomInfoByNoForEnter(new HallApi.GetRoomByNoForEnterInfoListener() {
            @Override
            public void onResult(boolean successed, String message, AllRoomInfo allRoomInfo, int status) {
                activity.dismissProgressDialog();
                // The missing-app check comes first, so a room whose game is offline gets the
                // offline toast rather than the closed one.
                if (successed && allRoomInfo != null && allRoomInfo.getRoomInfo() != null && allRoomInfo.getUpApp() == null) {
                    ToastUtils.showToast(activity.getString(R.string.toast_enter_game_offline),Toast.LENGTH_SHORT);
                } else if (successed && (allRoomInfo == null || allRoomInfo.getRoomInfo() == null)) {
                    ToastUtils.showToast("该房间已关闭",Toast.LENGTH_SHORT);
                } else if (successed && allRoomInfo != null && allRoomInfo.getRoomInfo() != null) {
                    RoomInfo roomInfo = allRoomInfo.getRoomInfo();
                    if (roomInfo == null) {
                        ToastUtils.showToast("该房间已关闭",Toast.LENGTH_SHORT);
                    } else {
                        if (roomInfo.getSource() == 1) {//只能通过一起玩，直接进入创建流程
                            mAllRoomInfo = allRoomInfo;
                            beforeCreateRoom(activity, roomInfo.getRoomType(), TYPE_ENTER, 3);// 3为自动进入 访问全部缓存房间信息中的房间信息
                        } else {
                            if (roomInfo.getStatus() == STATUS_ROOM_NOT_START) {//房间未开始游戏
                                if (roomInfo.getCurrNum() < roomInfo.getMaxNum()) {//房间人数未满
                                    mAllRoomInfo = allRoomInfo;
                                    beforeCreateRoom(activity, roomInfo.getRoomType(), TYPE_ENTER, 2);// 来自通过code进入房间
                                    return;
                                } else if (roomInfo.getCurrNum() >= roomInfo.getMaxNum()) {//房间人数已满
                                    ToastUtils.showToast("房间人数已满",Toast.LENGTH_SHORT);
                                    return;
                                }
                            }
                            if (roomInfo.getStatus() == STATUS_ROOM_STARTED) {// 房间已经开始游戏
                                if (!roomInfo.isSupportWatch()) {//不支持观战
                                    ToastUtils.showToast("该房间已开始游戏",Toast.LENGTH_SHORT);
                                } else if (!roomInfo.canWatch()) {//房间人数达到上限
                                    ToastUtils.showToast("该房间观战人数已达上限",Toast.LENGTH_SHORT);
                                } else if (roomInfo.canWatch()) {//观战人数未到达上限
                                    mAllRoomInfo = allRoomInfo;
                                    beforeCreateRoom(activity, roomInfo.getRoomType(), TYPE_ENTER, 1);// 来自通过code进入房间
                                }
                            }
                        }
                    }
                } else {
                    ToastUtils.showToast(message,Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(String error) {
                activity.dismissProgressDialog();
                ToastUtils.showToast(activity.getString(R.string.network_error_task),Toast.LENGTH_SHORT);
            }
        }, activity.getRequestTag(), roomNo);

    }

    /**
     * Prefers the user's current room: if one exists it is resumed through TYPE_BACK with from
     * TYPE_ENTERGAME. Only without one is the shared room used. It follows the same status rules
     * as enterRoomByCode, with from 2 or 1, and is stored in myAllRoomInfo for the
     * TYPE_ENTERBYSHARE branch.
     */
    private void getUserRoomInfoForShare(final BaseActivity activity, final AllRoomInfo shareAllRoomInfo) {
        ApiManager.getHallApi().getRoomInfo(new HallApi.GetRoomInfoListener() {
            @Override
            public void onResult(boolean successed, String message, AllRoomInfo allRoomInfo, int status) {
                if (DialogUtil.getShowingDialogBean() == null || DialogUtil.getShowingDialogBean().getPriority() >= 4) {
                    if (successed) {
                        //房间信息有效 进入房间
                        if (allRoomInfo != null && allRoomInfo.getRoomInfo() != null && allRoomInfo.getUpApp() == null) {
                            ToastUtils.showToast(activity.getString(R.string.toast_enter_game_offline),Toast.LENGTH_SHORT);
                        } else if (allRoomInfo != null && allRoomInfo.getRoomInfo() != null) {
                            myAllRoomInfo = allRoomInfo;
                            afterAuthor(activity, allRoomInfo.getRoomInfo().getRoomType(), TYPE_BACK, TYPE_ENTERGAME);
                        } else if (shareAllRoomInfo != null && shareAllRoomInfo.getRoomInfo() != null) {//房间信息无效 使用分享的房间信息
                            RoomInfo roomInfo = shareAllRoomInfo.getRoomInfo();
                            if (shareAllRoomInfo.getUpApp() == null) {
                                ToastUtils.showToast(activity.getString(R.string.toast_enter_game_offline),Toast.LENGTH_SHORT);
                            } else {
                                if (roomInfo.getStatus() == STATUS_ROOM_NOT_START) {//房间未开始游戏
                                    if (roomInfo.getCurrNum() < roomInfo.getMaxNum()) {//房间人数未满
                                        myAllRoomInfo = shareAllRoomInfo;
                                        beforeCreateRoom(activity, roomInfo.getRoomType(), TYPE_ENTERBYSHARE, 2);// 来自分享后进入房间
                                        return;
                                    } else if (roomInfo.getCurrNum() >= roomInfo.getMaxNum()) {//房间人数已满
                                        ToastUtils.showToastNoRepeat("房间人数已满");
                                        return;
                                    }
                                }
                                if (roomInfo.getStatus() == STATUS_ROOM_STARTED) {// 房间已经开始游戏
                                    if (!roomInfo.isSupportWatch()) {//不支持观战
                                        ToastUtils.showToastNoRepeat("该房间已开始游戏");
                                    } else {
                                        if (roomInfo.canWatch()) {//观战人数未到达上限
                                            myAllRoomInfo = shareAllRoomInfo;
                                            beforeCreateRoom(activity, roomInfo.getRoomType(), TYPE_ENTERBYSHARE, 1);// 来自分享后进入房间
                                        } else if (!roomInfo.canWatch()) {
                                            ToastUtils.showToastNoRepeat("该房间观战人数已达上限");
                                        }
                                    }
                                }
                            }
                        } else {//房间已经被解散
                            ToastUtils.showToastNoRepeat("该房间已关闭");
                        }
                    } else {
                        ToastUtils.showToast(message,Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.showToast(activity.getString(R.string.network_error_task),Toast.LENGTH_SHORT);
            }
        }, activity.getRequestTag(), "");
    }

    /**
     * 通过口令中的房间号获取房间信息
     *
     * @param activity
     * @param roomNo   口令中房间号
     */
    private void getRoomInfoByCopy(final BaseActivity activity, final String roomNo, final String describe) {
        // Marks the command flow as started, and ignores results while the update state is 2. A
        // missing app entry gives the offline toast for source 1 rooms and dialog type 2 for
        // others. A source 1 room with an app goes straight to afterAuthor with TYPE_ENTER and
        // from 3, skipping createRoom's account check. Other rooms store mAllRoomInfo and open
        // dialog type 4 or 3. No room gives type 1.
        activity.showProgressDialog();
        isDoKoulingLogic = true;
        ApiManager.getHallApi().getRoomInfoByNoForEnter(new HallApi.GetRoomByNoForEnterInfoListener() {
            @Override
            public void onResult(boolean successed, String message, AllRoomInfo allRoomInfo, int status) {
                activity.dismissProgressDialog();
                if (successed) {
                    int state = ApiManager.getHallApi().getTcyappUpdateState();
                    if (state != 2) {//正在强制升级的时候，不响应
                        if (allRoomInfo != null && allRoomInfo.getRoomInfo() != null) {
                            RoomInfo roomInfo = allRoomInfo.getRoomInfo();
                            if (allRoomInfo.getUpApp() == null && roomInfo.getSource() == 1) {
                                ToastUtils.showToast(activity.getString(R.string.toast_enter_game_offline),Toast.LENGTH_SHORT);
                            } else if (allRoomInfo.getUpApp() == null) {
                                showDialogForCopy(activity, describe, roomNo, 2, null);//该游戏还未上线哦，请看看其他游戏吧
                            } else if (roomInfo.getSource() == 1) {//只能通过一起玩，直接进入创建流程
                                if (DialogUtil.getShowingDialogBean() == null || DialogUtil.getShowingDialogBean().getPriority() >= 4) {
                                    mAllRoomInfo = allRoomInfo;
                                    afterAuthor(activity, roomInfo.getRoomType(), TYPE_ENTER, 3);
                                }
                            } else {
                                mAllRoomInfo = allRoomInfo;
                                // Only a started room that supports watching gets type 4. Every
                                // other status gets type 3, a started room without watching
                                // included, and the re-check in getUserRoomInfoForCopy then
                                // decides.
                                if (roomInfo.getStatus() == STATUS_ROOM_STARTED && roomInfo.isSupportWatch()) {//房间已经开始游戏 玩家可观战
                                    showDialogForCopy(activity, describe, roomNo, 4, allRoomInfo);
                                } else {//房间等待中
                                    showDialogForCopy(activity, describe, roomNo, 3, allRoomInfo);
                                }
                            }
                        } else {//房间已关闭
                            showDialogForCopy(activity, describe, roomNo, 1, null);
                        }
                    }
                } else {
                    LogUtil.e("cdh error 1");
                }
            }

            @Override
            public void onError(String error) {
                activity.dismissProgressDialog();
            }
        }, activity.getRequestTag(), roomNo);

    }

    /**
     * 通过口令进入房间
     *
     * @param activity
     * @param roomNo   口令中房间号
     */
    private void getUserRoomInfoForCopy(final BaseActivity activity, String roomNo) {
        // Re-fetches the room once the user confirms the command dialog and decides with the same
        // status rules as enterRoomByCode. The room is stored in myAllRoomInfo for the
        // TYPE_ENTER_BYCOPY branch. The handled outcomes also close koulinDialog; a failed request
        // only toasts.
        activity.showProgressDialog();
        HallModuleRequestManager.getRoomInfoByNo(new HallModuleRequestManager.GetRoomByNoInfoListener() {
            @Override
            public void onResult(boolean successed, String message, AllRoomInfo allRoomInfo, int status) {
                activity.dismissProgressDialog();
                if (successed) {
                    if (allRoomInfo != null && allRoomInfo.getRoomInfo() != null) {
                        RoomInfo roomInfo = allRoomInfo.getRoomInfo();
                        if (allRoomInfo.getUpApp() == null) {
                            ToastUtils.showToast("该游戏还未上线哦，请看看其他游戏吧",Toast.LENGTH_SHORT);
                            koulinDialog.dismiss();
                        } else {
                            if (roomInfo.getStatus() == STATUS_ROOM_NOT_START) {//房间未开始游戏
                                if (roomInfo.getCurrNum() < roomInfo.getMaxNum()) {//房间人数未满
                                    myAllRoomInfo = allRoomInfo;
                                    beforeCreateRoom(activity, allRoomInfo.getRoomInfo().getRoomType(), TYPE_ENTER_BYCOPY, 2);
                                    koulinDialog.dismiss();
                                    return;
                                } else if (roomInfo.getCurrNum() >= roomInfo.getMaxNum()) {//房间人数已满
                                    ToastUtils.showToast("房间人数已满",Toast.LENGTH_SHORT);
                                    koulinDialog.dismiss();
                                    return;
                                }
                            }
                            if (roomInfo.getStatus() == STATUS_ROOM_STARTED) {// 房间已经开始游戏
                                if (!roomInfo.isSupportWatch()) {//不支持观战
                                    ToastUtils.showToast("该房间已开始游戏",Toast.LENGTH_SHORT);
                                    koulinDialog.dismiss();
                                } else if (roomInfo.canWatch()) {//观战人数未到达上限
                                    myAllRoomInfo = allRoomInfo;
                                    beforeCreateRoom(activity, allRoomInfo.getRoomInfo().getRoomType(), TYPE_ENTER_BYCOPY, 1);
                                    koulinDialog.dismiss();
                                } else {
                                    ToastUtils.showToast("该房间观战人数已达上限",Toast.LENGTH_SHORT);
                                    koulinDialog.dismiss();
                                }
                            }
                        }
                    } else {//房间已经被解散
                        ToastUtils.showToast("该房间已关闭",Toast.LENGTH_SHORT);
                        koulinDialog.dismiss();
                    }
                } else {
                    ToastUtils.showToast(message,Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(String error) {
                activity.dismissProgressDialog();
                ToastUtils.showToast(activity.getString(R.string.network_error_task),Toast.LENGTH_SHORT);
            }
        }, activity.getRequestTag(), roomNo);

    }


}
