/*
 * Declares the hall module's service contract with no behavior of its own, so each implementation
 * must supply every operation: update checks, installed-game queries, messages, search keywords,
 * flowers, sharing and page launches. Methods that return void and take a listener hand their
 * result to that listener instead of returning it. Many members come as get/set pairs over one
 * stored value, such as the last version, the silent-download switch or the power-dialog show
 * time, so a reader of one side depends on what the other side stored. The plugin-wrapper group
 * mirrors the Activity lifecycle callbacks in name and arguments.
 */
package com.uc108.mobile.api.hall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.ct108.plugin.callback.TcySDKListener;
import com.tencent.smtt.sdk.WebView;
import com.uc108.mobile.api.friend.bean.Message;
import com.uc108.mobile.api.gamelibrary.bean.AllRoomInfo;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.AppBeanData;
import com.uc108.mobile.api.hall.bean.BottomBarBean;
import com.uc108.mobile.api.hall.bean.DeliverShareBean;
import com.uc108.mobile.api.hall.bean.HotKeyword;
import com.uc108.mobile.api.hall.bean.RegisterConfig;
import com.uc108.mobile.api.hall.bean.Share;
import com.uc108.mobile.api.hall.listener.UpdateWebViewUI;
import com.uc108.mobile.api.hall.widget.flowerview.GiveGoodsListener;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.databasemanager.bean.BaseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method here is implicitly public and abstract, and every nested type is implicitly public
 * and static, so callbacks such as HallApi.ShareListener can be created without a HallApi
 * instance; adding a method forces a change in each implementation.
 */
public interface HallApi {

    /** 检查升级 */
    public void checkUpdate(Context mContext);

    /** 根据页面返回的类型调用相应的跳转 true 需要自动跳转的类型; false 手动处理 */
    public boolean dealWithFunctionCode(Activity activity, String functionCode);

    /** 头像地址处理 */
    public String getIconUrl(String rawStr);

    /** 热词请求回调 */
    public interface HotKeyWordsListener {
        /**
         * Failures arrive through onError as a plain string, so a caller that handles only
         * onResult gets no signal when the request fails.
         */
        public void onResult(List<HotKeyword> list);

        public void onError(String error);
    }
    
    /**
     * All three outcomes take no arguments, so a caller can tell completion, failure and
     * cancellation apart but gets no detail about any of them.
     */
    public interface ShareListener {
        public void onComplete();

        public void onError();

        public void onCancel();
    }

    /** 获得热词 */
    public void getHotKeyWords(HotKeyWordsListener hotKeyWordsListener, String url);

    public void uploadSearchKeyword(List<HotKeyword> hotKeyWords, String userId);

    /**
     * The contract fixes only the long type, not the clock or unit, so comparing this with
     * System.currentTimeMillis() holds only if the implementation stores that clock.
     */
    public long getLastUploadKeywordsTime();

    /** 判断在大厅进程还是游戏进程 */
    public boolean isInMainProcess(Context context);

    /** 设置大厅的Context */
    public void setTopContext(Context context);

    /** 获得显示的时间格式化后的结果 */
    public String getShowTime(long dataTime);

    public String getShowPlayNum(int num);

    /**
     * Takes only a Context, so it can be called from an Application as well as from an Activity.
     */
    public void initShareSDk(Context context);

    /**
     * The final modifiers on place and shareListener do not bind implementations, which may
     * declare these parameters non-final; final only matters inside a method body.
     */
    public void shareApp(
        Activity activity, final int place, final ShareListener shareListener);

    /**
     * 删除消息
     *
     * @param msg
     */
    public void deleteMsg(Message msg);

    /** 重置页面背景 */
    public void resetActivityBg(Context context);

    /** 设置填写过邀请信息的参数 */
    public void setTag(Context context, boolean refresh);

    /** 显示家庭群房间游戏管理页面 */
    public void showRoomGameManagementActivity(BaseActivity activity);

    /** 显示家庭群游戏列表页面 */
    public void showFriendGameListActivity(
        Activity activity, List<BaseBean> gameList);

    /** 显示游戏列表页面 */
    public void showGameManagementActivity(Activity activity);

