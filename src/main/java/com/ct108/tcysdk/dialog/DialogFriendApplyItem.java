/*
 * Binds one friend-invitation row in a list owned by a DialogBase, filling portrait, name, invite
 * text, source and either a status label or an accept button from an InviteFriendData. A tap opens
 * the invite detail, the accept button starts an add-friend action, and a long press opens a
 * delete confirmation that leads to a delete action. Results return through the two listener
 * callbacks, which hide loading and then either refresh the owning DialogFriendApply or show a
 * toast.
 */
package com.ct108.tcysdk.dialog;

import android.view.View;
import android.widget.Toast;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.action.ActionDeleteInvite;
import com.ct108.tcysdk.action.ActionExcuteAddFriend;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.dialog.base.UserItem;
import com.ct108.tcysdk.listener.OnActionGetListener;
import com.ct108.tcysdk.listener.OnActionListener;
import com.ct108.tcysdk.listener.OnDeleteButtonClickedListener;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.PortraitHelper;
import com.ct108.tcysdk.tools.Tools;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

import java.util.HashMap;

public class DialogFriendApplyItem extends UserItem implements View.OnClickListener, OnActionGetListener, View.OnLongClickListener, OnDeleteButtonClickedListener, OnActionListener {
	/**
	 * Replaced by refreshUI and reread by initData, so later callbacks act on the latest invite.
	 */
	private InviteFriendData data;
	/**
	 * Results refresh the list only when this owner is a DialogFriendApply; otherwise they only
	 * hide loading or toast.
	 */
	private DialogBase dialog;
	
	public DialogFriendApplyItem(BaseViewHolder h, InviteFriendData inviteFriendData, DialogBase dlg) {
		super(h);
		this.data = inviteFriendData;
		this.dialog = dlg;
		initChildView();
	}
	
	private void initChildView() {
		// Invite rows hide the inherited state view and show the invite text and source lines;
		// listeners are set again on each refresh.
		state.setVisibility(View.INVISIBLE);
		invitetext.setVisibility(View.VISIBLE);
		source.setVisibility(View.VISIBLE);
        holder.getConvertView().setOnClickListener(this);
        holder.getConvertView().setOnLongClickListener(this);
        initData();
	}

	private void initData() {
		PortraitHelper.showPortrait(head, data.FriendId, data.Sex,
				data.PortraitUrl, data.PortraitStatus, 1);
        name.setText(data.FriendName);
        String inviteinfo = data.InviteInfo;
        // A missing invite text, including the literal string "null", is replaced by a default
        // greeting built from the friend's name.
        if (inviteinfo == null || inviteinfo.equals("") || inviteinfo.equals("null")) {
        	inviteinfo = "我是" + data.FriendName + "，加个好友一起玩牌吧";
        }
        invitetext.setText(Tools.subStringText(inviteinfo));
        String fromappname = Tools.isStringEmpty(data.FromAppName) ? "" : data.FromAppName;
        source.setText(Tools.subStringText("添加来源：" + fromappname));
        // State must be non-null; "1", "2" and "3" each show a fixed label with no button, and any
        // other value shows the accept button wired to this item.
        if (data.State.equals("1")) {
        	statetext.setText("已添加");
        	statetext.setVisibility(View.VISIBLE);
        	send.setVisibility(View.GONE);
        } else if (data.State.equals("2")) {
        	statetext.setText("已拒绝");
        	statetext.setVisibility(View.VISIBLE);
        	send.setVisibility(View.GONE);
        } else if (data.State.equals("3")) {
        	statetext.setText("已过期");
        	statetext.setVisibility(View.VISIBLE);
        	send.setVisibility(View.GONE);
        } else {
        	send.setText("同意");
        	send.setVisibility(View.VISIBLE);
        	statetext.setVisibility(View.GONE);
        	setOnClickListener(holder.getConvertView(),R.id.send, this);
        }
	}
	
    public void onClick(View v) {
    	onExcuteClick(DialogFriendApplyItem.this, v.getId());
    }
    
    @InjectHandlerEvent(name="frienditem")
    private void onClickItem() {
    	new DialogFriendApplyDetail(data, this).show(false);
    }
    
    @InjectHandlerEvent(name="send")
    private void onSend() {
        // FriendId must be numeric or parseInt throws before any request starts;
        // onActionGetCompleted hides the loading indicator.
        int receviceid = Integer.parseInt(data.FriendId);
        new ActionExcuteAddFriend(this).excuteAddFriend(receviceid, "1");
        showLoading();
    }
    
	public void onActionGetCompleted(boolean succeed, String msg,
			HashMap<String, Object> resultData) {
		hideLoading();
		
		DialogFriendApply dfa = null;
		if (dialog instanceof DialogFriendApply) {
			dfa = (DialogFriendApply)dialog;
		}
		if (succeed && dfa != null) {
			dfa.refreshUI();
		} else {
			// some status codes mean the invite already has a final state; store it locally
			if (resultData != null && resultData.containsKey("StatusCode")) {
				// StatusCode must be an Integer for this cast. Each listed code stores a final
				// state locally, e.g. 2010112 saves state "2" for this FriendId, and the list
				// refreshes before the error toast.
				int statuscode = (Integer)resultData.get("StatusCode");
				if (statuscode == 2010109) {
					GlobalDataOperator.updateInviteData(data.FriendId, "1");
					if (dfa != null) {
						dfa.refreshUI();
					}
				} else if (statuscode == 2010112) {
					GlobalDataOperator.updateInviteData(data.FriendId, "2");
					if (dfa != null) {
						dfa.refreshUI();
					}
				} else if (statuscode == 2010103) {
					GlobalDataOperator.updateInviteData(data.FriendId, "3");
					if (dfa != null) {
						dfa.refreshUI();
					}
				}
			}
			if (msg != null && !msg.equals("")) {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, context.getString(R.string.tcy_no_difine_error), Toast.LENGTH_LONG).show();
			}
		}
	}
	
    public void onDeleteButtonClicked() {
        // Loading is shown on the owner dialog, and onActionCompleted hides it there.
        new ActionDeleteInvite(this).deleteInvite(data.FriendId);
        if (dialog != null) {
        	dialog.showLoading();
        }
    }
	
	public void refreshUI(InviteFriendData inviteFriendData) {
		this.data = inviteFriendData;
		initChildView();
	}

	public boolean onLongClick(View view) {
		new DialogDelete(this, "删除该申请").show();
		// Returning true consumes the long press, so the ordinary click does not also open the
		// detail.
		return true;
	}

	public void onActionCompleted(boolean succeed, String msg) {
		if (dialog != null) {
			dialog.hideLoading();
		}
		
		if (succeed) {
			if (dialog instanceof DialogFriendApply) {
				DialogFriendApply dfa = (DialogFriendApply)dialog;
				dfa.refreshUI();
			}
		} else {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
	
}
