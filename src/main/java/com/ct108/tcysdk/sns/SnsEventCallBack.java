package com.ct108.tcysdk.sns;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.data.struct.PlayerInfo;
import com.ct108.tcysdk.database.InvitelistOperator;
import com.ct108.tcysdk.dialog.WindowDialogExcuteAddFriend;
import com.ct108.tcysdk.floatingwindow.FloatingWindow;
import com.ct108.tcysdk.listener.IAgreeToBeInvitedCallback;
import com.ct108.tcysdk.tools.CallFriendWrapper;
import com.ct108.tcysdk.tools.TcySharedPreferences;
import com.ct108.tcysdk.tools.Tools;
import com.ct108.tcysdk.tools.TypeAnalysisHelper;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.CtNativeImManager;
import com.beldaro.chat.BeldaRoManager;
import com.beldaro.chat.callback.EventCallBack;
import com.beldaro.chat.ctchatenum.ChatType;
import com.beldaro.chat.ctchatenum.Type;
import com.beldaro.chat.model.ChatCmdMessageBody;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatTextMessageBody;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SnsEventCallBack implements EventCallBack {
	/**
	 * Shared callback for hall invite handling. Only result 1 lights the red dot.
	 */
	private IAgreeToBeInvitedCallback callback=new IAgreeToBeInvitedCallback() {
		@Override
		public void onAgreeToBeInvited(int result,String message) {
			if(result==1){
				FloatingWindow.showRedCircle();
			}
		}
	};
	
	@Override
	public void newMessage(List<ChatMessage> messages) {
		//遍历新消息列表
		for(ChatMessage m:messages){
			dealNewMessage(m);
		}
	}
	
	
	private void dealNewMessage(ChatMessage message){
		
		if(TypeAnalysisHelper.isAdmainMessage(message)){  //系统广播消息
			dealAdminMessage(message);
		}else{
			if(message.chatMessageBody instanceof ChatTextMessageBody){
				// A notice that the two users are no longer friends is removed from the local
				// conversation, but it is still passed to dealChatMessage below.
				if(((ChatTextMessageBody)message.chatMessageBody).getMessage().equals("你与他已经不是好友关系了，需要重新验证通过后才能互发消息。")){
					BeldaRoConversation beldaRoConversation = BeldaRoManager.getConversation(message.from);
					beldaRoConversation.deleteMessage(message.msgId);
				}
			}
			dealChatMessage(message);  //聊天消息
		}
	}
	//处理系统消息
	private void dealAdminMessage(ChatMessage message){
		// System broadcasts go to listeners as event 6, like chat messages, but skip the friend
		// and red-dot checks.
		HashMap<String, Object> table = new HashMap<String, Object>();
		table.put("NewMessage", message);
		
		TcysdkListenerWrapper.onCallback(6,
				null, table);
	}
	
	//处理消息
	private void dealChatMessage(ChatMessage message){
		//判断你是不是已经被对方删除好友，如果被对方删除好友，则不处理该消息
		if(message.chatType==ChatType.Chat&&Tcysdk.getInstance().isDeleteFriend(Integer.parseInt(message.from))){
			return;
		}
		
		// The red dot and invite handling only apply while the SDK window is closed. The callback
		// below fires either way.
		if(!Tcysdk.getInstance().isTcysdkOpen())
		{
			if(message.type==Type.TXT){
				callFriendWrapper(message);    //邀请好友
			}else{
				FloatingWindow.showRedCircle();
			}
			
		}
		HashMap<String, Object> table = new HashMap<String, Object>();
		table.put("NewMessage", message);
		
		TcysdkListenerWrapper.onCallback(6,
				null, table);
		//当好友同意消息和离线消息标志为false。
		GlobalData.isgetFriendAgreeMsgAndgetFirstMsg=false;
	}
	
	private void callFriendWrapper(ChatMessage message){
		ChatTextMessageBody textbody=(ChatTextMessageBody)message.chatMessageBody;
		String text=textbody.getMessage();
		
		// Invite texts start with the 15-character tag "[tcysdk_invite]"; the length check keeps
		// substring from throwing on shorter text. Any other text only lights the red dot.
		if(text.length()>=15&&text.substring(0, 15).equals("[tcysdk_invite]")){
			try{
				
				// Everything after the first "=" is parsed as player info, including any later
				// "=". With no "=", index 1 throws and the catch below swallows it.
				String playerinfostring=text.split("=",2)[1];
				
				PlayerInfo info=PlayerInfo.stringToPlayerInfo(playerinfostring);
				CallFriendWrapper.getInstance().isHallExcuteInviteMessage(info,callback);
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			FloatingWindow.showRedCircle();
		}
	}
	@Override
	public void cmeMessage(ChatMessage message) {
		JSONObject extJsonObject = message.attributeJson;
		
		// Every cmd message is cast to ChatCmdMessageBody. Unknown actions are ignored.
		ChatCmdMessageBody body = (ChatCmdMessageBody) message.chatMessageBody;
		if(body.action.equals("sendmessageresult")){  //消息发送结果
			
			HashMap<String, Object> map=new HashMap<String, Object>();
			map.put("msgId", extJsonObject.opt("msgId"));
			map.put("isSuccess", extJsonObject.opt("isSuccess"));
			TcysdkListenerWrapper.onCallback(23, "", map);
		}
		else if (body.action.equals("addfriend")) { //添加好友邀请
			getAddFriendMessage(extJsonObject);
		}
		else if (body.action.equals("addfriendAgree")) { //添加好友邀请同意推送
			getAddFriendAgreeMessage(extJsonObject);
		} 
		else if (body.action.equals("deletefriend")) { //删除好友推送
			getDeleteFriendMessage(extJsonObject);
		}
		else if (body.action.equals("friendstatuschange")) { //好友状态改变事件
			getFriendStatusChangeMessage(extJsonObject);
		} 
		else if (body.action.equals("addfriendAgreeonly")) { //添加好友
			getAddFriendAgreeMessageOneWay(extJsonObject);
		} 
		else if (body.action.equals("loadallconversation")) { //加载消息完成.
			TcysdkListenerWrapper.onCallback(3, "加载消息成功", null);
		} 
		else if (body.action.equals("imkickout")) { //后台踢人 
			// Logs out before telling listeners, so the session is already closed when they react
			// to the kick.
			SnsBase.logOut(false);
			TcysdkListenerWrapper.onCallback(20, "该用户在其他终端登录", null);
		} 
		else if (body.action.equals("imreconnectfaild")) { //重连失败  可以走重新登录
			// The saved token is cleared first so that the login after a failed reconnect does not
			// reuse it.
			TcySharedPreferences.setStringValue("tcysdk_imtoken_"+GlobalData.UserBasicInfo.getUserID(),"");            //指定imtoken消息字段删除
			BeldaRoUser.login();
		} 
		else if (body.action.equals("imreconnectsuccess")) { //重连成功
			TcysdkListenerWrapper.onCallback(4, "重连成功", null);
		} 
		else if (body.action.equals("friendgamestatuschange")) { //好友游戏状态改变事件  
			getGameFriendStatusChangeMessage(extJsonObject);
		} 	
		else if (body.action.equals("connectcut")) { //连接断开 
			TcysdkListenerWrapper.onCallback(5, "连接断开", null);
		}
		else if (body.action.equals("loginsuccess")) { //登录成功
			BeldaRoUser.loginSuccess();
		}
		else if (body.action.equals("loginerror")) { //登录失败
			BeldaRoUser.loginError(CtNativeImManager.IMTOKEN_OVER);
		}
	}
	
	//好友添加确认信息
			private void getAddFriendAgreeMessageOneWay(JSONObject extJsonObject){
				//刷新GlobalData中的friendlist	
				FriendData fd=null;
				// optInt gives 0 for a missing UserId, so the lookup then searches for "0" and
				// usually finds nobody, and no callback fires.
				String userid=""+extJsonObject.optInt("UserId");
				//在好友列表中查找该好友
				for(int i=0;i<GlobalData.friendlist.size();i++){
					if(userid.equals(GlobalData.friendlist.get(i).FriendId)){
						fd=GlobalData.friendlist.get(i);
						break;
					}
				}
				// Only a friend already in the local list is restored; an unknown id is ignored
				// here.
				if(fd!=null){
					fd.isDeleted=false;
					GlobalDataOperator.addFriendData(fd);
					GlobalDataOperator.updateInviteData(fd.FriendId, "1");
					HashMap<String, Object> ht=new HashMap<String, Object>();
					ht.put("FriendData", fd);
					TcysdkListenerWrapper.onCallback(8, null, ht);
				}
			}
					
			//删除好友通知
			private void getDeleteFriendMessage(JSONObject extJsonObject){
				try {				
					//更新数据库
					int userid=extJsonObject.getInt("UserId");
					GlobalDataOperator.deleteFriendByOtherPeople(""+userid);
					
					HashMap<String, Object> ht=new HashMap<String, Object>();
					ht.put("friendid",userid);
					TcysdkListenerWrapper.onCallback(7, null, ht);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			
			//好友添加确认信息
			private void getAddFriendAgreeMessage(JSONObject extJsonObject){
				//刷新GlobalData中的friendlist
				
				FriendData fd=new FriendData();
				try {
					fd.PortraitUrl=Tools.getStringFromJason(extJsonObject, "PortraitUrl");
					fd.PortraitStatus=extJsonObject.optInt("PortraitStatus");
					fd.FriendId=Tools.getStringFromJason(extJsonObject, "UserId");
					fd.FriendName=Tools.getStringFromJason(extJsonObject,"UserName");
					fd.Remark=Tools.getStringFromJason(extJsonObject, "Remark");
					fd.setOnAppName(Tools.getStringFromJason(extJsonObject, "OnAppName"));
					fd.GameCode=Tools.getStringFromJason(extJsonObject, "GameCode");
					if(fd.GameCode==null)
						fd.GameCode="";
					fd.Source=Tools.getStringFromJason(extJsonObject, "Source");
					fd.SourceName=Tools.getStringFromJason(extJsonObject, "SourceName");
					fd.FromAppId=Tools.getStringFromJason(extJsonObject, "FromAppId");
					// State, Sex and AddState use strict getters, so a missing key throws
					// JSONException. Then no friend is added and no callback fires.
					fd.State=extJsonObject.getInt("State");
					fd.Sex=extJsonObject.getInt("Sex");
					fd.AddState=extJsonObject.getBoolean("AddState");
					fd.FromAppName=Tools.getStringFromJason(extJsonObject,"FromAppName");
					fd.isDeleted=false;
					//获得离线消息
					BeldaRoConversation conversation=SnsBase.getConversation(fd.FriendId);								
					if(conversation.getUnreadMsgCount()>0){
						FloatingWindow.showRedCircle();						
						List<ChatMessage> lists=conversation.getMessages();
						//好友通过后第一条离线消息
						HashMap<String, Object> table = new HashMap<String, Object>();
						// Index 0 of the conversation is reported as the first offline message
						// after the friend agreed. This only runs when the unread count is above
						// zero.
						table.put("NewMessage", lists.get(0));
						TcysdkListenerWrapper.onCallback(6,
								null, table);
					}									
					GlobalDataOperator.addFriendData(fd);
					//刷新数据库添加申请
					GlobalDataOperator.updateInviteData(fd.FriendId, "1");
					
					HashMap<String, Object> ht=new HashMap<String, Object>();
					ht.put("FriendData", fd);
					TcysdkListenerWrapper.onCallback(8, null, ht);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
					
			//好友状态改变
			private void getFriendStatusChangeMessage(JSONObject extJsonObject){
				int state;
				String friendid=extJsonObject.optString("fd");
				state=extJsonObject.optInt("st");
				extJsonObject.optInt("os");
				//数据库更新
			
				if(GlobalDataOperator.updateFriendState(Integer.parseInt(friendid),state)){
					HashMap<String, Object> table = new HashMap<String, Object>();
					// The callback map is keyed by the friend id with the new state as value, and
					// is only sent when the update reports a change.
					table.put(friendid,state);
					TcysdkListenerWrapper.onCallback(14, null, table);
				}
				
			}
			
			//好友游戏状态改变
			private void getGameFriendStatusChangeMessage(JSONObject extJsonObject){
				int state;
				int friendid=extJsonObject.optInt("UserID");
				state=extJsonObject.optInt("State");
				String gamecode="";
				String gamename="";
				// Only state 1 carries the game code and app name. Any other state clears them to
				// empty strings.
				if(state==1){
					gamecode=extJsonObject.optString("GameCode");
					gamename=extJsonObject.optString("OnAppName");
					//数据库更新
					GlobalDataOperator.updateFriendState(friendid, 1,gamename,gamecode);
				}	
				else{
					GlobalDataOperator.updateGameFriendState(friendid,gamename,gamecode);
				}
				HashMap<String, Object> table = new HashMap<String, Object>();
				table.put(""+friendid,state);
				TcysdkListenerWrapper.onCallback(14, null, table);
			}
			
			
			//添加好友通知
			private void getAddFriendMessage(JSONObject extJsonObject){
				InviteFriendData ifd=new InviteFriendData();
				try {
					ifd.FriendId=Tools.getStringFromJason(extJsonObject,"SendId");
					ifd.TimeSpan=Tools.getStringFromJason(extJsonObject,"TimeSpan");
					ifd.PortraitUrl=Tools.getStringFromJason(extJsonObject,"PortraitUrl");
					// Invites from users who are already friends are dropped before anything is
					// stored or shown.
					if(Tcysdk.getInstance().isFriend(Integer.parseInt(ifd.FriendId))){
						return;
					}
					ifd.FriendName=Tools.getStringFromJason(extJsonObject,"SendName");					
					ifd.InviteInfo=Tools.getStringFromJason(extJsonObject,"InviteInfo");
					ifd.Source=Tools.getStringFromJason(extJsonObject,"Source");				
					ifd.SourceName=Tools.getStringFromJason(extJsonObject,"SourceName");
					ifd.FromAppId=Tools.getStringFromJason(extJsonObject,"FromAppId");				
					ifd.State=""+extJsonObject.getInt("State");
					ifd.Sex=extJsonObject.getInt("Sex");
					ifd.PortraitStatus=extJsonObject.getInt("PortraitStatus");
					ifd.FromAppName=Tools.getStringFromJason(extJsonObject,"FromAppName");	
					ifd.ExtInfo=Tools.getStringFromJason(extJsonObject,"ThroughData");
					ifd.isRead=0;
					
					//写入到数据库中
					InvitelistOperator.replaceInviteFriendData(ifd);
					// The dialog is only shown when the SDK wants UI and its own window is closed.
					// When it is open, the callback below is how the invite is shown.
					if(Tcysdk.getInstance().needUI()&&!Tcysdk.getInstance().isTcysdkOpen()){
						Tcysdk.getInstance().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								new WindowDialogExcuteAddFriend(ifd).show();
							}
						});
					}
					
					HashMap<String, Object> table = new HashMap<String, Object>();
					table.put("InviteFriendData", ifd);
					TcysdkListenerWrapper.onCallback(9, null, table);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		
}