    /**
     * Needs a BaseActivity rather than any Activity, and identifies the game by both its int id
     * and its title.
     */
    public void showMyGameBillActivity(
        BaseActivity activity, int gameId, String gameTitle);

    public void showShareApp2WXActivity(Activity context, Share share);

    /** 展示个人游戏列表页面 */
    public void showMyGameActivity(Activity context);

    public void showMyGameAllActivity(final Activity context);

    /** 获取已安装的游戏列表 */
    public List<BaseBean> getInstalledGames(Context mContext,
        boolean isShowHasLaunched);

    /**
     * Overload without the isShowHasLaunched flag; which value it stands for is left to the
     * implementation.
     */
    public List<BaseBean> getInstalledGames(Context mContext);

    /**
     * Registers a TcySDKListener; the on...TcyPluginWrapper methods below take the same Context
     * and are named after the Activity callbacks a host would forward from.
     */
    public void initTcyPluginWrapper(Context activity, TcySDKListener listener);
    
    public void onStartTcyPluginWrapper(Context activity);

    public void onRestartTcyPluginWrapper(Context activity);

    public void onResumeTcyPluginWrapper(Context activity);

    public void onPauseTcyPluginWrapper(Context activity);

    public void onStopTcyPluginWrapper(Context activity);

    /**
     * Takes exactly the arguments of Activity.onActivityResult, so a host activity can pass its
     * own values through unchanged.
     */
    public void onActivityResultTcyPluginWrapper(Context activity, int requestCode, int resultCode, Intent data);

    public void onNewintentTcyPluginWrapper(Context activity, Intent intent);

    public void onDestoryTcyPluginWrapper(Context activity);

    public void finishTcyPluginWrapper(Context context);

    /**
     * Returns a map instead of void; the contract does not say whether it is the same map that was
     * passed in, so callers should use the return value.
     */
    public Map<String, String> setHeader(Map<String, String> params);

    public void openMessageDetailActivity(Context context,
        Message message, boolean needJump);

    public void setMessageIsRead(Message message);

    public void openMessageCenterActivity(Context context);

    /** 打开微信任务说明页面 */
    public void openWxRenwushuomingActivity(Context context);

    /**
     * The richer of two overloads: it carries the download state and a page-source string besides
     * the bean, while the AppBeanData overload below takes neither.
     */
    public void showGameDetailActivity(Activity activity, BaseBean baseBean,
        boolean hasDownLoad, String pageSource);

    public void showGameDetailActivity(Activity activity, AppBeanData appBean);

    /**
     * The getter and setter use the same key shape, one value per pair of gameCode and type, and
     * the setter adds the long time to store.
     */
    public long getPowerDialogShowTime(String gameCode, int type);

    public void setPowerDialogShowTime(String gameCode, int type,
        long showTime);

    public void showGameSearchActivity(Activity activity, String from);

    public void showPlayTogetherGameSearchActivity(Activity activity);

    public void initAliHttpDns(Context context);

    /**
     * Hosts must be a concrete ArrayList, so a caller holding another List type has to copy into
     * one first.
     */
    public void addPreResolveHosts(ArrayList<String> hosts);

    public List<Message> getCenterMessages();

    public void openNewNewsLetterCenterActivity(Context context);

    public boolean getKeyNewsletterIsAllRead();

    public void setKeyNewsletterIsAllRead(boolean isAllRead);

    /**
     * Pairs with setKeyUnReadChatMessageTime below, despite the different prefix.
     */
    public long getUnReadChatMessageTime();

    public void stopGameAndStopService(Context context);

    public void setKeyUnReadChatMessageTime(long time);

    /**
     * Pairs with getLastVersion; the version is an int here while the first-to-version flag below
     * is keyed by a String version.
     */
    public void setKeyLastVersion(int version);

    public int getLastVersion();

    public boolean getFirstToVersion(String version);

    /**
     * Stores one boolean per version string, read back through getFirstToVersion with the same
     * string.
     */
    public void setFirstToVersion(boolean isFirst, String version);

    public int getUpdateGames(Context context);

    public int getLaunchTimes(String packagname);

    /**
     * Keyed by a String with a Long value, alongside getLaunchTimes, which returns an int per
     * package name.
     */
    public Map<String, Long> getLaunchTimeMillisMap();

    public String getGameVersionName(Context context, BaseBean baseBean);

