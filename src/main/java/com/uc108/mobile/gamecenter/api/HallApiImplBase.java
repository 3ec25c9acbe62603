/*
 * Implements HallApi as a stateless facade over the hall module: each method either forwards to a
 * manager (config stores, databases, game cache, request manager, UI helper, update, share and
 * plugin utilities) or builds an Intent and starts an activity. Persistent values live in
 * HallConfigManager, HomeConfigManager and GameLibraryConfigManager under string keys, so each
 * getter and setter pair must use the same key and default. Request-manager callbacks are adapted
 * into HallApi listener types, usually with null checks on the caller's listener. shareApp
 * assembles a parameter map, sometimes after an asynchronous image load, and hands it to doShare,
 * which maps the share type to the SDK's type code. The game-open methods wrap AppBeanData in an
 * AppBean and choose among launching, downloading, upgrading, resuming or showing a download
 * screen, based on install state and the current download task.
 */
package com.uc108.mobile.gamecenter.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.plugin.callback.TcySDKListener;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.profile.ProfileManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymevo.m.hallhomemodule.sp.HomeConfigManager;
import com.cymevo.m.hallhomemodule.ui.HomeActivity;
import com.cymevo.m.hallhomemodule.ui.IntroductionActivity;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.data.ImageData;
import com.uc108.ctimageloader.database.PortraitImageDataOperator;
import com.uc108.ctimageloader.listener.CtImageLoadingListener;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.BitmapUtils;
import com.uc108.gamecenter.commonutils.utils.ChannelUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.RequestUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.httpdnsmodule.AliHttpDNSUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.friend.bean.Message;
import com.uc108.mobile.api.gamelibrary.bean.AllRoomInfo;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.AppBeanData;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.api.hall.HallApi;
import com.uc108.mobile.api.hall.bean.BottomBarBean;
import com.uc108.mobile.api.hall.bean.DeliverShareBean;
import com.uc108.mobile.api.hall.bean.HotKeyword;
import com.uc108.mobile.api.hall.bean.News;
import com.uc108.mobile.api.hall.bean.RegisterConfig;
import com.uc108.mobile.api.hall.bean.Share;
import com.uc108.mobile.api.hall.listener.UpdateWebViewUI;
import com.uc108.mobile.api.hall.widget.flowerview.GiveGoodsListener;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.api.profile.bean.UserGoods;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.ctsharesdk.CtShareSDK;
import com.uc108.mobile.ctsharesdk.listener.CtShareListener;
import com.uc108.mobile.ctsharesdk.tools.Utils;
import com.uc108.mobile.databasemanager.bean.BaseBean;
import com.uc108.mobile.gamecenter.HallModule;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.application.HallApplicationLike;
import com.uc108.mobile.gamecenter.cache.HallCacheManager;
import com.uc108.mobile.gamecenter.db.HallDbManager;
import com.uc108.mobile.gamecenter.download.HallDownloadManager;
import com.uc108.mobile.gamecenter.download.NetworkBroadcastReceiver;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.request.RequestHeaderUtils;
import com.uc108.mobile.gamecenter.tinker.HallTinkerManager;
import com.uc108.mobile.gamecenter.tinker.HallTinkerReportTemp;
import com.uc108.mobile.gamecenter.ui.AllGameManagementActivity;
import com.uc108.mobile.gamecenter.ui.BaseGameLoadingActivity;
import com.uc108.mobile.gamecenter.ui.EventWebActivity;
import com.uc108.mobile.gamecenter.ui.ImageViewActivity;
import com.uc108.mobile.gamecenter.ui.MessageCenterActivity;
import com.uc108.mobile.gamecenter.ui.MessageDetailActivity;
import com.uc108.mobile.gamecenter.ui.NewGameLoadingActivityH;
import com.uc108.mobile.gamecenter.ui.NewGameLoadingActivityV;
import com.uc108.mobile.gamecenter.ui.NewNewsLetterCenterActivity;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamecenter.ui.WebBaseActivity;
import com.uc108.mobile.gamecenter.ui.WxRenwushuomingActivity;
import com.uc108.mobile.gamecenter.util.CommonUtil;
import com.uc108.mobile.gamecenter.util.CustomH5InterfaceListener;
import com.uc108.mobile.gamecenter.util.DeviceUtil;
import com.uc108.mobile.gamecenter.util.HallConfigManager;
import com.uc108.mobile.gamecenter.util.HallFunctionCodeManager;
import com.uc108.mobile.gamecenter.util.HallGameRecordManager;
import com.uc108.mobile.gamecenter.util.HallHomePageClickManager;
import com.uc108.mobile.gamecenter.util.PackageUtils;
import com.uc108.mobile.gamecenter.util.TcyUpdateUtil;
import com.uc108.mobile.gamecenter.wxapi.IdentifyShareActivity;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.db.GameDBManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.gamelibrary.util.SortGameUtils;
import com.uc108.mobile.library.mcagent.BusinessUtils;
import com.uc108.mobile.tcy.userlibrary.UserUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tcy.log.sdk.model.beans.InitInfo;

/**
 * Has no instance fields, so every call works on shared singletons and static helpers. doShare is
 * protected so a subclass can change how a finished parameter map is shared.
 */
public class HallApiImplBase implements HallApi {

