/*
 * Maps the build's URL type, copied from UrlManager.URL_TYPE, to the base address of each backend
 * service the app calls, and builds a Cookie header that carries the signed-in user's identity.
 * Each service has five string constants, one for each type: release, debug on port 1505,
 * pre-release, and the 1506 and 1507 dev variants. A matching getter walks a fixed ternary chain
 * over URL_TYPE to pick one of them. URL_TYPE is a static final set when the class initializes, so
 * every getter returns the same string for the life of the process. getRequestCookie does not use
 * the URL table; it merges the HTTP layer's stored cookie with the user data center's fields into
 * one header map.
 */
package com.uc108.gamecenter.commonutils.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ct108.sdk.core.UrlManager;
import com.cymevo.m.cthttp.RequestManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members. Apart from getRequestCookie, which reads live cookie and user state,
 * every result depends only on values fixed at class initialization.
 */
public class RequestUtils {
    /**
     * The type codes 0 to 4 are compared by value against URL_TYPE. Any other value fails every
     * equality test, so each getter falls through to its release constant and IS_RELEASE is true.
     */
    private static final int URL_TYPE_RELEASE = 0;
    private static final int URL_TYPE_DEBUG = 1;
    private static final int URL_TYPE_YUFA = 2;
    //专网1506
    private static final int URL_TYPE_DEBUG_1506 = 3;
    //专网1507
    private static final int URL_TYPE_DEBUG_1507 = 4;

    /**
     * Base hosts for getBaseUrl. The debug and both dev variants share one host and differ only by
     * port (1505, 1506, 1507), a pattern most groups below follow.
     */
    private static final String RELEASE_BASE_URL = "http://base.prod.example";
    private static final String DEBUG_BASE_URL = "http://base.dev.example:1505";
    private static final String YUFA_BASE_URL = "http://base.pre.example";
    private static final String DEBUG_1506_BASE_URL = "http://base.dev.example:1506";
    private static final String DEBUG_1507_BASE_URL = "http://base.dev.example:1507";

    /**
     * Copied once during class initialization, and every getter compares against this copy.
     * Because the field is final, the environment picked here stays fixed even if the source value
     * is later read differently elsewhere.
     */
    private static final int URL_TYPE = UrlManager.URL_TYPE;

    /**
     * True for every type except the three debug variants, so release (0), pre-release (2) and any
     * unrecognized value all count as release. For example, type 2 makes both IS_RELEASE and
     * IS_YUFA true. It reads UrlManager.URL_TYPE directly instead of the local copy, also at class
     * initialization.
     */
    public static final boolean IS_RELEASE = UrlManager.URL_TYPE != URL_TYPE_DEBUG &&
            UrlManager.URL_TYPE != URL_TYPE_DEBUG_1506 &&
            UrlManager.URL_TYPE != URL_TYPE_DEBUG_1507;
    /**
     * True only for type 2. It can be true together with IS_RELEASE, so a check on IS_RELEASE
     * alone cannot tell pre-release apart from release.
     */
    public static final boolean IS_YUFA = UrlManager.URL_TYPE == URL_TYPE_YUFA;

    /**
     * Only the three debug types have a proxy host in this group. The release and pre-release
     * entries are empty strings, and getPowerfulRequestUrl returns them unchanged.
     */
    private static final String RELEASE_POWERFUL_REQUEST_URL = "";
    private static final String DEBUG_POWERFUL_REQUEST_URL = "http://proxy.dev.example:1505";
    private static final String YUFA_POWERFUL_REQUEST_URL = "";
    private static final String DEBUG_1506_POWERFUL_REQUEST_URL = "http://proxy.dev.example:1506";
    private static final String DEBUG_1507_POWERFUL_REQUEST_URL = "http://proxy.dev.example:1507";

    /**
     * Read only by getUseHeadFrameUrl, one entry per type, in the same order used by every other
     * group. These strings are separate from the USER_URL group below, and the two groups differ
     * for some types.
     */
    private static final String RELEASE_USE_HEAD_FRAME_URL = "http://user.prod.example";
    private static final String DEBUG_USE_HEAD_FRAME_URL = "http://user.prod.example:1505";
    private static final String YUFA_USE_HEAD_FRAME_URL = "http://user.pre.example:1505";
    private static final String DEBUG_1506_USE_HEAD_FRAME_URL = "http://user.prod.example:1506";
    private static final String DEBUG_1507_USE_HEAD_FRAME_URL = "http://user.dev.example:1507";

    /**
     * The debug file hosts are a bare IP address, and the dev variants add their own port. The
     * pre-release entry holds the same string as the release one.
     */
    private static final String RELEASE_FILE_URL = "http://files.prod.example";
    private static final String DEBUG_FILE_URL = "http://203.0.113.10";
    private static final String DEBUG_1506_FILE_URL = "http://203.0.113.10:1506";
    private static final String DEBUG_1507_FILE_URL = "http://203.0.113.10:1507";
    private static final String YUFA_FILE_URL = "http://files.prod.example";

    /**
     * User service hosts. The pre-release entry uses its own host with port 1505 instead of a dev
     * port.
     */
    private static final String RELEASE_USER_URL = "http://user.prod.example";
    private static final String DEBUG_USER_URL = "http://user.dev.example:1505";
    private static final String DEBUG_1506_USER_URL = "http://user.dev.example:1506";
    private static final String DEBUG_1507_USER_URL = "http://user.dev.example:1507";
    private static final String YUFA_USER_URL = "http://user.pre.example:1505";

    /**
     * Pay service hosts, laid out like the user group: the dev variants change only the port, and
     * pre-release has its own host on 1505.
     */
    private static final String RELEASE_PAY_URL = "http://pay.prod.example";
    private static final String DEBUG_PAY_URL = "http://pay.dev.example:1505";
    private static final String DEBUG_1506_PAY_URL = "http://pay.dev.example:1506";
    private static final String DEBUG_1507_PAY_URL = "http://pay.dev.example:1507";
    private static final String YUFA_PAY_URL = "http://pay.pre.example:1505";