    /**
     * The install, update and version-name queries share the same (Context, BaseBean) arguments,
     * so any bean that works for one can be passed to the others.
     */
    public boolean isGameInstalled(Context context, BaseBean baseBean);

    public boolean isGameNeedUpdate(Context context, BaseBean baseBean);

    public String getSendFlowerUserid();

    public String getSendFlowerTime();

    public void giveFlower(GiveGoodsListener listener, String userid,
        String amout, int localBalance);

    public void initHallDownloadManager();

    /**
     * Overload of the single-argument checkUpdate with two added flags, updateUI and network.
     */
    public void checkUpdate(Context context, boolean updateUI, boolean network);

    public int getProgress(AppBean content, DownloadTask task);

    public String getGameAreaName(AppBeanData appBeanData, boolean isFriendGame);

    public void installApk(String url, String packageName);

    public String getEngineVersion();

    /**
     * Separate from exitHallapplication further down; the two are distinct methods and an
     * implementation may give them different effects.
     */
    public void exit();

    /**
     * Takes the game id as a String, while showMyGameBillActivity takes it as an int.
     */
    public BaseBean getSocialSupportGameBean(String gameId);

    public RegisterConfig getRegisterConfig();

    /**
     * An abstract class, not an interface, so it cannot be written as a lambda; callers subclass
     * it, often anonymously, and must implement both methods. onResult carries a success flag, so
     * reaching onResult does not by itself mean the lookup worked.
     */
    public abstract class GetRecordByCodeListener {
        public abstract void onResult(boolean success, String classType,
            String filePath, String msg, int count);

        public abstract void onError(String error);
    }

    public abstract class GetRoomInfoListener {
        public abstract void onResult(boolean success, String classType,
            AllRoomInfo allRoomInfo, int count);

        public abstract void onError(String error);
    }

    /**
     * Same method shapes as GetRoomInfoListener but a distinct type, so a callback made for
     * getRoomInfo cannot be passed to getRoomInfoByNoForEnter.
     */
    public abstract class GetRoomByNoForEnterInfoListener {
        public abstract void onResult(boolean success, String classType,
            AllRoomInfo allRoomInfo, int count);

        public abstract void onError(String error);
    }

    public abstract class GameCenterStatusListener {
        public abstract void onResult(boolean status);

        /**
         * The only callback here with a default body: it is empty, so a subclass that overrides
         * only onResult drops errors silently.
         */
        public void onError(String error) {

        }
    }

    /**
     * The explicit abstract is redundant in an interface and changes nothing.
     */
    public abstract boolean isBottomBarVaild(List<BottomBarBean> list);

    public void getProfileData(Context context);

    /**
     * The needClear flag lets one call both read the cached bean and ask for its removal;
     * replaceAppCache below writes an entry back.
     */
    public BaseBean getAppCache(String cacheKey, boolean needClear);

    public BaseBean getAppBeanByAbbreviation(String abbreviation);

    public void replaceAppCache(BaseBean baseBean);

    public int getUserId();

    public String getMyNickname(int limit);

    public String getMyAvatar();

    public void enterLoading(BaseActivity activity, AllRoomInfo allRoomInfo,
        DeliverShareBean deliverShareBean, int superType, String gameName,
        int online);

    /**
     * Silent-download group: check, pause, and a stored on/off switch read back by
     * getOpenSilentDownload.
     */
    public void checkSilentDownload();

    public void pauseSilentDownload();

    public void setOpenSilentDownload(boolean open);

    public boolean getOpenSilentDownload();

    public boolean isWebbaseActivity(Activity activity);

    public boolean isNewGameLoadingActivity(Activity activity);

    public void setGameBuildOrInitOrDownload(boolean buildOrInitOrDownload);

    public boolean isBaseGameLoadingActivity(Activity activity);

    public void checkBackCount(Activity activity, int loadingExitCount);

    public void setIsInUserTaskTime(boolean userTaskTime);

    public boolean getIsInUserTaskTime();

    /**
     * Hands the dialog being shown back to the caller; used by startByRecordCode and
     * startByRecordUrl.
     */
    public interface OnDialogListener {
        public void onDialogReturn(Dialog showingDialog);
    }

    public void replaceKeyWord(String searchstring);

