/*
 * Announces that a friend request was accepted, showing the new friend's name and portrait with
 * cancel, chat and close buttons. Each tap sets isClicked and then goes through onExcuteClick to
 * the handler tagged with that button's name. show also schedules a five-second task that closes
 * the window if no tap came first. The isClosed flag set by that task stops the handlers from
 * closing a second time. The InviteListView callbacks do nothing.
 */
package com.ct108.tcysdk.dialog;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.dialog.base.WindowDialogBase;
import com.ct108.tcysdk.floatingwindow.FloatingWindow;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.LayoutChangeTools;
import com.ct108.tcysdk.tools.PortraitHelper;
import com.ct108.tcysdk.view.InviteListView;
import com.uc108.ctimageloader.view.CtSimpleDraweView;

import java.util.List;

public class WindowDialogAcceptedFriends extends WindowDialogBase implements View.OnClickListener, InviteListView {

	private TextView friendSourceText;
	private CtSimpleDraweView head;
	/**
	 * Set only by the timeout task.
	 */
	private boolean isClosed = false;
	/**
	 * Set before dispatch on every tap, so a pending timeout task leaves the window alone.
	 */
	private boolean isClicked = false;
	private FriendData data;
	
	public WindowDialogAcceptedFriends(FriendData data) {
		this.data = data;
		init();
	}

	private void init() {
		mainView = LayoutChangeTools.getLayoutByOrientation(R.layout.tcy_acceptedfriend_dialog, R.layout.tcy_acceptedfriend_dialog_portrait);
		
		setOnClickListener(mainView, R.id.cancel, this);
		setOnClickListener(mainView, R.id.to_talk, this);
		setOnClickListener(mainView, R.id.close, this);
		
		friendSourceText = (TextView) findViewById(mainView, R.id.source);
		friendSourceText.setText("已成功添加" + data.FriendName + "为好友");
		
		head = (CtSimpleDraweView) findViewById(mainView, R.id.head);
		PortraitHelper.showPortrait(head, data.FriendId, data.Sex, data.PortraitUrl, data.PortraitStatus, 1);
	}

	@Override
	public void onClick(View v) {
		isClicked = true;
		onExcuteClick(this, v.getId());
	}
	
	@InjectHandlerEvent(name = "cancel")
	private void onCancel() {
		if (!isClosed) {
			onClose();
		}
	}

	@InjectHandlerEvent(name = "close")
	private void onClickClose() {
		if (!isClosed) {
			onClose();
			// Only the close button shows the floating window's red circle; cancel just closes.
			FloatingWindow.showRedCircle();
		}
	}
	
	@InjectHandlerEvent(name = "to_talk")
	private void onToTalk(){
		if(!isClosed){
			onClose();
			// Opens chat with the same friend and hides the red circle, since the user is going to
			// talk.
			new DialogChat(data).show(true);
			FloatingWindow.hideRedCircle();
		}
	}
	
	@Override
	public void show() {
		super.show();

		// Close automatically after 5 seconds if the user did not interact
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isClicked) {
					onClose();
					isClosed = true;
					showAnimation();
					// The red circle appears only for unread messages: 3 unread shows it, 0 leaves
					// it as it was.
					if (Tcysdk.getInstance().getUnreadMsgCount() > 0) {
						FloatingWindow.showRedCircle();
					}
				}
			}
		}, 5000);
	}
	@Override
	public void onLastInviteNameLoaded(String name) {
	}

	@Override
	public void onInviteListLoaded(List<InviteFriendData> inviteFriendData) {
	}

	/**
	 * A stored last invite name shows the red circle; null or empty leaves it unchanged.
	 */
	public void refreshUnreadInviteUI() {
		
		String lastName = GlobalDataOperator.getLastInviteDataName();
		if (null != lastName && !lastName.equals("")) {
			FloatingWindow.showRedCircle();
		}
	}
}
