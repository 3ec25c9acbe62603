/*
 * Updates the age in the current user's cached UserInfoBean. It reads the object stored under
 * "userinfoBean" plus the user ID, sets the age, and writes it back, or saves a new bean holding
 * only the age when nothing is cached. The save runs inside the read callback, so it always
 * follows the read.
 */
package com.uc108.mobile.gamecenter.profilemodule.cache;

import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.mobile.gamecenter.profilemodule.bean.UserInfoBean;

public class UserinfoBeanCacheHelper {
    private static CacheHelper<UserInfoBean> mUserInfoCacheHelper = new CacheHelper<UserInfoBean>();
    public static void saveMyInfoCache(final int age) {
        mUserInfoCacheHelper.openObject("userinfoBean" + ProfileManager.getInstance().getUserProfile().getUserId(), new CacheHelper.CacheListener<UserInfoBean>(){

            @Override
            public void onRead(UserInfoBean object) {
                // The user ID is looked up again at save time, when the callback runs.
                if(object!=null){
                    object.setAge(age);
                    mUserInfoCacheHelper.saveObject("userinfoBean" + ProfileManager.getInstance().getUserProfile().getUserId(), object);
                }else{
                    UserInfoBean userInfoBean = new UserInfoBean();
                    userInfoBean.setAge(age);
                    mUserInfoCacheHelper.saveObject("userinfoBean" + ProfileManager.getInstance().getUserProfile().getUserId(), userInfoBean);
                }
            }
        });
    }


}
