/*
 * Collects login-page appearance settings in one ShanYanUIConfig.Builder, which
 * CtAuthHelper.setMobileThemeConfigs later builds and applies. Each setter forwards its arguments
 * to the builder method of the same name, except setPrivacyOffsetY, and returns that builder.
 * Since the return value is the builder itself rather than this wrapper, callers may keep chaining
 * on it. Calls made through either route edit the same shared state.
 */
package com.ct108.sdk.ct108sdk_login_phone_auth;

import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class CtMobileThemeConfigs {

    /**
     * One builder per wrapper instance; every setter mutates it and CtAuthHelper reads it, so
     * settings accumulate and a later call for the same property replaces the earlier value given
     * to the builder.
     */
    ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder();

    //设置导航栏颜色
    public ShanYanUIConfig.Builder setNavColor(int color) {
        builder.setNavColor(color);
        // Returning the builder rather than this lets a chain continue on ShanYanUIConfig.Builder,
        // bypassing the wrapper, yet the changes still land in this same builder.
        return builder;
    }

    //设置导航栏标题
    public ShanYanUIConfig.Builder setNavText(String text) {
        builder.setNavText(text);
        // The title text goes to the builder unchanged.
        return builder;
    }

    //设置导航栏字体颜色
    public ShanYanUIConfig.Builder setNavTextColor(int navTextColor) {
        builder.setNavTextColor(navTextColor);
        return builder;
    }

    //设置导航栏返回图标
    public ShanYanUIConfig.Builder setNavReturnImgPath(String path) {
        // The path string is passed through as given, with no check here that it resolves to an
        // image.
        builder.setNavReturnImgPath(path);
        return builder;
    }

    //设置logo图标
    public ShanYanUIConfig.Builder setLogoImgPath(String logoImgPath) {
        builder.setLogoImgPath(logoImgPath);
        return builder;
    }

    /**
     * 设置logo图标宽度（单位dp）
     */
    public ShanYanUIConfig.Builder setLogoWidth(int logoWidth) {
        // Width and height are set independently, so a caller wanting a specific size must call
        // both.
        builder.setLogoWidth(logoWidth);
        return builder;
    }

    /**
     * 设置logo图标高度（单位dp）
     */
    public ShanYanUIConfig.Builder setLogoHeight(int logoHeight) {
        builder.setLogoHeight(logoHeight);
        return builder;
    }


    /**
     * 设置logo图标offsetY（单位dp）
     */
    public ShanYanUIConfig.Builder setLogoOffsetY(int logoOffsetY) {
        builder.setLogoOffsetY(logoOffsetY);
        return builder;
    }


    /**
     * 设置logo图标是否隐藏
     */
    public ShanYanUIConfig.Builder setLogoHidden(boolean hidden) {

        // Passing true hides the logo, but the size and offset values already set stay in the
        // builder.
        builder.setLogoHidden(hidden);
        return builder;
    }


    /**
     * 设置号码的textView  字体颜色
     */
    public ShanYanUIConfig.Builder setNumberColor(int number) {

        // Despite the parameter name, the value is a text colour for the number field.
        builder.setNumberColor(number);
        return builder;
    }


    /**
     * 设置号码的textView的offsetY（在屏幕的位置，单位dp）
     */
    public ShanYanUIConfig.Builder setNumFieldOffsetY(int numFieldOffsetY) {

        builder.setNumFieldOffsetY(numFieldOffsetY);
        return builder;
    }


    /**
     * 设置登录按钮文字
     */
    public ShanYanUIConfig.Builder setLogBtnText(String btnText) {

        builder.setLogBtnText(btnText);
        return builder;
    }


    /**
     * 设置登录按钮的offsetY（单位dp）
     */
    public ShanYanUIConfig.Builder setLogBtnOffsetY(int logBtnOffsetY) {

        builder.setLogBtnOffsetY(logBtnOffsetY);
        return builder;
    }


    /**
     * 设置登录按钮文字颜色
     */
    public ShanYanUIConfig.Builder setLogBtnTextColor(int logBtnTextColor) {

        builder.setLogBtnTextColor(logBtnTextColor);
        return builder;
    }


    /**
     * 设置登录按钮背景图片
     */
    public ShanYanUIConfig.Builder setLogBtnImgPath(String btnImgPath) {

        builder.setLogBtnImgPath(btnImgPath);
        return builder;
    }


    /**
     * 隐私界面到底部的距离
     */

    public ShanYanUIConfig.Builder setPrivacyOffsetY(int privacyOffsetY) {
        // Maps to setPrivacyOffsetBottomY, so the offset is measured up from the bottom of the
        // screen rather than down from the top like the other offsetY setters.
        builder.setPrivacyOffsetBottomY(privacyOffsetY);

        return builder;
    }

    /**
     * 运营商协议 参数一为隐私条款1名称 参数二为隐私条款1链接
     */
    public ShanYanUIConfig.Builder setAppPrivacyOne(String name, String url) {
        // The name and link are forwarded as a pair for the first privacy clause; setAppPrivacyTwo
        // does the same for the second.
        builder.setAppPrivacyOne(name, url);
        return builder;
    }

    /**
     * 运营商协议 参数一为隐私条款2名称 参数二为隐私条款2链接
     */
    public ShanYanUIConfig.Builder setAppPrivacyTwo(String name, String url) {
        builder.setAppPrivacyTwo(name, url);
        return builder;
    }

    /**
     * 隐私条款协议文字颜色 参数1为隐私条款文字之外的文字颜色
     * 参数二为隐私条款的字体颜色
     */
    public ShanYanUIConfig.Builder setAppPrivacyColor(int privacyTextColor, int protocolColor) {
        // The first colour applies to the surrounding text and the second to the clause names.
        builder.setAppPrivacyColor(privacyTextColor, protocolColor);
        return builder;
    }


    /**
     * 宣传语的offsetY
     */

    public ShanYanUIConfig.Builder setSloganOffsetY(int sloganOffsetY) {
        builder.setSloganOffsetY(sloganOffsetY);
        return builder;
    }


    /**
     * 宣传语颜色
     */

    public ShanYanUIConfig.Builder setSloganTextColor(int sloganTextColor) {
        // Only the colour is set here; the slogan position comes from setSloganOffsetY.
        builder.setSloganTextColor(sloganTextColor);
        return builder;
    }


    /**
     * 添加自定义控件
     */
    public ShanYanUIConfig.Builder addCustomView(View customView, boolean isFinish, boolean isClickFinish, ShanYanCustomInterface clickCustomButton) {
        // The view and both finish flags are handed to the builder together with the click
        // callback, unchanged.
        builder.addCustomView(customView, isFinish, isClickFinish, clickCustomButton);
        return builder;
    }
}
