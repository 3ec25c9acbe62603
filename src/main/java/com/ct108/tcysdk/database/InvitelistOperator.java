/*
 * Keeps received friend invitations in the "invitelist" table through the UserDaoSupportImpl
 * singleton, with rows found, updated and deleted by FriendId. Replacing an invitation also writes
 * two SharedPreferences entries whose keys start with the current user's ID: the inviter's name
 * and an unread flag. Reads are ordered by TimeSpan descending, and the list and map getters share
 * one query that never yields null.
 */
package com.ct108.tcysdk.database;

import android.content.ContentValues;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.tools.TcySharedPreferences;
import com.uc108.mobile.databasemanager.UserDaoSupportImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InvitelistOperator {
	
	/**
	 * Used as a suffix after the user ID, so each account has its own entry: user ID "123" gives
	 * "123unread_invitelist_size_key".
	 */
	public static final String UNREAD_INVITELIST_SIZE_KEY = "unread_invitelist_size_key";
	public static final String UNREAD_LASTINVITE_NAME = "last_invite_name";
	
	
	/**
	 * Unlike replaceInviteFriendData, this plain insert leaves the unread preferences untouched.
	 */
	public static long insertInviteFriendData(InviteFriendData inviteFriendData){
		return UserDaoSupportImpl.getInstance().insert("invitelist", inviteFriendData);
	}
	/** 
	 * 插入好友数据
	 * @param inviteFriendData
	 */
	public static long replaceInviteFriendData(InviteFriendData inviteFriendData) {
		TcySharedPreferences.setStringValue(GlobalData.UserBasicInfo.getUserID() + UNREAD_LASTINVITE_NAME, inviteFriendData.FriendName);
		// The count is set to 1 rather than incremented, so it only signals that something unread
		// exists.
		TcySharedPreferences.setIntValue(GlobalData.UserBasicInfo.getUserID() + UNREAD_INVITELIST_SIZE_KEY, 1);
		return UserDaoSupportImpl.getInstance().replace("invitelist", inviteFriendData);
	}
	

	
	/** 
	 * 查询所有好友
	 */
	public static List<InviteFriendData> getAllInviteFriendDataList() {
		return getAllInviteFriendDataBean();
	}

	private static List<InviteFriendData> getAllInviteFriendDataBean() {
		List<InviteFriendData> inviteFriendDataBeanList = UserDaoSupportImpl.getInstance().find(InviteFriendData.class, "invitelist",
				null, null, null, null, null, "TimeSpan desc", null);
		// A null result becomes an empty list, so callers such as getAllInviteFriendDataMap can
		// iterate without a check.
		return inviteFriendDataBeanList == null ? new ArrayList<InviteFriendData>() : inviteFriendDataBeanList;
	}
	
	
	/** 
	 * 查询所有好友
	 */
	public static HashMap<String, InviteFriendData> getAllInviteFriendDataMap() {
		List<InviteFriendData> inviteFriendDataList = getAllInviteFriendDataBean();
		
		HashMap<String, InviteFriendData> inviteFriendDataMap = new HashMap<String, InviteFriendData>();
		
		// With duplicate FriendIds, the row that comes later in the TimeSpan-descending order
		// overwrites the earlier one in the map.
		for (InviteFriendData data : inviteFriendDataList) {
			inviteFriendDataMap.put(data.FriendId, data);
		}
		
		return inviteFriendDataMap;
	}

	/** 
	 * 根据好友ID查询好友数据
	 * @param friendid 好友ID
	 */
	public static InviteFriendData query(String friendid) {
		InviteFriendData data = null;
		List<InviteFriendData> InviteDataBeanList = UserDaoSupportImpl.getInstance().find(InviteFriendData.class, "invitelist", null, "FriendId=?",
				new String[]{friendid}, null, null, null, null);
		// Missing or empty results give null; otherwise the first matching row is returned, the
		// same lookup as getInviteFriendData.
		if (InviteDataBeanList != null && !InviteDataBeanList.isEmpty()) {
			data = InviteDataBeanList.get(0);
		}
		return data;
	}
	

	
	/** 
	 * 更新InviteFriendData
	 * @param friendid 好友ID  
	 * @param friendName
	 * @param sex
	 * @param poraitUrl
	 * @param poraitStatus
	 */
	public static void updateInviteData(String friendid, String friendName, int sex, String poraitUrl, int poraitStatus) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("PortraitUrl", poraitUrl);
		contentValues.put("FriendName", friendName);
		contentValues.put("Sex", sex);
		contentValues.put("PortraitStatus", poraitStatus);
		// Every row whose FriendId matches gets all four columns overwritten.
		UserDaoSupportImpl.getInstance().update("invitelist", contentValues, "FriendId=?",new String[]{friendid});
	}
	
	/** 
	 * 更新InviteFriendData
	 * @param friendid 好友ID  
	 */
	public static void updateInviteData(String friendid,String state){
		ContentValues contentValues=new ContentValues();
		contentValues.put("State", state);
		UserDaoSupportImpl.getInstance().update("invitelist", contentValues, "FriendId=?", new String[]{friendid});
	}
	
	/** 
	 * 更新InviteFriendData
	 * @param friendid 好友ID  
	 * @param timespan
	 * @param extInfo
	 * @param inviteInfo
	 */
	public static void updateInviteDataTimesapn(String friendid,String timespan,String extInfo,String inviteInfo){
		ContentValues contentValues=new ContentValues();
		contentValues.put("TimeSpan", timespan);
		contentValues.put("ThroughData", extInfo);
		contentValues.put("InviteInfo", inviteInfo);
		UserDaoSupportImpl.getInstance().update("invitelist",contentValues,"FriendId=?",new String[]{friendid});
	}

	public static InviteFriendData getInviteFriendData(String userId) {
		List<InviteFriendData> inviteFriendDataBeanList = UserDaoSupportImpl.getInstance().find(InviteFriendData.class, "invitelist", null, "FriendId=?", new String[]{userId}, null, null, null, null);
		return (inviteFriendDataBeanList != null && !inviteFriendDataBeanList.isEmpty()) ? inviteFriendDataBeanList.get(0) : null;
	}

	public static void delete(String msgid) {
		// The msgid argument is matched against FriendId, so every invitation row from that friend
		// is removed.
		UserDaoSupportImpl.getInstance().delete("invitelist", "FriendId=?", new String[]{msgid});

	}

	public static void delete(String msgid,String timespan) {
		// Removes only rows where both the friend ID and the TimeSpan value match.
		UserDaoSupportImpl.getInstance().delete("invitelist", "FriendId=? and TimeSpan=?",new String[]{msgid,timespan});
	}

}
