/*
 * Drives the home page's friend red dot, search hint and nickname prompt through the
 * IHomePageFragment view. The red dot is recomputed on onResume and whenever the friend API fires
 * the listener. That listener is added in onResume and removed in onPause, so the two calls must
 * come in pairs. currentTime carries the newest unread message time from updateRedDotStatus to
 * onFriendButtonClicked, where it becomes the stored read mark. Hot keywords come from a delayed
 * request and are cached, and the first one becomes the search hint.
 */
package com.cymevo.m.hallhomemodule.logic;

import android.app.Activity;
import android.os.Handler;

import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.hallhomemodule.view.IHomePageFragment;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.account.AccountApi;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.friend.FriendApi;
import com.uc108.mobile.api.hall.HallApi;
import com.uc108.mobile.api.hall.bean.HotKeyword;
import com.uc108.mobile.basecontent.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页fragment对应的manager
 * 主要处理首页显示的（信息、消息等）数据获取和服务器请求
 */
public class HomePageFragmentManager {

    private static final String HOT_WORDS_CACHE_KEY = "mHotKeywordList";
    private IHomePageFragment iHomePageFragment;
    private FriendApi.FriendShowRedDotListener redDotListener;
    /**
     * Newest unread chat time seen by updateRedDotStatus that was later than the stored read time;
     * 0 until such a time is seen.
     */
    private long currentTime = 0;
    private List<HotKeyword> mHotKeywordList = new ArrayList<HotKeyword>();
    private CacheHelper<List<HotKeyword>> mHotKeywordCacheHelper = new CacheHelper<>();

    public HomePageFragmentManager(IHomePageFragment iHomePageFragment) {
        this.iHomePageFragment = iHomePageFragment;
        redDotListener = new FriendApi.FriendShowRedDotListener() {
            @Override
            public void onShowFriendRedDot() {
                updateRedDotStatus();
            }
        };
    }

    /**
     * Hides the dot, opens the friend screen, then marks what is current as seen: the invite name
     * is copied into the hall store, the unclicked flag is cleared and the read time is advanced.
     * The time only moves forward. For example, stored 500 with currentTime 800 stores 800, while
     * currentTime 0 leaves 500.
     */
    public void onFriendButtonClicked(Activity activity) {
        iHomePageFragment.hideFriendRedDot();
        ApiManager.getFriendApi().showFriendActivity(activity);
        ApiManager.getHallApi().setLastUnreadInviteName(ApiManager.getFriendApi().getLastUnreadInviteName());
        ApiManager.getHallApi().setKeyHasNewMessageUnClick(false);
        if (currentTime > ApiManager.getHallApi().getUnReadChatMessageTime()) {
            ApiManager.getHallApi().setKeyUnReadChatMessageTime(currentTime);
        }
    }

    public void onResume() {
        updateRedDotStatus();
        ApiManager.getFriendApi().addFriendShowRedDotListener(redDotListener);
    }

    public void onPause() {
        ApiManager.getFriendApi().removeFriendShowRedDotListener(redDotListener);
    }

    /**
     * The dot starts hidden and is shown only when the friend login check is true and at least one
     * of three signals holds. The signals are a chat message newer than the stored read time, a
     * new invite name, or the unclicked flag. For example, newest 900 against stored 800 shows the
     * dot and records 900 in currentTime.
     */
    private void updateRedDotStatus() {
        iHomePageFragment.hideFriendRedDot();
        if (ApiManager.getFriendApi().isFriendLogined()) {
            long newestUnreadTime = ApiManager.getFriendApi().getNewestUnreadMsgTime();
            if (newestUnreadTime > ApiManager.getHallApi().getUnReadChatMessageTime()) {
                currentTime = newestUnreadTime;
                iHomePageFragment.showFriendRedDot();
            }

            final String lastUnreadInviteName = ApiManager.getFriendApi().getLastUnreadInviteName();
            final String lastCacheName = ApiManager.getHallApi().getLastUnreadInviteName();
            // "".endsWith(x) is true only when x is empty, so this tests for a non-empty invite
            // name that differs from the one stored in the hall API.
            if (lastUnreadInviteName != null && !"".endsWith(lastUnreadInviteName) && !lastUnreadInviteName.equals(lastCacheName)) {
                iHomePageFragment.showFriendRedDot();
            }

            if (ApiManager.getHallApi().getHasNewMessageUnClick()) {
                iHomePageFragment.showFriendRedDot();
            }
        }
    }

    //  请求服务器热词
    public void initSearchKey(final BaseActivity mContext) {
        // Posting on the decor view runs getSearchKey on the main thread 500 ms later.
        mContext.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                getSearchKey(mContext);
            }
        }, 500);
    }

    private void getSearchKey(final BaseActivity mContext) {
        // On success the list replaces the field and is cached even when empty. A non-empty list
        // makes its first title both the hint and the stored search key; an empty list falls back
        // to the stored key, as the error path does.
        ApiManager.getHallApi().getHotKeyWords(new HallApi.HotKeyWordsListener() {
            @Override
            public void onResult(List<HotKeyword> hotKeywordList) {
                mHotKeywordList = hotKeywordList;
                mHotKeywordCacheHelper.saveObject(HOT_WORDS_CACHE_KEY, mHotKeywordList);
                if (!mHotKeywordList.isEmpty()) {
                    iHomePageFragment.setSearchTvText(mHotKeywordList.get(0).getTitle());
                    ApiManager.getHallApi().setSearchKey(mHotKeywordList.get(0).getTitle());
                } else {
                    iHomePageFragment.setSearchTvText(ApiManager.getHallApi().getSearchKey());
                }
            }

            @Override
            public void onError(String error) {
                LogUtil.e(error);
                iHomePageFragment.setSearchTvText(ApiManager.getHallApi().getSearchKey());
            }
        }, mContext.getRequestTag());
    }

    public void showModifyNicknameDialog() {
        isOldUserLogin();
    }

    /**
     * Asks whether the nickname may change only when getFirstToVersion is true for the user id,
     * turned into a string by joining it to "", and the user is not new.
     */
    private void isOldUserLogin() {
        if (ApiManager.getHallApi().getFirstToVersion("" + ProfileManager.getInstance().getUserProfile().getUserId())) {
            if (!ProfileManager.getInstance().getUserIdentity().isNewUser()) {
                ApiManager.getAccountApi().canUpdateNickName(mOnNicknameCanUpdateListener);
            }
        }
    }

    /**
     * Code 0 is the only result that leads to the dialog. It is shown 200 ms later through a
     * Handler bound to the Looper of the thread running this callback.
     */
    AccountApi.CanUpdateNickNameListener mOnNicknameCanUpdateListener = new AccountApi.CanUpdateNickNameListener() {
        @Override
        public void onModifyNickinameCompleted(int iCode,
                                               String strMessage, HashMap<String, Object> responseMap) {
            if (iCode == 0) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iHomePageFragment.showNickNameDialog();
                    }
                }, 200);
            }

        }
    };

}
