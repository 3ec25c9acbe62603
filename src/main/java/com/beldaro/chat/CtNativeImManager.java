package com.beldaro.chat;

import com.ct108.tcysdk.tools.TcysdkconfigJsonReader;
import com.beldaro.chat.ctchatenum.ChatType;
import com.beldaro.chat.ctchatenum.Direct;
import com.beldaro.chat.ctchatenum.Status;
import com.beldaro.chat.ctchatenum.Type;
import com.beldaro.chat.database.IMChatMessageOperator;
import com.beldaro.chat.database.IMConversationOperator;
import com.beldaro.chat.listener.ChatEventListener;
import com.beldaro.chat.model.ChatCmdMessageBody;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.easemobchat.EaseMobAdminMessage;
import com.beldaro.manager.CallBackManager;
import com.beldaro.manager.CallBackObject;
import com.beldaro.tools.IMSDKConfigJsonReader;
import com.beldaro.tools.LogIM;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.mobile.libmc.CommSo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge between the native IM library and the Java chat layer. The native side calls OnResponse,
 * OnNotify and OnLog with UTF-8 JSON bytes, and results reach the app as command messages through
 * ChatEventListener.
 */
public class CtNativeImManager {
	final static private int IMNET_RECONNECTED = 98;
	final static private int IMNET_RECONNECT_FAILD = 99;
	final static private int IMNET_NOTIFY_CUT = 97;
	final static private int IMNET_NOTIFY_GAMESTATUS_CHANGE = 5;

	final static int USER_EXIT_LOGOUT = 0;// 正常退出连接
	final static int KICK_OUT_LOGOUT = 1;// 被踢下线

	/**
	 * Created eagerly, so the static block below has already loaded both native libraries before
	 * any native method can be called.
	 */
	private static CtNativeImManager only = new CtNativeImManager();
	private static ExecutorService singleThreadExecutor;

	static {
		CommSo.init();
		System.loadLibrary("imnetmsdk");
	}

	private CtNativeImManager() {
		// One worker thread runs all OnResponse and OnNotify work, so callbacks are handled
		// strictly in the order the native side delivers them.
		singleThreadExecutor = Executors.newSingleThreadExecutor();
	}

	public static CtNativeImManager getInstance() {
		return only;
	}

