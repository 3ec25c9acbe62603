/*
 * Finds the shared row widgets in the view holder's view for subclasses to fill, and offers a
 * loading indicator.
 */
package com.ct108.tcysdk.dialog.base;

import android.widget.Button;
import android.widget.TextView;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.tools.ViewOperator;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.ctimageloader.view.CtSimpleDraweView;

/**
 * One user row (layout tcy_friend_item): portrait, name, online state, a state text, the invite
 * text and its source, and an action button.
 */
public abstract class UserItem extends ViewOperator {
	/**
	 * Subclasses read holder.getConvertView() to attach their row listeners.
	 */
	protected BaseViewHolder holder;
	protected CtSimpleDraweView head;
	protected TextView name;
	protected TextView state;
	protected TextView statetext;
	protected TextView invitetext;
	protected TextView source;
	protected Button send;
	/**
	 * Created only on the first showLoading() and reused afterwards.
	 */
	private DialogProgressBar loading;

	public UserItem(BaseViewHolder holder) {
		this.holder = holder;
		head = (CtSimpleDraweView) findViewById(holder.getConvertView(), R.id.head);
		name = (TextView) findViewById(holder.getConvertView(), R.id.name);
		state = (TextView) findViewById(holder.getConvertView(), R.id.state);
		statetext = (TextView) findViewById(holder.getConvertView(), R.id.statetext);
		invitetext = (TextView) findViewById(holder.getConvertView(), R.id.invitetext);
		source = (TextView) findViewById(holder.getConvertView(), R.id.source);
		send = (Button) findViewById(holder.getConvertView(), R.id.send);
	}

	public void showLoading() {
		if (loading == null)
			loading = new DialogProgressBar(context);
		loading.show();
	}

	public void hideLoading() {
		// Does nothing when showLoading() was never called.
		if (loading != null) {
			loading.close();
		}
	}
}
