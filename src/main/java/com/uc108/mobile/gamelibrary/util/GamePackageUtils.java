/*
 * Launches another installed game by package name, handing it channel, app and account data as
 * intent extras. It first looks for an activity in that package answering the custom
 * com.uc108.mobile.MAIN action and starts it by explicit component. If none is found or the
 * package lookup throws, it falls back to the package's launcher intent. Both paths fill the same
 * extras and call addPlatformAccount, which adds encrypted credentials and a default action bundle
 * that the caller's bundle can override.
 */
package com.uc108.mobile.gamelibrary.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.channelsdk.CtChannelInfoSDK;
import com.uc108.mobile.tcy.userlibrary.UserApi;

import java.util.List;

public class GamePackageUtils {

    /**
     * Launches with only the default action values.
     */
    public static void startActivityFromPackageName(Context context, String packagename) {
	startActivityFromPackageName(context, packagename, null);
    }

    /**
     * The same, with the action bundle that the caller hands the game (type, subtype, source,
     * destination, content, extra) in place of the default one.
     */
    public static void startActivityFromPackageName(Context context, String packagename, Bundle actionBundle) {
	// A null context or package name launches nothing.
	if (context == null || packagename == null) {
	    return;
	}

	boolean success = false;
	
	try {
	    PackageInfo packageinfo = context.getPackageManager().getPackageInfo(packagename, 0);
	    if (packageinfo == null) {
		return;
	    }

	    Intent resolveIntent = new Intent("com.uc108.mobile.MAIN", null);
	    resolveIntent.addCategory(Intent.CATEGORY_DEFAULT);
	    resolveIntent.setPackage(packageinfo.packageName);

	    List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(resolveIntent, 0);

	    // No activity answers the custom action, so success stays false and the launcher-intent
	    // path below runs.
	    if (apps == null || apps.isEmpty()) {
	    	// 直接跳过，跳到后面
	    } else {
	    	// With several matching activities, only the first one returned is launched.
	    	ResolveInfo ri = apps.iterator().next();
		    if (ri != null) {
		    	String pn = ri.activityInfo.packageName;
				String className = ri.activityInfo.name;
				
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.putExtra("tcy_channel", CtChannelInfoSDK.getInstance().getTcyChannel()); // 渠道号
				intent.putExtra("from_appid", CT108SDKManager.getInstance().getAppInfo().getAppId());
				String fromAppcode = ApiManager.getGameAggregationApi().getGameAggregationCode();
				intent.putExtra("from_appcode", fromAppcode);
				intent.putExtra("platform_app_client_id", "" + CT108SDKManager.getInstance().getConfigurator().getPayAppClientId());
				intent.addCategory(Intent.CATEGORY_DEFAULT);

				ComponentName cn = new ComponentName(pn, className);
				intent.setComponent(cn);
				// NEW_TASK lets the start work from a context that is not an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				// Set before startActivity, so the fallback below is not tried once this branch is
				// reached.
				success = true;
				addPlatformAccount(intent, actionBundle);
				context.startActivity(intent);
		    }
	    }
	} catch (PackageManager.NameNotFoundException e) {
	    // A package that is not installed lands here with success still false; the fallback then
	    // gets no launch intent for it either.
	    e.printStackTrace();
	}
	
	if (!success) {
		try {
			PackageManager packageManager = context.getPackageManager();
	        Intent intent = packageManager.getLaunchIntentForPackage(packagename);
	        
	        // A package with no launcher activity yields no intent, and the method ends without
	        // starting anything.
	        if (intent != null) {
				intent.putExtra("tcy_channel", CtChannelInfoSDK.getInstance().getTcyChannel()); //渠道号
				intent.putExtra("from_appid", CT108SDKManager.getInstance().getAppInfo().getAppId());
				String fromAppcode = ApiManager.getGameAggregationApi().getGameAggregationCode();
				intent.putExtra("from_appcode", fromAppcode);
				intent.putExtra("platform_app_client_id", ""+CT108SDKManager.getInstance().getConfigurator().getPayAppClientId());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				addPlatformAccount(intent, actionBundle);
				context.startActivity(intent);
	        }
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
    }
    
    //填充帐号
    private static void addPlatformAccount(Intent intent, Bundle actionBundle) {
		// Both values come from the current user profile and pass through UserApi encryption
		// before they go in as extras.
		String username = UserApi.getEncryptedUserName(ProfileManager.getInstance().getUserProfile().getUsername());
		String pwd = UserApi.getEncryptedPassword(ProfileManager.getInstance().getUserProfile().getToken());
		
		intent.putExtra("nameFromTcy", username);//加密的用户名称
		intent.putExtra("pwdFromTcy", pwd);//加密的用户密码
		
		// Default action values; the later putExtras with actionBundle overwrites any of these
		// keys it holds, e.g. an actionBundle with type 2 replaces the default type 1 while
		// subtype stays 0.
		Bundle bundle = new Bundle();
    	bundle.putInt("type", 1);
    	bundle.putInt("subtype", 0);
    	bundle.putInt("source", 1);
    	bundle.putInt("destination", 0);
    	bundle.putString("content", "");
    	bundle.putString("extra", "");
    	
    	intent.putExtras(bundle);
    	if (actionBundle != null) {
    		intent.putExtras(actionBundle);
    	}
    }
    
}