    /**
     * Config service hosts, in the same five-way layout read by getConfigUrl.
     */
    private static final String RELEASE_CONFIG_URL = "http://config.prod.example";
    private static final String DEBUG_CONFIG_URL = "http://config.dev.example:1505";
    private static final String DEBUG_1506_CONFIG_URL = "http://config.dev.example:1506";
    private static final String DEBUG_1507_CONFIG_URL = "http://config.dev.example:1507";
    private static final String YUFA_CONFIG_URL = "http://config.pre.example:1505";

    /**
     * Evaluated once at class initialization with only two checks. Type 1 gives the dev host, type
     * 0 the release host, and every other type, including 3 and 4, the pre-release host on port
     * 2505. getFeedback2Url gives types 3 and 4 their own ports instead, so the constant and the
     * getter can return different strings in the same build.
     */
    public static final String FEEDBACK2_URL = URL_TYPE == URL_TYPE_DEBUG ? "http://feedback2.dev.example:1505" :
            (URL_TYPE == URL_TYPE_RELEASE ? "http://feedback2.prod.example" : "http://feedback2.pre.example:2505");
    private static final String RELEASE_FEEDBACK2_URL = "http://feedback2.prod.example";
    private static final String DEBUG_FEEDBACK2_URL = "http://feedback2.dev.example:1505";
    private static final String YUFA_FEEDBACK2_URL = "http://feedback2.pre.example:2505";
    private static final String DEBUG_1506_FEEDBACK2_URL = "http://feedback2.dev.example:1506";
    private static final String DEBUG_1507_FEEDBACK2_URL = "http://feedback2.dev.example:1507";

    /**
     * These feedback addresses already contain the page path and end with '?', so query parameters
     * can be appended directly without another separator. Pre-release uses the same string as
     * release.
     */
    private static final String RELEASE_FEEDBACK_URL = "http://feedback.prod.example/client/MobileGame.aspx?";
    private static final String DEBUG_FEEDBACK_URL = "http://feedback.dev.example:1056/client/MobileGame.aspx?";
    private static final String YUFA_FEEDBACK_URL = "http://feedback.prod.example/client/MobileGame.aspx?";
    private static final String DEBUG_1506_FEEDBACK_URL = "http://feedback.dev.example:1506/client/MobileGame.aspx?";
    private static final String DEBUG_1507_FEEDBACK_URL = "http://feedback.dev.example:1507/client/MobileGame.aspx?";

    /**
     * Game bill hosts. In this group the pre-release entry uses port 2505, not 1505.
     */
    private static final String RELEASE_GAMEBILL_URL = "http://gamebill.prod.example";
    private static final String DEBUG_GAMEBILL_URL = "http://gamebill.dev.example:1505";
    private static final String DEBUG_1506_GAMEBILL_URL = "http://gamebill.dev.example:1506";
    private static final String DEBUG_1507_GAMEBILL_URL = "http://gamebill.dev.example:1507";
    private static final String YUFA_GAMEBILL_URL = "http://gamebill.pre.example:2505";

    /**
     * Dialog control hosts. The pre-release entry is the release host with port 2505 added.
     */
    private static final String RELEASE_DIALOGCONTROL_URL = "http://dialog.prod.example";
    private static final String DEBUG_DIALOGCONTROL_URL = "http://dialog.dev.example:1505";
    private static final String DEBUG_1506_DIALOGCONTROL_URL = "http://dialog.dev.example:1506";
    private static final String DEBUG_1507_DIALOGCONTROL_URL = "http://dialog.dev.example:1507";
    private static final String YUFA_DIALOGCONTROL_URL = "http://dialog.prod.example:2505";

    private static final String RELEASE_IDCARDAUTHOR_URL = "http://idverify.dev.example:1505";
    private static final String DEBUG_IDCARDAUTHOR_URL = "http://idverify.dev.example:1505";
    private static final String DEBUG_1506_IDCARDAUTHOR_URL = "http://idverify.dev.example:1506";
    private static final String DEBUG_1507_IDCARDAUTHOR_URL = "http://idverify.dev.example:1507";
    private static final String YUFA_IDCARDAUTHOR_URL = "http://idverify.dev.example:1505";

    /**
     * Room service hosts, with pre-release on port 2505.
     */
    private static final String RELEASE_ROOM_URL = "http://room.prod.example";
    private static final String DEBUG_ROOM_URL = "http://room.dev.example:1505";
    private static final String DEBUG_1506_ROOM_URL = "http://room.dev.example:1506";
    private static final String DEBUG_1507_ROOM_URL = "http://room.dev.example:1507";
    private static final String YUFA_ROOM_URL = "http://room.pre.example:2505";

    /**
     * Login hosts that carry an explicit port of 8596 for release, debug and pre-release. Only the
     * 1506 and 1507 variants switch to their dev ports.
     */
    private static final String RELEASE_DT_LOGIN_URL = "http://dtlogin.prod.example:8596";
    private static final String DEBUG_DT_LOGIN_URL = "http://dtlogin.dev.example:8596";
    private static final String DEBUG_1506_DT_LOGIN_URL = "http://dtlogin.dev.example:1506";
    private static final String DEBUG_1507_DT_LOGIN_URL = "http://dtlogin.dev.example:1507";
    private static final String YUFA_DT_LOGIN_URL = "http://dtlogin.prod.example:8596";

    /**
     * DT service hosts. Pre-release shares the release string.
     */
    private static final String RELEASE_DT_URL = "http://dt.prod.example";
    private static final String DEBUG_DT_URL = "http://dt.dev.example:1505";
    private static final String DEBUG_1506_DT_URL = "http://dt.dev.example:1506";
    private static final String DEBUG_1507_DT_URL = "http://dt.dev.example:1507";
    private static final String YUFA_DT_URL = "http://dt.prod.example";

