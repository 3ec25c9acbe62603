/*
 * Static profile helpers that work independently of each other. They pick a friend's remark over
 * the user name, compact charm values into 万 or 亿 units, check visit-list membership by visit ID,
 * decide whether the draw-award superior modification is shown, and space three pay buttons across
 * the screen. State is read from the ApiManager, ProfileConfigUtils and ProfileManager singletons.
 */
package com.uc108.mobile.gamecenter.profilemodule.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.VisitInfoBean;

import java.util.List;

public class CommonUtilsInProfile {

    /**
     * Falls back to userName only when the friend API returns null. An empty remark is returned as
     * is.
     */
    public static String getRemarksorUsername(String userId, String userName) {
        String remarkName = ApiManager.getFriendApi().getFriendRemark(userId);
        return remarkName == null ? userName : remarkName;
    }

    /**
     * 根据魅力值多少转成以万以亿为单位的一位小数
     */
    public static String editCharmNum(int number) {
        String nums = Integer.toString(number);
        StringBuffer sb = new StringBuffer();
        // Digits are cut, not rounded, keeping one decimal. 123456 (6 digits) becomes "12" + ".3"
        // + "万" = "12.3万", and 987654321 (9 digits) becomes "9.8亿". Values below 10000 are
        // returned unchanged.
        if (nums.length() >= 9) {
            sb.append(nums.substring(0, nums.length() - 8));
            sb.append('.');
            sb.append(nums.substring(nums.length() - 8, nums.length() - 7));
            sb.append("亿");
            nums = sb.toString();
        } else if (nums.length() >= 5) {
            sb.append(nums.substring(0, nums.length() - 4));
            sb.append('.');
            sb.append(nums.substring(nums.length() - 4, nums.length() - 3));
            sb.append("万");
            nums = sb.toString();
        }
        return nums;
    }


    /**
     * Membership is decided by an equal visit ID, not by object identity.
     */
    public static boolean existInVisitlist(List<VisitInfoBean> visitlist, VisitInfoBean visit) {
        String visitId = visit.getVisitId();
        for (VisitInfoBean visitInfoBean : visitlist) {
            if (visitInfoBean.getVisitId().equals(visitId))
                return true;
        }
        return false;
    }

    public static boolean showModifySuperiorForDrawAward() {
        if (ApiManager.getAccountApi().isLogined()) {

            ProfileConfigUtils configUtils = ProfileConfigUtils.getInstance();

            int status = configUtils.getStatusForDrawAward();

            LogUtil.e("status:" + status + " getBindSuperiorForDrawAward:" + configUtils.getBindSuperiorForDrawAward()
                    + " userId:" + (ProfileManager.getInstance().getUserProfile().getUserId() == configUtils.getUserForDrawAward()));

            // The entry is shown only when the user is logged in, the bind flag is set, status is
            // one of 0, 1, 5, 7 or 9, and the current user ID equals the one stored for the award.
            boolean statusSuit = (status == 0 || status == 1 || status == 5 || status == 7 || status == 9);

            return configUtils.getBindSuperiorForDrawAward() && statusSuit && ProfileManager.getInstance().getUserProfile().getUserId() == configUtils.getUserForDrawAward();
        } else {
            return false;
        }
    }


    public static int getSpace(Context context) {
        DisplayMetrics dm = Utils.displayMetrics();
        int screenWidth = dm.widthPixels;// 手机屏幕的宽度，单位为像素
        int itemWidth = (int) context.getResources().getDimension(R.dimen.button_pay_item_width);
        // Three items with four equal gaps. For example, a 1080-px screen and 300-px items give
        // (1080 - 900) / 4 = 45 px. The result is negative when the three items are wider than the
        // screen.
        return (screenWidth - itemWidth * 3) / 4;// 每个空白的间距
    }
}
