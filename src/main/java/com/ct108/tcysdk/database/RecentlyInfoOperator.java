package com.ct108.tcysdk.database;

import com.ct108.tcysdk.data.struct.RecentlyGameData;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.mobile.databasemanager.UserDaoSupportImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作:最近玩过的游戏
 */
public class RecentlyInfoOperator {
	/**
	 * 保存最近玩过的游戏信息
	 * @param allPlayedGame 游戏数据
	 */
	public static void setRecentlyInfo(final ArrayList<RecentlyGameData> allPlayedGame) {
		// A null or empty list returns at once, so no background task is queued.
		if(allPlayedGame==null||allPlayedGame.isEmpty()){
			return;
		}
		
		// The insert runs on a worker thread, so a read straight after this call may not see the
		// new rows yet.
		ThreadManager.getInstance().addTask(new TaskBase(){
			@Override
			public void run() {
				RecentlyInfoOperator.insert(allPlayedGame);
			}
			
		});
	}
	private static void insert(List<RecentlyGameData> allPlayedGame){
		// The user's earlier rows are removed first, so a second save replaces the list.
		delete(allPlayedGame.get(0).userid);
		UserDaoSupportImpl.getInstance().insert("recentlygameinfo", allPlayedGame);
	}
	/**
	 * 获得最近玩过的游戏
	 * @param userID 用户ID
	 */
	public static List<RecentlyGameData> getRecentlyGameData(int userID) {
		// The int ID is turned into a string to match the text-bound selection argument.
		return UserDaoSupportImpl.getInstance().find(RecentlyGameData.class, "recentlygameinfo", null, "UserID=?", new String[]{""+userID}, null, null, null, null);
	}

	/**
	 * 根据用户ID删除用户最近玩过的游戏信息
	 * @param userID 用户ID
	 */
	private static void delete(int userID) {
		UserDaoSupportImpl.getInstance().delete("recentlygameinfo", "UserID=?",new String[]{""+userID});
	}
}
