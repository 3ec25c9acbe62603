/*
 * Decides whether chat messages and conversations are admin ones, turns emotion tags and image
 * tags into drawables, and unpacks the attribute JSON of admin messages. An emotion tag maps to a
 * drawable by its position in emotion_String, so the third entry becomes "tcy_emotion_2". An image
 * tag names its drawable after "=". Both lookups return null on any failure.
 */
package com.ct108.tcysdk.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.model.ChatMessage;
import com.uc108.gamecenter.commonutils.utils.ArrayUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;

import org.json.JSONObject;

/**
 * 消息类型、扩展字段与表情解析
 */

public class TypeAnalysisHelper {
	public final static int INVITE_TYPEID = 101;
	public final static String TCY_TYPE_ADMIN = "11";
	public final static String TCY_TYPE_INVITE = "[tcysdk_invite]";
	public final static String TCY_TYPE_INVITE_SENDSTRING = "[tcysdk_invite]=";
	public final static String TCY_TYPE_EMOTION = "[tcysdk_emotion]";

	public final static String TCY_TYPE_EXTJSON_TYPEID = "TypeId";
	public final static String TCY_TYPE_EXTJSON_EXTDATA = "ExtData";
	
	public static final String[] emotion_String = { "[疑问]", "[白眼]", "[色]",
			"[抽烟]", "[大哭]", "[吐舌]", "[流汗]", "[阴笑]", "[眨眼]", "[尴尬]", "[冷]",
			"[愤怒]", "[囧]", "[睡]", "[惊恐]", "[拍砖]", "[酷]", "[亲亲]", "[钱]",
			"[衰]", "[喷血]", "[呕吐]", "[微笑]", "[调皮]", "[晕]", "[可怜]", "[委屈]" };
	
	static final String MATCH_STR = "\\[[^(\\]|\\[)]+\\]";
	
	public static Drawable getEmotionDrawable(Context context,String emomtionstr){
		Drawable drawable = null;
		try {
			int drawable_id = -1;
			// The tag's array position becomes the resource suffix, so reordering emotion_String
			// changes which image each tag shows.
			int indexid = ArrayUtils.getObjectIndexfromArray(emotion_String, emomtionstr);
			String drawablestr = "tcy_emotion_" + indexid;
			int drawablenameid = Utils.getIdByName("drawable", drawablestr);//通过资源的名称得到资源的id
			drawable_id = drawablenameid;
			drawable = context.getResources().getDrawable(drawable_id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawable;
	}
	
	public static Drawable getEmotionImage(Context context,String emotionStr){
		Drawable drawable = null;
		try {
			int drawable_id = -1;
			// "="之后的部分为drawable资源名
			String drawablestr = emotionStr.split("=")[1];
			int drawablenameid = Utils.getIdByName("drawable", drawablestr);//通过资源的名称得到资源的id
			drawable_id = drawablenameid;
			drawable = context.getResources().getDrawable(drawable_id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawable;
	}

	
	public static boolean isAdmainMessage(ChatMessage message){
		// A message with no sender also counts as an admin message.
		if (message.from == null || message.from.equals(TCY_TYPE_ADMIN)) {
			return true;
		}else {
			return false;
		}
	}
	
	public static boolean isAdmainConversation(BeldaRoConversation conversation){
		if (conversation.getConversationName().equals(TCY_TYPE_ADMIN)) {
			return true;
		}else {
			return false;
		}
	}
	
	public static ChatMessage chatMessageToAdminMessage(ChatMessage chatmessage){
		// The given message is changed in place and returned: typeId comes from "TypeId", then
		// attributeJson is replaced by "ExtData" parsed as JSON. If "TypeId" is missing, null is
		// returned. If "ExtData" doesn't parse, the old attributes stay.
		ChatMessage rtmessage = chatmessage;
		JSONObject jo = rtmessage.attributeJson;
		try {
			rtmessage.typeId = jo.getInt(TCY_TYPE_EXTJSON_TYPEID);
			if (jo.optString(TCY_TYPE_EXTJSON_EXTDATA) != null) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(jo.optString(TCY_TYPE_EXTJSON_EXTDATA));
					rtmessage.attributeJson = jsonObject;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return rtmessage;
	}
}