    public String getSearchKey();

    public void setSearchKey(String searchKey);

    public void startByRecordCode(BaseActivity context, String scanResult,
        boolean fromScan, boolean fromNetwork, OnDialogListener listener);

    public void startByRecordUrl(BaseActivity context, String url,
        String scanResult, OnDialogListener listener);

    /**
     * Returns a raw Map, unlike setHeader's Map<String, String>, so entries reach callers as
     * Object and need casts.
     */
    public Map getRequestHeader();

    public void getRecordByCode(String code,
        GetRecordByCodeListener getRecordByCodeListener, String pageSource);

    public void getRoomInfo(GetRoomInfoListener getRoomInfoListener,
            String tag, String appcode);

    public void getRoomInfoByNoForEnter(GetRoomByNoForEnterInfoListener getRoomByNoForEnterInfoListener,
            String tag, String roomNo);

    public void showNewsDetail(
        Activity activity, int newsChannel, String title, String url);

    public void openIntroduceActivity(Activity context, String url);

    public String getGameCenterUpdateTime();

    public void setGameCenterUpdateTime(String updateTime);

    public void showChooseLocationActivity(Context context);

    public void dealWithHomePageClick(HomePageCardItem appBean, boolean isCache,
        Context context);

    public void setKeyHasNewMessageUnClick(boolean has);

    public boolean getHasNewMessageUnClick();

    public HashMap<String, Object> getLogsdkHashMap();

    public boolean isPlatformActExists(Context context);

    public void setTagAndToast(Context context);

    /**
     * The plain variant; openGameFollowUserOrDownload below adds a DownloadBtnListener that
     * reports whether a download prompt was accepted or cancelled.
     */
    public void openGameFollowUser(Context context, BaseBean gameBean,
        String gameId, String friendUserId);

    public void openGameFollowUserOrDownload(Context context,
                                             BaseBean gameBean,
                                             String gameId,
                                             String friendUserId,
                                             DownloadBtnListener listener);

    /**
     * Identifies the inviter by a String, while openGameByInviteOrDownload takes a roomNo and a
     * DownloadBtnListener instead.
     */
    public void openGameByInvite(Context context, BaseBean baseBean,
        String invitor);

    public void setHasShowChannelGameTip(boolean show);

    public boolean getHasShowChannelGameTip();

    public String getLastUnreadInviteName();

    public void setLastUnreadInviteName(String name);

    public void setLastLoginTime(long currentTimeMillis);

    public void openImageViewActivity(Context context, String url);

    public void doOpenAppFunction(Activity activity);

    public void showImageViewActivity(Activity context, List<String> pictureUrls,
        int position);

    public void showImageViewActivity(Context context, String picUrl);

    /**
     * Takes the WebView from com.tencent.smtt.sdk, not android.webkit, so a platform WebView
     * cannot be passed here.
     */
    public void addJavascriptInterface(Activity activity,
                                       WebView webview,
                                       UpdateWebViewUI uiListener,
                                       EmptyView emptyView,
                                       TextView titleBarTitleTv,
                                       String url);

    public void getGameCenterStatus(GameCenterStatusListener listener,
        String packageName);

    public void requestTinkerPatch();

    public String getTinkerPatchVersion();

    /**
     * Horizontal and vertical counterparts of isNewGameLoadingActivity, but these take a
     * BaseActivity rather than any Activity.
     */
    public boolean isNewGameLoadingActivityH(BaseActivity activity);

    public boolean isNewGameLoadingActivityV(BaseActivity activity);

    public void requestFindGameMenus(RequestFindGameListener listener);

    /**
     * Menus arrive as FoundModule items; onError takes no argument, so the cause of a failure is
     * not passed on.
     */
    public interface RequestFindGameListener {
        public void onGetMenus(List<FoundModule> data);

        public void onError();
    }

    public void showGiftWebActivity(Activity activity, String url, String title, BaseBean baseBean);

    public void showSpecialActivity(
        Activity mContext, String url, String pageSource, String title);

    public void dealWithGameIconClick(
        AppBean appBean, Context context);

    public void receiveFlower(String userid, ReceiveFlowerListener listener);

    /**
     * The result flag and amount come back together, so the amount is only meaningful when result
     * is true.
     */
    public interface ReceiveFlowerListener {
        public void onResult(boolean result, String amount);

