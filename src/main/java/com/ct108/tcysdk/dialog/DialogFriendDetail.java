/*
 * Shows a friend's profile dialog on BaseUserDetails from a FriendData, with portrait, sex icon,
 * remark or nickname, id, online state and source, plus buttons to invite to play, chat, delete,
 * and edit the remark. Editing swaps the read-only name view for the editable tvname field, and
 * confirming sends ActionModifyRemark. That action and the delete dialog both report back through
 * onActionCompleted, which tells them apart by a marker message. Inviting asks CallFriendWrapper
 * for room info, whose result arrives in onInviteFriend and is handled on the UI thread. Clicks go
 * through onExcuteClick to handlers named with @InjectHandlerEvent.
 */
package com.ct108.tcysdk.dialog;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.action.ActionModifyRemark;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.PlayerInfo;
import com.ct108.tcysdk.dialog.base.BaseUserDetails;
import com.ct108.tcysdk.listener.IInviteFriendCallback;
import com.ct108.tcysdk.listener.OnActionListener;
import com.ct108.tcysdk.sns.SnsBase;
import com.ct108.tcysdk.tools.CallFriendWrapper;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.PortraitHelper;
import com.ct108.tcysdk.tools.Tools;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.AndroidInputBoard;
import com.uc108.gamecenter.commonutils.utils.Utils;

public class DialogFriendDetail extends BaseUserDetails implements View.OnClickListener, OnActionListener, IInviteFriendCallback {
	/**
	 * Fixed after construction; equals compares dialogs by its FriendId.
	 */
	private FriendData data;
	/**
	 * Clear icon shown at the right of tvname while it holds non-blank text; it is loaded at the
	 * end of init.
	 */
	private Drawable clearDrawable;

	public DialogFriendDetail(FriendData data) {
		// FriendId must parse as an int, or construction throws NumberFormatException.
		super(Integer.parseInt(data.FriendId));
		this.data = data;
		init();
	}
	
	public FriendData getFriendData() {
		return data;
	}
	
	@SuppressLint("NewApi")
	private void init() {
		head = (CtSimpleDraweView) findViewById(mainView, R.id.head);
		PortraitHelper.showPortrait(head, data.FriendId, data.Sex,
				data.PortraitUrl, data.PortraitStatus, 1);
		// The icon is looked up by a name built from Sex, so each Sex value needs a matching
		// tcy_sex_ drawable.
		int drawableid = Utils.getIdByName("drawable", "tcy_sex_" + data.Sex);
		sex.setBackgroundDrawable(context.getResources().getDrawable(drawableid));
		// A non-empty remark becomes the title and the edit text, with the nickname moved to its
		// own line; otherwise the nickname is shown in both.
		if (data.Remark != null && !data.Remark.equals("")) {
			name.setText(data.Remark);
			tvname.setText(data.Remark);
			username.setText("昵称：" + data.FriendName);	
		} else {
			name.setText(data.FriendName);
			tvname.setText(data.FriendName);
		}
		id.setText("序号：" + data.FriendId);
		setEditEnable(false);
		edit.setVisibility(View.VISIBLE);
		String statetext = "";
		if (data.State == FriendData.STATE_OFFLINE) {
			statetext = "离线";
		} else {
			statetext = data.getOnAppName() + "在线";
		}
		showStateInfo(statetext);
		String fromappname = Tools.isStringEmpty(data.FromAppName) ? "" : data.FromAppName;
		showSourceInfo(fromappname);
		
		showDeleteInfo();
		
		setButtonText("邀他/她同玩", "发消息");
		initOnClickListener();
		
        mainView.addOnLayoutChangeListener(layoutchangelistener);
        clearDrawable = findDrawableById(R.drawable.tcy_button_onekeydelete);
	}
	
