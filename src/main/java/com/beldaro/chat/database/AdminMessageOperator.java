/*
 * Reads and writes admin messages in the adminmessages table through UserDaoSupportImpl, keyed
 * mostly by type id. Writes come in batches from ChatEventListener or as single replaces. Reads
 * either count unread rows or page through history across several type ids.
 */
package com.beldaro.chat.database;

import android.content.ContentValues;

import com.beldaro.chat.model.ChatMessage;
import com.beldaro.easemobchat.EaseMobAdminMessage;
import com.uc108.mobile.databasemanager.UserDaoSupportImpl;

import java.util.ArrayList;
import java.util.List;

public class AdminMessageOperator {

	/**
	 * 批量插入消息表
	 * 
	 * @param adminMessage
	 */
	public static void insert(List<ChatMessage> adminMessage) {
		// Null or empty batches skip the DAO call, so callers can pass whatever they collected.
		if (adminMessage == null || adminMessage.isEmpty()) {
			return;
		}
		UserDaoSupportImpl.getInstance().insert(
				"adminmessages", adminMessage);
	}

	public static void replace(ChatMessage adminMessage) {
		if (adminMessage == null) {
			return;
		}
		UserDaoSupportImpl.getInstance().replace(
				"adminmessages", adminMessage);
	}

	public static void makeMessagesRead(int typeId) {
		ContentValues value = new ContentValues();
		// getUnReadMessageNum counts rows whose isRead is "0", so setting 1 here drops this type
		// id's messages from that count.
		value.put("isRead", 1);
		UserDaoSupportImpl.getInstance().update(
				"adminmessages", value,
				"TypeID=?",
				new String[] { "" + typeId });
	}

	/**
	 * Counts by loading every matching row and taking the list size.
	 */
	public static int getUnReadMessageNum(int typeId) {
		List<EaseMobAdminMessage> data = UserDaoSupportImpl.getInstance()
				.find(EaseMobAdminMessage.class,
						"adminmessages", null,
						"TypeID=? and isRead=?",
						new String[] { "" + typeId, "0" }, null, null, null,
						null);
		return data.size();
	}

	public static List<ChatMessage> getAdminMessageBytypeId(int[] typeId,
			int adminMessageNum) {
		// Passes adminMessageNum + 20 as the end position, so this asks for up to 20 rows
		// starting at adminMessageNum.
		return getAdminMessageBytypeId(typeId, adminMessageNum, adminMessageNum
				+ 20);
	}

	/**
	 * 从数据库中获取管理员消息
	 * 
	 * @param typeId
	 * @param startPosition
	 * @param endPosition
	 * @return
	 */
	public static List<ChatMessage> getAdminMessageBytypeId(int[] typeId,
			int startPosition, int endPosition) {
		if (typeId == null) {
			return null;
		}
		// Returns null rather than an empty list when there is no typeId array or the range is
		// inverted.
		if (startPosition > endPosition) {
			return null;
		}
		// Joins the ids for the IN clause, e.g. {3, 7, 9} becomes "3,7,9".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < typeId.length; i++) {
			sb.append(typeId[i]);
			if (i != typeId.length - 1) {
				sb.append(",");
			}
		}
		// Rows come newest first and the limit is "offset,count". For example, start 40 and end 60
		// give "40,20", the 41st to 60th newest rows.
		List<EaseMobAdminMessage> data = UserDaoSupportImpl.getInstance()
				.find(EaseMobAdminMessage.class,
						"adminmessages", null,
						"TypeId in ("
								+ sb.toString() + ")", null, null, null,
						"AdminMessageTime desc",
						startPosition + "," + (endPosition - startPosition));
		List<ChatMessage> result = new ArrayList<ChatMessage>();
		// Reverses the newest-first page so the returned list runs oldest to newest.
		for (int i = data.size() - 1; i >= 0; i--) {
			result.add(data.get(i));
		}
		return result;
	}

	public static void delete(String adminMessageID) {
		UserDaoSupportImpl.getInstance().delete(
				"adminmessages",
				"AdminMessageID=?",
				new String[] { adminMessageID });
	}

	public static void delete(int typeId) {
		UserDaoSupportImpl.getInstance().delete(
				"adminmessages",
				"TypeID=?",
				new String[] { "" + typeId });
	}
}
