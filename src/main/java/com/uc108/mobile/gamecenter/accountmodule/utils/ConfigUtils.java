/*
 * Builds the screen theme for the phone one-click login SDK: navigation bar, logo, number field,
 * login button, privacy links and slogan, plus one extra text link placed below them. The
 * isButtomClick flag picks the link's label, the navigation back icon, and the analytics event to
 * record. The same flag decides whether tapping the link opens the step-one phone login screen.
 */
package com.uc108.mobile.gamecenter.accountmodule.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.utils.AbScreenUtils;
import com.ct108.sdk.ct108sdk_login_phone_auth.CtMobileThemeConfigs;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamecenter.accountmodule.ui.UIHelper;

public class ConfigUtils {


    /**
     * When isButtomClick is true, mcontext must be an Activity, because the link's click handler
     * casts it.
     */
    public static CtMobileThemeConfigs getUiConfig(final Context mcontext, final boolean isButtomClick) {


        TextView otherTV = new TextView(mcontext);
        if (isButtomClick) {
            otherTV.setText("其他手机号登录");

        } else {
            otherTV.setText("其他登录方式");
        }
        otherTV.setTextColor(0xFF31C584);//设置颜色
        otherTV.setPadding(10, 10, 10, 10);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the label is 18sp and scales with the user's
        // font size.
        otherTV.setTextSize(2, 18);

        RelativeLayout.LayoutParams mLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Placed 400dp from the top and centered horizontally; it lies between the login button
        // offset (320) and the privacy links anchored at the bottom.
        mLayoutParams1.setMargins(0, AbScreenUtils.dp2px(mcontext, 400), 0, 0);
        mLayoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherTV.setLayoutParams(mLayoutParams1);


        // The setters chain because each returns the same config object.
        CtMobileThemeConfigs ctMobileThemeConfigs = new CtMobileThemeConfigs();
        ctMobileThemeConfigs
                .setNavColor(Color.WHITE)
                .setNavText("一键登录")//标题
                .setNavTextColor(0xFF1E1E1E)//标题颜色

                .setLogoImgPath("ic_launcher")//logo
                .setLogoWidth(100)
                .setLogoHeight(100)
                .setLogoOffsetY(72)
                .setLogoHidden(false)//设置logo是否隐藏

                .setNumberColor(0xFF31C584)//设置手机号码字体颜色
                .setNumFieldOffsetY(200)//设置手机号码Y偏移

                .setLogBtnText("本机号码一键登录")//登录按钮文字
                .setLogBtnTextColor(Color.WHITE)//登录按钮字体颜色
                .setLogBtnImgPath("bg_dialog_btn_ok")//登录按钮背景
                .setLogBtnOffsetY(320)
                .setLogBtnWidth(327)

                .setAppPrivacyOne("游戏中心服务条款", "http://user.provider.example/serviceitem.html")
                .setAppPrivacyTwo("隐私政策", "http://sysres.provider.example/m/index.html")
                .setAppPrivacyColor(0xFF969696, 0xFF31C584)//设置协议颜色
                .setPrivacyOffsetBottomY(30)

                .setSloganTextColor(0xFF969696)
                .setSloganOffsetY(235)

                .addCustomView(otherTV, true, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {

                        // With isButtomClick false, tapping the link leaves navigation to whatever
                        // the SDK does for custom views.
                        if (isButtomClick) {
                            UIHelper.showPhoneLoginStep1Activity((Activity) mcontext);
                        }
                    }
                });
        // The analytics event fires each time this config is built, not when the link is tapped.
        if (isButtomClick) {
            ctMobileThemeConfigs.setNavReturnImgPath("icon_btn_back_normal");//返回图标
            EventUtil.onEvent("gamecollection_oneclicklogin_othertel_click");

        } else {

            ctMobileThemeConfigs.setNavReturnImgPath("icon_phoneauthor_shutdown");//返回图标
            EventUtil.onEvent("gamecollection_oneclicklogin_othermode_click");
        }

        // A new config object is returned on every call; no state is cached between calls.
        return ctMobileThemeConfigs;
    }


}
