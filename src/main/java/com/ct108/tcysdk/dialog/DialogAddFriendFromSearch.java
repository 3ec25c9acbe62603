/*
 * Dialog for sending a friend request to one user, with an editable greeting prefilled from the
 * current user's name. The constructor builds the view, and clicks are routed through
 * onExcuteClick; each handler's InjectHandlerEvent name equals the ID name of the view it was
 * registered for in init. Sending starts an ActionAddFriend with this dialog as the listener and
 * shows a loading indicator. The result callback hides the indicator and either moves back or on
 * to a friend-search dialog, or shows an error.
 */
package com.ct108.tcysdk.dialog;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.action.ActionAddFriend;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.SearchUserData;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.listener.OnActionListener;
import com.ct108.tcysdk.tools.InjectHandlerEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DialogAddFriendFromSearch extends DialogBase implements View.OnClickListener, OnActionListener {

	private int receviceid;
	private EditText input;
	private boolean isinputfirstclicked = true;
	private String source;
	/**
	 * Only set by the second constructor; when non-null, success reopens the search results
	 * instead of going back.
	 */
	private ArrayList<SearchUserData> arrayfriend;

	
	public DialogAddFriendFromSearch(int receviceid,String source) {
		this.receviceid = receviceid;
		this.source = source;
		init();
	}

	
	public DialogAddFriendFromSearch(int receviceid,String source ,ArrayList<SearchUserData> arrayfriend) {
		this(receviceid,source);
		// Assigned after init() has run, which is fine because the field is first read in
		// onActionCompleted.
		this.arrayfriend = arrayfriend;
	}
	
	private void init() {
		mainView = findLayoutById(R.layout.tcy_add_friend);
		
		setOnClickListener(mainView, R.id.btn_back, this);
		setOnClickListener(mainView, R.id.btn_close, this);
		setOnClickListener(mainView, R.id.send, this);
		input = (EditText) setOnClickListener(mainView, R.id.input, this);
		input.setText("我是" + GlobalData.UserBasicInfo.getUserName() + "，加个好友一起游戏吧");
		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 屏蔽回车键
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		onExcuteClick(this, v.getId());
	}
	
	@InjectHandlerEvent (name="btn_back")
	private void onBackButtonClicked() {
		onBack();
	}

	@InjectHandlerEvent (name="btn_close")
	public void onCloseButtonClicked() {
		onClose();
	}

	@InjectHandlerEvent (name="send")
	private void onSend() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The request carries the greeting text under "inviteinfo" and the caller's source tag
		// under "Source".
		params.put("inviteinfo", input.getText().toString());
		params.put("Source", source);
		new ActionAddFriend(this).addFriend(receviceid, params);
		showLoading();
	}
	
	@InjectHandlerEvent (name="input")
	private void onClickInput(){
		// Only the first tap selects the whole prefilled greeting, so typing replaces it; later
		// taps leave the selection alone.
		if (isinputfirstclicked) {
			input.setSelectAllOnFocus(true);
			input.selectAll();
			isinputfirstclicked = false;
		}
	}

	@Override
	public void onActionCompleted(boolean succeed, String msg) {
		hideLoading();
		if (succeed) {
			Toast.makeText(context, context.getString(R.string.tcy_message_sended), Toast.LENGTH_SHORT).show();
			if (arrayfriend != null) {
				// The receiver ID is passed as a string, for example 5 becomes "5"; returning here
				// skips onBack().
				new DialogFindFriend(arrayfriend,receviceid+"").show(true);
				return;
			}
			onBack();
		} else {
			// Both a null and an empty message fall back to the generic error text; on failure the
			// dialog stays open.
			if (msg != null && !msg.equals("")) {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, context.getString(R.string.tcy_no_difine_error), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	public boolean equals(Object o) {
		// Any two instances count as equal, whatever their receiver ID or source.
		return o instanceof DialogAddFriendFromSearch;
	}
	
}
