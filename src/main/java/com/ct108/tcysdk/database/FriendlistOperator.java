/*
 * Keeps the local friend list in the "friendlist" table through the UserDaoSupportImpl singleton,
 * using static helpers for writing, reading, deleting and clearing rows. Lookups and deletes match
 * the FriendId column.
 */
package com.ct108.tcysdk.database;

import com.ct108.tcysdk.data.struct.FriendData;
import com.uc108.mobile.databasemanager.UserDaoSupportImpl;

import java.util.List;

public class FriendlistOperator {
	/**
	 * 添加好友数据
	 * @param friendData 好友数据
	 */
	public static void addFriendData(FriendData friendData) {
		// Both overloads write through replace() rather than insert(), into the same "friendlist"
		// table.
		UserDaoSupportImpl.getInstance().replace("friendlist", friendData);
	}
	
	/**
	 * 批量添加好友数据
	 * @param friendDatas 好友数据列表
	 */
	public static void addFriendData(List<FriendData> friendDatas){
		UserDaoSupportImpl.getInstance().replace("friendlist", friendDatas);
	}
	
	/**
	 * 查询所有好友
	 */
	public static List<FriendData> getAllFriendData() {
		// Passing only nulls after the table name applies no filter or ordering, and whatever
		// find() returns is handed back without a null check.
		List<FriendData> friendDataBeanList = UserDaoSupportImpl.getInstance().find(FriendData.class,
				"friendlist", null, null, null, null, null, null, null);
		return friendDataBeanList;
	}
	

	
	/** 
	 * 根据好友ID查询好友数据
	 * @param friendid 好友ID
	 */
	public static FriendData query(String friendid) {
		FriendData data = null;
		List<FriendData> friendDataBeanList = UserDaoSupportImpl.getInstance().find(FriendData.class, "friendlist", null, "FriendId=?",
				new String[]{friendid}, null, null, null, null);
		// A missing or empty result gives null; when several rows share the ID, only the first is
		// returned.
		if (friendDataBeanList != null && !friendDataBeanList.isEmpty()) {
			data = friendDataBeanList.get(0);
		}
		return data;
	}

	/**
	 * 根据好友ID删除一条好友数据
	 * @param friendid 好友ID
	 */
	public static void delete(String friendid) {
		UserDaoSupportImpl.getInstance().delete("friendlist", "FriendId=?",new String[]{friendid});
	}
	
	/**
	 * 清空好友列表
	 */
	public static void deleteFriendDatabase() {
		// Removes every row of the table, for all friends at once.
		UserDaoSupportImpl.getInstance().clearTable("friendlist");
	}
}
