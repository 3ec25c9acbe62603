/*
 * Supplies a friend's recently played games from the local database or from the server. The server
 * path is asynchronous: ActionGetRecentlyInfo reports through the inner adapter, which takes the
 * "RecentlyGameInfo" list out of the result map and forwards it, or null, to the caller's
 * listener.
 */
package com.ct108.tcysdk.model;

import com.ct108.tcysdk.action.ActionGetRecentlyInfo;
import com.ct108.tcysdk.data.struct.RecentlyGameData;
import com.ct108.tcysdk.database.RecentlyInfoOperator;
import com.ct108.tcysdk.listener.OnActionGetListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecentlyGameInfoModel {

	public void loadRecentlyGameInfoFromServer(int friendID, GetRecentlyGameInfoListener l) {

		new ActionGetRecentlyInfo(new CopyOfActionGetRecentlyInfoListener(l))
				.getRecentlyInfo(friendID);
	}

	class CopyOfActionGetRecentlyInfoListener implements OnActionGetListener {

		private GetRecentlyGameInfoListener listener;

		public CopyOfActionGetRecentlyInfoListener(GetRecentlyGameInfoListener l) {
			this.listener = l;
		}

		@Override
		public void onActionGetCompleted(boolean succ, String msg,
				HashMap<String, Object> data) {
			// Failure and a missing list both become a single null result, so listeners cannot
			// tell them apart.
			if (succ && data.get("RecentlyGameInfo") != null) {
				ArrayList<RecentlyGameData> list = (ArrayList<RecentlyGameData>) data
						.get("RecentlyGameInfo");

				listener.getRecentlyGameInfoCompletely(list);
			} else {
				listener.getRecentlyGameInfoCompletely(null);
			}
		}
	}

	public List<RecentlyGameData> loadRecentlyGameInfoFromLocal(int friendID) {

		// Synchronous read; RecentlyGameInfoPresenter checks this result for null, emptiness and
		// age before going to the server.
		return RecentlyInfoOperator.getRecentlyGameData(friendID);
	}

	public interface GetRecentlyGameInfoListener {
		void getRecentlyGameInfoCompletely(ArrayList<RecentlyGameData> list);
	}

}
