/*
 * Represents an admin conversation whose messages are stored per type id and read through
 * AdminMessageOperator. The sorted type ids also form its storage key, joined as "1_2_3" by
 * getAdminConversationKey for the types column that getContentValues writes. Paging, marking read
 * and deleting act only when conversationName equals extconversationName; otherwise they do
 * nothing or return null. insertChatMessage and addMessage are empty, so no messages are added
 * through this class. The unread count and last-message fields inherited from BeldaRoConversation
 * form the summary that AdminConversationOperator saves.
 */
package com.beldaro.easemobchat;

import android.content.ContentValues;

import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.ctchatenum.ConversationType;
import com.beldaro.chat.ctchatenum.Status;
import com.beldaro.chat.database.AdminConversationOperator;
import com.beldaro.chat.database.AdminMessageOperator;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class EaseMobAdminConversation extends BeldaRoConversation {

	/**
	 * Admin message type ids grouped under this conversation, kept sorted by setTypeId.
	 */
	private int[] typeId;
	private String conversationName;
	private ConversationType type = ConversationType.Chat;
	public String adminConversationId;
	/**
	 * Compared with conversationName to gate the database operations below.
	 */
	private String extconversationName;

	@Override
	public List<ChatMessage> getMessages() {
		// Loads from starting count 0 and never returns null, unlike loadMoreMsgFromDB.
		List<ChatMessage> messages = AdminMessageOperator.getAdminMessageBytypeId(
				typeId, 0);
		if (messages != null) {
			return messages;
		}
		return new ArrayList<ChatMessage>();
	}

	@Override
	public void insertChatMessage(ChatMessage message) {
	}

	@Override
	protected ChatMessage getLastMessage() {
		return null;
	}

	@Override
	public int getUnreadMsgCount() {
		return unreadMessagecount;
	}

	@Override
	public void setUnreadMsgCount(int cnt) {
		unreadMessagecount = cnt;

	}

	@Override
	public String getConversationName() {
		// Drops a leading "ct", so "ctNotice" is shown as "Notice".
		if (conversationName.startsWith("ct")) {
			return conversationName.substring(2);
		}
		return conversationName;
	}

	@Override
	public void setConversationName(String converseationname) {
		conversationName = converseationname;

	}

	@Override
	public ConversationType getType() {
		return type;
	}

	@Override
	public void setType(ConversationType type) {
		this.type = type;
	}

	@Override
	public void markAllMessagesAsRead() {
		if (extconversationName != null
				&& conversationName.equals(extconversationName)) {
			// Each type id is marked read separately; then the cleared unread count is saved with
			// the conversation row.
			for (int id : typeId) {
				AdminMessageOperator.makeMessagesRead(id);
			}
			setUnreadMsgCount(0);
			AdminConversationOperator
					.addAdminConversation(EaseMobAdminConversation.this);
		}

	}

	@Override
	public void addMessage(ChatMessage message) {

	}

	@Override
	public List<ChatMessage> loadMoreMsgFromDB(int currentNum) {
		if (extconversationName != null && conversationName != null
				&& conversationName.equals(extconversationName)) {
			// currentNum goes straight to the operator as its starting count, the same parameter
			// that getMessages sets to 0.
			return AdminMessageOperator.getAdminMessageBytypeId(typeId,
					currentNum);
		}
		return null;
	}

	@Override
	public List<ChatMessage> loadMoreMsgFromDB(int currentNum, int pageSize) {
		if (extconversationName != null && conversationName != null
				&& conversationName.equals(extconversationName)) {
			return AdminMessageOperator.getAdminMessageBytypeId(typeId,
					currentNum, pageSize);
		}
		return null;
	}

	@Override
	public void deleteMessage(String message) {
		if (extconversationName != null
				&& conversationName.equals(extconversationName)) {
			AdminMessageOperator.delete(message);
		}

	}

	@Override
	public void deleteConversation() {
		if (extconversationName != null
				&& conversationName.equals(extconversationName)
				&& typeId != null) {
			// The in-memory summary is reset before the task is queued, so the row written on the
			// worker thread holds the emptied state and the placeholder text.
			unreadMessagecount = 0;
			lastMessageAttributeJson = null;
			lastMessageStatus = Status.SUCCESS;
			setLastMessageBody(new ChatTextMessageBody("暂无最新消息"));
			ThreadManager.getInstance().addTask(new TaskBase() {

				@Override
				public void run() {
					// On the worker thread the summary row is rewritten first, and then each
					// type's messages are deleted.
					AdminConversationOperator
							.addAdminConversation(EaseMobAdminConversation.this);
					for (int currentid : typeId) {
						AdminMessageOperator.delete(currentid);
					}
				}
			});

		}
	}

	@Override
	public String getExtconversationName() {
		return extconversationName;
	}

	@Override
	public void setExtconversationName(String extconversationName) {
		this.extconversationName = extconversationName;
	}

	@Override
	public int[] getTypeId() {
		return typeId;
	}

	@Override
	public void setTypeId(int[] typeId) {
		// Sorts the caller's array in place and keeps that same array, so {3,1,2} becomes {1,2,3}
		// for the caller too, and the storage key does not depend on input order.
		Arrays.sort(typeId);
		this.typeId = typeId;
	}

	@Override
	public ChatMessage getLastReceivedMessage() {
		return null;
	}

	@Override
	public void setMessageListened(ChatMessage message) {

	}

	@Override
	public long getLastMessageTime() {
		return lastMessageTime;
	}

	@Override
	public void setLastMessageTime(long lastMessageTime) {
		this.lastMessageTime = lastMessageTime;
	}

	@Override
	public String getAckJsonString() {
		return null;
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		int[] typeIds = getTypeId();
		// The attribute column is written only when attributes exist.
		if (lastMessageAttributeJson != null) {
			values.put("lastmessageatt", lastMessageAttributeJson.toString());
		}
		values.put("types", getAdminConversationKey(typeIds));
		values.put("lastmessagebody", chatMsgContent);
		values.put("lastmessagetime", lastMessageTime);
		values.put("unreadmessagecount", unreadMessagecount);
		return values;
	}

	public static String getAdminConversationKey(int[] field) {
		// Puts "_" only between ids: {1,2,3} gives "1_2_3", a single id gives just that id, and an
		// empty array gives an empty string.
		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (int id : field) {
			sb.append(id);
			i++;
			if (i < field.length) {
				sb.append("_");
			}
		}
		return sb.toString();
	}

	@Override
	public void parseContentValues(ContentValues value) {
		setLastMessageTime(value.getAsLong("lastmessagetime"));
		setType(ConversationType.Chat);
		// A missing or malformed attribute column is ignored and leaves lastMessageAttributeJson
		// as it was.
		try {
			lastMessageAttributeJson = new JSONObject(
					value.getAsString("lastmessageatt"));
		} catch (Exception e) {

		}
		ChatTextMessageBody body = new ChatTextMessageBody();
		body.parseMessageContent(value.getAsString("lastmessagebody"));
		// The types column is not read here; typeId keeps whatever was set before.
		unreadMessagecount = value.getAsInteger("unreadmessagecount");
		setLastMessageBody(body);
	}

}
