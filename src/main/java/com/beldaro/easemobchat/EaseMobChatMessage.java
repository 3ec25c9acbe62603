/*
 * Models one chat message that can be built for sending or receiving, or rebuilt from a database
 * row. It turns itself into a JSON send payload, a ContentValues row, and back again from such a
 * row. The constructors set direction, type, a random UUID id and the current time. getSendContent
 * and getContentValues read the fields inherited from ChatMessage, and parseContentValues fills
 * those same fields. downloadAttachment fetches a voice file on a background task and, on success,
 * writes the message back through IMChatMessageOperator.
 */
package com.beldaro.easemobchat;

import android.content.ContentValues;

import com.beldaro.chat.BeldaRoManager;
import com.beldaro.chat.ctchatenum.ChatType;
import com.beldaro.chat.ctchatenum.Direct;
import com.beldaro.chat.ctchatenum.Status;
import com.beldaro.chat.ctchatenum.Type;
import com.beldaro.chat.database.IMChatMessageOperator;
import com.beldaro.chat.model.ChatFileMessageBody;
import com.beldaro.chat.model.ChatImageMessageBody;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.chat.model.ChatTextMessageBody;
import com.beldaro.chat.model.ChatVoiceMessageBody;
import com.beldaro.file.FileDownloader;
import com.beldaro.file.FileListener;
import com.beldaro.tools.IMPathUtils;
import com.beldaro.tools.Tools;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class EaseMobChatMessage extends ChatMessage {

	/**
	 * 新建的
	 * 
	 * @param isSendMessage
	 * @param type
	 */
	public EaseMobChatMessage(boolean isSendMessage, Type type) {
		if (isSendMessage) {
			this.direct = Direct.SEND;
		} else {
			this.direct = Direct.RECEIVE;
		}
		this.type = type;
		this.msgId = UUID.randomUUID().toString();
		this.msgTime = System.currentTimeMillis();
	}

	/**
	 * 按数字类型创建：1 文本，3 语音，5 图片
	 * 
	 * @param isSendMessage
	 * @param type
	 */
	public EaseMobChatMessage(boolean isSendMessage, int type) {
		if (isSendMessage) {
			this.direct = Direct.SEND;
		} else {
			this.direct = Direct.RECEIVE;
		}
		// Any code other than 1, 3 or 5 leaves type unassigned by this constructor.
		// getContentValues later calls type.ordinal() on it.
		if (type == 1) {
			this.type = Type.TXT;
		} else if (type == 3) {
			this.type = Type.VOICE;
		} else if (type == 5) {
			this.type = Type.IMAGE;
		}
		this.msgId = UUID.randomUUID().toString();
		this.msgTime = System.currentTimeMillis();
	}

	/**
	 * Leaves every field at its default so that parseContentValues can fill them from a stored
	 * row.
	 */
	public EaseMobChatMessage() {
	}

	/**
	 * 发送的消息内容
	 */
	@Override
	public String getSendContent() {
		// Starts from the body's base map and adds the conversation id plus numeric sender and
		// receiver ids. For example, from "12" is sent as the number 12. A from or to that is not
		// a decimal integer makes Integer.parseInt throw NumberFormatException.
		HashMap<String, Object> map = chatMessageBody.getMessageSendBaseMap();
		map.put("sd", Tools.getConversationId(from, to));
		map.put("fd", Integer.parseInt(from));
		map.put("td", Integer.parseInt(to));
		if (attributeJson != null) {
			map.put("ex", attributeJson.toString());
		}
		return new JSONObject(map).toString();
	}

	/**
	 * 下载文件附件
	 */
	@Override
	public void downloadAttachment() {
		final ChatFileMessageBody chatFileMessageBody = (ChatFileMessageBody) chatMessageBody;
		String downPath = null;
		final String downUrl = chatFileMessageBody.getRemoteUrl();
		// Prefixes the URL's last path segment with the current milliseconds. At time 123, a URL
		// ending in /abc gives "123abc".
		chatFileMessageBody.setFileName(System.currentTimeMillis() + downUrl.substring(downUrl.lastIndexOf("/") + 1));
		// Only voice bodies set downPath. For image or other file bodies, downPath stays null and
		// nothing is downloaded.
		if (chatMessageBody instanceof ChatVoiceMessageBody) {
			// Appends the voice extension when it is missing, so "123abc" becomes "123abc.amr",
			// the name also used for localUrl.
			if (!chatFileMessageBody.getFileName().endsWith(".amr")) {
				chatFileMessageBody.setFileName(chatFileMessageBody.getFileName() + ".amr");
			}
			chatFileMessageBody.setLocalUrl(IMPathUtils.getVoicePath(this.from) + chatFileMessageBody.getFileName());
			downPath = IMPathUtils.getVoicePath(from);
		}

		if (downPath != null) {
			final String finaldownPath = downPath;
			// The download runs as a ThreadManager task, so the callbacks change status off the
			// caller's thread.
			ThreadManager.getInstance().addTask(new TaskBase() {

				@Override
				public void run() {
					FileDownloader fileDownloader = new FileDownloader();
					fileDownloader.downloadFile(downUrl,
							finaldownPath,
							((ChatFileMessageBody) EaseMobChatMessage.this.chatMessageBody).getFileName(),
							new FileListener() {

								@Override
								public void onSucceed(String fileKey) {
									// Only success is written back to the message table.
									EaseMobChatMessage.this.status = Status.SUCCESS;
									IMChatMessageOperator.updateMessageTable(EaseMobChatMessage.this);
								}

								@Override
								public void onProgress(int completeCount, int totalCount) {
								}

								@Override
								public void onFailed(String errorMessage) {
									// Failure moves the status from CREATE to FAIL only, and this
									// change is not saved to the table.
									if (EaseMobChatMessage.this.status == Status.CREATE) {
										EaseMobChatMessage.this.status = Status.FAIL;
									}
								}
							});
				}
			});
		}
	}

	/**
	 * 获取数据库存储数据
	 */
	@Override
	public ContentValues getContentValues() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("msgid", msgId);
		contentValues.put("appid", appid);
		if (chatMessageBody != null) {
			contentValues.put("msgbody", chatMessageBody.getMessageContent());
		}
		// Stores the Type ordinal, which parseContentValues uses to index Type.values().
		// Reordering the enum therefore changes the meaning of rows already stored.
		contentValues.put("bodytype", type.ordinal());
		contentValues.put("extrainfotypeid", typeId);
		contentValues.put("msgfrom", from);
		contentValues.put("msgtime", msgTime);
		contentValues.put("isacked", isAck ? 1 : 0);
		// Delivered is always written as 1, and msgtype is always the Chat ordinal.
		contentValues.put("isdelivered", 1);
		contentValues.put("islistened", isListened ? 1 : 0);
		contentValues.put("isread", read ? 1 : 0);
		contentValues.put("operatingsystem", operatingSystem);
		contentValues.put("servertime", serverTime);
		contentValues.put("msgto", to);
		contentValues.put("msgtype", ChatType.Chat.ordinal());
		contentValues.put("snsmsgid", snsMsgId);
		contentValues.put("conversationid", getConversationId());
		if (attributeJson != null) {
			String extrainfo = attributeJson.toString();
			contentValues.put("extrainfo", extrainfo);
		}
		// A null status is stored as FAIL.
		if (status != null) {
			contentValues.put("status", status.ordinal());
		} else {
			contentValues.put("status", Status.FAIL.ordinal());
		}
		return contentValues;
	}

	@Override
	public void parseContentValues(ContentValues contentValues) {
		int bodytype = contentValues.getAsInteger("bodytype");
		// Any body type other than TXT, VOICE or IMAGE returns early and leaves every field
		// untouched.
		if (Type.values()[bodytype] == Type.TXT) {
			type = Type.TXT;
			chatMessageBody = new ChatTextMessageBody();
		} else if (Type.values()[bodytype] == Type.VOICE) {
			type = Type.VOICE;
			// The listened flag is restored only for voice messages.
			isListened = contentValues.getAsInteger("islistened") != 0;
			chatMessageBody = new ChatVoiceMessageBody();
		} else if (Type.values()[bodytype] == Type.IMAGE) {
			type = Type.IMAGE;
			chatMessageBody = new ChatImageMessageBody();
		} else {
			return;
		}
		chatMessageBody.parseMessageContent(contentValues.getAsString("msgbody"));
		from = contentValues.getAsString("msgfrom");
		to = contentValues.getAsString("msgto");
		try {
			if (contentValues.getAsString("extrainfo") != null) {
				attributeJson = new JSONObject(contentValues.getAsString("extrainfo"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		typeId = contentValues.getAsInteger("extrainfotypeid");
		// Direction is not stored; it comes from comparing the sender with the current account.
		if (from.equals(BeldaRoManager.getCurrentAccount())) {
			direct = Direct.SEND;
		} else {
			direct = Direct.RECEIVE;
		}
		// Expects msgtime, servertime, isread, operatingsystem and status to be present, because
		// unboxing the null that ContentValues returns for a missing key throws.
		msgTime = contentValues.getAsLong("msgtime");
		msgId = contentValues.getAsString("msgid");
		setConversationId(contentValues.getAsString("conversationid"));
		chatType = ChatType.Chat;
		appid = contentValues.getAsString("appid");
		operatingSystem = contentValues.getAsInteger("operatingsystem");
		read = contentValues.getAsInteger("isread") == 1;
		status = Status.values()[contentValues.getAsInteger("status")];
		serverTime = contentValues.getAsLong("servertime");
		snsMsgId = contentValues.getAsString("snsmsgid");
	}
}