	/**
	 * Enabled shows the editable tvname with a text background in place of name; disabled shows
	 * name, makes it unfocusable and dismisses the keyboard.
	 */
	private void setEditEnable(boolean enable) {
		if (enable) {
			name.setVisibility(View.GONE);
			tvname.setVisibility(View.VISIBLE);
			tvname.setFocusable(enable);
			tvname.setEnabled(enable);
			tvname.setFocusableInTouchMode(enable);
			int drawableid = 0;
			if (enable) {
				drawableid = Utils.getIdByName("drawable", "tcy_text_background");
			} else {
				drawableid = Utils.getIdByName("drawable", "tcy_null");
			}
			tvname.setBackgroundDrawable(context.getResources().getDrawable(drawableid));
		} else {
			name.setVisibility(View.VISIBLE);
			name.setFocusable(enable);
			name.setEnabled(enable);
			AndroidInputBoard.dismissInputMethod(name);
			tvname.setVisibility(View.GONE);
		}
	}
	
	private void initOnClickListener() {
		btnBack.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		greenbutton.setOnClickListener(this);
		whitebutton.setOnClickListener(this);
		delete.setOnClickListener(this);
		edit.setOnClickListener(this);
		name.setOnClickListener(this);
		tvname.setOnClickListener(this);
		sureedit.setOnClickListener(this);
		// tapping the clear icon on the right side empties the text
		tvname.setOnTouchListener(new android.view.View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Index 2 is the right-hand compound drawable, which is present only while
				// doSomeThingEdittext has set it.
				Drawable drawable = tvname.getCompoundDrawables()[2];
				if (drawable == null) {
					return false;
				}
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				// Example: width 300, right padding 10 and icon width 40 mean an up event with x
				// above 250 clears the text. Returning false lets the field still handle the
				// touch.
				if (event.getX() > tvname.getWidth() - tvname.getPaddingRight()
							- drawable.getIntrinsicWidth()) {
					tvname.setText("");
				}
				return false;
			}
		});
	}

	public void onClick(View v) {
		onExcuteClick(DialogFriendDetail.this, v.getId());
	}

	@InjectHandlerEvent(name = "btn_back")
	private void onBackButtonClicked() {
		super.onBack();
	}
	
	@InjectHandlerEvent(name = "sureedit")
	private void onSureEditButtonClicked() {
		// The cancel label leaves edit mode without saving; otherwise a blank remark is rejected,
		// and a non-blank one is sent with its result handled in onActionCompleted.
		if (sureedit.getText().toString().trim().equals("取消")) {
			showButton();
			sureedit.setVisibility(View.GONE);
			setEditEnable(false);
		} else {
			if (Tools.isStringEmpty(tvname.getText().toString().trim())) {
				Toast.makeText(context, "更改姓名不能为空..", Toast.LENGTH_SHORT).show();
			} else {
				new ActionModifyRemark(this).modifyRemark(Integer.parseInt(data.FriendId), tvname.getText().toString());
				showLoading();
				showButton();
	            sureedit.setVisibility(View.INVISIBLE);
			}
		}
	}

	@InjectHandlerEvent(name = "btn_close")
	public void onClose() {
		super.onClose();
	}
	
	@InjectHandlerEvent(name = "name")
	public void onNameClicked() {
		hideButton();
	}
	
	@InjectHandlerEvent(name = "tvname")
	public void onTvnameClicked() {
		hideButton();
	}
	
	@InjectHandlerEvent(name = "whitebutton")
	private void onInvitePlay() {
	    showLoading();
	    // A false return means no request was made, so the loading started above is hidden here;
	    // otherwise onInviteFriend hides it.
	    boolean result = CallFriendWrapper.getInstance().getMyRoomInfo(Integer.parseInt(data.FriendId), this);
	    if (!result) {
	    	Toast.makeText(context, "获取您的房间信息失败", Toast.LENGTH_SHORT).show();
	    	hideLoading();
	    }
	}
	
	@InjectHandlerEvent(name = "greenbutton")
	private void onSendMessage() {
		new DialogChat(data).show(false);
	}

    @InjectHandlerEvent(name = "edit")
    public void onEditName() {
      tvname.setText(name.getText().toString().trim());
      setEditEnable(true);
      sureedit.setVisibility(View.VISIBLE);
      AndroidInputBoard.showInputMethod(tvname);
      hideButton();
      // Done sends the remark unless the field is empty. Every other editor action also restores
      // the buttons, and returning false keeps the default keyboard behaviour.
      tvname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				if(tvname.getText().toString().equals("")) {
					Toast.makeText(context, "备注不能为空", Toast.LENGTH_LONG).show();
					return false;
				}
				new ActionModifyRemark(DialogFriendDetail.this).modifyRemark(Integer.parseInt(data.FriendId), tvname.getText().toString());
				showLoading();
				sureedit.setVisibility(View.GONE);
			}
			showButton();
			return false;
		}
    	  
      });
      // Both before and after each change, the clear icon and the confirm label are re-evaluated.
      tvname.addTextChangedListener(new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        	doSomeThingEdittext();
        }

        public void afterTextChanged(Editable s) {
        	doSomeThingEdittext();
        }
      });

    }

    public void doSomeThingEdittext() {
      if (!Tools.isStringEmpty(tvname.getText().toString().trim())) {
        tvname.setCompoundDrawablesWithIntrinsicBounds(null, null, clearDrawable, null);
      } else {
        tvname.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
      }
      // The sure label shows only when the trimmed text is non-blank and differs from the
      // displayed name; e.g. editing "Tom" to "Tom " still shows cancel after trimming.
      if ((!Tools.isStringEmpty(tvname.getText().toString().trim())) && (!tvname.getText().toString().trim().equals(name.getText().toString().trim()))) {
        sureedit.setText(context.getString(R.string.tcy_sure));
      } else {
    	sureedit.setText(context.getString(R.string.tcy_cancel));
      }
    }

	@InjectHandlerEvent(name = "delete")
	public void onDeleteFriend() {
		new DialogDeleteFriend(data, this).show();
	}
	
	public void onActionCompleted(boolean succeed, String msg) {
		// The delete dialog reports success with this marker message, which closes the detail;
		// other results come from a remark change.
		if (succeed && msg != null && msg.equals("succeedfromdeletefrienddialog")) {
			onBack();
		} else {
			hideLoading();
			if (succeed) {
				Toast.makeText(context, context.getString(R.string.tcy_edit_success), Toast.LENGTH_LONG).show();
		        sureedit.setVisibility(View.GONE);
				// After a remark save, the new remark becomes the title and the nickname line is
				// shown beneath it.
				name.setText(tvname.getText().toString().trim());
				username.setVisibility(View.VISIBLE);
				username.setText(context.getString(R.string.tcy_nichen) + data.FriendName);
				setEditEnable(false);
			} else {
				if (msg != null && !msg.equals("")) {
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, context.getString(R.string.tcy_no_difine_error), Toast.LENGTH_LONG).show();
				}
				// On failure the confirm button returns so the edit can be retried.
				sureedit.setVisibility(View.VISIBLE);
			}
		}
	}

	public void onInviteFriend(final PlayerInfo paramPlayerInfo) {
		// The work is posted through runOnUiThread because it shows toasts and changes views.
		Tcysdk.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				// errorcode 0 sends the invite unless the friend is marked deleted; otherwise the
				// returned msg is shown. Loading is hidden in every case.
				if (paramPlayerInfo.errorcode == 0) {
					if (data.isDeleted) {
						Toast.makeText(context, "你们已经不是好友了，请先发送好友验证", Toast.LENGTH_SHORT).show();
					} else {
						SnsBase.sendInviteMessage(paramPlayerInfo, data.FriendId);
						Toast.makeText(context, context.getString(R.string.tcy_invitedmessge_sended), Toast.LENGTH_SHORT).show();
						onBack();
					}
				} else {
					Toast.makeText(context, paramPlayerInfo.msg, Toast.LENGTH_SHORT).show();
				}
				hideLoading();
			}
		});
	}
	
	// show the buttons again once the layout grows taller
	@SuppressLint("NewApi")
	View.OnLayoutChangeListener layoutchangelistener = new View.OnLayoutChangeListener() {
		public void onLayoutChange(View v, int left, int top, int right, int bottom,
				int oldLeft, int oldTop, int oldRight, int oldBottom) {
			// Only growth of the bottom edge restores the buttons, e.g. bottom 800 to 1200; a
			// shrink leaves them hidden.
			if (bottom > oldBottom) {
				showButton();
			}
		}
	};
	
	@Override
    public boolean equals(Object dialog) {
    	// Two detail dialogs are equal when they show the same FriendId, whatever their other
    	// state.
    	return (dialog instanceof DialogFriendDetail)
    			&& ((DialogFriendDetail)dialog).getFriendData().FriendId.equals(data.FriendId);
    }
}
