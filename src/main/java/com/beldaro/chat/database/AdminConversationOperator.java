/*
 * Stores, looks up and deletes rows of the adminconversation table through the UserDaoSupportImpl
 * singleton. Lookup and delete both match the types column against the key
 * EaseMobAdminConversation.getAdminConversationKey builds from a type-id array, so they must be
 * given the same ids.
 */
package com.beldaro.chat.database;

import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.easemobchat.EaseMobAdminConversation;
import com.uc108.mobile.databasemanager.UserDaoSupportImpl;

import java.util.List;

public class AdminConversationOperator {

	public static BeldaRoConversation getAdminConversation(int[] typeId) {
		String result = EaseMobAdminConversation
				.getAdminConversationKey(typeId);
		List<EaseMobAdminConversation> list = UserDaoSupportImpl.getInstance()
				.find(EaseMobAdminConversation.class,
						"adminconversation", null,
						"types=?",
						new String[] { result }, null, null, null, null);
		// Returns null when nothing matches. Otherwise only the first row is used, and it gets the
		// caller's typeId array and the derived key written back onto it.
		BeldaRoConversation adminMessage = null;
		if (list != null && !list.isEmpty()) {
			adminMessage = list.get(0);
			adminMessage.setTypeId(typeId);
			((EaseMobAdminConversation) adminMessage).adminConversationId = result;
		}
		return adminMessage;
	}

	public static void addAdminConversation(
			BeldaRoConversation beldaRoConversation) {
		// ChatEventListener calls this each time an admin message changes a user-defined
		// conversation.
		UserDaoSupportImpl.getInstance().replace(
				"adminconversation", beldaRoConversation);
	}

	public static void deleteConversation(int[] typeId) {
		String result = EaseMobAdminConversation
				.getAdminConversationKey(typeId);
		UserDaoSupportImpl.getInstance().delete(
				"adminconversation",
				"types=?",
				new String[] { result });
	}
}