    /**
     * Engine addresses are paths on a single host, not separate hosts. All three debug variants
     * share the sotest path, release and pre-release share the so path, and every entry ends with
     * a slash.
     */
    private static final String RELEASE_ENGINE_URL = "http://engine.example/so/";
    private static final String DEBUG_ENGINE_URL = "http://engine.example/sotest/";
    private static final String DEBUG_1506_ENGINE_URL = "http://engine.example/sotest/";
    private static final String DEBUG_1507_ENGINE_URL = "http://engine.example/sotest/";
    private static final String YUFA_ENGINE_URL = "http://engine.example/so/";

    /**
     * Splash advertisement hosts, with pre-release on port 1505.
     */
    private static final String RELEASE_SPLASH_ADVERTISEMENTS_URL = "http://splash.prod.example";
    private static final String DEBUG_SPLASH_ADVERTISEMENTS_URL = "http://splash.dev.example:1505";
    private static final String DEBUG_1506_SPLASH_ADVERTISEMENTS_URL = "http://splash.dev.example:1506";
    private static final String DEBUG_1507_SPLASH_ADVERTISEMENTS_URL = "http://splash.dev.example:1507";
    private static final String YUFA_SPLASH_ADVERTISEMENTS_URL = "http://splash.pre.example:1505";

    /**
     * Download ranking hosts, read by getDownloadtopUrl.
     */
    private static final String RELEASE_DOWNLOADTOP_URL = "http://recommend.prod.example";
    private static final String DEBUG_DOWNLOADTOP_URL = "http://recommend.dev.example:1505";
    private static final String DEBUG_1506_DOWNLOADTOP_URL = "http://recommend.dev.example:1506";
    private static final String DEBUG_1507_DOWNLOADTOP_URL = "http://recommend.dev.example:1507";
    private static final String YUFA_DOWNLOADTOP_URL = "http://recommend.pre.example:1505";

    /**
     * Friend service hosts. Pre-release shares the release string.
     */
    private static final String RELEASE_FIREND_URL = "http://friend.prod.example";
    private static final String DEBUG_FIREND_URL = "http://friend.dev.example:1505";
    private static final String DEBUG_1506_FIREND_URL = "http://friend.dev.example:1506";
    private static final String DEBUG_1507_FIREND_URL = "http://friend.dev.example:1507";
    private static final String YUFA_FIREND_URL = "http://friend.prod.example";

    /**
     * Avatar hosts. Pre-release shares the release string.
     */
    private static final String RELEASE_AVATAR_URL = "http://avatar.prod.example";
    private static final String DEBUG_AVATAR_URL = "http://avatar.dev.example:1505";
    private static final String DEBUG_1506_AVATAR_URL = "http://avatar.dev.example:1506";
    private static final String DEBUG_1507_AVATAR_URL = "http://avatar.dev.example:1507";
    private static final String YUFA_AVATAR_URL = "http://avatar.prod.example";

    /**
     * Lottery hosts, read by getChoujiangUrl. The sign-in addresses further down use the same
     * hosts with a page path added.
     */
    private static final String RELEASE_CHOUJIANG_URL = "http://lottery.prod.example";
    private static final String DEBUG_CHOUJIANG_URL = "http://lottery.dev.example:1505";
    private static final String DEBUG_1506_CHOUJIANG_URL = "http://lottery.dev.example:1506";
    private static final String DEBUG_1507_CHOUJIANG_URL = "http://lottery.dev.example:1507";
    private static final String YUFA_CHOUJIANG_URL = "http://lottery.pre.example:1505";

    /**
     * Comment service hosts, with pre-release on port 1505.
     */
    private static final String RELEASE_COMMENT_URL = "http://comment.prod.example";
    private static final String DEBUG_COMMENT_URL = "http://comment.dev.example:1505";
    private static final String DEBUG_1506_COMMENT_URL = "http://comment.dev.example:1506";
    private static final String DEBUG_1507_COMMENT_URL = "http://comment.dev.example:1507";
    private static final String YUFA_COMMENT_URL = "http://comment.pre.example:1505";

    /**
     * Activity hosts, read by getHuodongUrl. Pre-release shares the release string.
     */
    private static final String RELEASE_HUODONG_URL = "http://event.prod.example";
    private static final String DEBUG_HUODONG_URL = "http://event.dev.example:922";
    private static final String DEBUG_1506_HUODONG_URL = "http://event.dev.example:1506";
    private static final String DEBUG_1507_HUODONG_URL = "http://event.dev.example:1507";
    private static final String YUFA_HUODONG_URL = "http://event.prod.example";

    /**
     * Account binding hosts. Pre-release shares the release string.
     */
    private static final String RELEASE_UPDATE_USER_BIND_URL = "http://bind.prod.example";
    private static final String DEBUG_UPDATE_USER_BIND_URL = "http://bind.dev.example:925";
    private static final String DEBUG_1506_UPDATE_USER_BIND_URL = "http://bind.dev.example:1506";
    private static final String DEBUG_1507_UPDATE_USER_BIND_URL = "http://bind.dev.example:1507";
    private static final String YUFA_UPDATE_USER_BIND_URL = "http://bind.prod.example";

    /**
     * Update hosts. Pre-release and release hold the same string.
     */
    private static final String RELEASE_UPDATE_URL = "http://update.prod.example";
    private static final String DEBUG_UPDATE_URL = "http://update.dev.example:1505";
    private static final String DEBUG_1506_UPDATE_URL = "http://update.dev.example:1506";
    private static final String DEBUG_1507_UPDATE_URL = "http://update.dev.example:1507";
    private static final String YUFA_UPDATE_URL = "http://update.prod.example";

