/*
 * Sorts chat conversations and messages into friend chats and four special channels named admin,
 * stranger, huodong and feedback. The getters build ExtConversationInfo entries pairing each
 * channel name with its type list from MsgConstants and ask SnsBase for the matching
 * conversations, while the is*Conversation checks compare against those same names, so the strings
 * must stay in step. deleteConversations prunes a list in place, the is*Msg checks classify single
 * messages by typeId, and isFlowerMsg recognises the attributes written by
 * FriendUtils.sendFlowerTextMsg.
 */
package com.uc108.mobile.gamecenter.friendmodule.utils;

import android.text.TextUtils;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.data.struct.ExtConversationInfo;
import com.ct108.tcysdk.sns.SnsBase;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.model.ChatMessage;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.constants.MsgConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MsgUtils {
	
	/**
	 * Mutates the caller's list through its iterator, which is what allows removal during the
	 * loop; a null list is left alone.
	 */
	public static void deleteConversations(List<BeldaRoConversation> conversations) {
		if(conversations != null) {
			Iterator<BeldaRoConversation> itr = conversations.iterator();
			while(itr.hasNext()) {
				BeldaRoConversation data = itr.next();
				// Conversations without messages are dropped first, whatever their name.
				if (CollectionUtils.isEmpty(data.getMessages())) {
					itr.remove();
					continue;
				}
				int userid;
				try {
					// Friend conversations are named by numeric user id; a non-numeric name such
					// as "admin" falls back to 0 before the friend check.
					userid = Integer.parseInt(data.getConversationName());
				} catch (Exception e) {
					userid = 0;
				}
				boolean isSpecialConversation = (isAdmainConversation(data) || isStrangerConversation(data)
						|| isHuodongConversation(data) || isFeedbackConversation(data));
				// A conversation stays only if its id belongs to a friend or its name is one of
				// the four special channels, so "stranger" stays even though its id falls back to
				// 0.
				if (!Tcysdk.getInstance().isFriend(userid) && !isSpecialConversation) {
					itr.remove();
				}
			}
		}
	}
	
	public static boolean isAdmainConversation(BeldaRoConversation data) {
		return data.getConversationName().equals("admin");
    }
    public static boolean isStrangerConversation(BeldaRoConversation data) {
		return data.getConversationName().equals("stranger");
    }
    public static boolean isHuodongConversation(BeldaRoConversation data) {
		return data.getConversationName().equals("huodong");
    }
    public static boolean isFeedbackConversation(BeldaRoConversation data) {
		return data.getConversationName().equals("feedback");
    }
	
	public static boolean isSystemMsg(ChatMessage msg) {
        boolean ret;
        if (msg != null) {
            ret = false;
            // Linear search over the system type ids; a null message or an unmatched type gives
            // false. The stranger, feedback and huodong checks below repeat this pattern with
            // their own type lists.
            for (int id : MsgConstants.getSystemMsgTypes()) {
                if (id == msg.typeId) {
                    ret = true;
                    break;
                }
            }
        } else {
        	ret = false;
        }
        return ret;
    }
	
	public static boolean isStrangerMsg(ChatMessage msg) {
        boolean ret;
        if (msg != null) {
            ret = false;
            for (int id : MsgConstants.getStrangerMsgTypes()) {
                if (id == msg.typeId) {
                    ret = true;
                    break;
                }
            }
        } else {
        	ret = false;
        }
        return ret;
    }
	
	public static boolean isFeedbackMsg(ChatMessage msg) {
        boolean ret;
        if (msg != null) {
            ret = false;
            for (int id : MsgConstants.getFeedbackMsgTypes()) {
                if (id == msg.typeId) {
                    ret = true;
                    break;
                }
            }
        } else {
        	ret = false;
        }
        return ret;
    }
	
	public static boolean isHuodongMsg(ChatMessage msg) {
        boolean ret;
        if (msg != null) {
            ret = false;
            for (int id : MsgConstants.getHuodongMsgTypes()) {
                if (id == msg.typeId) {
                    ret = true;
                    break;
                }
            }
        } else {
        	ret = false;
        }
        return ret;
    }
	
	public static List<BeldaRoConversation> getConversations() {
		List<ExtConversationInfo> conversations = new ArrayList<ExtConversationInfo>();
		int[] msgTypes = MsgConstants.getSystemMsgTypes();
		// These channel names must equal the ones tested by the is*Conversation checks, otherwise
		// deleteConversations no longer treats the channels as special.
		ExtConversationInfo systemMsg = new ExtConversationInfo(msgTypes, "admin");
		conversations.add(systemMsg);
		msgTypes = MsgConstants.getStrangerMsgTypes();
		ExtConversationInfo strangerMsg = new ExtConversationInfo(msgTypes, "stranger");
		conversations.add(strangerMsg);
		msgTypes = MsgConstants.getHuodongMsgTypes();
		ExtConversationInfo huodongMsg = new ExtConversationInfo(msgTypes, "huodong");
		conversations.add(huodongMsg);
		msgTypes = MsgConstants.getFeedbackMsgTypes();
		ExtConversationInfo feedbackMsg = new ExtConversationInfo(msgTypes, "feedback");
		conversations.add(feedbackMsg);
		
		return SnsBase.getAllConversation(conversations);
	}
	
	/**
	 * Each single-channel getter pairs that channel's types with its name and asks SnsBase for one
	 * conversation through getAdminConversation, the stranger, feedback and huodong channels
	 * included.
	 */
	public static BeldaRoConversation getSystemConversation() {
		int[] msgTypes = MsgConstants.getSystemMsgTypes();
		ExtConversationInfo systemMsg = new ExtConversationInfo(msgTypes, "admin");
		return SnsBase.getAdminConversation(systemMsg);
	}
	
	public static BeldaRoConversation getStrangerConversation() {
		int[] msgTypes = MsgConstants.getStrangerMsgTypes();
		ExtConversationInfo strangerMsg = new ExtConversationInfo(msgTypes, "stranger");
		return SnsBase.getAdminConversation(strangerMsg);
	}
	
	public static BeldaRoConversation getFeedbackConversation() {
		int[] msgTypes = MsgConstants.getFeedbackMsgTypes();
		ExtConversationInfo feedbackMsg = new ExtConversationInfo(msgTypes, "feedback");
		return SnsBase.getAdminConversation(feedbackMsg);
	}
	
	public static BeldaRoConversation getHuodongConversation() {
		int[] msgTypes = MsgConstants.getHuodongMsgTypes();
		ExtConversationInfo huodongMsg = new ExtConversationInfo(msgTypes, "huodong");
		return SnsBase.getAdminConversation(huodongMsg);
	}
	
	public static boolean isFlowerMsg(ChatMessage msg) {
        if (msg == null) {
            return false;
        } else if (msg.typeId == 1004) {
            if(msg.attributeJson != null && msg.attributeJson.optInt("MsgType") == 1002) {
                return true;
            }
        }
        if(msg.attributeJson != null && msg.attributeJson.optInt("TypeId") == 1002) {
            return true;
        }
        return false;
    }
	
	public static boolean isMyOwnMsg(ChatMessage msg) {
        // Compares the sender with the current user id as a string; a null message gives false,
        // and TextUtils.equals treats two nulls as equal.
        return msg != null
                && TextUtils.equals(msg.from, String.valueOf(ApiManager.getHallApi().getUserId()));
    }

}
