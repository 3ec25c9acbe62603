/*
 * Recognises messages and conversations tied to the admin value "11", and unpacks an admin
 * message's extension JSON into its typeId and inner attribute data.
 */
package com.beldaro.tools;

import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.model.ChatMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class TypeAnalysisHelper {
	//判断消息是否是系统消息
	public static final String TCY_TYPE_EXTJSON_TYPEID = "TypeId";
	public static final String TCY_TYPE_EXTJSON_EXTDATA = "ExtData";
	public static final String TCY_TYPE_ADMIN = "11";
	
	/**
	 * Net result is true exactly when from equals "11": a match sets the flag false, and the
	 * second step inverts it.
	 */
	public static boolean isAdmainMessage(ChatMessage chatMessage){
		boolean isAdmainMessage = true;
		if (chatMessage.from != null
				&& chatMessage.from.equals(TCY_TYPE_ADMIN)) {
			isAdmainMessage = false;
		}		
		if (isAdmainMessage){
			isAdmainMessage = false;
		}else{
			isAdmainMessage = true;
		}
		return isAdmainMessage;
	}
	
	/**
	 * Matches on the conversation name; a null name throws NullPointerException.
	 */
	public static boolean isAdmainConversation(BeldaRoConversation conversation){
		boolean isadmin = false;
		if(conversation.getConversationName().equals(TCY_TYPE_ADMIN)){
			isadmin = true;
		}
		return isadmin;
	}
	
	/**
	 * Changes and returns the same message object: typeId is read from TypeId, and attributeJson
	 * is replaced by the object parsed from the ExtData string. A missing or non-integer TypeId
	 * returns null, and a message without attribute JSON comes back unchanged.
	 */
	public static ChatMessage chatMessageToAdminMessage(ChatMessage chatMessage){
		ChatMessage msg = chatMessage;
		JSONObject extObject = chatMessage.attributeJson;
		if(extObject != null) {
			try{
				chatMessage.typeId = extObject.getInt(TCY_TYPE_EXTJSON_TYPEID);	
				if(extObject.optString(TCY_TYPE_EXTJSON_EXTDATA) != null){	
					// If ExtData does not parse as a JSON object, the error is printed and
					// attributeJson keeps the outer object.
					try {
						chatMessage.attributeJson = new JSONObject(extObject.optString(TCY_TYPE_EXTJSON_EXTDATA));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				msg = chatMessage;
			} catch (JSONException e) {
				e.printStackTrace();
				msg = null;
			}
		}		
		return msg;
	}
}