    @Override
    public void showMyGameAllActivity(Activity activity) {
        // Uses the caller's Activity as the context, so the new screen joins its task and needs no
        // new-task flag.
        Intent intent = new Intent(activity, AllGameManagementActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public int getUserId() {
        // A profile id of 0 is treated as "not yet known", and the real-name account id is used in
        // its place. getMyAvatar, getSendFlowerTime and giveFlower build on this method, so they
        // get the same fallback.
        int uid = ProfileManager.getInstance().getUserProfile().getUserId();
        if (uid == 0) {
            uid = ApiManager.getAccountApi().getRealNameUserid();
        }
        return uid;
    }

    @Override
    public String getMyAvatar() {
        // Prefers the cached portrait record for the current user id. If that record is missing or
        // its url is empty, it falls back to UserDataCenter's portrait url. It returns null when
        // neither source has one.
        ImageData imageData = PortraitImageDataOperator.getUserAvatar(String.valueOf(getUserId()));
        return imageData != null && !TextUtils.isEmpty(imageData.url) ? imageData.url :
                UserDataCenter.getInstance().getPortraitData() == null ? null : UserDataCenter.getInstance().getPortraitData().portraiturl;
    }

    @Override
    public void setMessageIsRead(Message msg) {
        // The whole message is written back with a replace, so any other field changed on msg in
        // memory is saved as well.
        msg.setIsRead("1");
        HallDbManager.replaceIntoMessage(msg);
    }

    @Override
    public void deleteMsg(Message msg) {
        // Integer.valueOf parses the string id, so an id that is not numeric throws
        // NumberFormatException before anything is deleted or broadcast.
        HallDbManager.delMessage(Integer.valueOf(msg.getId()));
        // The broadcast is sent after the database delete, so receivers that reload the list no
        // longer see the message. Clearing everything uses the separate MESSAGE_DEL_ALL action.
        Intent dataIntent = new Intent("MESSAGE_DEL_SINGLE");
        dataIntent.putExtra("delMessageId", msg.getId());
        BroadcastManager.getInstance().sendLocalBroadcast(dataIntent);
    }

    @Override
    public BaseBean getSocialSupportGameBean(String gameCode) {
        // The game code is looked up in the game cache as an abbreviation. The result is null when
        // no cached app has that abbreviation.
        return GameCacheManager.getInstance().getAppCacheByAbbr(gameCode);
    }

    @Override
    public String getGameAreaName(AppBeanData appBeanData, boolean needAll)
    {
        // Always asks for the area name of the classic game mode. needAll is passed through
        // unchanged.
        return new AppBean(appBeanData).getGameAreaName(GameMode.MODE_CLASSIC, needAll);
    }

    @Override
    public String getGameVersionName(Context context, BaseBean appBeanData) {
        // This method and the next three cast the BaseBean to AppBeanData before wrapping it, so
        // any other BaseBean subtype throws ClassCastException.
        return GameUtils.getGameVersionName(new AppBean((AppBeanData) appBeanData));
    }

    @Override
    public boolean isGameInstalled(Context context, BaseBean appBeanData) {
        return GameUtils.isGameInstalled(new AppBean((AppBeanData) appBeanData));
    }

    @Override
    public boolean isGameNeedUpdate(Context context, BaseBean appBeanData) {
        return GameUtils.isGameNeedUpdate(new AppBean((AppBeanData) appBeanData));
    }

    @Override
    public void openGameFollowUser(Context context, BaseBean appBeanData, String myFriendID, String username) {
        GameUtils.openGameFollowUser(context, new AppBean((AppBeanData) appBeanData), myFriendID, username);
    }


    @Override
    public void openGameByInvite(Context context, BaseBean appBeanData, String inviteString) {
        GameUtils.openGameByInvited(context, new AppBean((AppBeanData) appBeanData), inviteString);
    }

    @Override
    public void openGameFollowUserOrDownload(Context context, BaseBean appBeanData, String myFriendID, String username, final DownloadBtnListener listener) {
        // The bean is wrapped once, and the same AppBean is used for the install check, the update
        // check, the task lookup and the chosen action.
        AppBean appBean = new AppBean((AppBeanData) appBeanData);
        boolean installed = GameUtils.isGameInstalled(appBean);
        boolean hasNewVersion = GameUtils.isGameNeedUpdate(appBean);
        // The task is looked up by package name. GameUtils.getOperateState turns the task,
        // possibly absent, together with the bean into one of the OPERATE_ constants that the
        // branches below test.
        DownloadTask downloadTask = GameDownloadManager.getInstance().getDownloadTask(
                appBean.gamePackageName);
        int state = GameUtils.getOperateState(downloadTask, appBean);
        // Adapts the caller's optional listener to the GameUtils callback. A null listener is
        // allowed, and its click and cancel events are then dropped.
        GameUtils.DownloadBtnListenr downloadBtnListenr = new GameUtils.DownloadBtnListenr() {
            @Override
            public void onDownloadClick() {
                if (null != listener)
                    listener.onDownloadClick();
            }

            @Override
            public void onDownloadCancel() {
                if (null != listener)
                    listener.onDownloadCancel();
            }
        };
        // An installed game with no newer version opens right away. Otherwise the operate state
        // decides. For example, installed with an update pending skips this branch, and
        // OPERATE_UPGRADE then calls updateGame. A state that matches none of the four constants
        // does nothing.
        if (installed && !hasNewVersion) {
            GameUtils.openGameFollowUser(context, appBean, myFriendID, username);
        } else if (state == GameUtils.OPERATE_DOWNLOAD) {
            GameUtils.downloadGame(context, appBean, downloadBtnListenr);
        } else if (state == GameUtils.OPERATE_UPGRADE) {
            GameUtils.updateGame(context, appBean, downloadBtnListenr);
        } else if (state == GameUtils.OPERATE_PAUSE) {
            // A paused download is not resumed here. The social download screen opens instead,
            // with the friend's id and name and an empty invite string.
            UIHelper.showSocialGameDownloadActivity(context, appBean, myFriendID, username, "");
        } else if (state == GameUtils.OPERATE_RESUME) {
            GameUtils.resumeGame(context, appBean, downloadBtnListenr);
        }

    }

    @Override
    public void openGameByInviteOrDownload(Context context, BaseBean appBeanData, String inviteString, final DownloadBtnListener listener) {
        // Same decision flow as openGameFollowUserOrDownload. The differences are that an invite
        // string is carried instead of friend details, and that the installed case is opened
        // differently.
        AppBean appBean = new AppBean((AppBeanData) appBeanData);
        boolean installed = GameUtils.isGameInstalled(appBean);
        boolean hasNewVersion = GameUtils.isGameNeedUpdate(appBean);
        DownloadTask downloadTask = GameDownloadManager.getInstance().getDownloadTask(
                appBean.gamePackageName);
        int state = GameUtils.getOperateState(downloadTask, appBean);
        GameUtils.DownloadBtnListenr downloadBtnListenr = new GameUtils.DownloadBtnListenr() {
            @Override
            public void onDownloadClick() {
                if (null != listener)
                    listener.onDownloadClick();
            }

            @Override
            public void onDownloadCancel() {
                if (null != listener)
                    listener.onDownloadCancel();
            }
        };
        if (installed && !hasNewVersion) {
            // Goes through the HallApi instance registered with ApiManager rather than calling
            // this object directly, so whichever implementation is registered decides how the
            // invite opens.
            ApiManager.getHallApi().openGameByInvite(context, appBean, inviteString);
        } else if (state == GameUtils.OPERATE_DOWNLOAD) {
            GameUtils.downloadGame(context, appBean, downloadBtnListenr);
        } else if (state == GameUtils.OPERATE_UPGRADE) {
            GameUtils.updateGame(context, appBean, downloadBtnListenr);
        } else if (state == GameUtils.OPERATE_PAUSE) {
            // For a paused download, the friend id and name are null and only the invite string is
            // passed to the download screen.
            UIHelper.showSocialGameDownloadActivity(context, appBean, null, null, inviteString);
        } else if (state == GameUtils.OPERATE_RESUME) {
            GameUtils.resumeGame(context, appBean, downloadBtnListenr);
        }

    }


    @Override
    public void giveFlower(GiveGoodsListener listener, String tag, String friendUserId, final int number) {
        // The user id is read once, before the request, so both callbacks update the flower count
        // of the user who made the call.
        final int userid = ApiManager.getHallApi().getUserId();
        // The last arguments pass whether the receiver is currently a friend, a fixed "1", and the
        // flower count. tag goes to the request manager together with the friend id.
        HallRequestManager.getInstance().giveGoods(new HallRequestManager.GiveGoodsListener() {
            @Override
            public void onResult(boolean successed, String message, UserGoods userGoods) {
                // When goods come back, the server's count, narrowed from long to int, replaces
                // the locally stored flower count for this user.
                if (userGoods != null) {
                    ApiManager.getProfileApi().setFlowerNumber(userid, (int) userGoods.getNumber());
                }
                if (userGoods != null) {
                    // The success flag and message are passed through as they are. The count given
                    // to the listener is the same number that was just stored.
                    listener.onResult(successed, message, (int) userGoods.getNumber());
                } else {
                    // no goods returned: give the flowers back locally
                    HallConfigManager.getInstance();
                    // Adds number back to the stored count. For example, a stored 7 and a gift of
                    // 3 store 10 and report 10 to onError.
                    int myFlowerNumber = ApiManager.getProfileApi().getFlowerNumber(userid) + number;
                    ApiManager.getProfileApi().setFlowerNumber(userid, myFlowerNumber);
                    listener.onError(myFlowerNumber);
                }
            }

            @Override
            public void onError(String error) {
                HallConfigManager.getInstance();
                // A request error gets the same handling as a result without goods: the gift count
                // is added back locally, and the new total goes to the listener's onError.
                int myFlowerNumber = ApiManager.getProfileApi().getFlowerNumber(userid) + number;
                ApiManager.getProfileApi().setFlowerNumber(userid, myFlowerNumber);
                listener.onError(myFlowerNumber);
            }
        }, tag, friendUserId, ApiManager.getFriendApi().isMyFriend(friendUserId), "1", number);
    }


    @Override
    public String getGameCode() {
        // A fixed game code for the hall app itself, independent of any user or cached game.
        return "tcyapp";
    }

    @Override
    public void showEventWebActivity(Context context, String webUrl, String title) {
        // Delegates with isFromXiaoyaoyou set to false.
        showEventWebActivity(context, webUrl, title, false);
    }

    @Override
    public void showEventWebActivity(Context context, String webUrl, String title, boolean isFromXiaoyaoyou) {
        Intent intent = new Intent(context, EventWebActivity.class);
        // The extra keys webviewUrl, toolBarName and is_from_xiaoyaoyou are the ones
        // EventWebActivity reads. Renaming them here alone would leave the screen without its
        // data.
        intent.putExtra("webviewUrl", webUrl);
        intent.putExtra("toolBarName", title);
        intent.putExtra("is_from_xiaoyaoyou", isFromXiaoyaoyou);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application context. An Activity caller keeps the screen in its own
        // task.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void showEventWebActivity(Context context, String webviewUrl, String toolBarName, String code) {
        // Unlike the overload above, this one carries a code extra instead of the xiaoyaoyou flag
        // and never adds FLAG_ACTIVITY_NEW_TASK, whatever kind of context is passed.
        Intent intent = new Intent(context, EventWebActivity.class);
        intent.putExtra("webviewUrl", webviewUrl);
        intent.putExtra("toolBarName", toolBarName);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }

    @Override
    public String getShowTime(long timeMillis) {
        return CommonUtil.getShowTime(timeMillis);
    }

    @Override
    public void showChooseLocationActivity(Context content) {
        // The Context is cast to Activity, so a non-Activity context throws ClassCastException.
        // The same holds for the single-url showImageViewActivity below.
        UIHelper.showChooseLocationActivity((Activity) content);
    }

    @Override
    public void showImageViewActivity(Context content, String url) {
        UIHelper.showImageViewActivity((Activity) content, url);
    }

    @Override
    public void showImageViewActivity(Activity content, List<String> imageList, int clickPosition) {
        UIHelper.showImageViewActivity(content, imageList, clickPosition);
    }

    @Override
    public String getBlackAppFirstTime() {
        // Returns the raw stored string for black_app_first_time. What comes back when nothing is
        // stored is up to GameLibraryConfigManager.getStringValue.
        return GameLibraryConfigManager.getInstance().getStringValue(
                "black_app_first_time");
    }

    @Override
    public String getEngineVersion() {
        return BusinessUtils.getEngineVersion();
    }

    @Override
    public String getTinkerPatchVersion() {
        return HallTinkerManager.getPatchVersion();
    }

    @Override
    public AppBeanData getAppBeanByAbbreviation(String abbreviation) {
        return GameCacheManager.getInstance().getAppCacheByAbbr(abbreviation);
    }

    @Override
    public String getSendFlowerTime() {
        // The key is built from getUserId, which has the real-name fallback. getSendFlowerUserid
        // below, and the writes in sendWantFlowerMsg, use the profile id directly.
        return HallConfigManager.getInstance().getSendFlowerTime("" + getUserId());
    }

    @Override
    public String getSendFlowerUserid() {
        return HallConfigManager.getInstance().getSendFlowerUserid("" + ProfileManager.getInstance().getUserProfile().getUserId());
    }

    @Override
    public void sendWantFlowerMsg(int msgType, String friendID, String myNickNameMsgBody, String extendMsgBody, final SendWantFlowerListener listener) {
        // The request is sent with a null tag. The result callback notifies the optional listener
        // first and then records the send locally.
        HallRequestManager.getInstance().sendWantFlowerMsg(new HallRequestManager.SendWantFlowerListener() {
            @Override
            public void onResult(String status, String msg) {
                if (listener != null) {
                    listener.onResult(status, msg);
                }
                // Only the exact string "true" counts as success. Values such as "TRUE" or "1" are
                // still passed to the listener, but nothing is recorded.
                if (status.equals("true")) {
                    Date currDate = new Date();
                    // The day is formatted as an eight-digit year, month and day string in the
                    // device's default time zone. getSendFlowerTime later reads this same value
                    // back under the profile user id.
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                    String nowTime = format.format(currDate);
                    HallConfigManager.getInstance().setSendFlowerTime("" + ProfileManager.getInstance().getUserProfile().getUserId(), nowTime);
                    // Stores the friend this request went to, under the same profile-id key that
                    // getSendFlowerUserid reads.
                    HallConfigManager.getInstance().setSendFlowerUserid("" + ProfileManager.getInstance().getUserProfile().getUserId(), friendID);
                }
            }

            @Override
            public void onError(String error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        }, null, msgType, friendID, myNickNameMsgBody, extendMsgBody);
    }


    @Override
    public void openMessageDetailActivity(Context context, Message message, boolean needHeaderBar) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        // The message object is passed whole under "message", and needHeaderBar travels under the
        // key hasWebView.
        intent.putExtra("message", message);
        intent.putExtra("hasWebView", needHeaderBar);
        context.startActivity(intent);
    }

    @Override
    public void openMessageCenterActivity(Context context) {
        Intent intent = new Intent(context, MessageCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void openNewNewsLetterCenterActivity(Context context) {
        Intent intent = new Intent(context, NewNewsLetterCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void showGameDetailActivity(Activity context, AppBeanData appBeanData) {
        // Unlike the wrapping methods above, this casts directly, so the caller must pass an
        // actual AppBean. A plain AppBeanData throws ClassCastException. The overload below does
        // the same.
        AppBean appBean = (AppBean) appBeanData;
        UIHelper.showGameDetailActivity(context, appBean);
    }

    @Override
    public void showGameDetailActivity(Activity context, BaseBean appBeanData, boolean isContent, String from) {
        AppBean appBean = (AppBean) appBeanData;
        UIHelper.showGameDetailActivity(context, appBean, isContent, from);
    }

    @Override
    public void openImageViewActivity(Context context, String imgUrl) {
        // Wraps the one url in a single-item list, because ImageViewActivity reads its images from
        // the images_list extra.
        ArrayList<String> imageList = new ArrayList<>();
        imageList.add(imgUrl);
        Intent intent = new Intent(context, ImageViewActivity.class);
        intent.putStringArrayListExtra("images_list", imageList);
        context.startActivity(intent);
    }

    @Override
    public void deleteCenterMessages() {
        // Deletes every stored message first and then broadcasts MESSAGE_DEL_ALL, so receivers
        // that reload find an empty table.
        HallDbManager.delAllMessage();
        Intent intent = new Intent("MESSAGE_DEL_ALL");
        BroadcastManager.getInstance().sendLocalBroadcast(intent);
    }

    @Override
    public List<Message> getCenterMessages() {
        return HallDbManager.getMessages();
    }

    @Override
    public void openIntroduceActivity(Activity context, String loginFailToast) {
        Intent intent = new Intent(context, IntroductionActivity.class);
        // The toast text is handed to the introduction screen as an extra and is not shown here.
        intent.putExtra("loginFailToast", loginFailToast);
        context.startActivity(intent);
    }

    @Override
    // selectTabPos and showNick are not used
    public void showHallhomeActivity(Activity activity, int selectTabPos, boolean showUpdate, boolean showNick) {
        // isFirstShowSplash is always false on this path. Only showUpdate is taken from the
        // caller.
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra("isFirstShowSplash", false);
        intent.putExtra("showUpdate", showUpdate);
        activity.startActivity(intent);
    }

    @Override
    public void showHallhomeActivity(Activity context, String from, boolean isFromFindGame) {

    }

    @Override
    public boolean getIsInUserTaskTime() {
        // The flag defaults to false until setIsInUserTaskTime writes it under the same key.
        return HallConfigManager.getInstance().getBooleanValue("is_in_user_task_time", false);
    }

    @Override
    public void setIsInUserTaskTime(boolean isInUserTaskTime) {
        HallConfigManager.getInstance().setBooleanValue("is_in_user_task_time", isInUserTaskTime);
    }

    @Override
    public int getLaunchTimes(String packagename) {
        return GameDBManager.getLaunchTimes(packagename);
    }

    @Override
    public void setFirstToVersion(boolean isFrist, String uid) {
        // The key is the prefix followed directly by uid. For example, uid "123" gives
        // key_first_to_version123, so each user has a separate flag.
        HomeConfigManager.getInstance().setBooleanValue("key_first_to_version" + uid, isFrist);
    }

    @Override
    public boolean getFirstToVersion(String uid) {
        // Defaults to true, so a user with no stored flag counts as reaching this version for the
        // first time.
        return HomeConfigManager.getInstance().getBooleanValue("key_first_to_version" + uid, true);
    }

    @Override
    public boolean getShowIntroduction() {
        // Defaults to true until setShowIntroduction stores a value under the same
        // SHOW_INTRODUCTION key.
        return HomeConfigManager.getInstance().getBooleanValue("SHOW_INTRODUCTION", true);
    }

    @Override
    public int getLastVersion() {
        // Returns 0 until setKeyLastVersion writes a version code under last_version.
        return HomeConfigManager.getInstance().getIntValue("last_version", 0);

    }

    @Override
    public void shareApp(Activity activity, int shareType, final ShareListener listener) {
        // A null activity returns at once without calling the listener, so the caller gets no
        // callback in that case.
        if (activity != null) {
            // Share type 2 needs the client that Utils.isQQClientAvailable checks for. When it is
            // missing, the user sees a toast and the method returns before any listener call.
            if ((shareType != 0) && (shareType == 2) && !Utils.isQQClientAvailable(activity)) {
                // QQ share without the QQ client installed: show a tip
                ToastUtils.showToastNoRepeat(R.string.toast_tips_uninstasll_qq);
                return;
            }
            // The share settings come from the profile API as JSON. Gson returns null for null
            // input, and parse exceptions are caught, so both cases fall through to a default
            // Share below.
            String shareJson = ApiManager.getProfileApi().getKeyShareJson();
            Share share = null;
            try {
                Gson gson = new Gson();
                share = gson.fromJson(shareJson, new TypeToken<Share>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (share == null) {
                share = new Share();
            }
            // Numeric keys carry the share fields used below: 1 is the title, 3 the content, 5 an
            // image url, 6 a bitmap and 8 the link. The String key "Activity" carries the caller.
            // Key 0 starts at 2.
            final HashMap<Object, Object> cpInfo = new HashMap<>();
            cpInfo.put(0, 2);
            cpInfo.put("Activity", activity);
            // A Share whose own shareType field is 2 takes the big-image path. It loads
            // share.bigImgUrl asynchronously and returns at once, so doShare runs later from the
            // loader callback rather than in this call.
            if (share.shareType == 2) {//big img
                final int finalShareType = shareType;
                HallImageLoader.getInstance().loadImage(share.bigImgUrl, new CtImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String key, View view) {

                    }

                    @Override
                    public void onLoadingComplete(int functionType, String key, View view, final Bitmap loadedImage, String localPath) {
                        // Posts to the activity's UI thread, so doShare and the listener run there
                        // whichever thread the image loader calls back on.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A functionType of 0 is treated as a successful load. Key 0
                                // becomes 1, a compressed copy of the image goes under key 6, and
                                // the original shareType is used for doShare. Any other value
                                // reports onError.
                                if (functionType == 0) {
                                    cpInfo.put(0, 1);
                                    cpInfo.put(6, BitmapUtils.compressBitmap(loadedImage, 400f, 400));
                                    LogUtil.d("thmShare sharBigImg313");
                                    doShare(finalShareType, cpInfo, listener);
                                } else {
                                    if (listener != null) {
                                        listener.onError();
                                    }
                                }
                            }
                        });
                    }
                });
                return;
            }
            //small img
            if (TextUtils.isEmpty(share.url)) {
                cpInfo.put(8,
                        String.format(activity.getString(R.string.share_url), ChannelUtils
                                .getTcyChannel()));
            } else {
                cpInfo.put(8, share.url);
            }
            if (TextUtils.isEmpty(share.imgUrl)) {
                // With no image url, the launcher icon is decoded instead. When both sides exceed
                // 100 pixels it is scaled to exactly 100 by 100, and the decoded original is
                // recycled. For example, 192x192 becomes 100x100, while 96x96 or 192x96 is put in
                // the map as it is.
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
                if (bitmap.getHeight() > 100 && bitmap.getWidth() > 100) {
                    Bitmap bitmapTemp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                    cpInfo.put(6, bitmapTemp);
                    bitmap.recycle();
                } else {
                    cpInfo.put(6, bitmap);
                }
            } else {
                // When an image url exists, only the url goes into the map under key 5, and no
                // bitmap is placed under key 6.
                cpInfo.put(5, share.imgUrl);
            }
            if (TextUtils.isEmpty(share.title)) {
                // Empty titles and contents fall back to string resources, so the SDK always
                // receives key 1 and key 3.
                cpInfo.put(1, activity.getResources().getString(R.string.tcy));
            } else {
                cpInfo.put(1, share.title);
            }

            if (TextUtils.isEmpty(share.content)) {
                cpInfo.put(3,
                        activity.getResources().getString(R.string.share_description));
            } else {
                cpInfo.put(3, share.content);
            }

            doShare(shareType, cpInfo, listener);
        }
    }

    protected void doShare(int shareType, HashMap<Object, Object> cpInfo, final ShareListener listener) {
        // Maps the caller's share type to the SDK type: 2 becomes 3, while 0 and 1 stay as they
        // are. Any other value, for example 5, keeps the initial 0.
        int type = 0;
        if (shareType == 2) {
            type = 3;
        } else if (shareType == 0) {
            type = 0;
        } else if (shareType == 1) {
            type = 1;
        }
        // The SDK's error code, message and result data are not passed on. The optional listener
        // only hears whether the share ended in error, completion or cancel.
        CtShareSDK.share(type, false, cpInfo, new CtShareListener() {
            @Override
            public void onError(int errorCode, String msg) {
                if (listener != null) {
                    listener.onError();
                }

            }

            @Override
            public void onComplete(int errorCode, HashMap<String, Object> data) {
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    @Override
    public void shareQQOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the share SDK. onShareActivityResult further down does exactly
        // the same.
        CtShareSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showShareApp2WXActivity(Activity activity, Share share) {
        UIHelper.showShareApp2WXActivity(activity, share);
    }

    @Override
    public void showMyGameActivity(Activity activity) {
        UIHelper.showMyGameActivity(activity);
    }

    @Override
    public void showIdentifyShareActivity(Activity activity, int platform, int mTotalNum, String area, int age, int sex, String avator, String preavator, int curnum) {
        Intent intent = new Intent(activity, IdentifyShareActivity.class);
        // The type extra is always 0 here, while the other overload passes its type through
        // UIHelper. The avatar, previous avatar, area, age, sex and total count are passed under
        // the keys shown.
        intent.putExtra("type", 0);
        intent.putExtra("totalNum", mTotalNum);
        intent.putExtra("area", area);
        intent.putExtra("age", age);
        intent.putExtra("sex", sex);
        intent.putExtra("avator", avator);
        intent.putExtra("preavator", preavator);
        activity.startActivity(intent);
    }

    @Override
    public void showIdentifyShareActivity(Activity activity, int type, int totalNum, int curNum) {
        UIHelper.showIdentifyShareActivity(activity, type, totalNum, curNum);
    }

    @Override
    public void showGiftWebActivity(Activity activity, String giftUrl, String toolBarName, BaseBean appbean) {
        // A null bean stays null. Any other bean is cast to AppBeanData and wrapped in a new
        // AppBean.
        UIHelper.showGiftWebActivity(activity, giftUrl, toolBarName, appbean == null ? null : new AppBean((AppBeanData) appbean));
    }

    @Override
    public void showFriendGameListActivity(Activity activity, List<BaseBean> appList) {
        UIHelper.showFriendGameListActivity(activity, appList);
    }

    @Override
    public void showGameManagementActivity(Activity context) {
        UIHelper.showGameManagementActivity(context);
    }

    @Override
    public RegisterConfig getRegisterConfig() {
        return HallCacheManager.getInstance().getRegisterConfig();
    }

    @Override
    public void setShowIntroduction(boolean isShow) {
        HomeConfigManager.getInstance().setBooleanValue("SHOW_INTRODUCTION", isShow);
    }

    @Override
    public boolean isPlatformActExists(Context context) {
        return GameUtils.isPlatformActExists();
    }

    @Override
    public void stopGameAndStopService(Context context) {
        // Only pauses every download in GameDownloadManager. No game or service is stopped
        // directly here.
        GameDownloadManager.getInstance().pauseAll();
    }

    @Override
    public void exitHallapplication() {
        // After the application exits, the static pending function on HomeActivity is cleared,
        // because a static field outlives any activity instance. exit() further down skips this
        // step.
        HallApplicationLike.exit();
        HomeActivity.openAppFunction = null;
    }

    @Override
    public void setKeyLastVersion(int versionCode) {
        HomeConfigManager.getInstance().setIntValue("last_version", versionCode);
    }

    @Override
    public AppBeanData getAppCache(String packagename, boolean shouldCheckInstalled) {
        // The two trailing flags of GameCacheManager.getAppCache are always false. Only
        // shouldCheckInstalled comes from the caller.
        return GameCacheManager.getInstance().getAppCache(packagename, shouldCheckInstalled, false, false);
    }

    @Override
    public void checkBackCount(Activity activity, int backCount) {
        CommonUtil.checkBackCount(activity, backCount);
    }

    @Override
    public boolean isAppBeanNull(String appid) {
        // True exactly when the game cache has no entry for this app id.
        return GameCacheManager.getInstance().getAppCacheById(appid) == null ? true : false;
    }

    @Override
    public boolean getOpenSilentDownload() {
        // Silent download counts as enabled until setOpenSilentDownload stores false under
        // OPERATE_SILENT_DOWNLOAD's key OPEN_SILENT_DOWNLOAD.
        return GameLibraryConfigManager.getInstance().getBooleanValue("OPEN_SILENT_DOWNLOAD", true);
    }

    @Override
    public void setOpenSilentDownload(boolean isOpen) {
        GameLibraryConfigManager.getInstance().setBooleanValue("OPEN_SILENT_DOWNLOAD", isOpen);
    }

    @Override
    public void checkSilentDownload() {
        GameDownloadManager.getInstance().checkSilentDownload();
    }

    @Override
    public void pauseSilentDownload() {
        GameDownloadManager.getInstance().pauseSilentDownload();
    }

    @Override
    public void checkUpdate(Context context) {
        // The default check shows the checking toast and does not apply ignored-version filtering.
        checkUpdate(context, true, false);
    }

    @Override
    public void checkUpdate(Context context, boolean showCheckToast, boolean showIgnore) {
        TcyUpdateUtil.CheckParams params = new TcyUpdateUtil.CheckParams();
        params.needDialog = true;
        params.needToast = showCheckToast;
        params.judgeIgnoreVersion = showIgnore;
        params.showManagerAct = false;
        // The context is cast to Activity. The dialog is always allowed, the manager screen is
        // never shown, and the update-count callback is left empty.
        TcyUpdateUtil.checkUpdateTcyApp((Activity) context, params, new TcyUpdateUtil.OnUpdateGameManagerCountsListener() {
            @Override
            public void onUpdate() {

            }
        });
    }

    @Override
    public void openWxRenwushuomingActivity(Context activity) {
        Intent intent = new Intent(activity, WxRenwushuomingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public String getIconUrl(String abbreviation) {
        // Uses the gamecenter util class Utils by its full name, because the imported Utils refers
        // to the share SDK's tools class.
        return com.uc108.mobile.gamecenter.util.Utils.getIconUrl(abbreviation);
    }

    @Override
    public boolean dealWithFunctionCode(Activity activity, String code) {
        return HallFunctionCodeManager.getInstance().dealWithFunctionCode(activity, code);
    }

    @Override
    public void setTagAndToast(Context context) {

    }

    @Override
    public void setTag(Context context, boolean needToast) {

    }

    @Override
    public List<BaseBean> getInstalledGames(Context context) {
        List<BaseBean> list = new ArrayList<BaseBean>();

        // Copies the cached installed games into a new List of BaseBean, since a List of
        // AppBeanData cannot be returned as a List of BaseBean. Callers can change the copy
        // without touching the cache's list.
        for (AppBeanData tempBean : GameCacheManager
                .getInstance().getInstallGames()) {
            list.add(tempBean);
        }
        return list;

    }

    @Override
    public List<BaseBean> getInstalledGames(Context context, boolean withDwc) {
        List<BaseBean> list = new ArrayList<BaseBean>();

        // Same copy as above, but asks the cache for installed games with the withDwc option
        // passed through.
        for (AppBeanData tempBean : GameCacheManager
                .getInstance().getInstallGames(withDwc)) {
            list.add(tempBean);
        }
        return list;
    }

    @Override
    public Map<String, Long> getLaunchTimeMillisMap() {
        return SortGameUtils.getLaunchTimemillisMap();
    }

    @Override
    public void getProfileData(Context context) {

    }

    @Override
    public String getMyNickname(int count) {
        return CommonUtil.getMyNickname(count);
    }

    @Override
    public void receiveFlower(String msgId, final ReceiveFlowerListener listener) {
        // The request is sent with a null tag. Either outcome reaches the caller's listener only
        // when it is not null.
        HallRequestManager.getInstance().receiveFlower(msgId, new HallRequestManager.ReceiveFlowerListener() {
            @Override
            public void onResult(boolean successed, String message) {
                if (listener != null) {
                    listener.onResult(successed, message);
                }
            }

            @Override
            public void onError(String error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        }, null);
    }

    @Override
    public void replaceAppCache(BaseBean appBean) {
        // Casts to AppBean, so the bean passed in must be an AppBean for the cache replacement to
        // succeed.
        GameCacheManager.getInstance().replaceAppCache((AppBean) appBean);
    }

    @Override
    public void setGameCenterUpdateTime(String gameupdatetime) {
            // Shares the game_center_update_time key with getGameCenterUpdateTime below, which
            // returns the stored string unchanged.
            GameLibraryConfigManager.getInstance().
                    setStringValue("game_center_update_time", gameupdatetime);
    }

    @Override
    public String getGameCenterUpdateTime() {
        return GameLibraryConfigManager.getInstance().
                getStringValue("game_center_update_time");
    }

    @Override
    public void setPowerDialogShowTime(String userid, int num, long time) {
        // The user id and dialog number are appended directly to the prefix. For example, user
        // "42" and number 3 give key_powerdialog_show_time423. The getter below builds the same
        // key.
        String key = "key_powerdialog_show_time" +userid+num;
        HallConfigManager.getInstance().setLongValue(key,time);
    }

    @Override
    public long getPowerDialogShowTime(String userid, int num) {
        String key = "key_powerdialog_show_time" +userid+num;
        return HallConfigManager.getInstance().getLongValue(key);
    }

    @Override
    public void showSpecialActivity(Activity context, String id, String from, String title) {
        UIHelper.showSpecialActivity(context, id, from, title);
    }

    @Override
    public void showSpecialWebActivity(Activity context, String specialUrl, String title) {
        UIHelper.showSpecialWebActivity(context, specialUrl, title);
    }

    @Override
    public void showNewsDetail(Activity context, int id, String title, String from) {
        // Builds a News object holding only the id, the title and the from value as class name.
        // UIHelper gets nothing else about the article.
        News news = new News();
        news.setId(id);
        news.setTitle(title);
        news.setClassName(from);
        UIHelper.showNewsDetail(context, news);
    }

    @Override
    public boolean getHasShowChannelGameTip() {
        // Defaults to false, so the tip counts as not yet shown until the setter stores true.
        return HallConfigManager.getInstance().getBooleanValue("KEY_HAS_SHOW_CHANNEL_GAME_TIP", false);
    }

    @Override
    public void setHasShowChannelGameTip(boolean isShowTip) {
        HallConfigManager.getInstance().setBooleanValue("KEY_HAS_SHOW_CHANNEL_GAME_TIP", isShowTip);
    }

    @Override
    public void showGameSearchActivity(Activity context, String from) {
        UIHelper.showGameSearchActivity(context, from);
    }

    @Override
    public long getHallHomeAdvertisementLastShowTime() {
        // Reads a long under this key. What comes back when nothing is stored depends on
        // HallConfigManager.getLongValue.
        return HallConfigManager.getInstance().getLongValue("key_hallhome_advertisement_isshow_today");
    }

    @Override
    public void setHallHomeAdvertisementLastShowTime(long lastShowTime) {
        HallConfigManager.getInstance().setLongValue("key_hallhome_advertisement_isshow_today",
                lastShowTime);
    }

    @Override
    public void dealWithGameIconClick(AppBean bean, Context context) {
        HallHomePageClickManager.getInstance().dealWithGameIconClick(bean, context);
    }

    @Override
    public void dealWithHomePageClick(HomePageCardItem homePageCardItem, boolean isMoreClick, Context context) {
        // Delegates to the manager method spelled dealWithomePageClick, passing whether the "more"
        // entry was tapped.
        HallHomePageClickManager.getInstance().dealWithomePageClick(homePageCardItem, isMoreClick, context);
    }


    @Override
    public void showSocialGameDownloadActivity(Context context, AppBean bean, String myFriendID, String friendName, String inviteString) {
        UIHelper.showSocialGameDownloadActivity(context, bean, myFriendID, friendName, inviteString);
    }

    @Override
    public void showNeedCheckTcyAppUpdateByEngineDialog(Activity activity) {
        TcyUpdateUtil.showNeedCheckTcyAppUpdateByEngineDialog(activity);
    }

    @Override
    public void setLastUnreadInviteName(String lastUnreadInviteName) {
        // Stored under un_read_last_invite_name, the same key getLastUnreadInviteName reads.
        HallConfigManager.getInstance().setStringValue("un_read_last_invite_name", lastUnreadInviteName);
    }

    @Override
    public void setKeyHasNewMessageUnClick(boolean click) {
        // Stored under has_new_message_un_click. getHasNewMessageUnClick reads it back with a
        // default of false.
        HallConfigManager.getInstance().setBooleanValue("has_new_message_un_click", click);
    }

    @Override
    public long getUnReadChatMessageTime() {
        // Shares the un_read_chat_message_time key with setKeyUnReadChatMessageTime.
        return HallConfigManager.getInstance().getLongValue("un_read_chat_message_time");
    }

    @Override
    public void setKeyUnReadChatMessageTime(long unReadChatMessageTime) {
        HallConfigManager.getInstance().setLongValue("un_read_chat_message_time", unReadChatMessageTime);
    }

    @Override
    public String getLastUnreadInviteName() {
        return HallConfigManager.getInstance().getStringValue("un_read_last_invite_name");
    }

    @Override
    public boolean getHasNewMessageUnClick() {
        return HallConfigManager.getInstance().getBooleanValue("has_new_message_un_click", false);
    }

    @Override
    public void getHotKeyWords(final HotKeyWordsListener hotKeyWordsListener, String tag) {
        // A null listener ends the call before any request is sent, which is why the callbacks
        // below can use the listener without checks.
        if (hotKeyWordsListener == null) {
            return;
        }

        HallRequestManager.getInstance().getHotKeyWords(new HallRequestManager.HotKeyWordsListener() {
            @Override
            public void onResult(List<HotKeyword> result) {
                hotKeyWordsListener.onResult(result);
            }

            @Override
            public void onError(String error) {
                hotKeyWordsListener.onError(error);
            }
        }, tag);
    }

    @Override
    public void setSearchKey(String searchKey) {
        HallConfigManager.getInstance().setStringValue("key_homegame_search_key", searchKey);
    }

    @Override
    public String getSearchKey() {
        // The escaped literal is only a fallback, returned when setSearchKey has never stored a
        // value under key_homegame_search_key.
        return HallConfigManager.getInstance().getStringValue("key_homegame_search_key", "\u6597\u5730\u4e3b");
    }

    @Override
    public int getProgress(AppBean appBean, DownloadTask downloadTask) {
        return CommonUtil.getProgress(appBean, downloadTask);
    }

    @Override
    public int getUpdateGames(Context context) {
        // A null list from GameUtils counts as 0 games needing an update.
        List<AppBean> list = GameUtils.getUpdateGames(context);
        return list == null ? 0 : list.size();
    }
    
    @Override
    public void resetActivityBg(Context context) {
    }


    @Override
    public String getShowPlayNum(int num) {
        return CommonUtil.getShowPlayNum(num);
    }

    @Override
    public Map<String, String> setHeader(Map<String, String> headerMap) {
        return CommonUtil.setHeader(headerMap);
    }

    @Override
    public void setGameBuildOrInitOrDownload(boolean isSuccess) {
        // Stored under key_plugin_game_down_success in HomeConfigManager, not in the hall config
        // store.
        HomeConfigManager.getInstance().setBooleanValue("key_plugin_game_down_success", isSuccess);
    }

    @Override
    public void addJavascriptInterface(final Activity context, WebView webView, UpdateWebViewUI uiClient, EmptyView emptyView, TextView titleBar, String from) {
        // The name given in from becomes the JavaScript object name that pages loaded in this
        // WebView use to reach the CustomH5InterfaceListener bridge.
        webView.addJavascriptInterface(new CustomH5InterfaceListener(context, webView, uiClient, emptyView, titleBar), from);
    }

    @Override
    public void showNewFindGameFragmentToTag(Activity context, int tag) {

    }

    @Override
    public boolean isBottomBarVaild(List<BottomBarBean> tabs) {
        // Accepts every tab list, including null or empty ones, because tabs is never read.
        return true;
    }

    @Override
    public void requestFindGameMenus(final RequestFindGameListener findGameListener) {
        // findGameListener is used without a null check. On success the menu modules pass through,
        // and on error the message is dropped and only onError is called.
        HallRequestManager.getInstance().getFindGameMenu(new HallRequestManager.FindGameMenuListener() {
            @Override
            public void onSuccessed(List<FoundModule> foundModules) {
                findGameListener.onGetMenus(foundModules);

            }

            @Override
            public void onError(String error) {
                findGameListener.onError();
            }
        });

    }

    @Override
    public Map getRequestHeader() {
        // Returns the header map from RequestHeaderUtils as a raw Map.
        return RequestHeaderUtils.getHeaderMap();
    }

    @Override
    public void installApk(String apkLocalPath, String packagename) {
        PackageUtils.installApk(apkLocalPath,packagename);
    }

    @Override
    public void showPlayTogetherGameSearchActivity(Activity context) {
        UIHelper.showPlayTogetherGameSearchActivity(context);
    }

    @Override
    public void doOpenAppFunction(Activity activity) {
        // Only a HomeActivity runs the splash open-app function. Any other activity is ignored.
        if (activity instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) activity;
            homeActivity.doOpenAppFunctionforSplash();
        }
    }

    @Override
    public void enterLoading(BaseActivity activity, AllRoomInfo roomInfo,
                             DeliverShareBean deliverShareBean, int role, String fromInfo, int roomType){
        AppBean.getAppBean(roomInfo);
        // Always opens the vertical loading screen with isRecord false. The role travels under the
        // key watch_flag and the origin under fromStr.
        Intent resLoadingIntent = new Intent(activity, NewGameLoadingActivityV.class);
        resLoadingIntent.putExtra("isRecord", false);
        resLoadingIntent.putExtra("allroominfo", roomInfo);
        resLoadingIntent.putExtra("deliverShareBean", deliverShareBean);
        resLoadingIntent.putExtra("roomType", roomType);
        resLoadingIntent.putExtra("watch_flag", role);
        resLoadingIntent.putExtra("fromStr", fromInfo);
        activity.startActivity(resLoadingIntent);
    }

    @Override
    public boolean isNewGameLoadingActivity(Activity act) {
        // True for either the vertical or the horizontal loading screen, including their
        // subclasses.
        return  act instanceof NewGameLoadingActivityV|| act instanceof NewGameLoadingActivityH;
    }

    @Override
    public boolean isBaseGameLoadingActivity(Activity baseActivity) {
        // instanceof also matches subclasses of BaseGameLoadingActivity.
        if(baseActivity instanceof BaseGameLoadingActivity){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public HashMap<String, Object> getLogsdkHashMap() {
        /**获取logsdk的配置信息*/
        InitInfo initInfo = new InitInfo();
        // The app code comes from the game aggregation API rather than getGameCode, so the log SDK
        // reports whatever code that API returns.
        String gameCode = ApiManager.getGameAggregationApi().getGameAggregationCode();
        initInfo.setAppcode(gameCode);
        // The version name is looked up with the flag true, and the device identifiers below come
        // from DeviceUtil and UserUtils using the application context.
        initInfo.setAppvers(PackageUtils.getVersionName(true));
        // The channel is turned into a String and parsed back to an int. A channel whose text is
        // not a valid int is caught here and promchann stays unset.
        try {
            initInfo.setPromchann(Integer.parseInt(String.valueOf(ChannelUtils.getTcyChannel())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        initInfo.setHardid(DeviceUtil.getHardID(CtGlobalDataCenter.applicationContext));
        initInfo.setTcyimei(UserUtils.getImei());
        initInfo.setTcyimsi(UserUtils.getImsi());
        initInfo.setTcyandid(UserUtils.getSystemId());
        initInfo.setTcymac(UserUtils.getWifi());
        initInfo.setTcysim(UserUtils.getSimSerialNumber());
        // Geo collection is on and the crash listener is off. The release flag follows
        // RequestUtils.IS_RELEASE, so debug builds report as non-release.
        initInfo.setGeoEnable(true);
        initInfo.setRelease(RequestUtils.IS_RELEASE);
        initInfo.setNeedCrashListener(false);
        HashMap<String, Object> initMap = new HashMap<String, Object>();
        // The log SDK's initialisation data goes into a new map under the single key InitInfo.
        initMap.put("InitInfo", initInfo);
        return initMap;
    }

    @Override
    public void exit() {
        // Exits the application without clearing HomeActivity.openAppFunction, unlike
        // exitHallapplication above.
        HallApplicationLike.exit();
    }

    @Override
    public void startActivityByPushJumpInfo(Context context,
                                            Map<String, String> pushInfoMap,
                                            boolean isFromNotifyMessage) {
        // Uses the push payload map as given. isFromNotifyMessage is passed through so CommonUtil
        // can tell notification taps from other sources.
        CommonUtil.startActivityByPushJumpInfo(context, pushInfoMap, isFromNotifyMessage);
    }

    @Override
    public void requestTinkerPatch() {
        HallTinkerManager.requestTinkerPatch();
    }

    @Override
    public void checkReport() {
        HallTinkerReportTemp.checkReport();
    }

    @Override
    public void setLastLoginTime(long currentTimeMillis) {
        HallModule.setLastLoginTime(currentTimeMillis);
    }

    @Override
    public boolean isInMainProcess(Context context) {
        // Relies on Tinker's process check, so it returns true only in the app's main process.
        return TinkerServiceInternals.isInMainProcess(context);
    }

    @Override
    public void initHallDownloadManager() {
        HallDownloadManager.getInstance().init();
    }

    @Override
    public void initNetWorkInfo(Context context) {
        NetworkBroadcastReceiver.initNetWorkInfo(context);
    }

    @Override
    public void initShareSDk(Context context) {
        // Ignores the context argument and always initialises the share SDK with the global
        // application context.
        CtShareSDK.init(CtGlobalDataCenter.applicationContext);
    }

    @Override
    public void getGameCenterStatus(GameCenterStatusListener gameCenterStatusListener, String tag) {
        HallRequestManager.getInstance().getGameCenterStatus(gameCenterStatusListener, tag);
    }

    @Override
    public void getRoomInfo(GetRoomInfoListener getRoomInfoListener, String tag, String appcode) {
        HallRequestManager.getInstance().getRoomInfo(getRoomInfoListener, tag, appcode);
    }

    @Override
    public boolean isWebbaseActivity(Activity baseActivity) {
        if(baseActivity instanceof WebBaseActivity){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void initQbsdk(Context context) {
        // Also ignores the context argument. The X5 environment is initialised with the
        // application context and no callback.
        QbSdk.initX5Environment(CtGlobalDataCenter.applicationContext, null);
    }

    @Override
    public int getTcyappUpdateState() {
        // Read without an explicit default, so an unset state is whatever
        // HallConfigManager.getIntValue returns.
        return HallConfigManager.getInstance().getIntValue("TCYAPP_UPDATE_STATE");
    }

    @Override
    public void setTcyappUpdateState(int updateState) {
        HallConfigManager.getInstance().setIntValue("TCYAPP_UPDATE_STATE", updateState);
    }

    @Override
    public void checkTcyAppUpdate(Activity activity) {
        // Unlike checkUpdate, no checking toast is shown and versions the user chose to ignore are
        // respected. The dialog stays allowed and the manager screen stays off.
        TcyUpdateUtil.CheckParams params = new TcyUpdateUtil.CheckParams();
        params.needDialog = true;
        params.needToast = false;
        params.judgeIgnoreVersion = true;
        params.showManagerAct = false;
        TcyUpdateUtil.checkUpdateTcyApp(activity, params, new TcyUpdateUtil.OnUpdateGameManagerCountsListener() {
            @Override
            public void onUpdate() {

            }
        });
    }

    @Override
    public void showRoomGameManagementActivity(BaseActivity context) {
        UIHelper.showRoomGameManagementActivity(context);
    }

    @Override
    public void initAliHttpDns(Context context) {
        // Initialises the DNS helper. addPreResolveHosts below passes its host list straight to
        // the same utility.
        AliHttpDNSUtils.init(context);
    }

    @Override
    public void addPreResolveHosts(ArrayList<String> hostList){
        AliHttpDNSUtils.addPreResolveHosts(hostList);
    }

    @Override
    public void initTcyPluginWrapper(Context context, TcySDKListener tcySDKListener) {
        // This and the following methods each forward one activity lifecycle event to
        // TcyPluginWrapper with the same context. The wrapper needs init before the lifecycle
        // calls.
        TcyPluginWrapper.init(context, tcySDKListener);
    }

    @Override
    public void onResumeTcyPluginWrapper(Context context) {
        TcyPluginWrapper.onResume(context);
    }

    @Override
    public void onPauseTcyPluginWrapper(Context context) {
        TcyPluginWrapper.onPause(context);
    }

    @Override
    public void onDestoryTcyPluginWrapper(Context context) {
        TcyPluginWrapper.onDestroy(context);
    }

    @Override
    public void onStartTcyPluginWrapper(Context context) {
        TcyPluginWrapper.onStart(context);
    }

    @Override
    public void onStopTcyPluginWrapper(Context context) {
        TcyPluginWrapper.onStop(context);
    }

    @Override
    public void finishTcyPluginWrapper(Context context) {
        TcyPluginWrapper.finish(context);
    }

    @Override
    public void onNewintentTcyPluginWrapper(Context context, Intent intent) {
        TcyPluginWrapper.onNewIntent(context, intent);
    }

    @Override
    public void onActivityResultTcyPluginWrapper(Context context, int requestCode, int resultCode, Intent data) {
        TcyPluginWrapper.onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    public void onRestartTcyPluginWrapper(Context context) {
        TcyPluginWrapper.onRestart(context);
    }

    @Override
    public void setTopContext(Context context) {
        CT108SDKManager.getInstance().setTopContext(context);
    }

    @Override
    public void getRoomInfoByNoForEnter(GetRoomByNoForEnterInfoListener getRoomByNoForEnterInfoListener, String tag, String roomNo) {
        HallRequestManager.getInstance().getRoomInfoByNoForEnter(getRoomByNoForEnterInfoListener, tag, roomNo);
    }

    @Override
    public boolean isNewGameLoadingActivityH(BaseActivity activity) {
        // Compares simple class names rather than using instanceof. A subclass of
        // NewGameLoadingActivityH does not match, but any class with the same simple name does.
        // The V check below works the same way.
        return activity.getClass().getSimpleName().equals(NewGameLoadingActivityH.class.getSimpleName());
    }

    @Override
    public boolean isNewGameLoadingActivityV(BaseActivity activity) {
        return activity.getClass().getSimpleName().equals(NewGameLoadingActivityV.class.getSimpleName());
    }

    @Override
    public void startByRecordCode(BaseActivity context, String code, boolean isFromCode, boolean isFromShare, OnDialogListener onDialogListener) {
        // Delegates with the caller's flags for code-based and share-based starts. Dialog events
        // go to onDialogListener.
        HallGameRecordManager.getInstance().startByRecordCode(context, code, isFromCode, isFromShare, onDialogListener);
    }

    @Override
    public void getRecordByCode(String code, GetRecordByCodeListener getRecordByCodeListener, String tag) {
        HallRequestManager.getInstance().getRecordByCode(code, getRecordByCodeListener, tag);
    }

    @Override
    public void startByRecordUrl(BaseActivity context, String url, String abbr, OnDialogListener onDialogListener) {
        HallGameRecordManager.getInstance().startByRecordUrl(context, url, abbr, onDialogListener);
    }

    @Override
    public void showMyGameBillActivity(BaseActivity context, int type, String roomId) {
        UIHelper.showMyGameBillActivity(context, type, roomId);
    }

    @Override
    public boolean getHaveShowTipsMygamecard() {
        // Defaults to false. The setter below can only store true, so this API offers no way to
        // reset the flag.
        return HallConfigManager.getInstance().getBooleanValue("key_is_fisrt_show_tips_mygame_card", false);
    }

    @Override
    public void setHaveShowTipsMygamecard() {
        HallConfigManager.getInstance().setBooleanValue("key_is_fisrt_show_tips_mygame_card", true);
    }

    @Override
    public String getSearchKeywordHistory() {
        return HallConfigManager.getInstance().getStringValue("search_keyword_history");
    }

    @Override
    public void addSearchKeywordHistory(String keyword) {
        HallConfigManager.getInstance().addSearchKeywordHistory(keyword);
    }

    @Override
    public void cleanSearchKeywordHistory() {
        // Clearing stores an empty string under search_keyword_history rather than removing the
        // key.
        HallConfigManager.getInstance().setStringValue("search_keyword_history", "");
    }

    @Override
    public void onShareActivityResult(int requestCode, int resultCode, Intent data) {
        CtShareSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void uploadSearchKeyword(List<HotKeyword> keywordList, String tag) {
        HallRequestManager.getInstance().uploadSearchKeyword(keywordList, tag);
    }

    @Override
    public long getLastUploadKeywordsTime() {
        return HallConfigManager.getInstance().getLastUploadKeywordsTime();
    }

    @Override
    public List<HotKeyword> getKeyWordsList() {
        // Reading and writing keywords both use the type "1", so keywords written by
        // replaceKeyWord come back from getKeyWordsList.
        return HallDbManager.getKeyWordsList("1");
    }

    @Override
    public void replaceKeyWord(String keyword) {
        HallDbManager.replaceKeyWord(keyword, "1");
    }

    @Override
    public void setKeyNewsletterIsAllRead(boolean hasAllRead) {
        // The all-read flag is kept by HallConfigManager's own accessor pair, which
        // getKeyNewsletterIsAllRead reads back.
        HallConfigManager.getInstance().setKeyNewsletterIsAllRead(hasAllRead);
    }

    @Override
    public boolean getKeyNewsletterIsAllRead() {
        return HallConfigManager.getInstance().getKeyNewsletterIsAllRead();
    }
}