        public void onError(String error);
    }

    /**
     * Two overloads: one selects content by an int dataType and a hot flag, the other by an info
     * string.
     */
    public void showHallhomeActivity(Activity context, int dataType, boolean isFromCache, boolean isHot);

    public void showHallhomeActivity(Activity context, String juHuaInfo, boolean isFromCache);

    public long getHallHomeAdvertisementLastShowTime();

    public void setHallHomeAdvertisementLastShowTime(long currentTime);

    public List<HotKeyword> getKeyWordsList();

    public void sendWantFlowerMsg(int selfBalance, String userid, String amount, String pageSource, SendWantFlowerListener listener);

    /**
     * Echoes back the userid and amount that were sent, so one listener can serve several
     * sendWantFlowerMsg calls and tell them apart.
     */
    public interface SendWantFlowerListener {
        public void onResult(String userid, String amount);

        public void onError(String error);
    }

    public void checkTcyAppUpdate(Activity context);

    public boolean getShowIntroduction();

    public void showEventWebActivity(Context context, String url, String title);

    /**
     * isFromXiaoyaoyou marks the page as a share-jump link's: the hall's dialogs wait while it is
     * open (DialogUtil.stopShow) and show once it closes, and a later link loads in it.
     */
    public void showEventWebActivity(Context context, String url, String title, boolean isFromXiaoyaoyou);

    /**
     * needShare is a String rather than a boolean, unlike the isFromXiaoyaoyou overload above.
     */
    public void showEventWebActivity(Context context, String url, String title, String needShare);

    public String getBlackAppFirstTime();

    public void cleanSearchKeywordHistory();

    /**
     * History comes back as one String, not a list; addSearchKeywordHistory adds to it and
     * cleanSearchKeywordHistory empties it.
     */
    public String getSearchKeywordHistory();

    public void addSearchKeywordHistory(String key);

    public void setShowIntroduction(boolean showIntroduction);

    public void showSpecialWebActivity(Activity context, String source, String url);

    public void showNeedCheckTcyAppUpdateByEngineDialog(Activity context);

    public void startActivityByPushJumpInfo(Context context, Map<String, String> jumpInfo,
                                            boolean isBroadCast);

    public void exitHallapplication();

    public void initNetWorkInfo(Context context);

    public String getGameCode();

    public void initQbsdk(Context context);

    public boolean getHaveShowTipsMygamecard();

    /**
     * Takes no argument, so through this interface the flag can only be set, never cleared.
     */
    public void setHaveShowTipsMygamecard();

    /**
     * needFinishTopActivity is passed as a String, not a boolean.
     */
    public void showSocialGameDownloadActivity(Context context,
                                               AppBean appBean,
                                               String source,
                                               String tag,
                                               String needFinishTopActivity);

    public void checkReport();

    public void showNewFindGameFragmentToTag(Activity activity, int position);

    public int getTcyappUpdateState();

    public void setTcyappUpdateState(int tcyappUpdateState);

    public void showIdentifyShareActivity(Activity context, int fontSize, int marginLeft, int position);

    /**
     * Extended overload that adds nickname, withdraw amount, match count, mini-program ids and
     * crashMark, but drops position.
     */
    public void showIdentifyShareActivity(Activity context, int fontSize, int marginLeft, String nickName, int withdrawAmount, int matchCount, String minPackageId, String miniProgramId, int crashMark);

    public void deleteCenterMessages();

    public void openGameByInviteOrDownload(
            Context context,
            BaseBean baseBean,
            String roomNo,
            DownloadBtnListener listener);

    /**
     * Reports the user's answer to a download prompt; used by the ...OrDownload open methods.
     */
    public interface DownloadBtnListener {
        void onDownloadClick();
        void onDownloadCancel();
    }

    /**
     * Takes the same arguments as Activity.onActivityResult, like shareQQOnActivityResult below,
     * so the host forwards its values unchanged.
     */
    public void onShareActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Queried by package name, while the other bean lookups use a cache key, abbreviation or game
     * id.
     */
    public boolean isAppBeanNull(String packageName);

    public void shareQQOnActivityResult(int requestCode, int resultCode, Intent data);

}
