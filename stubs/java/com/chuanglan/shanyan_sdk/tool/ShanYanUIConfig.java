// Stand-in for Chuanglan one-key login (com.chuanglan.shanyan_sdk): the look of the login page.
package com.chuanglan.shanyan_sdk.tool;

import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShanYanUIConfig {
    /** The options set, by setter name (e.g. "NavText"). */
    public final Map<String, Object> options;
    public final List<View> customViews;

    private ShanYanUIConfig(Builder builder) {
        options = new HashMap<>(builder.options);
        customViews = new ArrayList<>(builder.customViews);
    }

    public static class Builder {
        private final Map<String, Object> options = new HashMap<>();
        private final List<View> customViews = new ArrayList<>();

        private Builder set(String name, Object value) {
            options.put(name, value);
            return this;
        }

        public Builder setNavColor(int v) { return set("NavColor", v); }
        public Builder setNavText(String v) { return set("NavText", v); }
        public Builder setNavTextColor(int v) { return set("NavTextColor", v); }
        public Builder setNavReturnImgPath(String v) { return set("NavReturnImgPath", v); }
        public Builder setLogoImgPath(String v) { return set("LogoImgPath", v); }
        public Builder setLogoWidth(int v) { return set("LogoWidth", v); }
        public Builder setLogoHeight(int v) { return set("LogoHeight", v); }
        public Builder setLogoOffsetY(int v) { return set("LogoOffsetY", v); }
        public Builder setLogoHidden(boolean v) { return set("LogoHidden", v); }
        public Builder setNumberColor(int v) { return set("NumberColor", v); }
        public Builder setNumFieldOffsetY(int v) { return set("NumFieldOffsetY", v); }
        public Builder setLogBtnText(String v) { return set("LogBtnText", v); }
        public Builder setLogBtnTextColor(int v) { return set("LogBtnTextColor", v); }
        public Builder setLogBtnImgPath(String v) { return set("LogBtnImgPath", v); }
        public Builder setLogBtnOffsetY(int v) { return set("LogBtnOffsetY", v); }
        public Builder setLogBtnWidth(int v) { return set("LogBtnWidth", v); }
        public Builder setAppPrivacyOne(String name, String url) { return set("AppPrivacyOne", new String[]{name, url}); }
        public Builder setAppPrivacyTwo(String name, String url) { return set("AppPrivacyTwo", new String[]{name, url}); }
        public Builder setAppPrivacyColor(int text, int protocol) { return set("AppPrivacyColor", new int[]{text, protocol}); }
        public Builder setPrivacyOffsetBottomY(int v) { return set("PrivacyOffsetBottomY", v); }
        public Builder setSloganTextColor(int v) { return set("SloganTextColor", v); }
        public Builder setSloganOffsetY(int v) { return set("SloganOffsetY", v); }

        /**
         * isFinish, isClickFinish and the listener are dropped in this stub, so a click on the
         * view never reaches ShanYanCustomInterface, as it would in the real SDK.
         */
        public Builder addCustomView(View view, boolean isFinish, boolean isClickFinish, ShanYanCustomInterface listener) {
            customViews.add(view);
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
