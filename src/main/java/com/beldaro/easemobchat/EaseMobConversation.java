package com.beldaro.easemobchat;

import android.content.ContentValues;

import com.beldaro.chat.CtNativeImManager;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.BeldaRoManager;
import com.beldaro.chat.ctchatenum.ConversationType;
import com.beldaro.chat.ctchatenum.Status;
import com.beldaro.chat.database.IMChatMessageOperator;
import com.beldaro.chat.database.IMConversationOperator;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.beldaro.tools.Tools;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Conversation of this module. Messages are kept in the message table, keyed by the name without
 * the "ct" prefix.
 */
public class EaseMobConversation extends BeldaRoConversation {

	/**
	 * 会话名字前加了两个字符的 ct 前缀
	 */
	private static final int CT_LENGTH = 2;

	@Override
	public List<ChatMessage> getMessages() {
		return loadMoreMsgFromDB(0);
	}

	@Override
	public int getUnreadMsgCount() {
		return unreadMessagecount;
	}

	@Override
	public String getConversationName() {
		// "ct12345" gives "12345". An id without the prefix is returned unchanged, and a null id
		// gives null.
		return conversationId != null
				? conversationId.startsWith("ct") ? conversationId.substring(CT_LENGTH) : conversationId
				: null;
	}

	@Override
	public ConversationType getType() {
		return conversationType == null ? ConversationType.Chat : conversationType;
	}

	@Override
	public void markAllMessagesAsRead() {
		unreadMessagecount = 0;
		// The unread counter is cleared at once, while the ack and the table update run later on
		// the thread pool.
		ThreadManager.getInstance().addTask(new TaskBase() {

			@Override
			public void run() {
				// The ack has to be built before the table marks messages as read, because
				// getAckJsonString skips a message that is already read and acked.
				String ackString = getAckJsonString();
				if (ackString != null) {
					CtNativeImManager.getInstance().msgAck(conversationId, ackString);
				}
				IMChatMessageOperator.markAllMessagesAsRead(conversationId);
			}
		});
	}

	/**
	 * 从数据库取
	 */
	@Override
	public List<ChatMessage> loadMoreMsgFromDB(int messageCount) {
		List<ChatMessage> chatMessageList = IMChatMessageOperator.queryChatMessages(getConversationName(), messageCount, 20);
		for (ChatMessage chatMessage : chatMessageList) {
			if (chatMessage.status == Status.CREATE) {
				// A message still in CREATE more than 5000 ms after its time is shown as failed.
				// This is only changed in the returned objects, not in the table.
				if ((System.currentTimeMillis() - chatMessage.msgTime) > 5000) {
					chatMessage.status = Status.FAIL;
				}
			}
		}
		return chatMessageList;
	}

	/**
	 * 从给定的起始位取
	 */
	@Override
	public List<ChatMessage> loadMoreMsgFromDB(int start, int end) {
		// The count is end - start, so (20, 40) reads 20 rows starting at offset 20.
		List<ChatMessage> chatMessageList = IMChatMessageOperator.queryChatMessages(getConversationName(), start, end - start);
		for (ChatMessage chatMessage : chatMessageList) {
			if (chatMessage.status == Status.CREATE) {
				if ((System.currentTimeMillis() - chatMessage.msgTime) > 5000) {
					chatMessage.status = Status.FAIL;
				}
			}
		}
		return chatMessageList;
	}

	/**
	 * 删除某一条 Message
	 */
	@Override
	public void deleteMessage(String messageId) {
		IMChatMessageOperator.deleteMessage(messageId);
	}

	/**
	 * 删除当前的 会话
	 */
	@Override
	public void deleteConversation() {
		BeldaRoManager.deleteConversation(getConversationName());
	}

