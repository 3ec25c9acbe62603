/*
 * Base for one chat message row bound to a recycler view holder. The constructor decides whether
 * the message is the current user's, looks up the row's views, wires clicks, shows the portrait,
 * and runs refreshUI. refreshUI resets the status widgets, shows a sending spinner or a resend
 * icon from the message status, shows a time header, then lets the subclass fill its content in
 * initChildItem. Clicks go to onExcuteClick. A long press on the bubble opens a delete
 * confirmation, whose callback deletes the message only inside a DialogChat.
 */
package com.ct108.tcysdk.dialog.base;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.dialog.DialogChat;
import com.ct108.tcysdk.dialog.DialogDelete;
import com.ct108.tcysdk.dialog.DialogFriendDetail;
import com.ct108.tcysdk.dialog.DialogMyDetail;
import com.ct108.tcysdk.listener.OnDeleteButtonClickedListener;
import com.ct108.tcysdk.sns.BeldaRoUser;
import com.ct108.tcysdk.sns.SnsBase;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.PortraitHelper;
import com.ct108.tcysdk.tools.ViewOperator;
import com.beldaro.chat.BeldaRoConversation;
import com.beldaro.chat.ctchatenum.Status;
import com.beldaro.chat.model.ChatMessage;
import com.beldaro.tools.DateUtils;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.ctimageloader.view.CtSimpleDraweView;

import java.util.Date;

public abstract class ChatItem extends ViewOperator implements android.view.View.OnClickListener, OnDeleteButtonClickedListener,android.view.View.OnLongClickListener{

	protected ChatMessage message;
	protected BaseViewHolder holder;
	protected FriendData data;
	protected DialogBase dialog;
	protected BeldaRoConversation conversation;
	/**
	 * Computed once in the constructor from the sender id; later refreshUI calls do not recompute
	 * it.
	 */
	protected boolean ismymessage;

	protected CtSimpleDraweView head;
	protected ProgressBar sendnow;
	protected ImageView resend;
	protected TextView hinttext;
	protected RelativeLayout bubble;
	protected CtSimpleDraweView chatimage;
	protected TextView chattext;
	protected RelativeLayout messagemain;
	protected ImageView reddot;
	protected TextView voicelength;
	protected ImageView voiceimage;
	protected Button agreeinvite;
	/**
	 * Portrait URL last drawn for the other user; a matching URL skips reloading the same
	 * portrait.
	 */
	private String showHead = "";

	/**
	 * Can be called again on the same row with a new message. It hides the status, time and voice
	 * widgets and the text view, so each case only has to show what it needs. CREATE shows the
	 * spinner and FAIL shows the resend icon.
	 */
	public void refreshUI(ChatMessage msg) {
		message = msg;
		resend.setVisibility(View.GONE);
		hinttext.setVisibility(View.GONE);
		sendnow.setVisibility(View.GONE);

		voiceimage.setVisibility(View.GONE);
		voicelength.setVisibility(View.GONE);
		chattext.setVisibility(View.GONE);

		if (msg.status == Status.CREATE) {
			sendnow.setVisibility(View.VISIBLE);
		} else if (msg.status == Status.FAIL) {
			resend.setVisibility(View.VISIBLE);
		}
		showTimeString();
		initChildItem();
	}
	public ChatItem(BaseViewHolder holder,ChatMessage message,FriendData data,DialogBase dialog,BeldaRoConversation conversation){
		this.holder = holder;

		this.message = message;
		// message.from must be non-null, or the equals call throws.
		ismymessage = message.from.equals(BeldaRoUser.getCurrentUserId());
		this.data = data;
		this.dialog = dialog;
		this.conversation = conversation;
		// init ends in refreshUI, so initChildItem runs inside this constructor before any
		// subclass field initializers.
		init();
	}

	private void init(){
		head = (CtSimpleDraweView) setOnClickListener(holder.getConvertView(), R.id.head, this);

		initHead();
		messagemain = (RelativeLayout) holder.getConvertView().findViewById(R.id.messagemain);
		resend = (ImageView) setOnClickListener(holder.getConvertView(), R.id.resend, this);
		sendnow = (ProgressBar) holder.getConvertView().findViewById(R.id.sendnow);
		hinttext =(TextView) holder.getConvertView().findViewById(R.id.hinttext);
		bubble = (RelativeLayout) setOnClickListener(holder.getConvertView(), R.id.bubble, this);
		chatimage = (CtSimpleDraweView) setOnClickListener(holder.getConvertView(), R.id.chatimage,this);
		chattext = (TextView) holder.getConvertView().findViewById(R.id.chattext);
		agreeinvite = (Button) setOnClickListener(holder.getConvertView(), R.id.agreeinvite, this);
		voiceimage = (ImageView) holder.getConvertView().findViewById(R.id.voiceimage);
		voicelength = (TextView) holder.getConvertView().findViewById(R.id.voicelength);
		// Only the bubble takes long presses, which open the delete confirmation.
		bubble.setOnLongClickListener(this);
		refreshUI(message);
	}
	private void initHead(){
		if (ismymessage) {
			PortraitHelper.showMyPortrait(head);
		} else {
			// reddot is looked up only in this branch, so it stays null for the user's own
			// messages.
			if (!showHead.equals(data.PortraitUrl)){
				PortraitHelper.showPortrait(head, data.FriendId, data.Sex,
						data.PortraitUrl, data.PortraitStatus, data.State,false);
				showHead = data.PortraitUrl;
				reddot = (ImageView) findViewById(holder.getConvertView(), R.id.reddot);
			}
		}

	}
	protected void showTimeString(){
		hinttext.setVisibility(View.GONE);
		// A header shows when there is no previous timestamp (0) or at least 300000 ms have
		// passed. For example, msgTime 1000000 after 800000 is 200000 apart, so the header stays
		// hidden.
		if (message.lasttimestamp == 0||message.msgTime - message.lasttimestamp >= 300000) {
			hinttext.setText(DateUtils.getTimestampString(new Date(message
					.msgTime)));
			hinttext.setVisibility(View.VISIBLE);
		}
	}

	public View getLayout(){
		return holder.getConvertView();
	}

	@InjectHandlerEvent(name = "head")
	protected void onHeadClicked() {
		if (ismymessage) {
			new DialogMyDetail(data).show(false);
		} else {
			new DialogFriendDetail(data).show(false);
		}
	}

	@InjectHandlerEvent(name = "resend")
	protected void onResend() {
		resend.setVisibility(View.GONE);
		sendnow.setVisibility(View.VISIBLE);
		// The spinner is shown before the resend call, so the row shows sending at once.
		SnsBase.resendMessage(message);
	}

	protected abstract void initChildItem();

	@Override
	public void onClick(View v) {
		onExcuteClick(this, v.getId());
	}

	@Override
	public void onDeleteButtonClicked() {
		// Inside any other dialog type the delete request is ignored.
		if (dialog instanceof DialogChat){
			DialogChat dc = (DialogChat) dialog;
			dc.deleteMessage(message.msgId);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		new DialogDelete(this, "删除该消息").show();
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
}
