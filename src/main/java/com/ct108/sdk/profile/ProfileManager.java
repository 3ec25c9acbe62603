/*
 * Holds a single, process-wide set of profile objects: the user profile, social profile, user
 * identity and app info. All four are built once, when the class loads. Callers reach them through
 * getInstance and the getters, which hand back the same objects every time, so a change made
 * through one caller is seen by all. The application context is not stored here; it is read from
 * the global data center on each call.
 */
package com.ct108.sdk.profile;

import android.content.Context;

import com.ct108.sdk.core.AppInfo;
import com.ct108.sdk.identity.UserIdentity;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

/**
 * 档案管理器<br/>
 * 用于提供对档案的修改和访问
 * 
 */
public class ProfileManager {
	
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static ProfileManager only = new ProfileManager();
	
	private UserProfile userProfile;
	
	private SocialProfile socialProfile;
	
	private UserIdentity userIdentity;
	
	private AppInfo appInfo;
	
	private ProfileManager() {
		
		this.userProfile = new UserProfile();
		
		this.socialProfile = new SocialProfile();
		
		this.userIdentity = new UserIdentity();
		
		this.appInfo = new AppInfo();
	}
	
	public static ProfileManager getInstance() {
		
		return only;
	}
	
	/**
	 * 初始化档案管理器
	 */
	public void initializeManager(Context context) {
	}
	
	/**
	 * 返回用户档案实例
	 * @return 用户档案实例
	 */
	public UserProfile getUserProfile() {
		
		return this.userProfile;
	}
	
	/**
	 * 返回社交档案实例
	 * @return 社交档案实例
	 */
	public SocialProfile getSocialProfile() {
		
		return this.socialProfile;
	}
	
	/**
	 * 返回用户身份实例
	 * @return 用户身份实例
	 */
	public UserIdentity getUserIdentity() {
		
		return this.userIdentity;
	}
	
	/**
	 * 返回应用程序身份实例
	 * @return 应用程序信息实例
	 */
	public AppInfo getAppInfo() {
		
		return this.appInfo;
	}
	
	/**
	 * 获取应用上下文
	 * @return 应用上下文
	 */
	public Context getApplicationContext() {
		
		return CtGlobalDataCenter.applicationContext;
	}
	
	/**
	 * 是否为Tcy应用
	 */
	public boolean isTcyApp() {
		
		// Missing app info counts as not a Tcy app rather than throwing.
		return this.appInfo == null ? false : this.appInfo.isTcyApp();
	}
}
