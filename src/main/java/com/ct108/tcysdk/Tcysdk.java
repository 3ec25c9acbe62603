/*
 * Singleton entry point for the social SDK. init starts the social module once and queues setup of
 * the image loader and location service. The login variants record the context, register a
 * listener, mark the user logged in, load global data and start location, and may show the
 * floating window on the main thread. Friend queries read GlobalData.friendlist, and unread counts
 * sum the friend conversations from SnsBase. Lifecycle hooks reconnect chat on resume and log out
 * of SNS on destroy. needUI compares the current game app id with appidWithoutUI, which the
 * context-free login and setAppWithoutUI set.
 */
package com.ct108.tcysdk;

import android.content.Context;
import android.content.Intent;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.tcysdk.action.ActionGetPortraitInfo;
import com.ct108.tcysdk.action.ActionStartLocation;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.dialog.DialogMain;
import com.ct108.tcysdk.dialog.WindowDialogAddFriend;
import com.ct108.tcysdk.floatingwindow.FloatingWindow;
import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.sns.SnsBase;
import com.ct108.tcysdk.tools.Tools;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.BeldaRoManager;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.ctimageloader.CtImageLoader;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.lbs.LBS;
import com.uc108.mobile.lbs.PositionData;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Tcysdk {
	
	//singlton
	private static Tcysdk instance= new Tcysdk();
	/**
	 * Last context passed to a login variant or to onResume; onDestroy compares against it to
	 * decide whether to log out of SNS.
	 */
	private Context topContext;
	public TcysdkGameMethod tcysdkGameMethod;
	/**
	 * -1 means no app is marked as UI-less, so needUI returns true; otherwise it holds a game app
	 * id parsed from the app info.
	 */
	private int appidWithoutUI=-1;
	private boolean isNeedFloatingWindow = true;
	
	/**
	 * Set after init has queued its work, so later calls neither re-init SNS nor queue the loader
	 * and LBS setup again.
	 */
	private boolean isInited = false;
	
	public static Tcysdk getInstance(){
		return instance;
	}
	private Tcysdk(){
		
	}
	
	public void init(){
		if(!isInited){
			//初始化社交模块
			SnsBase.initSns();
			
			ThreadManager.getInstance().addTask(new TaskBase() {
				
				@Override
				public void run() {
					CtImageLoader.getInstance().init(CtGlobalDataCenter.applicationContext);
					LBS.getInstance().init(CtGlobalDataCenter.applicationContext);
				}
			});
			isInited = true;
		}
	}
	
	/**
	 * All the work runs inside a ThreadManager task; appidWithoutUI is reset to -1 so that needUI
	 * returns true again after this login.
	 */
	public void login(final Context context, final TcysdkListener listener,final boolean isNeedFloatingWindow) {
		ThreadManager.getInstance().addTask(new TaskBase() {

			@Override
			public void run() {
				topContext=context;
				appidWithoutUI=-1;
				
				Tcysdk.this.isNeedFloatingWindow = isNeedFloatingWindow;
				if (listener != null) {
					TcysdkListenerWrapper.addListener(listener);
				}
				// Clears any red dot first; it is shown again only when the floating window is
				// shown and a non-empty last invite name exists.
				FloatingWindow.hideRedCircle();
				GlobalData.islogined = true;
				GlobalData.initData();
				new ActionStartLocation().startLocation();
				if (isNeedFloatingWindow) {
					// The floating window is shown through runOnUiThread, which posts it to the
					// main thread handler instead of showing it from this task.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							FloatingWindow.getInstance().showFloatingWindow();
							
							//显示红点
							String lastName = GlobalDataOperator.getLastInviteDataName();
							
							if (lastName != null && ! lastName.equals("")) {
								FloatingWindow.showRedCircle();
							}
						}
					});
				}
			}
		});
	}
	
	public boolean isNeedFloatingWindow(){
		return isNeedFloatingWindow;
	}
	/**
	 * @Deprecated 此方法请立刻废弃掉！
	 * @return
	 */
	@Deprecated
	public String getAllUnreadMsgInfo(){
		// Returns JSON with unReadMessagesCount computed as in getUnreadMsgCount, and
		// unReadInviteCount always "0".
		int numberOfMessages = 0;
		 List<BeldaRoConversation> lstOfConversations = SnsBase.getAllConversation();
		 try {
			lstOfConversations = Tools.deleteIsNotFriendConversation(lstOfConversations,1);
		} catch (NullPointerException e) {
			e.printStackTrace();
			lstOfConversations = null;
		}
		if (lstOfConversations!=null) {
			for(int i=0;i<lstOfConversations.size();i++){
				numberOfMessages+=lstOfConversations.get(i).getUnreadMsgCount();
			}
		}
		HashMap<String, String> dataContainer = new HashMap<String, String>();
		dataContainer.put("unReadMessagesCount", ""+numberOfMessages);
		int numberOfInvite = 0;
		dataContainer.put("unReadInviteCount",""+numberOfInvite);
		
		JSONObject jsObject = new JSONObject(dataContainer);
		return jsObject.toString();
	}
	/**
	 * 获取未读消息数
	 * @return
	 */
	public int getUnreadMsgCount(){
		int numberOfMessages = 0;
		 List<BeldaRoConversation> lstOfConversations = SnsBase.getAllConversation();
		 // Only friend conversations count, and a NullPointerException from the filter leaves the
		 // total at 0. Example: conversations with 2, 0 and 5 unread give 7.
		 try {
			lstOfConversations = Tools.deleteIsNotFriendConversation(lstOfConversations,1);
		} catch (NullPointerException e) {
			e.printStackTrace();
			lstOfConversations = null;
		}
		if (lstOfConversations!=null) {
			for(int i=0;i<lstOfConversations.size();i++){
				numberOfMessages+=lstOfConversations.get(i).getUnreadMsgCount();
			}
		}
		
		return numberOfMessages;
	}
	/**
	 * 获取未读邀请数，固定返回0
	 * @return
	 */
	public int getUnreadInviteCount(){
		return 0;
	}
	
	/**
	 * Login for games without SDK UI: it marks the current game app id as UI-less and turns off
	 * the floating window, so needUI then returns false for this app. parseInt throws inside the
	 * task if the id is not numeric.
	 */
	public void login(final TcysdkListener listener) {
		ThreadManager.getInstance().addTask(new TaskBase() {

			@Override
			public void run() {
				if (listener != null) {
					TcysdkListenerWrapper.addListener(listener);
				}
				GlobalData.islogined = true;
				appidWithoutUI=Integer.parseInt(CT108SDKManager.getInstance().getAppInfo().getGameAppID());
				isNeedFloatingWindow = false;
				GlobalData.initData();
				new ActionStartLocation().startLocation();
			}
		});
	}
	public void login(Context context,TcysdkListener listener) {
		// topContext is set here before the task is queued, while the three-argument login sets it
		// inside its task.
		this.topContext=context;
		this.login(listener);
	}
	public void showChatDialogMain() {
		new DialogMain(DialogMain.TAB_MESSAGE).show(true);
	}
	
	public boolean needUI()
	{
		// Example: with appidWithoutUI 1234, a current game app id of 1234 gives false and any
		// other id gives true.
		if(appidWithoutUI==-1)
			return true;
		
		int appid = GlobalData.UserBasicInfo.getGameAppID();
		if(appid==appidWithoutUI)
			return false;
		return true;
	}
	public boolean getDebug() {
		return CT108SDKManager.getInstance().getConfigurator().isDev();
	}
	
	public Context getContext(){
		return CtGlobalDataCenter.applicationContext;
	}
	public Context getTopContext() {
		return topContext;
	}
	public void addFriend(int receviceid,String source){
		// An add-friend dialog already showing is closed first, so at most one stays open when the
		// new one is shown.
		if (WindowDialogAddFriend.getInstance()!=null&&WindowDialogAddFriend.getInstance().isWindowDialogAddFriendShowing()) {
			WindowDialogAddFriend.getInstance().onClose();
		}
		new WindowDialogAddFriend(receviceid, source).show();
	}
	public boolean isFriend(int userid){
		// Linear scan by parsed FriendId; parseInt throws on a non-numeric id. The isDeleted flag
		// is not checked here.
		List<FriendData> list = GlobalData.friendlist;
		if(list==null||list.isEmpty())
			return false;
		for(int i=0;i<list.size();i++){
			if(Integer.parseInt(list.get(i).FriendId)==userid){
				return true;
			}
		}
		return false;
	}
	public boolean isDeleteFriend(int userid) {
		List<FriendData> list = GlobalData.friendlist;
		// A null or empty list, or a user not in it, counts as deleted; a listed user returns that
		// entry's isDeleted flag.
		if (list==null||list.isEmpty()) {
			return true;
		}
		for(int i=0;i<list.size();i++){
			if(Integer.parseInt(list.get(i).FriendId)==userid){
				return list.get(i).isDeleted;
			}
		}
		return true;
	}
	
	public void setAppWithoutUI()
	{
		// On a parse failure the stack trace is printed and appidWithoutUI keeps its previous
		// value.
		try {
			appidWithoutUI=Integer.parseInt(CT108SDKManager.getInstance().getAppInfo().getGameAppID());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String getRemark(int userid){
		List<FriendData> list = GlobalData.friendlist;
		// Returns an empty string when the list is missing or empty, or when no entry matches the
		// user id.
		if(list==null||list.isEmpty())
			return "";
		for(int i=0;i<list.size();i++){
			if(Integer.parseInt(list.get(i).FriendId)==userid){
				return list.get(i).Remark;
			}
		}
		return "";
	}
	public void onResume(Context context) {
		// Chat reconnects only when it is disconnected, SNS login had succeeded and a user id is
		// known; topContext is updated in every case.
		if(!BeldaRoManager.isConnected()){
			if(GlobalData.issnslogined&&GlobalData.UserBasicInfo.getUserID()!=0){
				SnsBase.snsLogin();
			}
		}
		topContext=context;
	}
	public void onPause(Context context) {
		
	}
	public void onDestroy(Context context) {
		FloatingWindow.onDestroy(context);
		// Only the activity that is the current topContext triggers SNS logout, and game app id
		// 3001 is excluded; parse errors are printed and skipped.
		if(topContext==context){
			try {
				int gameAppID = Integer.parseInt(CT108SDKManager.getInstance().getAppInfo().getGameAppID());
				if (gameAppID != 3001) {
					SnsBase.logOut();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void initTcysdkinGame(HashMap<String, Object> data) {

	}
	public void onActivityResult(final int requestCode,final int resultCode, Intent data) {
		// The Intent is added only when non-null; codes go in as boxed ints, and code 18 is
		// dispatched through a ThreadManager task.
		HashMap<String, Object> ht= new HashMap<String, Object>();
		if(data != null){
			ht.put("Intent", data);
		}
		ht.put("requestCode", requestCode);
		ht.put("resultCode", resultCode);
		TcysdkListenerWrapper.onCallback(18, "onActivityResule", ht);
	}
	public void getPortraitInfo(MCallBack callback){
		new ActionGetPortraitInfo().getPortraitInfo(callback);
	}
	public void getPortraitInfoByUserID(int[] userid,MCallBack callback){
		new ActionGetPortraitInfo().getPortraitInfoByUserID(userid,callback);
	}
	
	public PositionData getPositionInfo(){
		return GlobalData.getMyPositionData();
	}
	
	/**显示好友列表 **/
	public void showFriendListDialog() {
		new DialogMain(DialogMain.TAB_FRIEND).show(true);
	}
	public boolean isTcysdkOpen() {
		// True when GlobalData.numSDKDialog is positive.
		return GlobalData.numSDKDialog > 0;
	}
	
	public void runOnUiThread(Runnable run){
		// Handler.post always queues the Runnable, so it runs later even when the caller is
		// already on the main thread.
		ThreadManager.getInstance().getMainThreadHandler().post(run);
	}
	
	public void retrySnsLogin() {
		// Exceptions from snsLogin do not propagate; they reach listeners as code 2 with a
		// message.
		try {
			SnsBase.snsLogin();
		} catch (Exception e) {
			e.printStackTrace();
			TcysdkListenerWrapper.onCallback(2, "retry login exception", null);
		}
	}
}
