/*
 * Derives one conversation id from two numeric user id strings, ordering them so that both sides
 * get the same id.
 */
package com.beldaro.tools;

public class Tools {	
	public static String getConversationId(String userids, String friendids) {
		String conversationId = null;
		if (userids != null && !userids.equals("") && friendids != null && !friendids.equals("")) {
			int userid = Integer.parseInt(userids);
			int friendid = Integer.parseInt(friendids);
			// Smaller id comes first: users 42 and 7 both give "7_42". Null or empty input returns
			// null; non-numeric text throws NumberFormatException.
			if (userid > friendid) {
				conversationId = String.valueOf(String.valueOf(friendid)+"_"+String.valueOf(userid));
			} else {
				conversationId = String.valueOf(String.valueOf(userid)+"_"+String.valueOf(friendid));
			}
		}
		return conversationId;
	}
	
}
