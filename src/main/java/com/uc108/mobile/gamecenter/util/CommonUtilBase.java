/*
 * Static helpers for the game center, mostly reading shared app state through the application
 * context and cache singletons, which must be set up before any call. Download helpers turn a
 * task's finished and total sizes into percent text or an integer progress, with plugin downloads
 * scaled to 95 percent. Other helpers format counts, compare dash-separated dates, and turn push
 * jump info into an activity launch. Further helpers size a ListView to its rows, fetch a nickname
 * from the native manager with retries bounded by errorMaxNum, gather recently met non-friends
 * from per-game JSON files, and test clipboard text for share codes.
 */
package com.uc108.mobile.gamecenter.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ct108.download.DownloadTask;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.FileUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.constants.Constants;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.bean.RecomFriend;
import com.uc108.mobile.gamecenter.nativemanager.JniNicknameManager;
import com.uc108.mobile.gamecenter.ui.EventWebActivity;
import com.uc108.mobile.gamecenter.ui.GameDetailActivity;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtilBase {
    /**
     * Retry bound shared by both nickname methods: errortime starts at 0 and a call gives up once
     * it exceeds 2, so each method tries at most three times.
     */
    private static int errorMaxNum = 2;

    /**
     * Resolves through the global application context, so the text follows the app's current
     * locale rather than any activity.
     */
    public static String getString(int resId) {
        return CtGlobalDataCenter.applicationContext.getString(resId);
    }

    /**
     * Percent text plus a status suffix; percent stays empty when the task's app is not in the
     * cache. Example: a plugin with 50 of 100 bytes done gives "47.5%", and at status 2 with speed
     * 3000 it becomes "47.5% (2KB/second)", because speed is integer-divided by 1024.
     */
    public static String generateSpeed(DownloadTask task) {
        if (task == null) {
            return "";
        }
        String fileSize = "";
        AppBean appCache = GameCacheManager.getInstance().getAppCache(task.getId());
        if (appCache != null) {
            if (appCache.appType == AppBean.APP_TYPE_PLUGIN) {
                fileSize = String.format("%.1f%%", 95.0 * task.getDownloadFinishedSize() / task.getDownloadTotalSize());
            } else if (appCache.appType == AppBean.APP_TYPE_APK) {
                fileSize = String.format("%.1f%%", 100.0 * task.getDownloadFinishedSize() / task.getDownloadTotalSize());
            }
        }
        // 状态: 2-下载中, 1-等待中, 4-已暂停
        if (task.getDownloadSpeed() >= 0 && task.getStatus() == 2) {
            fileSize += " (" +
                    task.getDownloadSpeed() / 1024 + "KB/" + getString(R.string.second) + ")";
        } else if (task.getStatus() == 1) {
            // Waiting replaces the percent entirely instead of appending to it.
            fileSize = "等待中";
        } else if (task.getStatus() == 4) {
            fileSize += "（已暂停）";
        }
        return fileSize;
    }

    /**
     * Same percent rule as generateSpeed, without any speed or status suffix.
     */
    public static String generateSpeedSpecial(DownloadTask task) {
        if (task == null) {
            return "";
        }
        String fileSize = "";
        AppBean appCache = GameCacheManager.getInstance().getAppCache(task.getId());
        if (appCache != null) {
            if (appCache.appType == AppBean.APP_TYPE_PLUGIN) {
                fileSize = String.format("%.1f%%", 95.0 * task.getDownloadFinishedSize() / task.getDownloadTotalSize());
            } else if (appCache.appType == AppBean.APP_TYPE_APK) {
                fileSize = String.format("%.1f%%", 100.0 * task.getDownloadFinishedSize() / task.getDownloadTotalSize());
            }
        }
        return fileSize;
    }

    /**
     * Returns -1 for a missing item or task, and for a zero total size, so callers can tell
     * "unknown" from 0 percent.
     */
    public static int getProgress(AppBean item, DownloadTask task) {
        if (item == null || task == null) {
            return -1;
        }

        if (task.getDownloadTotalSize() == 0) {
            LogUtil.e("task downloadTotalSize is 0!!! task is (id:" + task.getId()
                    + " url:" + task.getUrl() + ")");
            return -1;
        }

        float progressRate = 1;
        // Plugins are held at 95 percent except at statuses 16 and 32, where the full percentage
        // shows.
        if (item.appType == AppBean.APP_TYPE_PLUGIN && task.getStatus() != 16 && task.getStatus() != 32) {
            progressRate = 0.95f;
        }

        // Example: 50 of 100 bytes for a downloading plugin gives 50 * 0.95 = 47.5, cast down to
        // 47.
        return (int) (task.getDownloadFinishedSize() * 100 / task.getDownloadTotalSize()
                * progressRate);
    }

    /**
     * 随机打乱list
     */
    public static List<? extends Serializable> getRandomList(List<? extends Serializable> list) {
        return CommonUtils.getRandomList(list);
    }

    /**
     * 根据时间进行不同的显示规则
     */
    public static String getShowTime(long showTime) {
        return CommonUtils.getShowTime(showTime);
    }

    /**
     * 根据时间进行不同的显示规则
     *
     * @param type 0-12:00
     *             1-n分钟前
     */
    public static String getShowTime(long time, int type) {
        return CommonUtils.getShowTime(time, type);
    }

    public static String getShowDate(long time) {
        return CommonUtils.getShowDate(time);
    }

    /**
     * 将崩溃日志写入文件
     */
    public static String saveCrashInfo2File(String ex) {
        return CommonUtils.saveCrashInfo2File(ex);
    }

    public static String getShowPlayNum(int startNum) {
        return CommonUtils.getShowPlayNum(startNum);
    }

    /**
     * Shortens a count without adding any unit. Below 10000 it is shown as is; 12345 gives "1.2",
     * truncated, not rounded; 123456 gives "12", whole ten-thousands; 150000000 gives "1.5", in
     * hundred-millions.
     */
    public static String getShowNum(int startNum) {
        String playNumStr;
        if (startNum < 10000) {
            playNumStr = String.valueOf(startNum);
        } else if (startNum < 99999) {
            int numFirst = startNum / 10000;
            int numSecond = (startNum - numFirst * 10000) / 1000;

            playNumStr = String.valueOf(numFirst + "." + numSecond);
        } else if (startNum < 99999999) {
            int num = startNum / 10000;
            playNumStr = String.valueOf(num);
        } else {
            int numFirst = startNum / 100000000;
            int numSecond = (startNum - numFirst * 100000000) / 10000000;
            playNumStr = String.valueOf(numFirst + "." + numSecond);
        }

        return playNumStr;
    }

    /**
     * 自动更新进行弹框提示时，需要判断时间以控制显示在当天
     */
    public static boolean isNewerDate(String newestDate, String compareDate) {
        boolean flag = true;
        int newestYear = 0, newestMonth = 0, newestDay = 0;
        int year = 0, month = 0, day = 0;
        try {
            String[] date = newestDate.split("-");
            newestYear = Integer.parseInt(date[0]);
            newestMonth = Integer.parseInt(date[1]);
            newestDay = Integer.parseInt(date[2]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String[] date = compareDate.split("-");
            year = Integer.parseInt(date[0]);
            month = Integer.parseInt(date[1]);
            day = Integer.parseInt(date[2]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Trace: a later compare year skips every branch and keeps true, while an earlier year
        // sets false. In the same year a later month keeps true and an earlier month sets false.
        // With equal year and month the day decides, so day 9 against day 10 gives false.
        if (year <= newestYear) {
            if (year != newestYear || month <= newestMonth) {
                if (year == newestYear && month == newestMonth && day >= newestDay) {
                    flag = true;
                } else {
                    flag = false;
                }
            }
        }

        return flag;
    }

    public static boolean isUserinfoActivity(Object activity) {
        // Matched by simple class name instead of instanceof, so any class with that name counts.
        return "NewUserInfoActivity".equals(activity.getClass().getSimpleName());
    }

    public static boolean isGameDetailActivity(Object activity) {
        return activity instanceof GameDetailActivity;
    }

    /**
     * Looks at the activity just below the top of BaseActivity's stack. When more than two backs
     * were counted and that activity is the user-info page, the hall home is shown. The stack must
     * hold at least two activities in that case, or get throws.
     */
    public static void checkBackCount(Activity content, int backcount) {
        List<Activity> mActivities = BaseActivity.mActivities;
        if (backcount > 2 && isUserinfoActivity(mActivities.get(mActivities.size() - 2))) {
            UIHelper.showHallHomeActivity(content);
        }
    }

    public static String getPinYinStr(String hanzi) {
        return StringUtils.getPinYinStr(hanzi);
    }

    /**
     * 根据中文得到全拼和全拼首字母结合的字符串,中间用英文逗号隔开
     */
    public static String getPinYinStr(String hanzi, boolean needShortPinYin) {
        return StringUtils.getPinYinStr(hanzi, needShortPinYin);
    }

    /**
     * 根据推送的跳转信息打开对应页面
     */
    public static void startActivityByPushJumpInfo(Context context, Map<String, String> jumpInfo, boolean isFromReceiver) {
        if (jumpInfo == null) {
            return;
        }
        if (!jumpInfo.containsKey("openType")) {
            return;
        }
        int openType = Integer.parseInt(jumpInfo.get("openType"));
        Intent intent = new Intent();
        switch (openType) {
            case Constants.OPEN_TYPE_OPEN_PAGE://原生页面
                String className = jumpInfo.get("openPageNameAndroid");
                if (null == className) {
                    return;
                }
                intent.setClassName(context, className);
                // A game detail page needs the app bean from the cache; an unknown app id drops
                // the whole jump.
                if (className.endsWith(GameDetailActivity.class.getSimpleName())) {
                    AppBean app = GameCacheManager.getInstance().getAppCacheById(jumpInfo.get("openGameDetailAppId"));
                    if (app == null) {
                        return;
                    }
                    intent.putExtra("app_bean", app);
                } else if (className.endsWith("NewUserInfoActivity")) {
                    String friendId = jumpInfo.get("openUserHomeUserId");
                    if (TextUtils.isEmpty(friendId)) {
                        return;
                    }
                    // When the target user is the current user, the own home page is opened
                    // through the profile API instead of passing a friend id.
                    if (friendId.equals(String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId()))) {
                        if (isFromReceiver) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        ApiManager.getProfileApi().openMyHomePageActivity(context, Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        intent.putExtra("friendid", friendId);
                    }
                }
                break;
            // The extras are set before the null check, but a missing URL or title still returns
            // before any launch.
            case Constants.OPEN_TYPE_OPEN_URL://h5页面
                intent.setClass(context, EventWebActivity.class);
                intent.putExtra("webviewUrl", jumpInfo.get("openUrl"));
                intent.putExtra("toolBarName", jumpInfo.get("openUrlTitle"));
                if (null == jumpInfo.get("openUrl") || null == jumpInfo.get("openUrlTitle")) {
                    return;
                }
                break;
            default:
                return;
        }
        // A context from a broadcast receiver has no activity task, and Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
        if (isFromReceiver) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A launch failure, such as a class name from the push that does not resolve, is only
        // printed so the caller keeps running.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets a fixed height equal to all rows plus dividers, so the list shows every row without
     * scrolling itself. Example: three rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // Zero width and height specs are MeasureSpec.UNSPECIFIED, so each row reports its
            // natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    public static String getMyNickname(int level) {
        return getMyNicknameBySensitiveWord(0, level);
    }

    /**
     * Accepts a nickname only if its GBK encoding is 2 to 16 bytes, which is 1 to 8 Chinese
     * characters at 2 bytes each or 2 to 16 ASCII characters. Each retry starts the inner fetch
     * again at 0, so up to three outer times three inner native calls can run.
     */
    public static String getMyNicknameBySensitiveWord(int errortime, int level) {
        if (errortime > errorMaxNum) {
            return "";
        }
        String myNickname = getMyNicknameFromLib(0, level);
        if (TextUtils.isEmpty(myNickname)) {
            return "";
        }
        try {
            if (myNickname.getBytes("GBK").length < 2 || myNickname.getBytes("GBK").length > 16) {
                return getMyNicknameBySensitiveWord(errortime + 1, level);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myNickname;
    }

    /**
     * Level is clamped to 1..3 before calling the native manager. A null result ends at once with
     * "", while a result without the trailing marker counts as one failed attempt.
     */
    public static String getMyNicknameFromLib(int errortime, int level) {
        if (errortime > errorMaxNum) {
            return "";
        }
        String ret = "";
        if (level < 1) {
            ret = JniNicknameManager.getInstance().getNickname(1);
        } else if (level > 3) {
            ret = JniNicknameManager.getInstance().getNickname(3);
        } else {
            ret = JniNicknameManager.getInstance().getNickname(level);
        }
        if (ret == null) {
            return "";
        }
        // 有效昵称以"1"结尾，去掉该结尾；否则重新获取
        if (ret.endsWith("1")) {
            // Example: "abc1" becomes "abc".
            ret = ret.substring(0, ret.length() - 1);
        } else {
            return getMyNicknameFromLib(errortime + 1, level);
        }

        return ret;
    }

    //获取本地游戏文件夹中用户数据进行循环插入
    public static List<RecomFriend> getRecomFriendForLocal(List<String> installPluginGameList, final String userId) {
        String parentPath = CtGlobalDataCenter.applicationContext.getFilesDir().getAbsolutePath() + "/";
        Map<String, RecomFriend> recomFriendMap = new HashMap<>();
        List<RecomFriend> recomFriendList = new ArrayList<>();

        if (CollectionUtils.isEmpty(installPluginGameList)) {
            return recomFriendList;
        }

        for (String gamePath : installPluginGameList) {
            File file = new File(parentPath + gamePath);
            LogUtil.i("recomfriend", parentPath + gamePath);
            // A missing game folder is skipped, and the scan goes on with the next folder.
            if (!file.exists()) {
                continue;
            }
            // Only folders that exist are listed here; a plain file in their place would give null
            // from list().
            String[] files = file.list();
            for (String fileName : files) {
                if (fileName.startsWith("StrangerData_" + userId)) {
                    File jsonFile = new File(parentPath + gamePath + "/" + fileName);//json数据文件
                    try {
                        JSONObject json = new JSONObject(FileUtils.readStrFromFile(jsonFile));
                        JSONArray jsonArray = json.optJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            RecomFriend recomFriend = new RecomFriend();
                            recomFriend.setFriendName(jsonArray.getJSONObject(i).getString("userName"));
                            // Times in the file are in seconds; they are stored in milliseconds to
                            // match System.currentTimeMillis().
                            recomFriend.setTime(jsonArray.getJSONObject(i).getLong("time") * 1000);
                            recomFriend.setPortraitUrl(jsonArray.getJSONObject(i).getString("url"));
                            recomFriend.setFriendId(String.valueOf((jsonArray.getJSONObject(i).getLong("userId"))));
                            recomFriend.setSex(jsonArray.getJSONObject(i).getInt("sex"));
                            AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr(gamePath);
                            if (appBean != null) {
                                recomFriend.setPlayGameName(appBean.gameName);
                            }
                            if (!ApiManager.getFriendApi().isMyFriend(recomFriend.getFriendId())) {
                                // A name already collected is replaced only by a record with an
                                // earlier time, and that replacement skips the 30-day check
                                // applied to first entries.
                                if (recomFriendMap.get(recomFriend.getFriendName()) != null) {
                                    if (recomFriendMap.get(recomFriend.getFriendName()).getTime() > recomFriend.getTime()) {
                                        recomFriendMap.put(recomFriend.getFriendName(), recomFriend);
                                    }
                                } else if (System.currentTimeMillis() - recomFriend.getTime() < 30L * 24 * 60 * 60 * 1000) {
                                    recomFriendMap.put(recomFriend.getFriendName(), recomFriend);
                                }
                            }

                        }
                    } catch (JSONException e) {
                        LogUtil.e(e);
                        e.printStackTrace();
                    } catch (IOException e) {
                        LogUtil.e(e);
                        e.printStackTrace();
                    }
                    LogUtil.i("recomfriend", "fileName:" + fileName);
                }
            }
        }

        recomFriendList = new ArrayList<>(recomFriendMap.values());
        Collections.sort(recomFriendList, new Comparator<RecomFriend>() {
            @Override
            public int compare(RecomFriend lhs, RecomFriend rhs) {
                // Descending by time, so the most recent encounter comes first.
                return lhs.getTime() > rhs.getTime() ? -1 : lhs.getTime() < rhs.getTime() ? 1 : 0;
            }
        });
        return recomFriendList;
    }

    /*app分享到游戏的口令*/
    public static boolean isOurCopyText() {
        boolean isorder = false;
        ClipboardManager cm = (ClipboardManager) CtGlobalDataCenter.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (!TextUtils.isEmpty(cm.getText())) {
            String shareStr = cm.getText().toString();
            if (!TextUtils.isEmpty(shareStr)) {
                String[] args = shareStr.split("#");
                // The pattern allows zero digits, so the length check above is what rules out
                // empty codes.
                Pattern pattern = Pattern.compile("[0-9]*");
                if (args.length >= 2 && args[1].length() > 5 && args[1].length() < 10) {
                    Matcher isNum = pattern.matcher(args[1]);
                    if (isNum.matches()) {
                        isorder = true;
                    }
                }
            }
        }
        return isorder;
    }

    /*房卡分享的口令*/
    public static boolean isRadioText() {
        boolean isorder = false;
        ClipboardManager cm = (ClipboardManager) CtGlobalDataCenter.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (!TextUtils.isEmpty(cm.getText())) {

            String shareStr = cm.getText().toString();
            if (!TextUtils.isEmpty(shareStr)) {
                String[] args = shareStr.split("\\$");
                Pattern pattern = Pattern.compile("[0-9]*");
                if (args.length >= 2 && args[1].length() > 5 && args[1].length() < 13) {
                    Matcher isNum = pattern.matcher(args[1]);
                    if (isNum.matches()) {
                        isorder = true;
                    }
                }
            }
        }
        return isorder;
    }

    /*用已安装游戏的缩写设置header*/
    public static Map<String, String> setHeader(Map<String, String> map) {
        List<AppBean> list = GameCacheManager.getInstance().getInstallGames();
        StringBuilder stringBuilder = new StringBuilder();
        for (AppBean bean : list) {
            // The separator is decided by whether the builder is still empty, so no comma goes
            // before the first abbreviation.
            if (!TextUtils.isEmpty(stringBuilder.toString())) {
                stringBuilder.append(",");
                stringBuilder.append(bean.gameAbbreviation);
            } else {
                stringBuilder.append(bean.gameAbbreviation);
            }
        }
        map.put("gameAbbreviations", stringBuilder.toString());
        return map;
    }
}
