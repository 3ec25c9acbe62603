/*
 * Shows a user's avatar in a CtSimpleDraweView: a sex-specific default image is set as the
 * background, opacity follows the given state, and the real picture is loaded over it through
 * CtImageLoader when a usable URL is present. showMyPortrait fills the arguments from GlobalData
 * for the current user.
 */
package com.ct108.tcysdk.tools;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.uc108.ctimageloader.CtImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.Utils;

public class PortraitHelper {

    private static final String DEFAULTSIZE = "100-100";

    public static void showMyPortrait(CtSimpleDraweView portraitimageview) {
        // Passes state 1, so the user's own portrait is always shown fully opaque.
        showPortrait(portraitimageview, "" + GlobalData.UserBasicInfo.getUserID(), GlobalData.UserBasicInfo.getSex(), GlobalData.getMyPortraitData() == null ? null : GlobalData.getMyPortraitData().portraiturl,
                PortraitData.STATUS_AUDINGSUCCEED, 1);
    }

    public static void showPortrait(CtSimpleDraweView portraitimageview, String userid, int sex, String url, int status, int state) {
        showPortrait(portraitimageview, userid, sex, url, status, state, false);
    }

    public static void showPortrait(CtSimpleDraweView portraitimageview, String userid, int sex, String url, int status, int state, boolean isRecycle) {

        if (portraitimageview != null) {

            //获取性别默认图片资源id
            int id = Utils.getIdByName("drawable", "tcy_head_" + sex);
            // When the lookup gives no positive id, no default background is set and the isRecycle
            // clearing is skipped too.
            if (id > 0) {
                portraitimageview.setBackgroundDrawable(Tcysdk.getInstance().getTopContext().getResources().getDrawable(id));
                if (isRecycle) {
                    // Clearing the old bitmap keeps a reused view from showing the previous
                    // picture over the new default.
                    portraitimageview.setImageBitmap(null);
                }
            }

            //根据状态设置透明度(半透明、不透明）
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && state == 0) {
                portraitimageview.setAlpha(0.5f);
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                portraitimageview.setAlpha(1.0f);
            }

            // The string "null" counts as a missing URL, and a failed audit keeps the default
            // image; the load is keyed by userid at size 100-100.
            if (url != null && !url.equals("") && !url.equals("null") && status != PortraitData.STATUS_AUDINGFAILED) {
                CtImageLoader.getInstance().loadImage(userid, url, DEFAULTSIZE, portraitimageview);
            }
        }
    }
}
