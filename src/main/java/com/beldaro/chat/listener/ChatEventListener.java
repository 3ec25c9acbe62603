/*
 * Routes incoming chat messages to one static EventCallBack and to storage. Batches are processed
 * only while a callback is registered. Admin messages of ChatType.Chat are converted and applied
 * to each user-defined conversation whose typeId array holds their type; all other messages update
 * their conversation from BeldaRoManager. Both groups are written in bulk after the loop, and the
 * callback gets them in arrival order.
 */
package com.beldaro.chat.listener;

import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.BeldaRoManager;
import com.beldaro.chat.callback.EventCallBack;
import com.beldaro.chat.ctchatenum.ChatType;
import com.beldaro.chat.ctchatenum.ConversationType;
import com.beldaro.chat.ctchatenum.Status;
import com.beldaro.chat.database.AdminConversationOperator;
import com.beldaro.chat.database.AdminMessageOperator;
import com.beldaro.chat.database.IMChatMessageOperator;
import com.beldaro.chat.database.IMConversationOperator;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.tools.TypeAnalysisHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ChatEventListener {

	/**
	 * Only one listener is held, and regist replaces any earlier one.
	 */
	private static EventCallBack callBack;

	public static void regist(EventCallBack callBack) {
		ChatEventListener.callBack = callBack;
	}

	public static void unRegist() {
		callBack = null;
	}

	public static void onMessageReceived(List<ChatMessage> msgs) {
		if (callBack != null) {
			List<ChatMessage> list = dealMessages(msgs);
			if (!list.isEmpty()) {
				if (callBack != null) {
					callBack.newMessage(list);
				}
			}
		}
	}

	public static void onCmdMessageReceived(ChatMessage msgs) {
		if (callBack != null) {
			callBack.cmeMessage(msgs);
		}
	}

	/**
	 * msgs itself must not be null, since its size is read before the loop; null entries inside it
	 * are skipped.
	 */
	private static List<ChatMessage> dealMessages(List<ChatMessage> msgs) {
		List<ChatMessage> adminMessages = new ArrayList<ChatMessage>();
		List<ChatMessage> normolMessages = new ArrayList<ChatMessage>();
		List<ChatMessage> resultList = new ArrayList<ChatMessage>(msgs.size());

		for (ChatMessage msge : msgs) {

			if (msge != null) {

				if (TypeAnalysisHelper.isAdmainMessage(msge)
						&& msge.chatType == ChatType.Chat) {
					// if one of API(EASEMOB)'s msg is
					// AdminMessage,then convert it
					ChatMessage adminMessage = TypeAnalysisHelper
							.chatMessageToAdminMessage(msge);
					// A message the helper cannot convert is dropped: it is neither stored nor
					// passed to the callback.
					if (adminMessage != null) {
						adminMessage.status = Status.SUCCESS;
						adminMessages.add(adminMessage);
						resultList.add(adminMessage);
						for (Map.Entry<String, BeldaRoConversation> entry : BeldaRoManager.userDefineConversationMap
								.entrySet()) {
							if (entry.getKey() != null) {
								BeldaRoConversation conversation = entry
										.getValue();
								// Arrays.binarySearch needs each conversation's typeId array
								// sorted ascending, or a match can be missed. A non-negative index
								// means found, e.g. {2, 5, 9} with type 5 gives 1.
								if (Arrays.binarySearch(
										conversation.getTypeId(),
										msge.typeId) > -1) {
									conversation.lastMessageStatus = Status.SUCCESS;
									conversation.addUnreadMsgCount();
									conversation
											.setLastMessageBody(msge.chatMessageBody);
									conversation.lastMessageAttributeJson = msge.attributeJson;
									// The time comes from the converted message, while body and
									// attributes come from the original.
									conversation
											.setLastMessageTime(adminMessage.msgTime);
									AdminConversationOperator
											.addAdminConversation(conversation);
								}
							}
						}

					}
				} else {
					BeldaRoConversation conversation = BeldaRoManager
							.getConversation(msge.getConversationId());
					resultList.add(msge);
					conversation.addUnreadMsgCount();
					normolMessages.add(msge);
					// Must run before setLastMessageTime, so the message records the
					// conversation's previous last time rather than its own.
					msge.lasttimestamp = conversation.getLastMessageTime();
					conversation.setLastMessageTime(msge.msgTime);
					conversation.lastMessageStatus = Status.SUCCESS;
					conversation.setLastMessageBody(msge.chatMessageBody);
                    conversation.setType(ConversationType.Chat);
					IMConversationOperator.addConversation(conversation);
				}
			}
		}
		// Each batch write runs once after the loop, and both operators skip empty lists.
		IMChatMessageOperator.insertMessageTable(normolMessages);
		AdminMessageOperator.insert(adminMessages);
		return resultList;

	}

}
