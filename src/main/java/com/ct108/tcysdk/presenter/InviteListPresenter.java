/*
 * Loads the last invite name and the full invite list off the UI thread through ThreadManager,
 * then posts each result back so the view callbacks run on the UI thread. The view given to the
 * constructor is called without a null check.
 */
package com.ct108.tcysdk.presenter;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.view.InviteListView;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;

import java.util.List;

public class InviteListPresenter {

	private InviteListView inviteListView;
	
	public InviteListPresenter(InviteListView inviteListView){
		this.inviteListView = inviteListView;
	}
	
	public void loadLastInviteName() {
		ThreadManager.getInstance().addTask(new TaskBase() {
			@Override
			public void run() {
				// Held in a final local so the inner Runnable can capture it.
				final String inviteFriendDataName = GlobalData.getLastInviteDataName();

				Tcysdk.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						inviteListView.onLastInviteNameLoaded(inviteFriendDataName);
					}
				});

			}
		});
	}

	public void loadInviteList() {
		ThreadManager.getInstance().addTask(new TaskBase() {
			@Override
			public void run() {
				final List<InviteFriendData> list = GlobalDataOperator
						.getAllInviteFriendDataList();

				Tcysdk.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						inviteListView.onInviteListLoaded(list);
					}
				});
			}
		});
	}
}
