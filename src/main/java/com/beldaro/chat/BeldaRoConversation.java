package com.beldaro.chat;

import com.beldaro.chat.ctchatenum.ConversationType;
import com.beldaro.chat.ctchatenum.Status;
import com.beldaro.chat.model.ChatImageMessageBody;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatMessageBody;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.beldaro.chat.model.ChatVoiceMessageBody;
import com.beldaro.easemobchat.EaseMobAdminConversation;
import com.beldaro.easemobchat.EaseMobConversation;
import com.uc108.mobile.databasemanager.bean.BaseBean;

import java.util.List;

import org.json.JSONObject;

/**
 * Base for a chat conversation. conversationId doubles as the name, and lastMessageTime is a
 * cached value that can be filled in lazily from the last message.
 */
public abstract class BeldaRoConversation extends BaseBean {

	protected String conversationId;
	protected ConversationType conversationType;
	protected int unreadMessagecount;
	protected String chatMsgContent;
	protected long lastMessageTime;
	public Status lastMessageStatus = Status.SUCCESS;
	public JSONObject lastMessageAttributeJson;

	abstract protected ChatMessage getLastMessage();

	abstract public ChatMessage getLastReceivedMessage();

	abstract public int getUnreadMsgCount();

	abstract public List<ChatMessage> getMessages();

	abstract public void addMessage(ChatMessage chatMessage);

	abstract public void deleteMessage(String chatMessageId);

	abstract public String getConversationName();

	abstract public ConversationType getType();

	abstract public void insertChatMessage(ChatMessage chatMessage);

	abstract public List<ChatMessage> loadMoreMsgFromDB(int messagecount);

	abstract public List<ChatMessage> loadMoreMsgFromDB(int messagecount, int offset);

	abstract public void deleteConversation();

	abstract public void markAllMessagesAsRead();

	abstract public String getAckJsonString();

	abstract public void setMessageListened(ChatMessage message);

	/**
	 * Each of these only stores the value; nothing is written to the database here.
	 */
	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMessagecount = unreadMsgCount;
	}

	public void addUnreadMsgCount() {
		unreadMessagecount++;
	}

	public void setConversationName(String conversationName) {
		// Name and id are the same field, so renaming a conversation changes its id.
		conversationId = conversationName;
	}

	public void setType(ConversationType type) {
		conversationType = type;
	}

	/**
	 * Subclasses that support an extended name or type ids override these; the base returns null
	 * and ignores the setters.
	 */
	public String getExtconversationName() {
		return null;
	}

	public void setExtconversationName(String extconversationName) {

	}

	public int[] getTypeId() {
		return null;
	}

	public void setTypeId(int[] typeId) {

	}

	public String getLastMessageBody() {
		return chatMsgContent;
	}

	/**
	 * For a null body, or a text body with no content, a placeholder is shown. Voice and image
	 * bodies get fixed labels. Any other body type leaves the previous content unchanged.
	 */
	public void setLastMessageBody(ChatMessageBody bodyStr) {
		if (bodyStr == null) {
			chatMsgContent = "暂无最新消息";
		} else {
			if (bodyStr instanceof ChatTextMessageBody) {
				chatMsgContent = bodyStr.getMessageContent();
				if (chatMsgContent == null) {
					chatMsgContent = "暂无最新消息";
				}
				return;
			}
			if (bodyStr instanceof ChatVoiceMessageBody) {
				chatMsgContent = "[语音]";
				return;
			}
			if (bodyStr instanceof ChatImageMessageBody) {
				chatMsgContent = "[图片]";
				return;
			}
		}
	}

	public long getLastMessageTime() {
		// Zero means "not known yet". The time is taken from the last message and cached, and if
		// there is no message it stays 0.
		if (lastMessageTime == 0) {
			ChatMessage chatMessage = getLastMessage();
			if (chatMessage != null) {
				lastMessageTime = chatMessage.msgTime;
				return chatMessage.msgTime;
			}
		}
		return lastMessageTime;
	}

	public void setLastMessageTime(long lastMessageTime) {
		this.lastMessageTime = lastMessageTime;
	}

	public static BeldaRoConversation getInstance() {
		return new EaseMobConversation();
	}

	public static BeldaRoConversation createConversation(boolean isUserDefinedConversation) {
		// true gives the admin conversation type and false gives the regular one. getInstance
		// always gives the regular one.
		return isUserDefinedConversation ? new EaseMobAdminConversation() : new EaseMobConversation();
	}

}