	/**
	 * nSeq is the operation id returned by the native call that started the request and is the key
	 * into CallBackManager. The bytes are decoded on the calling thread before the work is queued.
	 */
	public void OnResponse(final int nSeq, final int nType, final int nErr, final byte[] jsonByte) {
		final String sJson = getStringFromBytes(jsonByte);
		singleThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Unread-session and session-message results are routed by type alone and never
				// look up a CallBackObject.
				if (nType == IM_GETNOREADSESSION) {
					doGetNoReadSession(sJson);
				} else if (nType == IM_GETSESSIONMSG) {
					doGetSessionMsg(sJson);
				} else {
					// Login is checked before the lookup below, and doLoginCompleted removes the
					// entry. The lookup then finds nothing unless a retry was registered under the
					// same sequence number.
					if (nType == IM_LOGIN) {
						doLoginCompleted(nSeq, nErr);
					}
					CallBackObject cbo = CallBackManager.getCallBackObject(nSeq);
					if (cbo != null) {

						if (nType == IM_MSGACK) {
							doAckCompleted(cbo, nErr);
						} else if (nType == IM_SENDMSG) {
							doSendMsgCompleted(cbo, nErr, sJson);
						} else if (nType == IM_LOGOUT) {
							
						}
					}
				}
			}
		});

	}

	public void OnLog(final byte[] jsonByte) {

		final String sJson = getStringFromBytes(jsonByte);
		ThreadManager.getInstance().addTaskToSingleThreadExecutor(new TaskBase() {

			@Override
			public void run() {
				LogIM.logE(sJson);
			}
		});

	}

	/**
	 * IM_NEW_MSG and IM_LOGIN share the value 1. That works only because notify types and response
	 * types are dispatched by separate methods.
	 */
	public void OnNotify(final int nType, final byte[] jsonByte) {

		final String sJson = getStringFromBytes(jsonByte);
		singleThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (nType == IM_NEW_MSG) {
					doNewMessageReceived(sJson);
				} else if (nType == IM_STATUS) {
					doStatusChange(sJson);
				} else if (nType == IM_RELATION_CHANGED) {
					doRelationChanged(sJson);
				} else if (nType == IM_FRIEND_REQUEST) {
					doAddFriend(sJson);
				} else if (nType == IM_KICK_OUT) {
					BeldaRoManager.setIsConnect(false);
					doCmeMessage("imkickout");
				} else if (nType == IMNET_RECONNECT_FAILD) {
					BeldaRoManager.setIsConnect(false);
					doCmeMessage("imreconnectfaild");
				} else if (nType == IMNET_RECONNECTED) {
					BeldaRoManager.setIsConnect(true);
					reConnectSuccess();
				}else if(nType == IMNET_NOTIFY_GAMESTATUS_CHANGE){
					doGameStatusChange(sJson);
				}else if(nType == IMNET_NOTIFY_CUT){
					doDisConnect();
				}
			}
		});
	}

	void loadIMNET() {
		loadIMNET(getInitJson());
	}

	public void msgAck(String conversaitionId, String jsonString) {
		CallBackObject cbo = new CallBackObject();
		cbo.modelObject = conversaitionId;
		// The native call returns an operation id that keys the callback. The conversation id is
		// kept so doAckCompleted can mark that conversation's messages as acknowledged.
		cbo.operateId = messageAcknowledged(jsonString);
		CallBackManager.addCallBackObject(cbo);
	}

	private void doDisConnect() {
		doCmeMessage("connectcut");
	}

	public void loginIMNet(String loginJsonStr) {

		int operateId = signIn(loginJsonStr);
		// A non-positive id means the native layer did not start the login, so no callback is
		// registered.
		if (operateId <= 0) {
			doCmeMessage("loginerror");
		} else {
			CallBackObject cbo = new CallBackObject();
			cbo.operateId = operateId;
			cbo.operateType = IM_LOGIN;
			cbo.modelObject = loginJsonStr;
			CallBackManager.addCallBackObject(cbo);
		}
	}

	void sendMessage(ChatMessage message) {
		CallBackObject cbo = new CallBackObject();
		// The content is encoded with the platform default charset.
		cbo.operateId = sendMessage(message.getSendContent().getBytes());
		cbo.operateType = IM_SENDMSG;
		cbo.modelObject = message;
		CallBackManager.addCallBackObject(cbo);
		// A zero id means the native send did not start. The entry registered just above is
		// removed again and the failure is reported right away.
		if (cbo.operateId == 0) {
			message.status = Status.FAIL; // 消息状态为失败
			CallBackManager.removeCallBackObject(cbo.operateId);
			doCmeMessage("sendmessageresult", getSendMsgResult(message.msgId, false));
		}
	}
	
	private JSONObject getSendMsgResult(String messageId,boolean isSuccess) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("msgId", messageId);
		map.put("isSuccess", isSuccess);
		return new JSONObject(map);
	}

	/**
	 * ERROR_IMNET_USERREPEAT counts as a successful login. On timeout or connection failure the
	 * login is retried with the stored login JSON, and the retry has no limit.
	 */
	private void doLoginCompleted(int nSeq, int nErr) {
		CallBackObject callBackObject = CallBackManager.getCallBackObject(nSeq);
		CallBackManager.removeCallBackObject(nSeq);
		if (nErr == 0 || nErr == ERROR_IMNET_USERREPEAT) {
			BeldaRoManager.setIsConnect(true);
			// 获取未读消息列表
			getNoReadSession();
			doCmeMessage("loginsuccess");

			ThreadManager.getInstance().addTask(new TaskBase() {
				@Override
				public void run() {
					HashMap<String, String> map = IMChatMessageOperator.qureyAckList();
					if (map != null) {
						for (Map.Entry<String, String> entry : map.entrySet()) {
							// Ack keys have the form "<a>_<b>", split at the last underscore.
							// Whichever side is not the current account becomes the conversation
							// id, so for "100_200" with account "100" the conversation is "200".
							String str = entry.getKey().substring(0, entry.getKey().lastIndexOf("_"));
							String str2 = entry.getKey().substring(entry.getKey().lastIndexOf("_") + 1);
							String accountid = BeldaRoManager.getCurrentAccount();
							String conversationId = "";
							if (str.equals(accountid)) {
								conversationId = str2;
							} else {
								conversationId = str;
							}
							HashMap<String, Object> acks = new HashMap<String, Object>();
							acks.put("sd", entry.getKey());
							acks.put("minseq", "0");
							acks.put("maxseq", entry.getValue());
							String ackde = new JSONObject(acks).toString();
							if (ackde != null) {
								CtNativeImManager.getInstance().msgAck(conversationId, ackde);
							}
						}
					}
				}
			});
		} else if (nErr == IMTOKEN_OVER) { // token过期
			doCmeMessage("loginerror");
		} else if (nErr == LOGIN_OVERTIME || nErr == LOGIN_CONNFAIL) {
			if (callBackObject != null) {
				callBackObject.operateId = signIn(callBackObject.modelObject.toString());
				CallBackManager.addCallBackObject(callBackObject);
			}
		} else {
			doCmeMessage("loginerror");
		}
	}

	private void reConnectSuccess() {
		getNoReadSession(); // 获取未读消息列表
		doCmeMessage("imreconnectsuccess");
	}

	private void doSendMsgCompleted(CallBackObject cbo, int nErr, String send_result_json) {
		if (cbo == null || cbo.modelObject == null || !(cbo.modelObject instanceof ChatMessage)) {
			return;
		}
		ChatMessage message = (ChatMessage) cbo.modelObject;
		CallBackManager.removeCallBackObject(cbo.operateId);
		
		BeldaRoConversation conversation = BeldaRoManager.cacheConversation.getConversation(message.getConversationId());
		if(conversation == null){
			return;   //会话已经不存在
		}
		
		JSONObject jsonresult = null;
		try {
			jsonresult = new JSONObject(send_result_json);
		} catch (JSONException e) {
			e.printStackTrace();
			return; // 结果返回出错 数据异常
		}
		// The server gives "tm" in seconds. The last three digits of the local msgTime are kept as
		// a sub-second tiebreak, so tm=1700000000 and msgTime ending in 123 give 1700000000123.
		if (jsonresult.has("tm")) {
			message.serverTime = jsonresult.optLong("tm") * 1000;
			message.msgTime = message.serverTime + message.msgTime % 1000;
		}
		
		if (nErr == 0) {
			message.status = Status.SUCCESS; // 消息状态为成功
		} else {
			message.status = Status.FAIL; // 消息状态为失败
		}
		IMChatMessageOperator.updateMessageTable(message);
		conversation.lastMessageTime = message.msgTime;
		conversation.lastMessageStatus = message.status;
		IMConversationOperator.updateConversationTable(conversation);
		if (nErr == 0) {
			doCmeMessage("sendmessageresult",getSendMsgResult(message.msgId,true));
		}else{
			doCmeMessage("sendmessageresult",getSendMsgResult(message.msgId,false));
		}
	}

	private void doNewMessageReceived(String message) {
		ChatMessage chatMessage = getChatMessageFromJson(message, ChatType.Chat);
		if (chatMessage == null || chatMessage.chatMessageBody == null) {
			return;
		}
		List<ChatMessage> messages = new ArrayList<ChatMessage>();
		messages.add(chatMessage);
		ChatEventListener.onMessageReceived(messages);
	}

	private ChatMessage getChatMessageFromJson(String jsonString, ChatType chatType) {
		return getChatMessageFromJson(getJSONObject(jsonString), chatType);
	}

	private JSONObject getJSONObject(String jsonString) {
		JSONObject jsonobj = null;
		try {
			jsonobj = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonobj;
	}

	/**
	 * Returns null when voice or image chat is switched off for types 3 and 5, or when parsing
	 * throws. For any chat type other than Chat it also returns null.
	 */
	private ChatMessage getChatMessageFromJson(JSONObject jsonobj, ChatType chatType) {
		ChatMessage message = null;
		try {
			int ty = jsonobj.optInt("ty");
			if (!TcysdkconfigJsonReader.getInstance().isChatVoice() && ty == ChatMessage.VOICE)
				return message;
			if (!TcysdkconfigJsonReader.getInstance().isChatImage() && ty == ChatMessage.IMAGE)
				return message;
			if (chatType == ChatType.Chat) {
				String from = jsonobj.optString("fd");
				// A sender of "11" is handled as an admin message. It is acknowledged immediately
				// using its session id and sequence number.
				if (from.equals("11")) {
					// 客服消息
					message = new EaseMobAdminMessage();
				} else {
					message = ChatMessage.getInstance(false, ty);
				}
				message.from = from;
				String sq = jsonobj.optString("sq");
				// Received message ids are built as "<from>_<sq>", so for from "42" and sq "7" the
				// id is "42_7".
				message.msgId = from + "_" + sq;
				message.to = BeldaRoManager.getCurrentAccount();
				message.msgTime = getMsgTime(jsonobj.optLong("tm"), sq);
				message.operatingSystem = jsonobj.optInt("os");
				message.setConversationId(from);
				message.read = false;
				message.isAck = false;
				message.direct = Direct.RECEIVE;
				message.isListened = false;

				if (message.from != null && message.from.equals("11")) {
					// 客服消息ack
					adminMessageAck(jsonobj.optString("sd"), sq);
				}

				String attributStr = jsonobj.optString("ex");
				try {
					JSONObject attribut = new JSONObject(attributStr);
					message.typeId = attribut.optInt("TypeId");
					message.attributeJson = attribut;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				message.chatType = chatType;
				message.snsMsgId = jsonobj.optString("hd");
				message.parseRecivedContent(jsonobj.optString("mg"));
			}

		} catch (Exception e) {
			e.printStackTrace();
			message = null;
		}
		return message;
	}

	/**
	 * When sq has more than 3 characters, its last three digits become the milliseconds:
	 * tm=1700000000 and sq="98765" give 1700000000765. Otherwise the result is tm*1000. A
	 * non-numeric suffix throws, and the caller turns that into a null message.
	 */
	private long getMsgTime(long tm, String sq) {
		String message_time = "";
		if (sq.length() > 3) {
			message_time = tm + sq.substring(sq.length() - 3);
		} else {
			message_time = (1000 * tm) + "";
		}
		return Long.parseLong(message_time);
	}

	private void adminMessageAck(String sd, String maxseq) {
		try {
			JSONObject ackobj = new JSONObject();
			ackobj.put("sd", sd);
			ackobj.put("minseq", "0");
			ackobj.put("maxseq", maxseq);
			messageAcknowledged(ackobj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void doGetNoReadSession(String getNoReadSession_result_json) {
		try {
			JSONObject jsonobj = new JSONObject(getNoReadSession_result_json);
			JSONArray jsonarray = jsonobj.optJSONArray("array");
			if (jsonarray != null && jsonarray.length() != 0) {
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject jo = jsonarray.optJSONObject(i);
					String sd = jo.optString("sd");
					getSessionMsg(sd);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	private void doGetSessionMsg(String getSessionMsg_result_json) {
		try {
			JSONObject jsonobj = new JSONObject(getSessionMsg_result_json);
			JSONArray jsonarray = jsonobj.optJSONArray("array");
			if (jsonarray == null || jsonarray.length() == 0) {
				return;
			}

			List<ChatMessage> messages = new ArrayList<ChatMessage>();
			// Goes through the array backwards, so messages are passed on in the reverse of server
			// order. Entries that cannot be parsed are skipped.
			int i = jsonarray.length() - 1;
			while (i + 1 > 0) {
				JSONObject jsonObject = jsonarray.optJSONObject(i);
				ChatMessage chatMessage = getChatMessageFromJson(jsonObject, ChatType.Chat);
				if (chatMessage != null) {
					messages.add(chatMessage);
				}
				--i;
			}
			if (!messages.isEmpty()) {
				ChatEventListener.onMessageReceived(messages);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private ChatMessage getCmdChatMessage(JSONObject jsonObject, String cmd) {
		ChatMessage message = ChatMessage.getInstance(true, Type.TXT);
		message.attributeJson = jsonObject;
		message.chatMessageBody = new ChatCmdMessageBody(cmd);
		return message;
	}

	private void doStatusChange(String statusEvent) {

		try {
			JSONObject jsonObject = new JSONObject(statusEvent);
			ChatEventListener.onCmdMessageReceived(getCmdChatMessage(jsonObject, "friendstatuschange"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void doAddFriend(String statusChanged) {
		try {
			// "fo" holds a nested JSON string. With no "fo" field, no event is raised.
			String addFriendString = new JSONObject(statusChanged).optString("fo", null);
			if (addFriendString != null) {
				doCmeMessage("addfriend", new JSONObject(addFriendString));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void doRelationChanged(String newmessage) {
		try {
			JSONObject jsonobj = new JSONObject(newmessage);
			// Values 1, 12 and 11 match DELETE_FRIEND, ADDFRIENDONLY and ADDFRIENDSUCCESS. Any
			// other type is ignored.
			int ty = jsonobj.optInt("ty");
			if (ty == DELETE_FRIEND) {
				int UserId = jsonobj.optInt("fd");
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("UserId", UserId);
				doCmeMessage("deletefriend", new JSONObject(map));
			} else if (ty == ADDFRIENDONLY) {
				int UserId = jsonobj.optInt("fd");
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("UserId", UserId);
				doCmeMessage("addfriendAgreeonly", new JSONObject(map));
			} else if (ty == ADDFRIENDSUCCESS) {
				try {
					String addFriendString = new JSONObject(newmessage).optString("fo", null);
					if (addFriendString != null) {
						doCmeMessage("addfriendAgree", new JSONObject(addFriendString));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void doCmeMessage(String action, JSONObject jsonObject) {
		ChatMessage cmdMessage = getCmdChatMessage(jsonObject, action);
		ChatEventListener.onCmdMessageReceived(cmdMessage);
	}

	private void doCmeMessage(String action) {
		doCmeMessage(action, null);
	}

	private void doAckCompleted(CallBackObject cbo, int err) {
		// On failure the callback entry stays registered.
		if (err == 0 && cbo.modelObject != null) {
			// msgack success
			CallBackManager.removeCallBackObject(cbo.operateId);
			String sd = (String) cbo.modelObject;
			IMChatMessageOperator.markAllMessagesAsAck(sd);
		}
	}

	private String getInitJson() {
		return new IMSDKConfigJsonReader().getConfigString();
	}

	/**
	 * A null array gives an empty string, which then fails JSON parsing further down.
	 */
	private String getStringFromBytes(byte[] bytes) {
		String s = "";
		if (bytes != null)
			try {
				s = new String(bytes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		return s;
	}

	private void doGameStatusChange(String statusEvent) {
		try {
			String fo = new JSONObject(statusEvent).optString("fo");
			JSONObject jsonObject = new JSONObject(fo);
			ChatEventListener.onCmdMessageReceived(getCmdChatMessage(jsonObject, "friendgamestatuschange"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public native void unloadIMNET();

	public native void loadIMNET(String sJSON);

	public native int signIn(String sJSON);

	public native void signOut(int nType);

	public native int getNoReadSession();

	public native int getSessionMsg(String sJSON);

	public native int messageAcknowledged(String sJSON);

	public native int getLastError();

	public native int sendMessage(byte[] sJSON);

	final static private int IM_LOGOUT = 51;
	final static private int IM_GETSESSIONMSG = 41;
	final static private int IM_GETNOREADSESSION = 31;
	final static private int IM_SENDMSG = 21;
	final static private int IM_MSGACK = 11;
	private final static int IM_FRIEND_REQUEST = 4;
	final static private int IM_KICK_OUT = 6;
	final static private int IM_RELATION_CHANGED = 3;
	private final static int IM_LOGIN = 1;
	final static private int IM_NEW_MSG = 1;
	final static private int IM_STATUS = 2;

	final static private int ERROR_IMNET_USERREPEAT = 0x0FA1;
	public final static int IMTOKEN_OVER = 0x03EC;
	private final static int LOGIN_OVERTIME = 0x00CA;
	private final static int LOGIN_CONNFAIL = 0x00C9;

	private final static int DELETE_FRIEND = 1;
	private final static int ADDFRIENDSUCCESS = 11;
	private final static int ADDFRIENDONLY = 12;

}
