/*
 * Shows a friend's recent games, using the local copy when it is fresh and otherwise asking the
 * server, whose asynchronous answer comes back through getRecentlyGameInfoCompletely.
 */
package com.ct108.tcysdk.presenter;

import com.ct108.tcysdk.data.struct.RecentlyGameData;
import com.ct108.tcysdk.model.RecentlyGameInfoModel;
import com.ct108.tcysdk.view.RecentlyGameInfoView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecentlyGameInfoPresenter implements RecentlyGameInfoModel.GetRecentlyGameInfoListener {

	private RecentlyGameInfoModel recentlyGameInfoModel;
	private RecentlyGameInfoView recentlyGameInfoView;

	public RecentlyGameInfoPresenter(RecentlyGameInfoView recentlyGameInfoView) {
		super();
		this.recentlyGameInfoView = recentlyGameInfoView;
		recentlyGameInfoModel = new RecentlyGameInfoModel();
	}

	public void loadRecentlyGameInfo(int friendID) {

		List<RecentlyGameData> list;
		list = recentlyGameInfoModel.loadRecentlyGameInfoFromLocal(friendID);

		long nowtime = new Date().getTime();

		// 1000 * 3600 * 24 is 86,400,000 milliseconds, one day, which fits in an int. Only the
		// first entry's timespan is checked, so a list whose first entry was saved 25 hours ago is
		// fetched again.
		if (list == null || list.isEmpty()
				|| nowtime - list.get(0).timespan >= 1000 * 3600 * 24) {
			recentlyGameInfoModel.loadRecentlyGameInfoFromServer(friendID, this);
		} else {
			recentlyGameInfoView.showRecentlyGameInfoView(list);
		}

	}

	@Override
	public void getRecentlyGameInfoCompletely(ArrayList<RecentlyGameData> list) {

		// A null list from a failed fetch leaves the view untouched.
		if (list != null && recentlyGameInfoView != null) {
			recentlyGameInfoView.showRecentlyGameInfoView(list);
		}
	}

}