    /**
     * Coin payment hosts, with pre-release on port 2505.
     */
    private static final String RELEASE_HAPPY_COIN_PAY_URL = "http://coin.prod.example";
    private static final String DEBUG_HAPPY_COIN_PAY_URL = "http://coin.dev.example:1505";
    private static final String DEBUG_1506_HAPPY_COIN_PAY_URL = "http://coin.dev.example:1506";
    private static final String DEBUG_1507_HAPPY_COIN_PAY_URL = "http://coin.dev.example:1507";
    private static final String YUFA_HAPPY_COIN_PAY_URL = "http://coin.pre.example:2505";

    /**
     * Home page card hosts. Pre-release is the release host with port 2505 added.
     */
    private static final String RELEASE_HOMEPAGE_CARD = "http://card.prod.example";
    private static final String DEBUG_HOMEPAGE_CARD = "http://card.dev.example:1505";
    private static final String DEBUG_1506_HOMEPAGE_CARD = "http://card.dev.example:1506";
    private static final String DEBUG_1507_HOMEPAGE_CARD = "http://card.dev.example:1507";
    private static final String YUFA_HOMEPAGE_CARD = "http://card.prod.example:2505";

    /**
     * Patch hosts, read by getTinkerUrl, with pre-release on port 1505.
     */
    private static final String RELEASE_TINKER_URL = "http://patch.prod.example";
    private static final String DEBUG_TINKER_URL = "http://patch.dev.example:1505";
    private static final String DEBUG_1506_TINKER_URL = "http://patch.dev.example:1506";
    private static final String DEBUG_1507_TINKER_URL = "http://patch.dev.example:1507";
    private static final String YUFA_TINKER_URL = "http://patch.pre.example:1505";

    /**
     * Advertising hosts, read by getAdvertiseUrl. The public ADVERTISE_URL constant below picks
     * from the same strings in a different way.
     */
    private static final String RELEASE_ADVERTISE_URL = "http://ad.prod.example";
    private static final String DEBUG_ADVERTISE_URL = "http://ad.dev.example:1505";
    private static final String DEBUG_1506_ADVERTISE_URL = "http://ad.dev.example:1506";
    private static final String DEBUG_1507_ADVERTISE_URL = "http://ad.dev.example:1507";
    private static final String YUFA_ADVERTISE_URL = "http://ad.pre.example:2505";
    /**
     * Uses the same two-check logic as FEEDBACK2_URL. Types 3 and 4 get the pre-release host on
     * port 2505 here, while getAdvertiseUrl gives them their own dev ports.
     */
    public static final String ADVERTISE_URL = URL_TYPE == URL_TYPE_DEBUG ? "http://ad.dev.example:1505" :
            (URL_TYPE == URL_TYPE_RELEASE ? "http://ad.prod.example" : "http://ad.pre.example:2505");

    public static final String IDCARDAUTHOR_URL = URL_TYPE == URL_TYPE_DEBUG ? "http://idverify.dev.example:1505" :
            (URL_TYPE == URL_TYPE_RELEASE ? "http://idverify.dev.example:1505" : "http://idverify.dev.example:1505");

    /**
     * Unlike the bare hosts, these strings include a page path after the host, so the value is a
     * full page address rather than a base to append to.
     */
    private static final String RELEASE_SIGN_URL = "http://lottery.prod.example/SignInUserWeb";
    private static final String DEBUG_SIGN_URL = "http://lottery.dev.example:1505/SignInUserWeb";
    private static final String DEBUG_1506_SIGN_URL = "http://lottery.dev.example:1505/SignInUserWeb";
    private static final String DEBUG_1507_SIGN_URL = "http://lottery.dev.example:1505/SignInUserWeb";
    private static final String YUFA_SIGN_URL = "http://lottery.prod.example/SignInUserWeb";

    /**
     * Mission hosts end with a trailing slash, unlike most groups here, so a path appended to them
     * should not start with another slash.
     */
    private static final String RELEASE_MISSIONAPI = "http://mission.prod.example/";
    private static final String DEBUG_MISSIONAPI = "http://mission.dev.example:1505/";
    private static final String DEBUG_1506_MISSIONAPI = "http://mission.dev.example:1506/";
    private static final String DEBUG_1507_MISSIONAPI = "http://mission.dev.example:1507/";
    private static final String YUFA_MISSIONAPI = "http://mission.prod.example:2505/";

    /**
     * Approval info hosts also end with a trailing slash, the same as the mission group.
     */
    private static final String RELEASE_APPROVEINFOAPI = "http://approve.prod.example/";
    private static final String DEBUG_APPROVEINFOAPI = "http://approve.dev.example:1505/";
    private static final String DEBUG_1506_APPROVEINFOAPI = "http://approve.dev.example:1506/";
    private static final String DEBUG_1507_APPROVEINFOAPI = "http://approve.dev.example:1507/";
    private static final String YUFA_APPROVEINFOAPI = "http://approve.prod.example:2505/";

