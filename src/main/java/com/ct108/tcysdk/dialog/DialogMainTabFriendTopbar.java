/*
 * Builds the friend tab's header view and handles its actions. The constructor inflates the layout
 * and wires search, which runs from the button or the keyboard's search action. It also wires the
 * new-requests and profile rows and shows the current user's portrait and name. The owning dialog
 * drives it: refreshUI(hasFriend) toggles the hint, and loadLastInviteName() asks the invite
 * presenter, which answers through onLastInviteNameLoaded. A search shows the dialog's loading
 * indicator, and onFriendFinded hides it and opens the result dialog.
 */
package com.ct108.tcysdk.dialog;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.data.struct.SearchUserData;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.ct108.tcysdk.presenter.FindFriendPresenter;
import com.ct108.tcysdk.presenter.InviteListPresenter;
import com.ct108.tcysdk.tools.InjectHandlerEvent;
import com.ct108.tcysdk.tools.PortraitHelper;
import com.ct108.tcysdk.tools.Tools;
import com.ct108.tcysdk.tools.ViewOperator;
import com.ct108.tcysdk.view.FindFriendView;
import com.ct108.tcysdk.view.InviteListView;
import com.uc108.ctimageloader.view.CtSimpleDraweView;

import java.util.ArrayList;
import java.util.List;

/**
 * Top of the friend tab (layout tcy_main_friend_topbar): user search, the new-requests row with
 * the last requester's name, the own profile row and the "no friends yet" hint.
 */
public class DialogMainTabFriendTopbar extends ViewOperator implements View.OnClickListener, InviteListView, FindFriendView {
	private View layout;
	/**
	 * The owning dialog, used to show and hide its loading indicator around a search.
	 */
	private DialogBase dialog;
	private EditText searchinput;
	private TextView lastinvitename;
	private View inviteRedCircle;
	private TextView nofriend;
	private String searchString;
	private InviteListPresenter inviteListPresenter = new InviteListPresenter(this);
	private FindFriendPresenter findFriendPresenter = new FindFriendPresenter(this);

	public DialogMainTabFriendTopbar(DialogBase dialog) {
		this.dialog = dialog;
		layout = findLayoutById(R.layout.tcy_main_friend_topbar);
		searchinput = (EditText) findViewById(layout, R.id.searchinput);
		searchinput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is handled and consumed; other actions return
				// false and keep their default behaviour.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					onSearch();
					return true;
				}
				return false;
			}
		});
		setOnClickListener(layout, R.id.search, this);
		setOnClickListener(layout, R.id.newfriend, this);
		setOnClickListener(layout, R.id.myself, this);
		lastinvitename = (TextView) findViewById(layout, R.id.lastinvitename);
		inviteRedCircle = findViewById(layout, R.id.invite_redcircle);
		nofriend = (TextView) findViewById(layout, R.id.nofriend);
		PortraitHelper.showMyPortrait((CtSimpleDraweView) findViewById(layout, R.id.myhead));
		((TextView) findViewById(layout, R.id.myname)).setText(GlobalData.UserBasicInfo.getUserName());
	}

	public View getLayout() {
		return layout;
	}

	/**
	 * A null argument counts as no friends, so the hint shows.
	 */
	public void refreshUI(Boolean hasFriend) {
		nofriend.setVisibility(hasFriend != null && hasFriend ? View.GONE : View.VISIBLE);
	}

	public void loadLastInviteName() {
		inviteListPresenter.loadLastInviteName();
	}

	@Override
	public void onClick(View v) {
		onExcuteClick(this, v.getId());
	}

	@InjectHandlerEvent(name = "search")
	private void onSearch() {
		// Surrounding spaces are trimmed, so input of only spaces counts as empty and gets a toast
		// instead of a search.
		searchString = searchinput.getText().toString().trim();
		if (Tools.isStringEmpty(searchString)) {
			Toast.makeText(context, "请输入对方的昵称或序号", Toast.LENGTH_SHORT).show();
			return;
		}
		// The loading indicator stays up until onFriendFinded runs.
		dialog.showLoading();
		findFriendPresenter.searchFriend(searchString);
	}

	@InjectHandlerEvent(name = "newfriend")
	private void onNewFriend() {
		new DialogFriendApply().show(false);
	}

	@InjectHandlerEvent(name = "myself")
	private void onMyself() {
		new DialogMyDetail(null).show(false);
	}

	@Override
	public void onFriendFinded(String message, ArrayList<SearchUserData> list) {
		dialog.hideLoading();
		new DialogFindFriend(list, null).show(false);
	}

	/**
	 * The name of the last unread request; empty when there is none.
	 */
	@Override
	public void onLastInviteNameLoaded(String name) {
		boolean hasInvite = name != null && !name.equals("");
		// A name "A" gives "A请求添加你为好友" and shows the red dot; an empty or null name clears the
		// text and hides the dot.
		lastinvitename.setText(hasInvite ? name + "请求添加你为好友" : "");
		inviteRedCircle.setVisibility(hasInvite ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onInviteListLoaded(List<InviteFriendData> list) {
	}
}
