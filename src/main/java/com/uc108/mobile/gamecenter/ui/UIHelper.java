/*
 * Static navigation helpers that open hall screens. Each method either builds an explicit Intent,
 * fills extras under string keys and starts the target activity, or delegates to a module reached
 * through ApiManager (profile or account). The extra keys are the contract with the target
 * screens, so renaming one here needs the same change where the target reads it. Short overloads
 * fill in default arguments and fall through to a fuller variant. Several launches follow
 * startActivity with overridePendingTransition to play the open animation.
 */
package com.uc108.mobile.gamecenter.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cymevo.m.hallhomemodule.ui.HomeActivity;
import com.cymevo.m.hallhomemodule.ui.IntroductionActivity;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.friend.bean.Message;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.bean.News;
import com.uc108.mobile.api.hall.bean.Share;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.databasemanager.bean.BaseBean;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.bean.Comment;
import com.uc108.mobile.gamecenter.wxapi.IdentifyShareActivity;
import com.uc108.mobile.gamecenter.wxapi.ShareApp2WXActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UIHelper {

    /**
     * Request code that the short showUserinfoActivity overload passes on, so the caller's
     * onActivityResult receives the user-info screen's result under 1004.
     */
    static final int REQUEST_CODE_USER_INFO_ACTIVITY = 1004;

    /**
     * 显示统一游戏加载页面
     *
     * @param context
     * @param recordUrl
     * @param appBean
     * @param isFromCode
     */
    public static void showGameLoadingActivity(Activity context, String recordUrl, AppBean appBean, boolean isFromCode) {
        // isRecord is always set to true here. recordUrl, appBean and isFromCode are passed
        // through as given.
        Intent intent = new Intent(context, NewGameLoadingActivityV.class);
        intent.putExtra("recordUrl", recordUrl);
        intent.putExtra("appBean", appBean);
        intent.putExtra("isRecord", true);
        intent.putExtra("isFromCode", isFromCode);
        context.startActivity(intent);
    }

    /**
     * 显示欢乐币界面
     *
     * @param context
     */
    public static void showHappyCoinActivity(Activity context) {
        // The screen is opened by the profile module, not by an Intent built here.
        ApiManager.getProfileApi().showMyHappyCoinActivity(context);
    }

    public static void showSocialGameDownloadActivity(Context context, AppBean myAppBean, String userId, String username, String inviteJson) {
        Intent intent = new Intent(context, SocialGameDownloadActivity.class);
        intent.putExtra("appBean", myAppBean);
        intent.putExtra("userId", userId);
        intent.putExtra("username", username);
        intent.putExtra("inviteJson", inviteJson);
        context.startActivity(intent);

    }

    public static void showFriendGameListActivity(Activity context, List<BaseBean> applist) {
        Intent intent = new Intent(context, FriendGameListActivity.class);
        Bundle mbundle = new Bundle();
        // The cast requires the caller's list to be Serializable, such as an ArrayList, or it
        // throws ClassCastException. Its elements must also be serializable, or parcelling fails
        // when the intent is sent.
        mbundle.putSerializable("applist", (Serializable) applist);
        intent.putExtras(mbundle);
        context.startActivity(intent);
    }

    /**
     * 直接跳转支付界面
     *
     * @param context
     * @param extraInfoStr
     * @param requestCode
     */
    public static void showH5PayActivity(Activity context, String extraInfoStr, int requestCode) {
        // requestCode is forwarded so the calling activity's onActivityResult can pick up the
        // payment result.
        ApiManager.getProfileApi().showH5PayActivity(context, extraInfoStr, requestCode);
    }

    /**
     * 显示用户详细信息界面
     *
     * @param context
     * @param myid    自己的id
     * @param userid  他人的id
     */
    public static void showUserinfoActivity(Activity context, String myid, String userid, String fromStr) {
        // Fills in an empty flag and REQUEST_CODE_USER_INFO_ACTIVITY as the request code.
        showUserinfoActivity(context, myid, userid, "", REQUEST_CODE_USER_INFO_ACTIVITY, fromStr);
    }


    /**
     * 显示用户详细信息界面
     *
     * @param context
     * @param myid        自己的id
     * @param userid      他人的id
     */
    private static void showUserinfoActivity(Activity context, String myid, String userid, String flag, int requestCode, String fromStr) {
        // Fills in 0 for clickPostion.
        showUserinfoActivity(context, myid, userid, flag, requestCode, fromStr, 0);
    }

    /**
     * 显示用户详细信息界面
     *
     * @param myid         自己的id
     * @param userid       他人的id
     */
    private static void showUserinfoActivity(Activity context, String myid, String userid, String flag, int requestCode, String fromStr, int clickPostion) {
        // Every showUserinfoActivity overload ends here, in the profile module.
        ApiManager.getProfileApi().showUserinfoActivity(context, myid, userid, flag, requestCode, fromStr, clickPostion);
    }

    /**
     * 显示游戏管理界面
     *
     * @param context
     */
    public static void showGameManagementActivity(Activity context) {
        Intent intent = new Intent(context, AllGameManagementActivity.class);
        context.startActivity(intent);
    }

    /**
     * 显示房间管理界面
     *
     * @param context
     */
    public static void showRoomGameManagementActivity(Activity context) {
        Intent intent = new Intent(context, RoomGameManagementActivity.class);
        context.startActivity(intent);
    }

    /**
     * 选择所在地区界面
     *
     * @param context
     */
    public static void showChooseLocationActivity(Activity context) {
        // Fills in an empty source string.
        showChooseLocationActivity(context, "");
    }


    /**
     * 显示所在地区界面
     *
     * @param context
     * @param from    来源
     */
    private static void showChooseLocationActivity(Activity context, String from) {
        ApiManager.getProfileApi().showChooseLocationActivity(context, from);
    }

    /*
     * 通过传递的eventUrl ，弹出 webview
     */
    public static void startEventActivity(Activity context, String eventUrl, String toolBarName) {
        // "webviewUrl" is the same key used by the special, gift and game-detail web launches
        // below.
        Intent intent = new Intent(context, EventWebActivity.class);
        intent.putExtra("webviewUrl", eventUrl);
        intent.putExtra("toolBarName", toolBarName);
        context.startActivity(intent);
    }

    /*
     * 找回密码
     */
    public static void showFindPwdActivity(Activity context) {
        // Delegates to the account module.
        ApiManager.getAccountApi().openFindPwd(context);
    }

    /**
     * 显示游戏详情界面
     *
     * @param context
     * @param bean
     */
    public static void showGameDetailActivity(Activity context, AppBean bean) {
        // Defaults to not opened from "my games". The next overload then adds an empty source
        // string.
        showGameDetailActivity(context, bean, false);//true 表示从“我的游戏”列表进入详情
    }

    /**
     * @param context
     * @param bean
     * @param isFromMyGame 是否从“我的游戏”列表进入详情
     */
    public static void showGameDetailActivity(Activity context, AppBean bean, boolean isFromMyGame) {
        showGameDetailActivity(context, bean, isFromMyGame, "");
    }

    /**
     * @param context
     * @param bean
     * @param isFromMyGame 是否从“我的游戏”列表进入详情
     * @param from_str     从哪里进入详情
     */
    public static void showGameDetailActivity(Activity context, AppBean bean, boolean isFromMyGame, String from_str) {
        // A null bean opens nothing and logs no event.
        if (bean != null) {
            //先判断是否应该走原生详情吧，如果从AppBean里面取到了url(h5Detail)的话就打开网页，没有的话就走原生吧
            String h5Detail = bean.h5Detail;

            // TextUtils.isEmpty treats null and "" alike. A bean with no h5Detail opens the native
            // GameDetailActivity, and any non-empty URL opens GameDetailWebActivity.
            if (TextUtils.isEmpty(h5Detail)) {
                Intent intent = new Intent(context, GameDetailActivity.class);
                intent.putExtra("app_bean", bean);
                intent.putExtra("is_from_my_game", isFromMyGame);
                intent.putExtra("from_str", from_str);
                // Started for a result with request code 1008, so the caller's onActivityResult
                // can react when the native detail closes. The web branch uses plain startActivity
                // and returns no result.
                context.startActivityForResult(intent, 1008);
                // Both branches log the same "checkgamedetail" event with the game's package name.
                EventUtil.onEvent("checkgamedetail", bean.gamePackageName);
            } else {
                Intent intent = new Intent(context, GameDetailWebActivity.class);
                intent.putExtra("webviewUrl", h5Detail);
                intent.putExtra("is_need_anim", true);
                context.startActivity(intent);
                EventUtil.onEvent("checkgamedetail", bean.gamePackageName);
            }

        }
    }

    /**
     * 显示大厅主页面
     *
     * @param context
     */
    public static void showHallHomeActivity(Activity context) {
        // Defaults: selectChildPage 0, and neither the update dialog nor the nickname dialog is
        // shown.
        showHallHomeActivity(context, null, 0, false, false);
    }

    /**
     * 显示大厅主页面
     *
     * @param context
     * @param selectPage      指定选择哪个主页面
     * @param selectChildPage 指定选择那个子页面
     * @param showUpdate      指定是否自动弹出升级对话框
     * @param showNicknameDialog 显示修改昵称的对话框
     */
    private static void showHallHomeActivity(Activity context, String selectPage, int selectChildPage, boolean showUpdate, boolean showNicknameDialog) {
        Intent intent = new Intent(context, HomeActivity.class);
        // CLEAR_TOP finishes any activities above an existing HomeActivity in the task, so going
        // home unwinds the stack instead of piling more screens on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("selectChildPage", selectChildPage);
        intent.putExtra("showUpdate", showUpdate);
        intent.putExtra("showNicknameDialog", showNicknameDialog);
        context.startActivity(intent);
    }

    /**
     * 显示引导页面
     *
     * @param context
     */
    public static void showIntroductionActivity(Activity context) {
        // Fills in an empty login-failure toast.
        showIntroductionActivity(context, "");
    }

    /**
     * 显示引导页面
     *
     * @param context
     */
    private static void showIntroductionActivity(Activity context, String loginFailToast) {
        Intent intent1 = new Intent(context, IntroductionActivity.class);
        intent1.putExtra("loginFailToast", loginFailToast);
        context.startActivity(intent1);
    }

    /**
     * 显示图片查看界面
     *
     * @param activity
     * @param imageList    图片Url队列
     * @param clickPostion 开启图片查看界面后，点击的图片位置
     */
    public static void showImageViewActivity(Activity activity, List<String> imageList, int clickPostion) {
        Intent intent = new Intent(activity, ImageViewActivity.class);
        // The cast requires an ArrayList, or it throws ClassCastException. The single-URL overload
        // below builds one for this reason.
        intent.putStringArrayListExtra("images_list", (ArrayList<String>) imageList);
        intent.putExtra("current_item", clickPostion);
        activity.startActivity(intent);
    }

    /**
     * 显示图片查看界面
     *
     * @param activity
     * @param url      单张图片url
     */
    public static void showImageViewActivity(Activity activity, String url) {
        List<String> imageList = new ArrayList<String>();
        imageList.add(url);
        // A single image is shown at position 0.
        showImageViewActivity(activity, imageList, 0);
    }

    /**
     * 跳转至消息详情页
     *
     * @param activity
     * @param message
     * @param hasWebView 是否含有webView
     */
    public static void showMessageDetail(Activity activity, Message message, boolean hasWebView) {
        // hasWebView tells the detail screen how to render the message body.
        Intent intent = new Intent(activity, MessageDetailActivity.class);
        intent.putExtra("message", message);
        intent.putExtra("hasWebView", hasWebView);
        activity.startActivity(intent);
    }

    /**
     * 跳转至新闻详情页
     *
     * @param activity
     * @param news
     */
    public static void showNewsDetail(Activity activity, News news) {
        // The News bean is passed whole under the "news" key.
        Intent intent = new Intent(activity, NewsDetailActivity.class);
        intent.putExtra("news", news);
        activity.startActivity(intent);
    }

    /**
     * 跳转到分享界面
     *
     * @param activity
     * @param shareContent
     * @param shareUrl
     * @param imageUrl
     * @param shareTitle
     */
    public static void showShareApp2WXActivity(Activity activity, String shareContent, String shareUrl, String gamePackage, String imageUrl, String shareTitle, boolean isFromWeb) {
        // Uses the same keys as the fuller overload below but without bigImgUrl and shareType, so
        // those two extras are simply absent for the target.
        Intent intent = new Intent(activity, ShareApp2WXActivity.class);
        intent.putExtra("shareContent", shareContent);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("shareTitle", shareTitle);
        intent.putExtra("shareGamePackage", gamePackage);
        intent.putExtra("isFromWeb", isFromWeb);
        activity.startActivity(intent);
    }

    /**
     * 分享到微信，带大图链接和分享类型
     *
     * @param activity
     * @param shareContent
     * @param shareUrl
     * @param imageUrl
     * @param shareTitle
     * @param gamePackage
     * @param bigImgUrl
     * @param shareType
     * @param isFromWeb    是否webview调用本页面
     */
    public static void showShareApp2WXActivity(Activity activity, String shareContent, String shareUrl, String gamePackage, String imageUrl, String shareTitle, String bigImgUrl, int shareType, boolean isFromWeb) {
        // Adds bigImgUrl and shareType to the basic share extras. isFromWeb tells the share screen
        // it was launched from a web page.
        Intent intent = new Intent(activity, ShareApp2WXActivity.class);
        intent.putExtra("shareContent", shareContent);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("shareTitle", shareTitle);
        intent.putExtra("shareGamePackage", gamePackage);
        intent.putExtra("bigImgUrl", bigImgUrl);
        intent.putExtra("shareType", shareType);
        intent.putExtra("isFromWeb", isFromWeb);
        activity.startActivity(intent);
    }


    /**
     * Passes the whole Share bean plus a "decodeType" marker instead of separate fields, so the
     * target must read the bean rather than the individual keys.
     */
    public static void showShareApp2WXActivity(Activity activity, Share share) {
        Intent intent = new Intent(activity, ShareApp2WXActivity.class);
        intent.putExtra("share", share);
        intent.putExtra("decodeType", "decode_type_1");
        activity.startActivity(intent);
    }


    /**
     * 跳转到本地游戏
     */
    public static void showMyGameActivity(Activity activity) {
        // Opens the classic game list, while showAllMyGameActivity opens the full management
        // screen.
        Intent intent = new Intent(activity, ClassicGameManagementActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 跳转到本地游戏
     *
     * @param activity
     */
    public static void showAllMyGameActivity(Activity activity) {
        Intent intent = new Intent(activity, AllGameManagementActivity.class);
        activity.startActivity(intent);
    }

    public static void showLoginActivity(Activity activity) {
        // Defaults: back allowed, not kicked out, and loginMethon -1.
        showLoginActivity(activity, true, false,-1);
    }

    /**
     * 跳转登录界面
     *
     * @param activity
     * @param haveback
     * @param isKickOut 是否是被踢下线了
     */
    public static void showLoginActivity(Activity activity, boolean haveback, boolean isKickOut, int loginMethon) {
        // Delegates to the account module with all options passed through.
        ApiManager.getAccountApi().openLoginActivity(activity, haveback, isKickOut,loginMethon);
    }

    /**
     * 跳转搜索界面
     *
     * @param activity
     * @param fromStr  来源
     */
    public static void showGameSearchActivity(Activity activity, String fromStr) {
        Intent intent = new Intent(activity, GameSearchActivity.class);
        // The source goes under "from" here, while the detail, news and comment screens use
        // "from_str".
        intent.putExtra("from", fromStr);
        activity.startActivity(intent);
    }

    /**
     * 跳转至专题界面
     *
     * @param activity
     * @param specialId
     * @param from
     * @param toolBarName
     */
    public static void showSpecialActivity(Activity activity, String specialId, String from, String toolBarName) {
        // specialId selects which special page to load, and toolBarName sets its title.
        Intent intent = new Intent(activity, SpecialActivity.class);
        intent.putExtra("specialId", specialId);
        intent.putExtra("from", from);
        intent.putExtra("toolBarName", toolBarName);
        activity.startActivity(intent);
    }

    public static void showSpecialWebActivity(Activity activity, String specialUrl, String toolBarName) {
        Intent intent = new Intent(activity, SpecialWebActivity.class);
        intent.putExtra("webviewUrl", specialUrl);
        intent.putExtra("toolBarName", toolBarName);
        activity.startActivity(intent);
    }

    public static void showFirstLoginActivity(Activity context, int from) {
        // Delegates to the account module, with from identifying the entry point.
        ApiManager.getAccountApi().openFirstLoginActivity(context, from);
    }

    public static void showNearbyActivity(Activity context) {
        // Delegates to the profile module.
        ApiManager.getProfileApi().showNearbyActivity(context);
    }

    public static void showIdentifyShareActivity(Activity activity, int type, int totalNum, int curNum) {
        // type, totalNum and curNum are passed as plain ints for the share screen to display.
        Intent intent = new Intent(activity, IdentifyShareActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("totalNum", totalNum);
        intent.putExtra("curNum", curNum);
        activity.startActivity(intent);
    }

    public static void showGameNewsActtivity(Activity activity, String newAreaId, AppBean appBean, Share share, String fromStr) {
        Intent intent = new Intent(activity, GameNewsActivity.class);
        intent.putExtra("news_area_id", newAreaId);
        intent.putExtra("app_bean", appBean);
        intent.putExtra("share", share);
        intent.putExtra("from_str", fromStr);
        activity.startActivity(intent);
        // Called right after startActivity so this transition uses the open and stay animations
        // instead of the default ones.
        activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
    }

    public static void showGameCommentActtivity(Activity activity, String newAreaId, AppBean appBean, Share share, String fromStr, boolean isShowSoftInput) {
        Intent intent = new Intent(activity, GameCommentActivity.class);
        intent.putExtra("news_area_id", newAreaId);
        intent.putExtra("app_bean", appBean);
        intent.putExtra("share", share);
        intent.putExtra("from_str", fromStr);
        // is_show_soft_input asks the comment screen to open with the keyboard raised.
        intent.putExtra("is_show_soft_input", isShowSoftInput);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
    }

    public static void showGameCommentDetailActtivity(Activity activity, Comment comment, boolean isShowSoftInput) {
        Intent intent = new Intent(activity, GameCommentDetailActivity.class);
        // The Comment bean is passed whole, so it must stay serializable or parcelable for the
        // intent.
        intent.putExtra("comment", comment);
        intent.putExtra("is_show_soft_input", isShowSoftInput);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
    }

    public static void showTongbaoPayActivity(Activity context) {
        // Delegates to the profile module.
        ApiManager.getProfileApi().showTongbaoPayActivity(context);
    }

    public static void showGiftWebActivity(Activity activity, String giftUrl, String toolBarName, AppBean appBean) {
        Intent intent = new Intent(activity, GiftWebActivity.class);
        intent.putExtra("webviewUrl", giftUrl);
        // The gift URL is logged at error level before the launch.
        LogUtil.e(giftUrl);
        intent.putExtra("toolBarName", toolBarName);
        intent.putExtra("app_bean", appBean);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
    }

    public static void showLocalstarActivity(Activity activity) {
        // Delegates to the profile module.
        ApiManager.getProfileApi().showLocalstarActivity(activity);
    }

    public static void showMyGameBillActivity(Activity activity, int type, String roomId) {
        Intent intent = new Intent(activity, MyGameBillActivity.class);
        intent.putExtra("type", type);
        // roomId is passed as given together with the bill type.
        intent.putExtra("roomId", roomId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
    }

    public static void showPlayTogetherGameSearchActivity(Activity activity) {
        // Opens the search screen with no extras and then plays the open animation.
        Intent intent = new Intent(activity, PlayTogetherGameSearchActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
    }
}
