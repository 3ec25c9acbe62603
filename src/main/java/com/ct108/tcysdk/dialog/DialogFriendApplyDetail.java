/*
 * Shows one friend request and lets the user answer it while it is still open. init() fills the
 * profile from the request, then refreshState() uses the request's State to choose between the
 * answer buttons and a fixed status text. A button tap stores the chosen state and sends it
 * through ActionExcuteAddFriend. onActionGetCompleted then writes that state to the request object
 * and the global invite data, and redraws this dialog and the list row it came from.
 */
package com.ct108.tcysdk.dialog;

import android.view.View;
import android.widget.Toast;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.action.ActionExcuteAddFriend;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.dialog.base.BaseUserDetails;
import com.ct108.tcysdk.listener.OnActionGetListener;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.PortraitHelper;
import com.ct108.tcysdk.tools.Tools;
import com.uc108.gamecenter.commonutils.utils.Utils;

import java.util.HashMap;

/**
 * Profile of a user who sent a friend request: the request text and source, and for a pending
 * request the buttons to refuse ("2") or accept ("1") it.
 */
public class DialogFriendApplyDetail extends BaseUserDetails implements View.OnClickListener, OnActionGetListener {
	private InviteFriendData data;
	private DialogFriendApplyItem item;
	private String state;

	public DialogFriendApplyDetail(InviteFriendData data, DialogFriendApplyItem item) {
		// FriendId must be a decimal number; Integer.parseInt throws NumberFormatException
		// otherwise, here and again when answering.
		super(Integer.parseInt(data.FriendId));
		this.data = data;
		this.item = item;
		init();
	}

	private void init() {
		PortraitHelper.showPortrait(head, data.FriendId, data.Sex, data.PortraitUrl, data.PortraitStatus, 1);
		// The sex badge is looked up by name, e.g. Sex 1 gives the drawable "tcy_sex_1".
		int drawableid = Utils.getIdByName("drawable", "tcy_sex_" + data.Sex);
		sex.setBackgroundDrawable(context.getResources().getDrawable(drawableid));
		name.setText(data.FriendName);
		name.setEnabled(false);
		tvname.setVisibility(View.GONE);
		id.setText("序号：" + data.FriendId);
		String inviteinfo = data.InviteInfo;
		// The literal text "null" is treated like a missing message, so the default greeting with
		// the sender's name is shown.
		if (inviteinfo == null || inviteinfo.equals("") || inviteinfo.equals("null")) {
			inviteinfo = "我是" + data.FriendName + "，加个好友一起玩牌吧";
		}
		String fromappname = Tools.isStringEmpty(data.FromAppName) ? "" : data.FromAppName;
		showOtherInfo(inviteinfo, "添加来源：" + fromappname);
		refreshState();
		btnBack.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		whitebutton.setOnClickListener(this);
		greenbutton.setOnClickListener(this);
	}

	/**
	 * Agreed, refused and overdue requests show only their status; any other State, null included,
	 * keeps the request answerable.
	 */
	private void refreshState() {
		if (InviteFriendData.STATE_AGREED.equals(data.State)) {
			hideButton();
			showStateInfo("已添加");
		} else if (InviteFriendData.STATE_REFUSED.equals(data.State)) {
			hideButton();
			showStateInfo("已拒绝");
		} else if (InviteFriendData.STATE_OVERDUE.equals(data.State)) {
			hideButton();
			showStateInfo("已过期");
		} else {
			setButtonText("拒绝", "同意");
			showButton();
		}
	}

	@Override
	public void onClick(View v) {
		onExcuteClick(this, v.getId());
	}

	@InjectHandlerEvent(name = "btn_back")
	private void onBackButtonClicked() {
		onBack();
	}

	@InjectHandlerEvent(name = "btn_close")
	public void onClose() {
		super.onClose();
	}

	@InjectHandlerEvent(name = "whitebutton")
	private void onRefuse() {
		excute(InviteFriendData.STATE_REFUSED);
	}

	@InjectHandlerEvent(name = "greenbutton")
	private void onAccept() {
		excute(InviteFriendData.STATE_AGREED);
	}

	private void excute(String state) {
		// Kept because the result callback does not say which answer was sent; it is copied into
		// the request only on success.
		this.state = state;
		new ActionExcuteAddFriend(this).excuteAddFriend(Integer.parseInt(data.FriendId), state);
		showLoading();
	}

	@Override
	public void onActionGetCompleted(boolean succeed, String msg, HashMap<String, Object> resultData) {
		hideLoading();
		if (succeed) {
			data.State = state;
			GlobalDataOperator.updateInviteData(data.FriendId, state);
			refreshState();
			// item may be null when the dialog was opened without a list row; then only this
			// dialog and the global data change.
			if (item != null) {
				item.refreshUI(data);
			}
		} else if (msg != null && !msg.equals("")) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, context.getString(R.string.tcy_no_difine_error), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DialogFriendApplyDetail;
	}
}