	@Override
	public void insertChatMessage(final ChatMessage chatMessage) {
		if (chatMessage == null) {
			return;
		}
		chatMessage.setConversationId(getConversationName());
		// The message always gets a new id, replacing any id it already had.
		chatMessage.msgId = UUID.randomUUID().toString();
		long currentTime = System.currentTimeMillis();
		// This keeps message times strictly increasing when the clock is behind. If the last time
		// is 1000 and the clock reads 900, msgTime becomes 1001.
		if (currentTime < getLastMessageTime()) {
			chatMessage.msgTime = lastMessageTime + 1;
		} else {
			chatMessage.msgTime = currentTime;
		}
		chatMessage.isListened = true;
		chatMessage.status = Status.SUCCESS;

		lastMessageStatus = Status.SUCCESS;
		setLastMessageBody(chatMessage.chatMessageBody);
		lastMessageTime = chatMessage.msgTime;
		ThreadManager.getInstance().addTask(new TaskBase() {

			@Override
			public void run() {

				IMChatMessageOperator.insertMessageTable(chatMessage);
				// The conversation row is saved after the message, so it reflects the last message
				// that was just set.
				IMConversationOperator.addConversation(BeldaRoManager.getConversation(getConversationName()));
			}
		});
	}

	/**
	 * 标记语音已听
	 */
	@Override
	public void setMessageListened(final ChatMessage chatMessage) {
		chatMessage.isListened = true;
		ThreadManager.getInstance().addTask(new TaskBase() {

			@Override
			public void run() {
				IMChatMessageOperator.updateMessageTable(chatMessage);
			}
		});

	}

	@Override
	protected ChatMessage getLastMessage() {
		// This query uses the raw conversationId, while the other queries use the name without the
		// prefix.
		List<ChatMessage> chatMessages = IMChatMessageOperator.queryChatMessages(conversationId, 0, 1);
		return (chatMessages != null && !chatMessages.isEmpty()) ? chatMessages.get(0) : null;
	}

	@Override
	public ChatMessage getLastReceivedMessage() {
		return IMChatMessageOperator.queryLastReceivedMessage(conversationId);
	}

	@Override
	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMessagecount = unreadMsgCount;
	}

	@Override
	public void addMessage(ChatMessage chatMessage) {
	}

	@Override
	public String getAckJsonString() {
		String ackJson = null;
		HashMap<String, Object> map = new HashMap<String, Object>();
		ChatMessage msg = getLastReceivedMessage();
		// An ack is built only when the last received message is unread or not yet acked.
		if (msg != null && (!msg.read || !msg.isAck)) {
			String sd = Tools.getConversationId(msg.from, msg.to);
			if (sd != null) {
				map.put("sd", sd);
				map.put("minseq", "0");
				// maxseq is the text after the last "_" in msgId, so "x_57" gives "57". An id
				// without "_" is used whole.
				map.put("maxseq", msg.msgId.substring(msg.msgId.lastIndexOf("_") + 1, msg.msgId.length()));
				ackJson = new JSONObject(map).toString();
			}
		}
		return ackJson;
	}

	/**
	 * 获得数据库存储内容
	 */
	@Override
	public ContentValues getContentValues() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("conversationid", getConversationName());
		contentValues.put("conversationtype", getType().ordinal());
		contentValues.put("unreadmessagecount", getUnreadMsgCount());
		contentValues.put("lastmessagetime", getLastMessageTime());
		contentValues.put("lastmessagecontent", getLastMessageBody());
		contentValues.put("lastmessagestatus", lastMessageStatus.ordinal());
		return contentValues;

	}

	/**
	 * 从 contentvalues 解析
	 */
	@Override
	public void parseContentValues(ContentValues contentValues) {
		setConversationName(contentValues.getAsString("conversationid"));
		setLastMessageTime(contentValues.getAsLong("lastmessagetime"));
		setType(ConversationType.Chat);
		setLastMessageBody(new ChatTextMessageBody(contentValues.getAsString("lastmessagecontent")));
		Integer integer = contentValues.getAsInteger("lastmessagestatus");
		// A missing status column falls back to the status with ordinal 0.
		lastMessageStatus = Status.values()[integer != null ? integer : 0];
	}

}