    /**
     * 从清单 meta-data 中读取 url_type，读取失败时返回 0
     */
    private static int getUrlMode() {
        // Stays null if the package lookup throws, which leads to the 0 fallback in the return
        // below.
        ApplicationInfo info = null;
        try {
            // Looks up this app's own package with GET_META_DATA so that ApplicationInfo.metaData
            // is filled in. CtGlobalDataCenter.applicationContext must already be set when this
            // runs.
            info = CtGlobalDataCenter.applicationContext.getPackageManager()
                    .getApplicationInfo(CtGlobalDataCenter.applicationContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 0 equals URL_TYPE_RELEASE, so a failed lookup selects release. Bundle.getInt also
        // returns 0 when the url_type key is absent, which gives the same result.
        return info == null ? 0 : info.metaData.getInt("url_type");
    }

    /**
     * Returns the copy taken at class initialization. Nothing here limits it to 0 to 4, and the
     * getters treat any other value as release.
     */
    public static int getUrlType() {
        return URL_TYPE;
    }

    /**
     * Every getter below uses the same order of checks: debug, 1506, 1507, pre-release, and
     * release as the catch-all. Here the result is an empty string, not a host, for type 0, type 2
     * and any unrecognized value.
     */
    public static final String getPowerfulRequestUrl() {
        return URL_TYPE == URL_TYPE_DEBUG ? DEBUG_POWERFUL_REQUEST_URL :
                URL_TYPE == URL_TYPE_DEBUG_1506 ? DEBUG_1506_POWERFUL_REQUEST_URL :
                        URL_TYPE == URL_TYPE_DEBUG_1507 ? DEBUG_1507_POWERFUL_REQUEST_URL :
                                URL_TYPE == URL_TYPE_YUFA ? YUFA_POWERFUL_REQUEST_URL : RELEASE_POWERFUL_REQUEST_URL;
    }

    /**
     * Follows the shared chain over the USE_HEAD_FRAME group. For example, type 4 skips the first
     * two tests and returns the 1507 entry.
     */
    public static String getUseHeadFrameUrl() {
        return URL_TYPE == URL_TYPE_DEBUG ? DEBUG_USE_HEAD_FRAME_URL :
                URL_TYPE == URL_TYPE_DEBUG_1506 ? DEBUG_1506_USE_HEAD_FRAME_URL :
                        URL_TYPE == URL_TYPE_DEBUG_1507 ? DEBUG_1507_USE_HEAD_FRAME_URL :
                                URL_TYPE == URL_TYPE_YUFA ? YUFA_USE_HEAD_FRAME_URL : RELEASE_USE_HEAD_FRAME_URL;
    }

    /**
     * For example, with URL_TYPE 3 the first test (== 1) fails and the second (== 3) matches, so
     * the result is DEBUG_1506_BASE_URL. With URL_TYPE 9 all four tests fail and RELEASE_BASE_URL
     * is returned.
     */
    public static String getBaseUrl() {
        return URL_TYPE == URL_TYPE_DEBUG ? DEBUG_BASE_URL :
                URL_TYPE == URL_TYPE_DEBUG_1506 ? DEBUG_1506_BASE_URL :
                        URL_TYPE == URL_TYPE_DEBUG_1507 ? DEBUG_1507_BASE_URL :
                                URL_TYPE == URL_TYPE_YUFA ? YUFA_BASE_URL : RELEASE_BASE_URL;
    }

    /**
     * The pre-release branch returns RELEASE_FILE_URL, the same constant as the final branch.
     * YUFA_FILE_URL holds the same string anyway, so type 2 gets the release file host.
     */
    public static String getFileUrl() {
        return URL_TYPE == URL_TYPE_DEBUG ? DEBUG_FILE_URL :
                URL_TYPE == URL_TYPE_DEBUG_1506 ? DEBUG_1506_FILE_URL :
                        URL_TYPE == URL_TYPE_DEBUG_1507 ? DEBUG_1507_FILE_URL :
                                URL_TYPE == URL_TYPE_YUFA ? RELEASE_FILE_URL : RELEASE_FILE_URL;
    }

    /**
     * Follows the shared chain. Pre-release resolves to its own user host, and unrecognized types
     * resolve to release.
     */
    public static String getUserUrl() {
        return URL_TYPE == URL_TYPE_DEBUG ? DEBUG_USER_URL :
                URL_TYPE == URL_TYPE_DEBUG_1506 ? DEBUG_1506_USER_URL :
                        URL_TYPE == URL_TYPE_DEBUG_1507 ? DEBUG_1507_USER_URL :
                                URL_TYPE == URL_TYPE_YUFA ? YUFA_USER_URL : RELEASE_USER_URL;
    }

    /**
     * The pre-release branch also returns RELEASE_UPDATE_URL, which matches YUFA_UPDATE_URL in
     * value. Types 0 and 2 therefore get the same update host.
     */
    public static String getUpdateUrl() {
        return URL_TYPE == URL_TYPE_DEBUG ? DEBUG_UPDATE_URL :
                URL_TYPE == URL_TYPE_DEBUG_1506 ? DEBUG_1506_UPDATE_URL :
                        URL_TYPE == URL_TYPE_DEBUG_1507 ? DEBUG_1507_UPDATE_URL :
                                URL_TYPE == URL_TYPE_YUFA ? RELEASE_UPDATE_URL : RELEASE_UPDATE_URL;
    }

    /**
     * Follows the shared chain over the pay group.
     */
    public static String getPayUrl() {
        return URL_TYPE == URL_TYPE_DEBUG ? DEBUG_PAY_URL :
                URL_TYPE == URL_TYPE_DEBUG_1506 ? DEBUG_1506_PAY_URL :
                        URL_TYPE == URL_TYPE_DEBUG_1507 ? DEBUG_1507_PAY_URL :
                                URL_TYPE == URL_TYPE_YUFA ? YUFA_PAY_URL : RELEASE_PAY_URL;
    }

    /**
     * Follows the shared chain over the coin payment group. Pre-release lands on port 2505.
     */
    public static String getHappyCoinPayUrl() {
        return URL_TYPE == URL_TYPE_DEBUG ? DEBUG_HAPPY_COIN_PAY_URL :
                URL_TYPE == URL_TYPE_DEBUG_1506 ? DEBUG_1506_HAPPY_COIN_PAY_URL :
                        URL_TYPE == URL_TYPE_DEBUG_1507 ? DEBUG_1507_HAPPY_COIN_PAY_URL :
                                URL_TYPE == URL_TYPE_YUFA ? YUFA_HAPPY_COIN_PAY_URL : RELEASE_HAPPY_COIN_PAY_URL;
    }

    /**
     * Follows the shared chain over the config group.
     */
    public static String getConfigUrl() {
        return URL_TYPE == URL_TYPE_DEBUG ? DEBUG_CONFIG_URL :
                URL_TYPE == URL_TYPE_DEBUG_1506 ? DEBUG_1506_CONFIG_URL :
                        URL_TYPE == URL_TYPE_DEBUG_1507 ? DEBUG_1507_CONFIG_URL :
                                URL_TYPE == URL_TYPE_YUFA ? YUFA_CONFIG_URL : RELEASE_CONFIG_URL;
    }

    /**
     * Follows the shared chain over the DT group. Release and pre-release give the same string.
     */
    public static String getDTUrl() {
        return URL_TYPE == URL_TYPE_DEBUG ? DEBUG_DT_URL :
                URL_TYPE == URL_TYPE_DEBUG_1506 ? DEBUG_1506_DT_URL :
                        URL_TYPE == URL_TYPE_DEBUG_1507 ? DEBUG_1507_DT_URL :
                                URL_TYPE == URL_TYPE_YUFA ? YUFA_DT_URL : RELEASE_DT_URL;
    }

    /**
     * Follows the shared chain over the login group. Port 8596 stays in the result for types 0, 1
     * and 2.
     */
    public static String getDTLoginUrl() {
        return URL_TYPE == URL_TYPE_DEBUG ? DEBUG_DT_LOGIN_URL :
                URL_TYPE == URL_TYPE_DEBUG_1506 ? DEBUG_1506_DT_LOGIN_URL :
                        URL_TYPE == URL_TYPE_DEBUG_1507 ? DEBUG_1507_DT_LOGIN_URL :
                                URL_TYPE == URL_TYPE_YUFA ? YUFA_DT_LOGIN_URL : RELEASE_DT_LOGIN_URL;
    }

    /**
     * Follows the shared chain over the account binding group.
     */
    public static String getUpdateUserBindUrl() {
        return URL_TYPE == URL_TYPE_DEBUG ? DEBUG_UPDATE_USER_BIND_URL :
                URL_TYPE == URL_TYPE_DEBUG_1506 ? DEBUG_1506_UPDATE_USER_BIND_URL :
                        URL_TYPE == URL_TYPE_DEBUG_1507 ? DEBUG_1507_UPDATE_USER_BIND_URL :
                                URL_TYPE == URL_TYPE_YUFA ? YUFA_UPDATE_USER_BIND_URL : RELEASE_UPDATE_USER_BIND_URL;
    }


    /**
     * The result ends with '?', so it is a page address that is ready for query parameters, not a
     * bare host.
     */
    public static String getFeedbackUrl() {
        return URL_TYPE == URL_TYPE_DEBUG ? DEBUG_FEEDBACK_URL :
                URL_TYPE == URL_TYPE_DEBUG_1506 ? DEBUG_1506_FEEDBACK_URL :
                        URL_TYPE == URL_TYPE_DEBUG_1507 ? DEBUG_1507_FEEDBACK_URL :
                                URL_TYPE == URL_TYPE_YUFA ? YUFA_FEEDBACK_URL : RELEASE_FEEDBACK_URL;
    }

    /**
     * Follows the shared chain over the activity group.
     */
    public static String getHuodongUrl() {
        return URL_TYPE == URL_TYPE_DEBUG ? DEBUG_HUODONG_URL :
                URL_TYPE == URL_TYPE_DEBUG_1506 ? DEBUG_1506_HUODONG_URL :
                        URL_TYPE == URL_TYPE_DEBUG_1507 ? DEBUG_1507_HUODONG_URL :
                                URL_TYPE == URL_TYPE_YUFA ? YUFA_HUODONG_URL : RELEASE_HUODONG_URL;
    }

    /**
     * Follows the shared chain over the comment group.
     */
    public static String getCommentUrl() {
        return URL_TYPE == URL_TYPE_DEBUG ? DEBUG_COMMENT_URL :
                URL_TYPE == URL_TYPE_DEBUG_1506 ? DEBUG_1506_COMMENT_URL :
                        URL_TYPE == URL_TYPE_DEBUG_1507 ? DEBUG_1507_COMMENT_URL :
                                URL_TYPE == URL_TYPE_YUFA ? YUFA_COMMENT_URL : RELEASE_COMMENT_URL;
    }

    /**
     * Follows the shared chain over the lottery group.
     */
    public static String getChoujiangUrl() {
        return URL_TYPE == URL_TYPE_DEBUG ? DEBUG_CHOUJIANG_URL :
                URL_TYPE == URL_TYPE_DEBUG_1506 ? DEBUG_1506_CHOUJIANG_URL :
                        URL_TYPE == URL_TYPE_DEBUG_1507 ? DEBUG_1507_CHOUJIANG_URL :
                                URL_TYPE == URL_TYPE_YUFA ? YUFA_CHOUJIANG_URL : RELEASE_CHOUJIANG_URL;
    }

    /**
     * Follows the shared chain over the avatar group.
     */
    public static String getAvatarUrl() {
        return URL_TYPE == URL_TYPE_DEBUG ? DEBUG_AVATAR_URL :
                URL_TYPE == URL_TYPE_DEBUG_1506 ? DEBUG_1506_AVATAR_URL :
                        URL_TYPE == URL_TYPE_DEBUG_1507 ? DEBUG_1507_AVATAR_URL :
                                URL_TYPE == URL_TYPE_YUFA ? YUFA_AVATAR_URL : RELEASE_AVATAR_URL;
    }

    /**
     * Follows the shared chain over the friend group. The constant names are used as written.
     */
    public static String getFriendUrl() {
        return URL_TYPE == URL_TYPE_DEBUG ? DEBUG_FIREND_URL :
                URL_TYPE == URL_TYPE_DEBUG_1506 ? DEBUG_1506_FIREND_URL :
                        URL_TYPE == URL_TYPE_DEBUG_1507 ? DEBUG_1507_FIREND_URL :
                                URL_TYPE == URL_TYPE_YUFA ? YUFA_FIREND_URL : RELEASE_FIREND_URL;
    }

    /**
     * Follows the shared chain over the download ranking group.
     */
    public static String getDownloadtopUrl() {
        return URL_TYPE == URL_TYPE_DEBUG ? DEBUG_DOWNLOADTOP_URL :
                URL_TYPE == URL_TYPE_DEBUG_1506 ? DEBUG_1506_DOWNLOADTOP_URL :
                        URL_TYPE == URL_TYPE_DEBUG_1507 ? DEBUG_1507_DOWNLOADTOP_URL :
                                URL_TYPE == URL_TYPE_YUFA ? YUFA_DOWNLOADTOP_URL : RELEASE_DOWNLOADTOP_URL;
    }

    /**
     * Follows the shared chain over the splash advertisement group.
     */
    public static String getSplashAdvertisementUrl() {
        return URL_TYPE == URL_TYPE_DEBUG ? DEBUG_SPLASH_ADVERTISEMENTS_URL :
                URL_TYPE == URL_TYPE_DEBUG_1506 ? DEBUG_1506_SPLASH_ADVERTISEMENTS_URL :
                        URL_TYPE == URL_TYPE_DEBUG_1507 ? DEBUG_1507_SPLASH_ADVERTISEMENTS_URL :
                                URL_TYPE == URL_TYPE_YUFA ? YUFA_SPLASH_ADVERTISEMENTS_URL : RELEASE_SPLASH_ADVERTISEMENTS_URL;
    }

    /**
     * Returns a path-style address that ends with a slash. For example, type 3 gives the sotest
     * path, and type 2 gives the so path.
     */
    public static String getEngineUrl() {
        return URL_TYPE == URL_TYPE_DEBUG ? DEBUG_ENGINE_URL :
                URL_TYPE == URL_TYPE_DEBUG_1506 ? DEBUG_1506_ENGINE_URL :
                        URL_TYPE == URL_TYPE_DEBUG_1507 ? DEBUG_1507_ENGINE_URL :
                                URL_TYPE == URL_TYPE_YUFA ? YUFA_ENGINE_URL : RELEASE_ENGINE_URL;
    }

    /**
     * Follows the shared chain over the patch group.
     */
    public static String getTinkerUrl() {
        return URL_TYPE == URL_TYPE_DEBUG ? DEBUG_TINKER_URL :
                URL_TYPE == URL_TYPE_DEBUG_1506 ? DEBUG_1506_TINKER_URL :
                        URL_TYPE == URL_TYPE_DEBUG_1507 ? DEBUG_1507_TINKER_URL :
                                URL_TYPE == URL_TYPE_YUFA ? YUFA_TINKER_URL : RELEASE_TINKER_URL;
    }

    /**
     * Follows the shared chain over the room group.
     */
    public static String getRoomUrl() {
        return URL_TYPE == URL_TYPE_DEBUG ? DEBUG_ROOM_URL :
                URL_TYPE == URL_TYPE_DEBUG_1506 ? DEBUG_1506_ROOM_URL :
                        URL_TYPE == URL_TYPE_DEBUG_1507 ? DEBUG_1507_ROOM_URL :
                                URL_TYPE == URL_TYPE_YUFA ? YUFA_ROOM_URL : RELEASE_ROOM_URL;
    }

    /**
     * Follows the shared chain over the game bill group.
     */
    public static String getGameBillUrl() {
        return URL_TYPE == URL_TYPE_DEBUG ? DEBUG_GAMEBILL_URL :
                URL_TYPE == URL_TYPE_DEBUG_1506 ? DEBUG_1506_GAMEBILL_URL :
                        URL_TYPE == URL_TYPE_DEBUG_1507 ? DEBUG_1507_GAMEBILL_URL :
                                URL_TYPE == URL_TYPE_YUFA ? YUFA_GAMEBILL_URL : RELEASE_GAMEBILL_URL;
    }

    /**
     * Unlike the FEEDBACK2_URL constant, this checks all five types, so types 3 and 4 get ports
     * 1506 and 1507 instead of the pre-release host.
     */
    public static String getFeedback2Url() {
        return URL_TYPE == URL_TYPE_DEBUG ? DEBUG_FEEDBACK2_URL :
                URL_TYPE == URL_TYPE_DEBUG_1506 ? DEBUG_1506_FEEDBACK2_URL :
                        URL_TYPE == URL_TYPE_DEBUG_1507 ? DEBUG_1507_FEEDBACK2_URL :
                                URL_TYPE == URL_TYPE_YUFA ? YUFA_FEEDBACK2_URL : RELEASE_FEEDBACK2_URL;
    }

    /**
     * Unlike the ADVERTISE_URL constant, this checks all five types, so types 3 and 4 get their
     * own dev ports.
     */
    public static String getAdvertiseUrl() {
        return URL_TYPE == URL_TYPE_DEBUG ? DEBUG_ADVERTISE_URL :
                URL_TYPE == URL_TYPE_DEBUG_1506 ? DEBUG_1506_ADVERTISE_URL :
                        URL_TYPE == URL_TYPE_DEBUG_1507 ? DEBUG_1507_ADVERTISE_URL :
                                URL_TYPE == URL_TYPE_YUFA ? YUFA_ADVERTISE_URL : RELEASE_ADVERTISE_URL;
    }

    /**
     * Follows the shared chain over the id-card group.
     */
    public static String getIdCardAuthorUrl() {
        return URL_TYPE == URL_TYPE_DEBUG ? DEBUG_IDCARDAUTHOR_URL :
                URL_TYPE == URL_TYPE_DEBUG_1506 ? DEBUG_1506_IDCARDAUTHOR_URL :
                        URL_TYPE == URL_TYPE_DEBUG_1507 ? DEBUG_1507_IDCARDAUTHOR_URL :
                                URL_TYPE == URL_TYPE_YUFA ? YUFA_IDCARDAUTHOR_URL : RELEASE_IDCARDAUTHOR_URL;
    }

    /**
     * Follows the shared chain over the dialog control group.
     */
    public static String getDialogcontrolUrl() {
        return URL_TYPE == URL_TYPE_DEBUG ? DEBUG_DIALOGCONTROL_URL :
                URL_TYPE == URL_TYPE_DEBUG_1506 ? DEBUG_1506_DIALOGCONTROL_URL :
                        URL_TYPE == URL_TYPE_DEBUG_1507 ? DEBUG_1507_DIALOGCONTROL_URL :
                                URL_TYPE == URL_TYPE_YUFA ? YUFA_DIALOGCONTROL_URL : RELEASE_DIALOGCONTROL_URL;
    }

    /**
     * Returns a full page address with the path already included, picked by the shared chain.
     */
    public static String getSignUrl() {
        return URL_TYPE == URL_TYPE_DEBUG ? DEBUG_SIGN_URL :
                URL_TYPE == URL_TYPE_DEBUG_1506 ? DEBUG_1506_SIGN_URL :
                        URL_TYPE == URL_TYPE_DEBUG_1507 ? DEBUG_1507_SIGN_URL :
                                URL_TYPE == URL_TYPE_YUFA ? YUFA_SIGN_URL : RELEASE_SIGN_URL;
    }

    /**
     * Follows the shared chain over the home page card group.
     */
    public static String getHomePageCardUrl() {
        return URL_TYPE == URL_TYPE_DEBUG ? DEBUG_HOMEPAGE_CARD :
                URL_TYPE == URL_TYPE_DEBUG_1506 ? DEBUG_1506_HOMEPAGE_CARD :
                        URL_TYPE == URL_TYPE_DEBUG_1507 ? DEBUG_1507_HOMEPAGE_CARD :
                                URL_TYPE == URL_TYPE_YUFA ? YUFA_HOMEPAGE_CARD : RELEASE_HOMEPAGE_CARD;
    }

    /**
     * Follows the shared chain. The result keeps its trailing slash.
     */
    public static String getMissionapiUrl() {
        return URL_TYPE == URL_TYPE_DEBUG ? DEBUG_MISSIONAPI :
                URL_TYPE == URL_TYPE_DEBUG_1506 ? DEBUG_1506_MISSIONAPI :
                        URL_TYPE == URL_TYPE_DEBUG_1507 ? DEBUG_1507_MISSIONAPI :
                                URL_TYPE == URL_TYPE_YUFA ? YUFA_MISSIONAPI : RELEASE_MISSIONAPI;
    }

    /**
     * Follows the shared chain. The result keeps its trailing slash.
     */
    public static String getApproveInfoapiUrl() {
        return URL_TYPE == URL_TYPE_DEBUG ? DEBUG_APPROVEINFOAPI :
                URL_TYPE == URL_TYPE_DEBUG_1506 ? DEBUG_1506_APPROVEINFOAPI :
                        URL_TYPE == URL_TYPE_DEBUG_1507 ? DEBUG_1507_APPROVEINFOAPI :
                                URL_TYPE == URL_TYPE_YUFA ? YUFA_APPROVEINFOAPI : RELEASE_APPROVEINFOAPI;
    }

    /**
     * 已有cookie且用户信息齐全时，拼出带登录信息的Cookie请求头
     *
     * @return 携带cookie的Header
     */
    public static Map<String, String> getRequestCookie() {
        // This map is returned even when nothing is added, so callers always get a non-null map
        // that may be empty.
        Map<String, String> headersMap = new HashMap<>();
        // Cookies come from the shared RequestManager instance, so the result reflects whatever
        // the HTTP layer has stored at the time of the call.
        List<String> cookieList = RequestManager.getInstance().getCookies();
        // With no stored cookie, no header is produced at all, even if the user fields are
        // complete.
        if (cookieList == null || cookieList.isEmpty()) {
            return headersMap;
        }
        // Only the first stored cookie string is used. Any later entries in the list are ignored.
        String cookie = cookieList.get(0);

        // URLEncoder.encode with a charset name declares the checked UnsupportedEncodingException,
        // which is why this block sits inside a try.
        try {
            // All four user fields must be present: non-empty token, user name and nick name, and
            // a non-zero user ID. If any is missing, the map stays empty, and the stored cookie is
            // not sent on its own either.
            if (!TextUtils.isEmpty(UserDataCenter.getInstance().getAccessToken()) &&
                    !TextUtils.isEmpty(UserDataCenter.getInstance().getUserName()) &&
                    UserDataCenter.getInstance().getUserID() != 0 &&
                    !TextUtils.isEmpty(UserDataCenter.getInstance().getNickName())) {
                String UC108_AccessToken = "UC108_AccessToken=" + UserDataCenter.getInstance().getAccessToken();
                // User name and nick name are URL-encoded as UTF-8 so that ';', '=', spaces or
                // non-ASCII text cannot break the cookie syntax. The token and the ID are appended
                // without encoding.
                String UC108_UserName = "UC108_UserName=" + URLEncoder.encode(UserDataCenter.getInstance().getUserName(), "UTF-8");
                String UC108_NickName = "UC108_NickName=" + URLEncoder.encode(UserDataCenter.getInstance().getNickName(), "UTF-8");
                String UC108_UserID = "UC108_UserID=" + UserDataCenter.getInstance().getUserID();

                // Example: cookie "sid=1", token "tk", user name "a b", nick name "n;m" and ID 42
                // give
                // "sid=1;UC108_AccessToken=tk;UC108_UserName=a+b;UC108_NickName=n%3Bm;UC108_UserID=42".
                // Each field is joined by ';' and there is none after the last one.
                StringBuilder builder = new StringBuilder();
                builder.append(cookie).append(";");
                builder.append(UC108_AccessToken).append(";");
                builder.append(UC108_UserName).append(";");
                builder.append(UC108_NickName).append(";");
                builder.append(UC108_UserID);
                // The entry is put last, after every value has been built, so an exception while
                // encoding leaves the map without a Cookie entry.
                headersMap.put("Cookie", builder.toString());
            }

        } catch (Exception e) {
            // Failures are only printed, and the caller still receives the map, which is empty in
            // that case.
            e.printStackTrace();
        }


        return headersMap;
    }

}
